/*
 * Shows a centered dialog with a title and an input field. The right button hands back the typed
 * text, and the left one only reports a cancel. Every button press dismisses the dialog before the
 * listener runs.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

/**
 * 描述：带输入框的弹窗，确定时回传输入内容 . <br>
 */
public class CommonEditDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title;
    private EditText et_content;
    private OnClickButtonListener mOnClickButtonListener;

    public CommonEditDialog(Context context) {
        // Outside taps close the dialog. Cancelability is left at Dialog's default, so the back
        // key closes it too. Neither path calls the listener.
        super(context, R.style.common_dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_common_edit);
        getWindow().setGravity(Gravity.CENTER);
        tv_title = (TextView) findViewById(R.id.dialogEdit_tv_title);
        et_content = (EditText) findViewById(R.id.dialogEdit_et_content);
        findViewById(R.id.dialogEdit_tv_btnLeft).setOnClickListener(this);
        findViewById(R.id.dialogEdit_tv_btnRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialogEdit_tv_btnLeft) {
            dismiss();
            if (mOnClickButtonListener != null) mOnClickButtonListener.onClickButtonLeft();
        } else {
            dismiss();
            // Input is trimmed before delivery, so "  abc " arrives as "abc" and blank input
            // arrives as an empty string.
            if (mOnClickButtonListener != null) mOnClickButtonListener.onClickButtonRight(et_content.getText().toString().trim());
        }
    }

    public CommonEditDialog setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    public CommonEditDialog setContentHint(String hint) {
        et_content.setHint(hint);
        return this;
    }

    public CommonEditDialog setOnClickButtonListener(OnClickButtonListener listener) {
        this.mOnClickButtonListener = listener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight(String text);
    }
}
