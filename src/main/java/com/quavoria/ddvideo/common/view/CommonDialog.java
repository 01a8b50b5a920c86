/*
 * Builds a centered two-button prompt dialog whose title, content and button labels are set
 * through chained setters that each return the dialog. Both buttons go through one click handler,
 * which dismisses first and then, if a listener is set, reports which side was pressed.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

/**
 * 描述：通用提示弹窗（标题、内容、左右两个按钮） . <br>
 * 左按钮为取消，右按钮为确定；点击任一按钮先关闭弹窗再回调 . <br>
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title, tv_content, tv_btnLeft, tv_btnRight;
    private OnClickButtonListener mOnClickButtonListener;

    public CommonDialog(Context context) {
        this(context, true);
    }

    /**
     * @param isBackAvailable 是否响应物理回退键和点击外部关闭
     */
    public CommonDialog(Context context, boolean isBackAvailable) {
        // One flag drives both setCancelable and setCanceledOnTouchOutside, so passing false
        // blocks the back key and outside taps together; the one-argument constructor passes true.
        super(context, R.style.common_dialog);
        setCancelable(isBackAvailable);
        setCanceledOnTouchOutside(isBackAvailable);
        setContentView(R.layout.dialog_common);
        getWindow().setGravity(Gravity.CENTER);
        tv_title = (TextView) findViewById(R.id.dialogCommon_tv_title);
        tv_content = (TextView) findViewById(R.id.dialogCommon_tv_content);
        tv_btnLeft = (TextView) findViewById(R.id.dialogCommon_tv_btnLeft);
        tv_btnRight = (TextView) findViewById(R.id.dialogCommon_tv_btnRight);
        tv_btnLeft.setOnClickListener(this);
        tv_btnRight.setOnClickListener(this);
    }

    /**
     * The dialog is dismissed even when no listener is set. Only the two buttons are registered,
     * so any id other than the left button is treated as the right one.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (mOnClickButtonListener == null) {
            return;
        }
        if (v.getId() == R.id.dialogCommon_tv_btnLeft) {
            mOnClickButtonListener.onClickButtonLeft();
        } else {
            mOnClickButtonListener.onClickButtonRight();
        }
    }

    /**
     * 设置标题（不设置时标题隐藏） . <br>
     */
    public CommonDialog setTitle(String title) {
        // Text and visibility are set together, so calling this with any string, even an empty
        // one, makes the title view visible.
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setContent(String content) {
        tv_content.setText(content);
        return this;
    }

    public CommonDialog setContentGravityLeft() {
        tv_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    public CommonDialog setButtonText(String left, String right) {
        tv_btnLeft.setText(left);
        tv_btnRight.setText(right);
        return this;
    }

    /**
     * Takes string resource ids, which TextView.setText(int) resolves, unlike the String overload
     * above.
     */
    public CommonDialog setButtonText(int left, int right) {
        tv_btnLeft.setText(left);
        tv_btnRight.setText(right);
        return this;
    }

    public CommonDialog setOnClickButtonListener(OnClickButtonListener listener) {
        this.mOnClickButtonListener = listener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight();
    }
}
