/*
 * Feeds the welcome pager one page per entry of a string-array resource, each showing that entry's
 * text. Only the last page reveals the enter button, which opens MainActivity and finishes the
 * welcome activity.
 */
package com.quavoria.ddvideo.module.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.main.MainActivity;

/**
 * 欢迎页，最后一页点击进入首页
 */
public class WelcomePagerAdapter extends PagerAdapter {

    private Activity mActivity;
    private String[] mPages;

    public WelcomePagerAdapter(Activity activity) {
        mActivity = activity;
        // The page count is fixed at construction. An empty array gives a pager with no pages and
        // no enter button.
        mPages = activity.getResources().getStringArray(R.array.welcome_pages);
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added below, so the pager gets exactly this view
        // back as the page key.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_welcome_page, container, false);
        ((TextView) view.findViewById(R.id.tv_welcome_page_text)).setText(mPages[position]);
        if (position == mPages.length - 1) {
            View enter = view.findViewById(R.id.tv_welcome_page_enter);
            enter.setVisibility(View.VISIBLE);
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                    // Finishing the welcome screen keeps the back key from returning to it.
                    mActivity.finish();
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
