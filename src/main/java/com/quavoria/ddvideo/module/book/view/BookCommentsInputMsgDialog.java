/*
 * Bottom-anchored comment input dialog that opens with the soft keyboard showing, counts
 * characters as the user types, and on confirm passes the trimmed text to an OnTextSendListener.
 * Every dismissal, after sending or on the back key alike, also calls the listener's dismiss(), so
 * the caller learns when the dialog closes.
 */
package com.quavoria.ddvideo.module.book.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.utils.ToastUtil;

public class BookCommentsInputMsgDialog extends Dialog implements
        View.OnClickListener, TextWatcher, DialogInterface.OnKeyListener {

    private Context mContext;

    private EditText et_message;
    private TextView tv_number;

    private OnTextSendListener mOnTextSendListener;
    /**
     * Default limit of 100; confirm checks it against the trimmed text, while the counter shows
     * the raw length.
     */
    private int maxNumber = 100;

    public BookCommentsInputMsgDialog(Context context) {
        super(context, R.style.dialog_comments_input);
        this.mContext = context;
        init();
        setLayout();
    }

    private void init() {
        setContentView(R.layout.dialog_book_comments_input_msg);
        et_message = (EditText) findViewById(R.id.et_input_message);
        // Focusing the field here, together with SOFT_INPUT_STATE_VISIBLE in setLayout, brings up
        // the keyboard as soon as the dialog opens.
        et_message.requestFocus();
        et_message.addTextChangedListener(this);
        tv_number = (TextView) findViewById(R.id.tv_num);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        setOnKeyListener(this);
    }

    private void setLayout() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.setCancelable(true);
        // 弹出软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Text is trimmed before checking: blank input shows a prompt, and text longer
                // than maxNumber shows the limit. In both cases the text is kept. Example: with
                // the limit 100, 101 characters after trimming are rejected and 100 are sent.
                // setOnTextSendListener must have been called by this point, because the listener
                // is used here with no null check.
                String message = et_message.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showText(mContext, "请输入文字");
                    return;
                }
                if (message.length() > maxNumber) {
                    Toast.makeText(mContext, "超过最大字数限制" + maxNumber, Toast.LENGTH_LONG).show();
                    return;
                }
                mOnTextSendListener.onTextSend(message);
                // The field is cleared before dismiss, so the next time the dialog is shown it
                // starts empty.
                et_message.setText("");
                dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts every character, spaces included, so "ab " shows 3/100 even though confirm would
        // send "ab".
        tv_number.setText(s.length() + "/" + maxNumber);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back press closes the dialog (repeat count 0); returning false still lets
        // the dialog's own key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            dismiss();
        }
        return false;
    }

    /**
     * 设置OnTextSendListener
     */
    public void setOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    /**
     * 最大字数限制
     */
    public void setMaxNumber(int maxNumber) {
        // Resets the counter to 0 whatever the field holds, so it is best called before the user
        // types.
        this.maxNumber = maxNumber;
        tv_number.setText("0/" + maxNumber);
    }

    /**
     * 提示文字
     */
    public void setHint(String hint) {
        et_message.setHint(hint);
    }

    /**
     * 回调接口，发送文字和关闭弹窗时回调
     */

    public interface OnTextSendListener {
        /**
         * 点击发送时回调此方法
         *
         * @param content
         */
        void onTextSend(String content);

        /**
         * Called from the overridden dismiss each time the dialog closes, not only after a send.
         */
        void dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check lets the dialog close even when no listener was set.
        if (mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }
}
