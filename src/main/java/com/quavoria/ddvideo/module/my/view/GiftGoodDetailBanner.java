/*
 * An image carousel for a gift detail page: a ViewPager plus a "current/total" page counter.
 * setAdapter installs the pager adapter and records the page count, and each page selection
 * updates the counter from that count.
 */
package com.quavoria.ddvideo.module.my.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.adapter.GiftGoodDetailBannerAdapter;
import com.quavoria.ddvideo.utils.DeviceUtil;

/**
 * 礼品详情页 自定义轮播图
 */
public class GiftGoodDetailBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    public GiftGoodDetailBanner(Context context) {
        super(context);
        initialize(context);
    }

    private Context mContext;

    public GiftGoodDetailBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public GiftGoodDetailBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    //ViewPage
    private ViewPager mVPImages;

    private LinearLayout ll_page;

    private TextView tv_current_page;
    private TextView tv_total_page;

    /**
     * The number of real images. onPageSelected divides by it, so setAdapter must be given a
     * positive size before pages change.
     */
    private int mSize;


    private void initialize(Context context) {
        mContext = context;
        inflate(context, R.layout.layout_gift_good_detail_banner, this);

        mVPImages = (ViewPager) findViewById(R.id.bannerView_vp_images);
        ll_page = (LinearLayout) findViewById(R.id.bannerView_ll_dots);

        tv_current_page = (TextView) findViewById(R.id.tv_good_detail_tb_banner_number);
        tv_total_page = (TextView) findViewById(R.id.tv_good_detail_tb_banner_total);
        // The pager fills the width and gets a height equal to DeviceUtil.getWidth(context), fixed
        // at inflation time.
        mVPImages.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getWidth(context)));

        mVPImages.addOnPageChangeListener(this);

    }

    public void setAdapter(GiftGoodDetailBannerAdapter adapter, int size) {
        mSize = size;
        mVPImages.setAdapter(adapter);
        // The total appears with a leading slash next to the current number, for example "1" and
        // "/5".
        tv_total_page.setText("/" + mSize);
        tv_current_page.setText("1");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo maps pager positions back onto the real image count. With size 5, position 7
        // gives 2 and shows "3"; a position below size maps to itself.
        int pp = position % mSize;
        tv_current_page.setText("" + (pp + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
