/*
 * Watches one RecyclerView's scroll state and, 100 ms after it turns idle, sends the view a
 * synthetic ACTION_CANCEL touch event. Every state change first removes any pending post, so only
 * the last idle change fires. initScrollListener detaches from an earlier list before attaching;
 * destroy removes the listener and the pending runnable and drops the reference.
 */
package com.quavoria.ddvideo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * 列表滚动停下后补发一次取消事件，使下一次点击能直接点中条目
 */
public class RecyclerViewUtil {

    private RecyclerView mRecyclerView;
    /**
     * Uses the main looper, so the cancel event is dispatched on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCancelTouch = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Uses coordinates 0,0 and no meta state; the event is recycled right after dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            mRecyclerView.dispatchTouchEvent(event);
            event.recycle();
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Removing first means a new drag within 100 ms of idle cancels the pending event.
            mHandler.removeCallbacks(mCancelTouch);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mHandler.postDelayed(mCancelTouch, 100);
            }
        }
    };

    public void initScrollListener(RecyclerView recyclerView) {
        // Calling destroy first keeps a second call from leaving the listener on the earlier list.
        destroy();
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void destroy() {
        mHandler.removeCallbacks(mCancelTouch);
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mRecyclerView = null;
        }
    }
}
