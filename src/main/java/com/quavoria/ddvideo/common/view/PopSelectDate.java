/*
 * Full-screen bottom popup with year and month pickers that starts on the current month. Confirm
 * dismisses and reports the year, a zero-padded month, a fixed day "01", hour 0, and the caller's
 * sign unchanged, so one listener can tell several date fields apart. The top area and cancel only
 * dismiss. showPopupWindow anchors the popup to the activity decor view when it can.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.quavoria.ddvideo.R;

import java.util.Calendar;

/**
 * 描述：选择年月的弹窗，sign 原样回传 . <br>
 */
public class PopSelectDate extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View conentView;
    private NumberPicker np_year, np_month;
    private int mSign;
    private OnSelectDatePopListener mListener;

    /**
     * @param showType 2-年月
     * @param sign     回调时原样带回
     */
    public PopSelectDate(Context context, int showType, int sign) {
        mContext = context;
        mSign = sign;
        conentView = LayoutInflater.from(context).inflate(R.layout.pop_select_date, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popup_animation);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        np_year = (NumberPicker) conentView.findViewById(R.id.np_pop_select_date_year);
        // The range covers the last ten years plus this one: in year Y the picker offers Y-10
        // through Y, 11 values, starting on Y.
        np_year.setMinValue(year - 10);
        np_year.setMaxValue(year);
        np_year.setValue(year);
        np_month = (NumberPicker) conentView.findViewById(R.id.np_pop_select_date_month);
        np_month.setMinValue(1);
        np_month.setMaxValue(12);
        // Calendar.MONTH counts from 0, so March gives 2 and the picker shows 3.
        np_month.setValue(calendar.get(Calendar.MONTH) + 1);
        conentView.findViewById(R.id.view_pop_select_date_top).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_select_date_cancel).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_select_date_confirm).setOnClickListener(this);
    }

    public void showPopupWindow() {
        // A non-Activity context falls back to the popup's own content view as the anchor.
        View parent = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : conentView;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_pop_select_date_confirm && mListener != null) {
            // Picker values are read at the moment of confirm. "%02d" pads single-digit months, so
            // 3 becomes "03" while 12 stays "12".
            mListener.onSelectDatePopClick(String.valueOf(np_year.getValue()),
                    String.format("%02d", np_month.getValue()), "01", 0, mSign);
        }
    }

    public void setOnSelectDatePopListener(OnSelectDatePopListener listener) {
        this.mListener = listener;
    }

    public interface OnSelectDatePopListener {
        void onSelectDatePopClick(String year, String month, String date, int hour, int sign);
    }
}
