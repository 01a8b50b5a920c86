/*
 * Makes a ListView size itself to the full height of its items instead of scrolling, for nesting
 * inside another scrolling parent.
 */
package com.quavoria.ddvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 描述：固定高度的ListView，在ScrollView或列表项中展开显示全部内容 . <br>
 */
public class HeightFixedListView extends ListView {

    public HeightFixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits. With
        // AT_MOST, ListView measures every child and sums their heights.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
