/*
 * Bottom progress component added to the player controller: the player calls onPlayStateChanged
 * and setProgress, and the view updates its ProgressBar and passes both events to an optional
 * listener.
 */
package com.quavoria.ddvideo.common.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.quavoria.ddvideo.R;

/**
 * 视频底部进度条，开始播放时和播放中把进度告诉监听
 */
public class BottomControlView extends FrameLayout implements IControlComponent {

    private ProgressBar pb_progress;
    private OnBottomControlViewListener mListener;

    public BottomControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_video_bottom_control, this, true);
        pb_progress = (ProgressBar) findViewById(R.id.pb_video_progress);
    }

    public void setOnBottomControlViewListener(OnBottomControlViewListener listener) {
        mListener = listener;
    }

    /**
     * The wrapper is not kept; this view never controls playback.
     */
    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_IDLE) {
            // Idle clears the bar so the old progress is not shown.
            pb_progress.setProgress(0);
        } else if (playState == VideoView.STATE_PLAYING && mListener != null) {
            // Fires on every change into playing, including a resume after a pause, so the
            // listener can get onShowGuide more than once.
            mListener.onShowGuide();
        }
    }

    /**
     * 单位毫秒
     */
    @Override
    public void setProgress(int duration, int position) {
        // The max is the duration in ms, so the bar fills in proportion: a duration of 60000 with
        // position 15000 shows one quarter.
        pb_progress.setMax(duration);
        pb_progress.setProgress(position);
        if (mListener != null) {
            // Forwarded unchanged on every progress update from the player.
            mListener.onPlayDuration(duration, position);
        }
    }

    public interface OnBottomControlViewListener {
        /**
         * 开始播放，显示新手引导
         */
        void onShowGuide();

        /**
         * 播放进度：视频时长、已播放到的位置，单位毫秒
         */
        void onPlayDuration(int duration, int position);
    }
}
