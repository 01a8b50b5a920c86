// 替身：代替保利威点播 SDK 的播放器 PolyvVideoView；不解码、不显示任何画面。setVid / setVideoPath 之后在主线程报告准备好并自动播放，
// 播放位置随系统时钟（SystemClock.uptimeMillis）前进，每秒报告一次当前位置，到时长（DURATION）报告播放完成；
// 暂停、继续、seekTo 都保留代码要的位置。手势、模式切换、出错的监听只被保存，从不回调。
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.player.PolyvPlayerMediaController;
import com.easefun.polyvsdk.video.listener.IPolyvOnChangeModeListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGetCurrentPositionListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.view.PolyvLoadingLayout;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

public class PolyvVideoView extends FrameLayout implements PolyvVideoViewListenerEvent {

    /** 每个视频的时长（毫秒） */
    public static final int DURATION = 10 * 60 * 1000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_IDLE;
    private String mVid;
    private String mPath;
    private int mPosition;
    private long mPlayStartTime;
    private boolean mPlayingBeforeStop;
    private int mBrightness = 50;
    private int mVolume = 50;

    private PolyvPlayerMediaController mMediaController;
    private PolyvLoadingLayout mBufferingIndicator;
    private boolean mNeedGestureDetector;
    private int mSeekType;

    private IPolyvOnPreparedListener2 mOnPreparedListener;
    private IPolyvOnCompletionListener2 mOnCompletionListener;
    private IPolyvOnPlayPauseListener mOnPlayPauseListener;
    private IPolyvOnGetCurrentPositionListener mOnGetCurrentPositionListener;
    private IPolyvOnChangeModeListener mOnChangeModeListener;
    private IPolyvOnVideoPlayErrorListener2 mOnVideoPlayErrorListener;
    private IPolyvOnGestureLeftUpListener mOnGestureLeftUpListener;
    private IPolyvOnGestureLeftDownListener mOnGestureLeftDownListener;
    private IPolyvOnGestureRightUpListener mOnGestureRightUpListener;
    private IPolyvOnGestureRightDownListener mOnGestureRightDownListener;
    private IPolyvOnGestureSwipeLeftListener mOnGestureSwipeLeftListener;
    private IPolyvOnGestureSwipeRightListener mOnGestureSwipeRightListener;
    private IPolyvOnGestureClickListener mOnGestureClickListener;

    private final Runnable mPrepareTask = new Runnable() {
        @Override
        public void run() {
            mState = STATE_PREPARED;
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.GONE);
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
            if (mState == STATE_PREPARED) {
                start();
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
                mPosition = DURATION;
                mState = STATE_COMPLETED;
                if (mOnPlayPauseListener != null) {
                    mOnPlayPauseListener.onCompletion();
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
                return;
            }
            if (mOnGetCurrentPositionListener != null) {
                mOnGetCurrentPositionListener.onGet(mVid, position);
            }
            scheduleTick();
        }
    };

    public PolyvVideoView(Context context) {
        super(context);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        open(vid, null);
    }

    public void setVideoPath(String path) {
        open(null, path);
    }

    private void open(String vid, String path) {
        release();
        mVid = vid;
        mPath = path;
        mState = STATE_PREPARING;
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(View.VISIBLE);
        }
        mHandler.post(mPrepareTask);
    }

    public void start() {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            if (mState == STATE_COMPLETED && mPosition >= DURATION) {
                mPosition = 0;
            }
            mState = STATE_PLAYING;
            mPlayStartTime = SystemClock.uptimeMillis();
            scheduleTick();
            if (mOnPlayPauseListener != null) {
                mOnPlayPauseListener.onPlay();
            }
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mPosition = getCurrentPosition();
            mState = STATE_PAUSED;
            mHandler.removeCallbacks(mTickTask);
            if (mOnPlayPauseListener != null) {
                mOnPlayPauseListener.onPause();
            }
        }
    }

    public void seekTo(int msec) {
        if (!isInPlaybackState()) {
            return;
        }
        mPosition = Math.max(0, Math.min(msec, DURATION));
        if (mState == STATE_PLAYING) {
            mPlayStartTime = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mTickTask);
            scheduleTick();
        }
    }

    public void release() {
        mHandler.removeCallbacks(mPrepareTask);
        mHandler.removeCallbacks(mTickTask);
        mState = STATE_IDLE;
        mPosition = 0;
        mPlayingBeforeStop = false;
    }

    public void destroy() {
        release();
    }

    public void onActivityResume() {
        if (mPlayingBeforeStop) {
            mPlayingBeforeStop = false;
            start();
        }
    }

    public void onActivityStop() {
        if (mState == STATE_PLAYING) {
            pause();
            mPlayingBeforeStop = true;
        }
    }

    //下一次报告在一秒后，或在播放到时长时
    private void scheduleTick() {
        mHandler.postDelayed(mTickTask, Math.max(0, Math.min(1000, DURATION - getCurrentPosition())));
    }

    public int getCurrentPosition() {
        if (mState == STATE_PLAYING) {
            return (int) Math.min(DURATION, mPosition + SystemClock.uptimeMillis() - mPlayStartTime);
        }
        return mPosition;
    }

    public int getDuration() {
        // Every video reports the same fixed DURATION of 600000 ms (ten minutes) once prepared,
        // while the SDK reports the loaded video's own length.
        return isInPlaybackState() ? DURATION : 0;
    }

    public boolean isInPlaybackState() {
        return mState >= STATE_PREPARED;
    }

    public boolean isCompletedState() {
        return mState == STATE_COMPLETED;
    }

    public boolean isExceptionCompleted() {
        return false;
    }

    public String getPriorityMode() {
        return "video";
    }

    public PolyvVideoVO getVideo() {
        // Gives a freshly constructed PolyvVideoVO for any vid, and null after setVideoPath
        // because that clears mVid; the SDK returns the loaded video's details.
        return mVid != null && isInPlaybackState() ? new PolyvVideoVO() : null;
    }

    public int getVideoWidth() {
        // Fixed at 1280 (and 720 for the height) once prepared, whatever the source, while the SDK
        // reports the decoded video's size.
        return isInPlaybackState() ? 1280 : 0;
    }

    public int getVideoHeight() {
        return isInPlaybackState() ? 720 : 0;
    }

    public void changeRoute(int route) {
        if (mVid != null || mPath != null) {
            // Reopens the same vid or path through release and open, so playback restarts from 0
            // after a fresh prepare; no line is switched, unlike the SDK, which changes playback
            // route.
            open(mVid, mPath);
        }
    }

    public int getBrightness(Activity activity) {
        return mBrightness;
    }

    public void setBrightness(Activity activity, int brightness) {
        // Only stored for getBrightness; the Activity's window brightness is never changed, while
        // the SDK applies the value to the screen.
        mBrightness = brightness;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        // Only stored for getVolume; the device volume is never changed, while the SDK sets the
        // media volume.
        mVolume = volume;
    }

    public void setMediaController(PolyvPlayerMediaController controller) {
        mMediaController = controller;
    }

    public void setPlayerBufferingIndicator(PolyvLoadingLayout indicator) {
        mBufferingIndicator = indicator;
    }

    public void setNeedGestureDetector(boolean need) {
        mNeedGestureDetector = need;
    }

    public void setSeekType(int seekType) {
        mSeekType = seekType;
    }

    @Override
    public void setOnPreparedListener(IPolyvOnPreparedListener2 listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IPolyvOnCompletionListener2 listener) {
        mOnCompletionListener = listener;
    }

    public void setOnPlayPauseListener(IPolyvOnPlayPauseListener listener) {
        mOnPlayPauseListener = listener;
    }

    public void setOnGetCurrentPositionListener(IPolyvOnGetCurrentPositionListener listener) {
        mOnGetCurrentPositionListener = listener;
    }

    public void setOnChangeModeListener(IPolyvOnChangeModeListener listener) {
        mOnChangeModeListener = listener;
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 listener) {
        mOnVideoPlayErrorListener = listener;
    }

    public void setOnGestureLeftUpListener(IPolyvOnGestureLeftUpListener listener) {
        mOnGestureLeftUpListener = listener;
    }

    public void setOnGestureLeftDownListener(IPolyvOnGestureLeftDownListener listener) {
        mOnGestureLeftDownListener = listener;
    }

    public void setOnGestureRightUpListener(IPolyvOnGestureRightUpListener listener) {
        mOnGestureRightUpListener = listener;
    }

    public void setOnGestureRightDownListener(IPolyvOnGestureRightDownListener listener) {
        mOnGestureRightDownListener = listener;
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener listener) {
        mOnGestureSwipeLeftListener = listener;
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener listener) {
        mOnGestureSwipeRightListener = listener;
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener listener) {
        mOnGestureClickListener = listener;
    }
}
