// 替身：代替保利威播放器模块的快进快退提示 PolyvPlayerProgressView；不显示任何东西。
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PolyvPlayerProgressView extends FrameLayout {

    public PolyvPlayerProgressView(Context context) {
        super(context);
    }

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetMaxValue() {
    }

    public void setViewMaxValue(int maxValue) {
    }

    public void setViewProgressValue(int position, int duration, boolean slideEnd, boolean isRightSwipe) {
    }
}
