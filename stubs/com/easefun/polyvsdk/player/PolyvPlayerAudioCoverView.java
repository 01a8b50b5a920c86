// 替身：代替保利威播放器模块的音频封面 PolyvPlayerAudioCoverView；不画封面、不做动画，只切换显示与隐藏。
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PolyvPlayerAudioCoverView extends FrameLayout {

    public PolyvPlayerAudioCoverView(Context context) {
        super(context);
    }

    public PolyvPlayerAudioCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void onlyShowCover(PolyvVideoView videoView) {
        setVisibility(View.VISIBLE);
    }

    public void changeModeFitCover(PolyvVideoView videoView, String mode) {
        setVisibility("audio".equals(mode) ? View.VISIBLE : View.GONE);
    }

    public void changeCustomModeFitCover(String mode, String coverUrl, DisplayImageOptions options) {
        setVisibility("audio".equals(mode) ? View.VISIBLE : View.GONE);
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }
}
