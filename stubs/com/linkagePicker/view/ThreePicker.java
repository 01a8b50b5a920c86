// 替身：代替 linkagePicker 的 ThreePicker：三级联动的三个滚轮（按 Key 显示），改上一级时下一级回到第一项，点“确定”报出三级所选。
package com.linkagePicker.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linkagePicker.bean.FilterLevelOne;
import com.linkagePicker.bean.FilterLevelThree;
import com.linkagePicker.bean.FilterLevelTwo;

import java.util.ArrayList;
import java.util.List;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ListWheelAdapter;

public class ThreePicker extends ConfirmPicker {

    private final ArrayList<FilterLevelOne> mFirstList;
    private OnAddressPickListener mOnAddressPickListener;
    private WheelView mWheelOne, mWheelTwo, mWheelThree;

    public ThreePicker(Activity activity, ArrayList<FilterLevelOne> firstList) {
        super(activity);
        mFirstList = firstList;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mOnAddressPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(mActivity);
        mWheelOne = new WheelView(mActivity);
        mWheelTwo = new WheelView(mActivity);
        mWheelThree = new WheelView(mActivity);
        for (WheelView wheel : new WheelView[]{mWheelOne, mWheelTwo, mWheelThree}) {
            layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        List<String> keys = new ArrayList<>();
        for (FilterLevelOne one : mFirstList) keys.add(one.Key);
        mWheelOne.setViewAdapter(new ListWheelAdapter<>(mActivity, keys));
        mWheelOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillTwo();
            }
        });
        mWheelTwo.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillThree();
            }
        });
        fillTwo();
        return layout;
    }

    private void fillTwo() {
        FilterLevelOne one = item(mFirstList, mWheelOne);
        List<String> keys = new ArrayList<>();
        if (one != null && one.Children != null) {
            for (FilterLevelTwo two : one.Children) keys.add(two.Key);
        }
        mWheelTwo.setViewAdapter(new ListWheelAdapter<>(mActivity, keys));
        mWheelTwo.setCurrentItem(0);
        fillThree();
    }

    private void fillThree() {
        FilterLevelOne one = item(mFirstList, mWheelOne);
        FilterLevelTwo two = one == null ? null : item(one.Children, mWheelTwo);
        List<String> keys = new ArrayList<>();
        if (two != null && two.Children != null) {
            for (FilterLevelThree three : two.Children) keys.add(three.Key);
        }
        mWheelThree.setViewAdapter(new ListWheelAdapter<>(mActivity, keys));
        mWheelThree.setCurrentItem(0);
    }

    private static <E> E item(List<E> list, WheelView wheel) {
        int index = wheel.getCurrentItem();
        return list == null || index >= list.size() ? null : list.get(index);
    }

    @Override
    protected void onSubmit() {
        FilterLevelOne one = item(mFirstList, mWheelOne);
        FilterLevelTwo two = one == null ? null : item(one.Children, mWheelTwo);
        FilterLevelThree three = two == null ? null : item(two.Children, mWheelThree);
        if (mOnAddressPickListener != null) mOnAddressPickListener.onAddressPicked(one, two, three);
    }

    public interface OnAddressPickListener {
        void onAddressPicked(FilterLevelOne firstLevel, FilterLevelTwo secondLevel, FilterLevelThree thirdLevel);
    }
}

