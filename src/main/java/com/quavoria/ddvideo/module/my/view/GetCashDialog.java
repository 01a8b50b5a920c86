/*
 * A verification-code dialog for a phone number: the user asks for an SMS code, types it in and
 * submits, and the dialog hands phone, code and channel to the listener without dismissing itself.
 * The type string given at construction maps to the channel sent both with the SMS request and in
 * the submit callback. Requesting a code starts an HTTP call through HttpClientUtils and,
 * separately, a 60-second countdown that disables the resend text until it ends.
 */
package com.quavoria.ddvideo.module.my.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.utils.StringUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

import org.xutils.http.RequestParams;

public class GetCashDialog extends Dialog implements View.OnClickListener {

    private boolean isBackAvailable = true;
    private Context mContext;

    private TextView tv_phone, tv_getcode;
    private EditText et_code;

    private String mPhone = "";
    /**
     * Stays null when type is not "1", "2" or "3". That null is then sent as the channel parameter
     * and also passed to onClickSubmit.
     */
    private String mChannel;

    private OnClickButtonListener mOnClickButtonListener;
    private Activity mActivity;

    public GetCashDialog(Context context, boolean isBackAvailable, Activity activity, String phone, String type) {
        super(context, R.style.common_dialog);
        this.mActivity = activity;
        if ("1".equals(type)) {
            mChannel = "withdraw";
        } else if ("2".equals(type)) {
            mChannel = "editcid";
        } else if ("3".equals(type)) {
            mChannel = "rname";
        }
        this.mPhone = phone;
        mContext = context;
        this.isBackAvailable = isBackAvailable;
        this.setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public GetCashDialog(Context context, Activity activity, String phone, String type) {
        this(context, true, activity, phone, type);
    }

    private void loadLayout() {
        this.setContentView(R.layout.dialog_get_cash);
        tv_phone = (TextView) findViewById(R.id.tv_dialog_letao_refund_phone);
        et_code = (EditText) findViewById(R.id.et_dialog_letao_refund_code);
        tv_getcode = (TextView) findViewById(R.id.tv_dialog_letao_refund_getcode);
        tv_getcode.setOnClickListener(this);
        findViewById(R.id.tv_letao_refund_submit).setOnClickListener(this);
        try {
            // Any exception from the phone formatting is swallowed, leaving the phone text as the
            // layout defined it.
            tv_phone.setText(StringUtil.getFormattedPhone(mPhone));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_letao_refund_getcode:
                /*发送验证码*/
                tixianMobileCode();
                /*更改获取验证码的状态*/
                getCode();
                break;
            case R.id.tv_letao_refund_submit:
                /*提交*/
                String code = et_code.getText().toString().trim();
                // Because the text is trimmed, a code of only spaces counts as empty and is
                // rejected with a toast.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showText(mContext, "请输入验证码");
                    return;
                }
                // The dialog stays open after submit. setOnClickButtonListener must have been
                // called before this point.
                mOnClickButtonListener.onClickSubmit(mPhone, code, mChannel);
                break;
        }
    }

    public GetCashDialog setOnClickButtonListener(OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickSubmit(String phone, String code, String channel);
    }

    private void getCode() {
        // Counts down 60000 ms in 1000 ms steps, and onTick shows whole seconds by integer
        // division: 59400 ms left shows "重新发送(59)". onFinish restores the label and re-enables the
        // view.
        new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                //每次计时会回调
                tv_getcode.setText("重新发送(" + l / 1000 + ")");
                // Disabling on every tick keeps the view unclickable for the rest of the
                // countdown.
                tv_getcode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                //计时完成会回调
                tv_getcode.setText("获取验证码");
                tv_getcode.setEnabled(true);
            }
        }.start();
    }

    /**
     * 获取提现验证码
     */
    private void tixianMobileCode() {
        RequestParams params = new RequestParams("");
        // Channel and mobile go as query parameters, and on success the server's message is shown
        // as a toast.
        params.addQueryStringParameter("channel", mChannel);
        params.addQueryStringParameter("mobile", mPhone);
        HttpClientUtils.sentSmsCode(mContext, params, new CommonRequestCallBack(mContext, mActivity) {
            @Override
            public void onSuccess(Response result) {
                ToastUtil.showText(GetCashDialog.this.mContext, result.Msg);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showText(GetCashDialog.this.mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh, the same request is sent again with the current channel
                // and phone.
                GetCashDialog.this.tixianMobileCode();
            }
        });
    }
}
