/*
 * Shows a centered single-button notice dialog configured by chained setters. The button only
 * dismisses it and reports nothing back, and outside taps close it as well.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

/**
 * 描述：单按钮提示弹窗，按钮只关闭弹窗 . <br>
 */
public class CommonOneBtnDialog extends Dialog {

    private TextView tv_title, tv_content, tv_btn;

    public CommonOneBtnDialog(Context context) {
        super(context, R.style.common_dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_common_one_btn);
        getWindow().setGravity(Gravity.CENTER);
        tv_title = (TextView) findViewById(R.id.dialogOneBtn_tv_title);
        tv_content = (TextView) findViewById(R.id.dialogOneBtn_tv_content);
        tv_btn = (TextView) findViewById(R.id.dialogOneBtn_tv_btn);
        // There is no listener hook here, so a caller that needs to react to the close can use
        // Dialog's own dismiss or cancel listeners.
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置标题（不设置时标题隐藏） . <br>
     */
    public CommonOneBtnDialog setTitle(String title) {
        // Setting any string, even an empty one, makes the title view visible.
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonOneBtnDialog setTitleBold() {
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        return this;
    }

    public CommonOneBtnDialog setContent(String content) {
        tv_content.setText(content);
        return this;
    }

    /**
     * Expects a resolved ARGB color value, not a color resource id, because
     * TextView.setTextColor(int) applies the int directly.
     */
    public CommonOneBtnDialog setContentTextColor(int color) {
        tv_content.setTextColor(color);
        return this;
    }

    public CommonOneBtnDialog setContentGravityLeft() {
        // LEFT is combined with CENTER_VERTICAL so the text aligns left while staying vertically
        // centered.
        tv_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    public CommonOneBtnDialog setButtonText(String text) {
        tv_btn.setText(text);
        return this;
    }
}
