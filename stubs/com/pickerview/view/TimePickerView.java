// 替身：代替 Android-PickerView 的 TimePickerView：对话框里年、月、日三个滚轮（默认今天），点“确定”报出所选日期。
package com.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ListWheelAdapter;

public class TimePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean mIsDialog;
    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final WheelView mYear, mMonth, mDay;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean isDialog, int visibleCount, int outSideColor) {
        mContext = context;
        mListener = listener;
        mIsDialog = isDialog;
        int barHeight = (int) (44 * context.getResources().getDisplayMetrics().density);

        FrameLayout root = new FrameLayout(context);
        if (outSideColor != -1) root.setBackgroundColor(outSideColor);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        mContainer.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeButton("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = makeButton("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), mDay.getCurrentItem() + 1);
                // The view argument is always null here; the library passes the view given to
                // show.
                if (mListener != null) mListener.onTimeSelect(calendar.getTime(), null);
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        LinearLayout wheels = new LinearLayout(context);
        // Only year, month and day wheels exist; the library can also show hour, minute and second
        // wheels.
        mYear = new WheelView(context);
        mMonth = new WheelView(context);
        mDay = new WheelView(context);
        List<String> years = new ArrayList<>();
        for (int y = START_YEAR; y <= END_YEAR; y++) years.add(y + "年");
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add(m + "月");
        mYear.setViewAdapter(new ListWheelAdapter<>(context, years));
        mMonth.setViewAdapter(new ListWheelAdapter<>(context, months));
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillDays();
            }
        };
        mYear.addChangingListener(monthChanged);
        mMonth.addChangingListener(monthChanged);
        for (WheelView wheel : new WheelView[]{mYear, mMonth, mDay}) {
            wheel.setVisibleItems(visibleCount);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Calendar today = Calendar.getInstance();
        mYear.setCurrentItem(today.get(Calendar.YEAR) - START_YEAR);
        mMonth.setCurrentItem(today.get(Calendar.MONTH));
        fillDays();
        mDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
        mContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // A Dialog is used even when isDialog is false, where the library would attach its view to
        // the activity instead; getDialog then returns null although this dialog is what shows.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); d++) days.add(d + "日");
        mDay.setViewAdapter(new ListWheelAdapter<>(mContext, days));
    }

    private TextView makeButton(String text) {
        TextView button = new TextView(mContext);
        int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setText(text);
        return button;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** 以对话框显示时返回该对话框，否则为 null。 */
    public Dialog getDialog() {
        return mIsDialog ? mDialog : null;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }
}
