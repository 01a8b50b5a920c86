/*
 * Shows a centred dialog that takes a phone number and an SMS verification code, and it closes
 * when the user touches outside it. Tapping the get-code view sends the trimmed number to
 * HttpClientUtils.sentSmsCode. That view then stays disabled during a 60-second countdown, and the
 * result is shown as a toast. The confirm button checks that both fields are non-blank and passes
 * them to the listener registered through setOnClickButtonListener. The cancel button only
 * dismisses the dialog.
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
import com.quavoria.ddvideo.utils.ToastUtil;

import org.xutils.http.RequestParams;

/**
 * 签到Dialog  获取验证码
 */
public class SignTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * mContext is used for toasts and the request, while mActivity is only handed to
     * CommonRequestCallBack.
     */
    private Context mContext;
    private Activity mActivity;

    private TextView tv_tips, tv_getcode;
    private TextView tv_btnLeft, tv_btnRight;

    private EditText et_phone, et_code;//签到手机号    验证码

    private OnClickButtonListener mOnClickButtonListener;

    /**
     * Sent as the "channel" query parameter of the SMS request.
     */
    private String mCodeType = "editcid";//验证码类型

    /**
     * Receives the confirm action, and is called only when both values are trimmed and non-empty.
     */
    public interface OnClickButtonListener {
        /**
         *  点 【确定】 按钮
         * @param phone
         * @param code
         */
        void onClickSubmit(String phone, String code);
    }

    public SignTipsDialog(Context context, Activity activity) {
        super(context, R.style.common_dialog);
        this.mActivity = activity;
        this.mContext = context;
        setCanceledOnTouchOutside(true);
        // Fills the view fields that setContent and onClick write to, so these work as soon as the
        // constructor returns.
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Registers this dialog as the click listener for three views, and onClick tells them apart by
     * view id.
     */
    private void loadLayout() {
        setContentView(R.layout.dialog_sign_tips);
        tv_tips = (TextView) findViewById(R.id.tv_dialog_sign_tips);
        et_phone = (EditText) findViewById(R.id.et_dialog_sign_phone);
        et_code = (EditText) findViewById(R.id.et_dialog_sign_code);
        tv_getcode = (TextView) findViewById(R.id.tv_dialog_sign_get_code);
        tv_btnLeft = (TextView) findViewById(R.id.dialogCommon_tv_btnLeft);
        tv_btnRight = (TextView) findViewById(R.id.dialogCommon_tv_btnRight);
        tv_getcode.setOnClickListener(this);
        tv_btnLeft.setOnClickListener(this);
        tv_btnRight.setOnClickListener(this);
    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContent(String content) {
        tv_tips.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three registered ones falls through with no effect.
        switch (v.getId()) {
            case R.id.tv_dialog_sign_get_code://获取验证码
                String phone_code = et_phone.getText().toString().trim();
                // A number that is blank after trimming, for example "   ", stops here with a
                // toast, so neither the request nor the countdown starts.
                if (TextUtils.isEmpty(phone_code)) {
                    ToastUtil.showText(mContext, "请输入手机号");
                    return;
                }
                tixianMobileCode(phone_code);
                // Starts without waiting for the request's callback and ticks every second for 60
                // s. With 42,300 ms left, integer division gives 42, so the label reads
                // "重新发送(42)". The view stays disabled while the timer runs.
                CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_getcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                        tv_getcode.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        // Restores the label and re-enables the view so another code can be
                        // requested.
                        tv_getcode.setText("获取验证码");
                        tv_getcode.setEnabled(true);
                    }
                };
                countDownTimer.start();
                break;
            case R.id.dialogCommon_tv_btnLeft:
                dismiss();
                break;
            case R.id.dialogCommon_tv_btnRight:
                // Both values are trimmed, so leading or trailing spaces never reach the listener.
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showText(mContext, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showText(mContext, "请输入验证码");
                    return;
                }
                // The dialog stays open here, because closing it is left to the listener.
                mOnClickButtonListener.onClickSubmit(phone, code);
                break;
        }
    }


    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public SignTipsDialog setOnClickButtonListener(OnClickButtonListener listener) {
        this.mOnClickButtonListener = listener;
        return this;
    }

    /**
     * 获取手机验证码
     */
    private void tixianMobileCode(String mobile) {
        RequestParams params = new RequestParams("");
        // The channel comes from mCodeType, and mobile is the trimmed number from the input field.
        params.addQueryStringParameter("channel", mCodeType);
        params.addQueryStringParameter("mobile", mobile);

        HttpClientUtils.sentSmsCode(mContext, params, new CommonRequestCallBack(mContext, mActivity) {

            @Override
            public void onSuccess(Response response) {
                // Shows the server's Msg field unchanged.
                ToastUtil.showText(mContext, response.Msg);
            }

            @Override
            public void onFailure(String msg) {
                // Every failure shows the same fixed network-error text, and msg itself is not
                // displayed.
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

}
