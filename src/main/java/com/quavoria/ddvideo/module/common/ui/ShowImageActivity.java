/*
 * Shows image URLs in a swipeable pager with an "n/total" counter. onCreate picks one of two input
 * modes: a single image in "only_image", or a JSON string array in "image_json" with a start index
 * in "position". init binds the resulting list to ShowImagePageAdapter. Only list mode registers
 * the page listener, so onPageSelected keeps mCurrentPosition and the counter in step. A tap on a
 * photo and the back key both leave through finishWithBottom.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.module.common.adapter.ShowImagePageAdapter;
import com.custom.view.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 浏览相册
 *
 */
public class ShowImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ShowImagePageAdapter.PhotoViewClickListener {

    private ViewPagerFixed mViewPager;//图片Pager
    private ShowImagePageAdapter mAdapter;
    private TextView tv_count;
    /**
     * Zero-based index of the visible page; the counter shows it plus one.
     */
    private int mCurrentPosition = 0;
    private ArrayList<String> mImageItems = new ArrayList<>();//图片
    private String mOnlyImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_show_image);

        Intent intent = getIntent();
        mOnlyImgUrl = intent.getStringExtra("only_image");
        // An absent or empty only_image selects list mode; position defaults to 0 when not
        // supplied.
        if (TextUtils.isEmpty(mOnlyImgUrl)) {
            mCurrentPosition = intent.getIntExtra("position", 0);
            // The parsed list replaces the empty list created at field initialisation.
            mImageItems = (ArrayList<String>) JSON.parseArray(intent.getStringExtra("image_json"), String.class);
        } else {
            // Single-image mode keeps the initial empty list and adds just that one address.
            mImageItems.add(mOnlyImgUrl);
        }
        init();
    }

    private void init() {
        tv_count = (TextView) findViewById(R.id.tv_count_des);
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        mAdapter = new ShowImagePageAdapter(this, mImageItems);
        mAdapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(mAdapter);
        if (TextUtils.isEmpty(mOnlyImgUrl)) {
            mViewPager.addOnPageChangeListener(this);
            // The jump is not animated, so the pager opens directly on the requested image.
            mViewPager.setCurrentItem(mCurrentPosition, false);
            // With position 2 and five images the counter reads "3/5".
            tv_count.setText((mCurrentPosition + 1) + "/" + mImageItems.size());
        } else {
            // Single-image mode has exactly one page, so the counter is fixed and no page listener
            // is needed.
            tv_count.setText("1/1");
        }
    }

    @Override
    public void OnPhotoTapListener(View view, float v, float v1) {
        // Tapping a photo closes the viewer the same way the back key does.
        onBackPressed();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        mCurrentPosition = i;
        // Keeps the counter matching the page the user swiped to, for example page index 0 of 4
        // shows "1/4".
        tv_count.setText((mCurrentPosition + 1) + "/" + mImageItems.size());
    }

    @Override
    public void onBackPressed() {
        // Back always closes through finishWithBottom instead of the default back handling.
        finishWithBottom();
    }
}
