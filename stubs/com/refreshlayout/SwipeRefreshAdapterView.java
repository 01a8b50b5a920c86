// 替身：代替 CygSwipeRefreshLayout 的 SwipeRefreshAdapterView：support-v4 SwipeRefreshLayout 包住一个可滚动的列表 View，
// 列表滚到最后一个条目时回调 OnListLoadListener（加载中、已全部加载或正在刷新时不回调）。
package com.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SwipeRefreshAdapterView<T extends View> extends FrameLayout {

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final T mScrollView;
    private OnListLoadListener mOnListLoadListener;
    private boolean mLoading;
    private boolean mLoadCompleted;

    public SwipeRefreshAdapterView(Context context) {
        this(context, null);
    }

    public SwipeRefreshAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mScrollView = createScrollView(context);
        mSwipeRefreshLayout.addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createScrollView(Context context);

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public T getScrollView() {
        return mScrollView;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setOnListLoadListener(OnListLoadListener listener) {
        mOnListLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setLoadCompleted(boolean loadCompleted) {
        mLoadCompleted = loadCompleted;
    }

    /** 子类在列表露出最后一个条目时调用。 */
    protected void onListEnd() {
        if (mOnListLoadListener == null || mLoading || mLoadCompleted || mSwipeRefreshLayout.isRefreshing()) return;
        mLoading = true;
        mOnListLoadListener.onListLoad();
    }

    public interface OnListLoadListener {
        void onListLoad();
    }
}
