/*
 * Linear layout manager that snaps one item per page and reports paging to a listener. The first
 * child attached to an empty layout triggers onInitComplete, settling on a page triggers
 * onPageSelected with a last-page flag, and each detached child triggers onPageRelease with the
 * direction of the last scroll. The listener has to be set before the first layout to get the
 * initial call.
 */
package com.quavoria.ddvideo.common.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一页一个视频的布局管理器，把页面的显示、选中、移出告诉 OnViewPagerListener
 */
public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private PagerSnapHelper mPagerSnapHelper;
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * 最近一次滑动的位移，大于等于 0 为向下一页
     */
    private int mDrift;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        mPagerSnapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper is attached here, so snapping only starts once the RecyclerView is on
        // screen.
        mPagerSnapHelper.attachToRecyclerView(view);
        // Removing first stops a repeated attach from registering this listener twice.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View snapView = mPagerSnapHelper.findSnapView(this);
        // Reports only when exactly one child is attached, meaning the page has settled with no
        // neighbour partly in view.
        if (snapView != null && mOnViewPagerListener != null && getChildCount() == 1) {
            int position = getPosition(snapView);
            // The second argument is true for the last item, for example position 9 of 10 items.
            mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Keeps the raw delta: positive moves toward later items and negative moves back.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Only the first child of an empty layout reports, which is the initial page.
        if (mOnViewPagerListener != null && getChildCount() == 1) {
            mOnViewPagerListener.onInitComplete(getPosition(view));
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mOnViewPagerListener != null) {
            // mDrift >= 0, including zero, is passed as a forward move; the position is that of
            // the page leaving.
            mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
        }
    }
}
