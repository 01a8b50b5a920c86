/*
 * Supplies a view pager with fragments from a sparse array keyed by page position, and with tab
 * titles from a list indexed the same way.
 */
package com.quavoria.ddvideo.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import java.util.List;

/**
 * 首页顶部分类的页面
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    /**
     * The keys must run from 0 to size-1 with no gaps: getCount returns the size, and getItem
     * gives null for a missing key.
     */
    private SparseArrayCompat<Fragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, List<String> titles, SparseArrayCompat<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list needs at least getCount entries, or this throws
        // IndexOutOfBoundsException.
        return mTitles.get(position);
    }
}
