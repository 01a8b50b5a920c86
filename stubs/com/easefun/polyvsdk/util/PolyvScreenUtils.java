// 替身：代替保利威播放器模块的 PolyvScreenUtils；按屏幕宽度算 16:9 的播放区高度，setDecorVisible 让系统栏显示。
package com.easefun.polyvsdk.util;

import android.app.Activity;
import android.view.View;

public class PolyvScreenUtils {

    private static int sHeight16_9;

    public static void generateHeight16_9(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        sHeight16_9 = width * 9 / 16;
    }

    public static int getHeight16_9() {
        return sHeight16_9;
    }

    public static void setDecorVisible(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
