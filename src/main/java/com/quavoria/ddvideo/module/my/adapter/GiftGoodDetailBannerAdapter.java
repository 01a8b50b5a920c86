/*
 * Supplies pages for the gift detail banner pager, one ImageView per URL, loaded through
 * ImageLoader with the shared Constants.options. Each page view is itself the key object returned
 * by instantiateItem. That is why isViewFromObject compares by identity and destroyItem removes
 * that same object from the container.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.constant.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼物兑换-礼物详情页Banner ViewPager Adapter
 */
public class GiftGoodDetailBannerAdapter extends PagerAdapter {

    private List<String> mBeans;
    private Activity mActivity;

    public GiftGoodDetailBannerAdapter(Activity activity, List<String> beans) {
        mBeans = beans;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no activity, no page is created and null is returned to the pager.
        if (mActivity == null) return null;
        ImageView mImageView = (ImageView) View.inflate(mActivity, R.layout.listitem_gift_good_detail_banner, null);

        String imageUrl = mBeans.get(position);
        // The URL is stored as the view's tag after loading, so a view already tagged with the
        // same URL skips a repeat displayImage call.
        if (!imageUrl.equals(mImageView.getTag())) {
            ImageLoader.getInstance().displayImage(imageUrl, mImageView, Constants.options);
            mImageView.setTag(imageUrl);
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        container.addView(mImageView);
        return mImageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough here, because instantiateItem returns the added view itself as its
        // key.
        return view == object;
    }
}
