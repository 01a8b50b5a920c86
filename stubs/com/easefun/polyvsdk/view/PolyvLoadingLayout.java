// 替身：代替保利威播放器模块的缓冲提示 PolyvLoadingLayout；不画任何东西，由 PolyvVideoView 在准备时显示、准备好后隐藏。
package com.easefun.polyvsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.PolyvVideoView;

public class PolyvLoadingLayout extends FrameLayout {

    private PolyvVideoView mVideoView;

    public PolyvLoadingLayout(Context context) {
        super(context);
    }

    public PolyvLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindVideoView(PolyvVideoView videoView) {
        mVideoView = videoView;
    }
}
