/*
 * Pager adapter for a full-screen image viewer. Each page is a fit-center ImageView loaded from
 * the URL list through Universal Image Loader with shared display options. A touch listener
 * records the finger position as a fraction of the image size, and the click listener passes that
 * fraction, with the view, to the registered callback.
 */
package com.quavoria.ddvideo.module.common.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavoria.ddvideo.constant.Constants;

import java.util.ArrayList;

/**
 * 浏览大图，点击图片回调
 */
public class ShowImagePageAdapter extends PagerAdapter {

    private Activity mActivity;
    private ArrayList<String> mImageUrls;
    private PhotoViewClickListener mListener;
    // 最近一次按下的位置，占图片宽高的比例
    private float mTapX, mTapY;

    public ShowImagePageAdapter(Activity activity, ArrayList<String> imageUrls) {
        mActivity = activity;
        mImageUrls = imageUrls;
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return mImageUrls == null ? 0 : mImageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(mImageUrls.get(position), imageView, Constants.options);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // mTapX and mTapY are written on every touch event, including the release, so a
                // click reads its last event's position. They are shared by all pages. Dividing by
                // the size gives 0 to 1 ratios, so x=540 on a 1080-wide view gives 0.5.
                // Math.max(1, …) avoids dividing by zero before layout.
                mTapX = event.getX() / Math.max(1, v.getWidth());
                mTapY = event.getY() / Math.max(1, v.getHeight());
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnPhotoTapListener(v, mTapX, mTapY);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Off-screen pages are discarded, and a later instantiateItem builds and loads a fresh
        // view.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);
    }
}
