/*
 * Header view with a search entry and a fixed-height grid whose adapter the caller supplies.
 * Tapping search opens CourseListActivity and passes the category given to the three-argument
 * constructor as the "category" extra.
 */
package com.quavoria.ddvideo.module.sxy.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.module.sxy.adapter.SxyHomeOneHeadAdapter;
import com.quavoria.ddvideo.module.sxy.ui.CourseListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SxyHomeOneHeaderView extends LinearLayout implements View.OnClickListener {

    private HeightFixedGridView gv_content;
    private DisplayImageOptions mOptions;//图片加载配置
    private Context mContext;
    /**
     * Category sent to the course list; it starts at 1 and the three-argument constructor replaces
     * it with the caller's value.
     */
    private int mCategory = 1; //分类标识

    public SxyHomeOneHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SxyHomeOneHeaderView(Context context, DisplayImageOptions options, int category) {
        super(context);
        init(context);
        mContext = context;
        mOptions = options;
        mCategory = category;
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_sxy_home_one_head, this);

        findViewById(R.id.tv_sxy_head_search).setOnClickListener(this);

        gv_content = (HeightFixedGridView) findViewById(R.id.gv_sxy_head_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sxy_head_search://搜索
                // The extra is read under the key "category", so the receiving screen must use the
                // same key.
                mContext.startActivity(new Intent(mContext, CourseListActivity.class).putExtra("category", mCategory));
                break;
        }
    }

    /**
     * Replaces the grid's adapter; the grid is looked up by init, which only the three-argument
     * constructor runs.
     */
    public void setItemsData(SxyHomeOneHeadAdapter adapter) {
        gv_content.setAdapter(adapter);
    }
}
