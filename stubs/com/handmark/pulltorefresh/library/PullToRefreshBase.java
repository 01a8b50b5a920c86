// 替身：代替 Android-PullToRefresh 的 PullToRefreshBase：包住一个真实的列表 View（getRefreshableView）。
// 下拉刷新 / 上拉加载由 setRefreshing() / setRefreshingFromEnd() 发起（按 Mode 允许的方向），onRefreshComplete() 结束。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 0);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setVisibility(VISIBLE);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 子类建出被包住的列表；XML 属性（分隔线、列数等）交给它。 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** 下拉刷新：模式允许从顶部拉时回调 onPullDownToRefresh。 */
    public final void setRefreshing() {
        // Nothing here reacts to touch, so a refresh begins only through this call or
        // setRefreshingFromEnd, while the library starts one when the user drags past the list's
        // edge.
        if (!mMode.showHeader() || mRefreshing) return;
        mRefreshing = true;
        if (mOnRefreshListener2 != null) mOnRefreshListener2.onPullDownToRefresh(this);
    }

    /** 上拉加载：模式允许从底部拉时回调 onPullUpToRefresh。 */
    public final void setRefreshingFromEnd() {
        if (!mMode.showFooter() || mRefreshing) return;
        mRefreshing = true;
        if (mOnRefreshListener2 != null) mOnRefreshListener2.onPullUpToRefresh(this);
    }

    public final void onRefreshComplete() {
        // Only clears the flag; no header or footer animates away as it does in the library.
        mRefreshing = false;
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
