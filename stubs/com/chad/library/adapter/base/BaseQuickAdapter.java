// 替身：代替 BaseRecyclerViewAdapterHelper 的 BaseQuickAdapter：每个条目 convert()，子 View 点击，尾部“加载更多”。
// 尾部条目露出（滚动或布局后可见）且状态为默认时请求加载更多；加载失败时点击尾部重试。
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int LOADING_VIEW = 0x00000222;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    /**
     * This stays null until setLoadMoreView is called, and while it is null there is no footer and
     * no load-more. The library starts with a SimpleLoadMoreView.
     */
    private LoadMoreView mLoadMoreView;
    private boolean mLoadMoreEnable;
    private boolean mLoadEndGone;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, final RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        // Load-more is requested from this scroll listener after a post. The library requests it
        // when the footer item is bound in onBindViewHolder.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView rv, int dx, int dy) {
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        checkLoadMore(rv);
                    }
                });
            }
        });
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(mData.size());
    }

    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        mLoadEndGone = gone;
        if (gone) notifyItemRemoved(mData.size());
        else notifyItemChanged(mData.size());
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(mData.size());
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mLoadMoreView == null || mData.isEmpty()) return 0;
        if (mLoadEndGone && mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_END) return 0;
        return 1;
    }

    private void checkLoadMore(RecyclerView rv) {
        if (getLoadMoreViewCount() == 0 || mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) return;
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() < mData.size()) return;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        notifyItemChanged(mData.size());
        mRequestLoadMoreListener.onLoadMoreRequested();
    }

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mData.size() ? LOADING_VIEW : getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder = viewType == LOADING_VIEW ? createBaseViewHolder(parent, mLoadMoreView.getLayoutId())
                : onCreateDefViewHolder(parent, viewType);
        holder.mAdapter = this;
        if (viewType == LOADING_VIEW) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_FAIL) return;
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                    notifyItemChanged(mData.size());
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = mLayoutInflater.inflate(layoutResId, parent, false);
        // Always builds a plain BaseViewHolder, whereas the library creates the adapter's own K
        // subclass by reflection.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            mLoadMoreView.convert(holder);
        } else {
            convert(holder, mData.get(position));
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
