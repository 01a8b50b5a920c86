// 替身：代替 DKVideoPlayer（本地改版）的播放器 VideoView；不解码、不显示任何画面。setUrl 后 start 在主线程经“准备中、准备好”进入播放，
// 播放位置随系统时钟（SystemClock.uptimeMillis）前进，每秒把进度交给控制器，到时长（DURATION）播放完成（循环播放时从头再播）；
// 状态改变都通过控制器告诉各控制组件。
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class VideoView extends FrameLayout {

    /** 每个视频的时长（毫秒） */
    public static final int DURATION = 60 * 1000;

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseVideoController mVideoController;
    private String mUrl;
    private int mState = STATE_IDLE;
    private int mPosition;
    private long mPlayStartTime;
    private boolean mLooping;
    private int mScreenScaleType;

    private final Runnable mPrepareTask = new Runnable() {
        @Override
        public void run() {
            setPlayState(STATE_PREPARED);
            if (mState == STATE_PREPARED) {
                play();
            }
        }
    };

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PLAYING) {
                return;
            }
            int position = getCurrentPosition();
            if (position >= DURATION) {
                if (mLooping) {
                    mPosition = 0;
                    mPlayStartTime = SystemClock.uptimeMillis();
                } else {
                    mPosition = DURATION;
                    setPlayState(STATE_PLAYBACK_COMPLETED);
                    return;
                }
            }
            if (mVideoController != null) {
                mVideoController.setProgress(DURATION, getCurrentPosition());
            }
            scheduleTick();
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void start() {
        if (mState == STATE_IDLE) {
            if (mUrl == null || mUrl.length() == 0) {
                return;
            }
            setPlayState(STATE_PREPARING);
            mHandler.post(mPrepareTask);
        } else if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETED) {
            if (mState == STATE_PLAYBACK_COMPLETED) {
                mPosition = 0;
            }
            play();
        }
    }

    private void play() {
        mPlayStartTime = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
        scheduleTick();
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mPosition = getCurrentPosition();
            mHandler.removeCallbacks(mTickTask);
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mState == STATE_PAUSED) {
            play();
        }
    }

    public void release() {
        mHandler.removeCallbacks(mPrepareTask);
        mHandler.removeCallbacks(mTickTask);
        mPosition = 0;
        if (mState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    /** 没有全屏可退出，返回键交给页面 */
    public boolean onBackPressed() {
        return false;
    }

    public int getCurrentPosition() {
        if (mState == STATE_PLAYING) {
            return (int) Math.min(DURATION, mPosition + SystemClock.uptimeMillis() - mPlayStartTime);
        }
        return mPosition;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setScreenScaleType(int screenScaleType) {
        // The scale type is only stored and never read, so it changes nothing on screen; the
        // library's VideoView passes it to its render view to scale the picture.
        mScreenScaleType = screenScaleType;
    }

    public void setPlayerBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    private void setPlayState(int state) {
        mState = state;
        if (mVideoController != null) {
            mVideoController.setPlayState(state);
        }
    }

    //下一次进度在一秒后，或在播放到时长时
    private void scheduleTick() {
        mHandler.postDelayed(mTickTask, Math.max(0, Math.min(1000, DURATION - getCurrentPosition())));
    }
}
