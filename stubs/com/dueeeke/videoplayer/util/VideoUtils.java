// 替身：代替 DKVideoPlayer（本地改版）的 VideoUtils。
package com.dueeeke.videoplayer.util;

import android.view.View;
import android.view.ViewGroup;

public class VideoUtils {

    /** 把 View 从它的父布局中移除 */
    public static void removeViewFormParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
