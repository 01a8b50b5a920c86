// 替身：代替 Android-PickerView 的 TimePickerBuilder：建年月日三个滚轮的 TimePickerView。
package com.pickerview.builder;

import android.content.Context;

import com.pickerview.listener.OnTimeSelectListener;
import com.pickerview.view.TimePickerView;

public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private boolean mIsDialog;
    private int mItemVisibleCount = 5;
    private int mOutSideColor = -1;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        mIsDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        mItemVisibleCount = count;
        return this;
    }

    /** 替身的行高固定，行距倍数只被接受。 */
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    public TimePickerBuilder setOutSideColor(int color) {
        mOutSideColor = color;
        return this;
    }

    /** 替身的滚轮不做渐隐，只被接受。 */
    public TimePickerBuilder isAlphaGradient(boolean alphaGradient) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mListener, mIsDialog, mItemVisibleCount, mOutSideColor);
    }
}
