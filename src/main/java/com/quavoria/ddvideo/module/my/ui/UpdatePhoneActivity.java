/*
 * Runs a three-step flow for changing the account's bound phone number, with mStepIndex choosing
 * which of three layouts setStepContent shows. Step one offers verifying by the current number or
 * calling the number from the "kfPhone" extra. Step two sends an SMS code to the current number
 * and checks it, and a server Code of 1 moves to step three. Step three sends a code to the new
 * number and submits both, and on Code 1 hands the new number back to the caller under the "phone"
 * extra with RESULT_OK. Each send button locks itself for 60 seconds through its own countdown
 * timer.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

import org.xutils.http.RequestParams;

/**
 * 修改手机号
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout ll_step_one_content;// 步骤一布局
    private LinearLayout ll_step_two_content;// 步骤二布局
    private LinearLayout ll_step_three_content;// 步骤三布局

    /**
     * Only 1, 2 or 3 have a layout. It becomes 2 when option one is tapped and 3 after a
     * successful code check, and no path sets it lower again.
     */
    private int mStepIndex = 1;
    private TextView tv_update_phone;// 原手机号
    private TextView tv_step_two_phone;// 原手机号
    private EditText et_step_three_phone;// 新手机号
    /**
     * The current number from the "phone" extra, shown in steps one and two and used as the mobile
     * for the step-two send and check.
     */
    private String mUpdatePhone;
    /**
     * Read from the "kfPhone" extra and used only to start a call through DialogUtil.
     */
    private String mKfPhone;
    private TextView tv_step_two_get_code;
    private EditText et_step_two_code;
    private TextView tv_step_three_get_code;
    private EditText et_step_three_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);

        Intent intent = getIntent();
        mUpdatePhone = intent.getStringExtra("phone");
        mKfPhone = intent.getStringExtra("kfPhone");

        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        findViewById(R.id.titlebarCommon_divider_bottom).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("修改绑定手机号");

        ll_step_one_content = (LinearLayout) findViewById(R.id.ll_update_phone_step_one_content);
        tv_update_phone = (TextView) findViewById(R.id.tv_update_phone);
        findViewById(R.id.rl_update_phone_type_one).setOnClickListener(this);
        findViewById(R.id.rl_update_phone_type_two).setOnClickListener(this);

        ll_step_two_content = (LinearLayout) findViewById(R.id.ll_update_phone_step_two_content);
        tv_step_two_phone = (TextView) findViewById(R.id.tv_update_phone_step_two_phone);
        tv_step_two_get_code = (TextView) findViewById(R.id.tv_update_phone_step_two_get_code);
        tv_step_two_get_code.setOnClickListener(this);
        et_step_two_code = (EditText) findViewById(R.id.et_update_phone_step_two_code);
        findViewById(R.id.tv_update_phone_step_two_commit).setOnClickListener(this);

        ll_step_three_content = (LinearLayout) findViewById(R.id.ll_update_phone_step_three_content);
        et_step_three_phone = (EditText) findViewById(R.id.et_update_phone_step_three_phone);
        tv_step_three_get_code = (TextView) findViewById(R.id.tv_update_phone_step_three_get_code);
        tv_step_three_get_code.setOnClickListener(this);
        et_step_three_code = (EditText) findViewById(R.id.et_update_phone_step_three_code);
        findViewById(R.id.tv_update_phone_step_three_commit).setOnClickListener(this);

        tv_update_phone.setText(mUpdatePhone);
        tv_step_two_phone.setText(mUpdatePhone);

        // mStepIndex still holds its initial 1 here, so step one is shown first.
        setStepContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                // Closes the soft keyboard before the activity goes away.
                hideSoftInputFromWindow();
                finish();
                break;
            case R.id.rl_update_phone_type_one:
                // Moves to step two locally; no request is made until the user asks for a code.
                mStepIndex = 2;
                setStepContent();
                break;

            case R.id.rl_update_phone_type_two:
                // Leaves mStepIndex unchanged, so the user stays on step one after the call is
                // started.
                DialogUtil.callPhone(mContext, mKfPhone);
                break;

            case R.id.tv_update_phone_step_two_commit:
                String code = et_step_two_code.getText().toString().trim();
                // A blank or whitespace-only code stops here with a toast, before any request.
                if(TextUtils.isEmpty(code)){
                    ToastUtil.showText(mContext, "请输入验证码");
                    return;
                }
                checkSmsCode(mUpdatePhone, code);
                break;

            case R.id.tv_update_phone_step_two_get_code:
                // Uses the number from the intent with no empty check, unlike the new-number paths
                // below.
                getStepTwoCode(mUpdatePhone);
                break;

            case R.id.tv_update_phone_step_three_get_code:
                String phone = et_step_three_phone.getText().toString().trim();
                // The new number is only checked for being non-empty; any other text is sent as
                // the mobile.
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showText(mContext, "请输入新手机号");
                    return;
                }
                getStepThreeCode(phone);
                break;

            case R.id.tv_update_phone_step_three_commit:
                // Both fields are read again at submit time, so the number submitted is whatever
                // the field holds now, not the one the code was sent to.
                String phoneNum = et_step_three_phone.getText().toString().trim();
                String codeS = et_step_three_code.getText().toString().trim();
                // The phone check runs first, so with both fields empty only the phone toast is
                // shown.
                if(TextUtils.isEmpty(phoneNum)){
                    ToastUtil.showText(mContext, "请输入新手机号");
                    return;
                }
                if(TextUtils.isEmpty(codeS)){
                    ToastUtil.showText(mContext, "请输入验证码");
                    return;
                }
                updatePhoneNumber(phoneNum, codeS);
                break;
        }
    }

    /**
     * 设置步骤布局显示
     */
    private void setStepContent() {
        // Exactly one layout is visible for each known index; any other index leaves the views and
        // title as they were.
        if (1 == mStepIndex) {
            ll_step_one_content.setVisibility(View.VISIBLE);
            ll_step_two_content.setVisibility(View.GONE);
            ll_step_three_content.setVisibility(View.GONE);
            tv_title.setText("修改绑定手机号");
        } else if (2 == mStepIndex) {
            ll_step_one_content.setVisibility(View.GONE);
            ll_step_two_content.setVisibility(View.VISIBLE);
            ll_step_three_content.setVisibility(View.GONE);
            tv_title.setText("验证原手机号");
        } else if (3 == mStepIndex) {
            ll_step_one_content.setVisibility(View.GONE);
            ll_step_two_content.setVisibility(View.GONE);
            ll_step_three_content.setVisibility(View.VISIBLE);
            tv_title.setText("修改绑定手机号");
        }
    }

    private void getStepTwoCode(String phone) {
        // The countdown starts right after the request is issued, without waiting for its result,
        // so even a failed send locks the button for 60 seconds.
        sentSmsCode(phone);

        new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns remaining milliseconds into whole seconds, e.g. 59400 ms
                // shows 59. Disabling happens in each tick, and only onFinish enables the button
                // again.
                tv_step_two_get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                tv_step_two_get_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_step_two_get_code.setText("获取验证码");
                tv_step_two_get_code.setEnabled(true);
            }
        }.start();
    }

    /**
     * Works like getStepTwoCode, but with its own button and timer, so the two countdowns run
     * independently.
     */
    private void getStepThreeCode(String phone) {
        sentSmsCode(phone);

        new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_step_three_get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                tv_step_three_get_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_step_three_get_code.setText("获取验证码");
                tv_step_three_get_code.setEnabled(true);
            }
        }.start();
    }

    /**
     * Both steps send through this method with the "changePhone" channel, differing only in the
     * mobile passed in.
     */
    private void sentSmsCode(String phone) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("channel", "changePhone");
        params.addQueryStringParameter("mobile", phone);

        HttpClientUtils.sentSmsCode(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            public void onSuccess(Response response) {
                // The server's message is shown whatever its Code, since this callback does not
                // check it.
                ToastUtil.showText(mContext, response.Msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showText(mContext, "获取验证码失败，请稍后重试！");
            }

            // Left empty, so no resend happens when the callback asks for a view refresh.
            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    /**
     * Checks the code against the same channel and mobile it was sent for.
     */
    private void checkSmsCode(final String phone, String code) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("channel", "changePhone");
        params.addQueryStringParameter("mobile", phone);
        params.addQueryStringParameter("code", code);

        HttpClientUtils.checkSmsCode(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                // The progress dialog is dismissed on both success and failure so it never stays
                // on screen after a reply.
                dismissLD();
                // Only Code 1 advances to step three; any other code keeps step two and shows the
                // server's message.
                if (1 == response.Code) {
                    mStepIndex = 3;
                    setStepContent();
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    private void updatePhoneNumber(final String phone, final String code) {
        RequestParams params = new RequestParams("");
        // Unlike the SMS requests, which use query parameters, this one sends smscode and
        // phonenumber as a JSON body.
        params.setAsJsonContent(true);
        params.addBodyParameter("smscode", code);
        params.addBodyParameter("phonenumber", phone);

        HttpClientUtils.updatePhoneNumber(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // The message is shown for every Code, but only Code 1 returns a result and closes
                // the screen; otherwise the user stays on step three.
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    Intent intent = new Intent();
                    // Uses the same "phone" key that onCreate reads, so the caller receives the
                    // new number under the key it sent the old one.
                    intent.putExtra("phone", phone);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach here; the keyboard is hidden only when some
        // view has focus, and the default touch handling still runs.
        if(getCurrentFocus() != null){
            hideSoftInputFromWindow();
        }
        return super.onTouchEvent(event);
    }
}
