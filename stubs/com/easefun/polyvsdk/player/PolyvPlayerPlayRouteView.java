// 替身：代替保利威播放器模块的线路选择页 PolyvPlayerPlayRouteView；不画任何东西，只切换显示。
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.PolyvVideoView;

public class PolyvPlayerPlayRouteView extends FrameLayout {

    private IChangeRouteListener mChangeRouteListener;

    public PolyvPlayerPlayRouteView(Context context) {
        super(context);
    }

    public PolyvPlayerPlayRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(PolyvVideoView videoView) {
        setVisibility(View.VISIBLE);
    }

    public void setChangeRouteListener(IChangeRouteListener listener) {
        mChangeRouteListener = listener;
    }

    public interface IChangeRouteListener {
        void onChange(int route);
    }
}
