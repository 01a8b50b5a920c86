/*
 * Header for the book home list that inflates its layout into itself, opens the course list screen
 * when the search entry is tapped, and shows whatever adapter the caller passes in its grid. Only
 * the (Context, DisplayImageOptions) constructor inflates the layout and binds the grid and search
 * listener.
 */
package com.quavoria.ddvideo.module.book.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.module.book.adapter.BookHomeHeadAdapter;
import com.quavoria.ddvideo.module.book.ui.BookCourseListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BookHomeHeaderView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private DisplayImageOptions mOptions;

    private HeightFixedGridView gv_content;

    /**
     * init uses the context parameter directly, so assigning mContext after it is harmless; the
     * search click later needs mContext to start the activity.
     */
    public BookHomeHeaderView(Context context, DisplayImageOptions mOptions) {
        super(context);
        init(context);
        this.mContext = context;
        this.mOptions = mOptions;
    }

    /**
     * Leaves the layout uninflated, so gv_content stays null and setItemsData cannot be used on a
     * view built this way.
     */
    public BookHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_book_home_head, this);

        findViewById(R.id.tv_sxy_head_search).setOnClickListener(this);

        gv_content = (HeightFixedGridView) findViewById(R.id.gv_sxy_head_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sxy_head_search:// 搜索
                mContext.startActivity(new Intent(mContext, BookCourseListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 设置item数据
     *
     * @param adapter
     */
    public void setItemsData(BookHomeHeadAdapter adapter) {
        gv_content.setAdapter(adapter);
    }
}
