/*
 * Cover and pause-icon component for the player. The player passes state changes to
 * onPlayStateChanged, which shows the cover while idle, hides both images while playing and shows
 * the play icon when paused. A tap anywhere on the view toggles playback through the
 * ControlWrapper received in attach.
 */
package com.quavoria.ddvideo.common.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.quavoria.ddvideo.R;

/**
 * 视频封面与暂停图标：开始播放前显示封面，点击切换播放/暂停
 */
public class VideoUiView extends FrameLayout implements IControlComponent, View.OnClickListener {

    private ImageView iv_pic;
    private ImageView iv_play;
    private ControlWrapper mControlWrapper;

    public VideoUiView(Context context) {
        this(context, null);
    }

    public VideoUiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_video_ui_view, this, true);
        iv_pic = (ImageView) findViewById(R.id.iv_layout_pic);
        iv_play = (ImageView) findViewById(R.id.iv_layout_play);
        // The listener sits on the whole frame, so a tap anywhere inside toggles playback.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mControlWrapper != null) {
            // Taps before attach are ignored.
            mControlWrapper.togglePlay();
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Other states, such as preparing or buffering, change nothing, so the previous images
        // stay.
        switch (playState) {
            case VideoView.STATE_IDLE:
                iv_pic.setVisibility(VISIBLE);
                iv_play.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                iv_pic.setVisibility(GONE);
                iv_play.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                // Paused leaves the cover as it was, already hidden once playing has been reached.
                iv_play.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Progress is not shown by this view.
     */
    @Override
    public void setProgress(int duration, int position) {
    }
}
