// 替身：代替 Android-PickerView 的 OnTimeSelectListener：点“确定”时报出所选日期。
package com.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
