// 替身：代替 linkagePicker 的 SinglePicker：一个滚轮从列表中选一项（按 toString() 显示），点“确定”报出下标与条目。
package com.linkagePicker.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import widget.WheelView;
import widget.adapters.WheelViewAdapter;

public class SinglePicker<T> extends ConfirmPicker {

    private final List<T> mItems;
    private int mSelectedIndex;
    private int mTextColor = Color.BLACK;
    private int mDividerColor = 0xFFDDDDDD;
    private int mDividerThick = 1;
    private OnItemPickListener<T> mOnItemPickListener;
    private WheelView mWheel;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        mItems = items;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        if (mWheel != null) mWheel.setCurrentItem(index);
    }

    /** 替身的滚轮本来就不循环。 */
    public void setCycleDisable(boolean cycleDisable) {
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
    }

    public void setDividerThick(int thick) {
        mDividerThick = thick;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        mOnItemPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        FrameLayout frame = new FrameLayout(mActivity);
        mWheel = new WheelView(mActivity);
        mWheel.setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return mItems == null ? 0 : mItems.size();
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                TextView view = new TextView(mActivity);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(16);
                view.setTextColor(mTextColor);
                view.setText(String.valueOf(mItems.get(index)));
                return view;
            }
        });
        mWheel.setCurrentItem(mSelectedIndex);
        frame.addView(mWheel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 当前项上下两条分隔线
        int rowHeight = (int) (40 * mActivity.getResources().getDisplayMetrics().density);
        LinearLayout band = new LinearLayout(mActivity);
        band.setOrientation(LinearLayout.VERTICAL);
        View top = new View(mActivity);
        top.setBackgroundColor(mDividerColor);
        View bottom = new View(mActivity);
        bottom.setBackgroundColor(mDividerColor);
        band.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDividerThick));
        band.addView(new View(mActivity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        band.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDividerThick));
        frame.addView(band, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rowHeight + 2 * mDividerThick, Gravity.CENTER_VERTICAL));
        return frame;
    }

    @Override
    protected void onSubmit() {
        int index = mWheel.getCurrentItem();
        if (mOnItemPickListener != null && mItems != null && index < mItems.size()) {
            mOnItemPickListener.onItemPicked(index, mItems.get(index));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
