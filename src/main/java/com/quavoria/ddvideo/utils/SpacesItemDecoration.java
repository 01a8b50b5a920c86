/*
 * Gives every item the same gap on the left, right and bottom, and a top gap only to adapter
 * positions 0 and 1.
 */
package com.quavoria.ddvideo.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 两列网格的条目间距（像素），第一行之上也留间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // The check for positions below 2 covers a first row of exactly two items.
        outRect.top = parent.getChildAdapterPosition(view) < 2 ? space : 0;
    }
}
