/*
 * Modal dialog that shows an expiry message with two buttons. The left button just dismisses; the
 * right one calls the registered listener, then dismisses. Content and listener are set through
 * chained setters after construction.
 */
package com.quavoria.ddvideo.module.main.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

public class ExpiresTipsDialog extends Dialog implements View.OnClickListener {
    private OnClickButtonListener mOnClickButtonListener;
    /**
     * Never changed from true here, so onKeyDown reports the back key as unhandled instead of
     * passing it to Dialog's default handling.
     */
    private boolean isBackAvailable = true;
    private TextView tv_content;

    /**
     * The layout must be loaded before the window gravity is set and before setContent, which
     * writes to tv_content.
     */
    public ExpiresTipsDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        setCanceledOnTouchOutside(true);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_expires_tips);
        tv_content = (TextView) findViewById(R.id.dialogCommon_tv_content);
        findViewById(R.id.dialogCommon_tv_btnLeft).setOnClickListener(this);
        findViewById(R.id.dialogCommon_tv_btnRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, neither button does anything, not even the left button's
        // dismiss.
        if (mOnClickButtonListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.dialogCommon_tv_btnLeft:
                dismiss();
                break;
            case R.id.dialogCommon_tv_btnRight:
                // The listener runs before dismiss, so it still sees the dialog showing.
                mOnClickButtonListener.onClickButtonRight();
                dismiss();
                break;
            default:
                break;
        }
    }

    public ExpiresTipsDialog setContent(String content){
        // Null or empty content leaves the layout's default text in place.
        if(!TextUtils.isEmpty(content)){
            tv_content.setText(content);
        }
        return this;
    }

    public ExpiresTipsDialog setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.mOnClickButtonListener = onClickButtonListener;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return !isBackAvailable;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnClickButtonListener {
        void onClickButtonRight();
    }

}
