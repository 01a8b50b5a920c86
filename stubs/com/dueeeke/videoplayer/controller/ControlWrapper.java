// 替身：代替 DKVideoPlayer 的 ControlWrapper；让控制组件控制它所在的播放器。
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

public class ControlWrapper {

    private final VideoView mVideoView;

    public ControlWrapper(VideoView videoView) {
        mVideoView = videoView;
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /** 播放中则暂停，否则播放 */
    public void togglePlay() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }
}
