/*
 * A two-button prompt dialog for withdrawal real-name checks. Each button calls its own listener
 * method and then dismisses. Cancelling by an outside touch and the back key both follow the
 * isBackAvailable flag set at construction.
 */
package com.quavoria.ddvideo.module.my.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

/**
 * 提现实名认证
 */

public class GetCashRealNameDialog extends Dialog implements View.OnClickListener {

    private boolean isBackAvailable = true;

    private TextView tv_btnLeft, tv_btnRight;

    private OnClickButtonListener mOnClickButtonListener;
    private Context mContext;

    public GetCashRealNameDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        mContext = context;
        this.isBackAvailable = isBackAvailable;
        this.setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public GetCashRealNameDialog(Context context) {
        this(context, true);
    }

    private void loadLayout() {
        this.setContentView(R.layout.dialog_get_cash_real_name);
        tv_btnLeft = (TextView) findViewById(R.id.dialogCommon_tv_btnLeft);
        tv_btnRight = (TextView) findViewById(R.id.dialogCommon_tv_btnRight);
        tv_btnLeft.setOnClickListener(this);
        tv_btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogCommon_tv_btnLeft:
                // Without a listener, neither button reacts or dismisses.
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.onClickButtonLeft();
                    // The listener runs before dismiss, so its work happens while the dialog is
                    // still showing.
                    dismiss();
                }
                break;

            case R.id.dialogCommon_tv_btnRight:
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.onClickButtonRight();
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight();
    }

    public GetCashRealNameDialog setOnClickButtonListener(OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, the result is the inverse of isBackAvailable: true consumes the key when back
        // is disabled, and false reports it unhandled when back is allowed. The Dialog default is
        // not called for back in either case; other keys go to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return !isBackAvailable;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
