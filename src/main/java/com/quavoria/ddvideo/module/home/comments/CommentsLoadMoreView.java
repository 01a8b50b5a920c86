/*
 * Points the adapter's load-more footer at the comment layout and at the three child views it
 * switches between: loading, failed and ended.
 */
package com.quavoria.ddvideo.module.home.comments;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.quavoria.ddvideo.R;

/**
 * 评论列表底部的加载更多
 */
public class CommentsLoadMoreView extends LoadMoreView {

    /**
     * The three view IDs below must exist inside this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_comments_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_comments_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_comments_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_comments_load_more_end;
    }
}
