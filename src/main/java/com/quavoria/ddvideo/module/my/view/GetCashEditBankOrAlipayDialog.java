/*
 * A dialog for setting a withdrawal account, either an Alipay account or a bank card, with SMS
 * verification. setType must be called after construction. It fills the ID card and phone texts,
 * can prefill both account fields, and picks the title, hints and Alipay tip by type. The submit
 * button checks the two account entries and the code, hides the keyboard, and passes account,
 * phone, code and code type to the listener. The get-code button sends an SMS request on the
 * codeType channel and starts a 60-second resend countdown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

import org.xutils.http.RequestParams;

/**
 * 支付宝/银行卡提现设置
 */

public class GetCashEditBankOrAlipayDialog extends Dialog implements View.OnClickListener {

    private boolean isBackAvailable = true;

    private TextView tv_id_card, tv_phone, tv_get_code, tv_title, tv_btnLeft;
    private EditText le_code, et_one_content, et_two_content;
    private LinearLayout ll_alipay_tips;

    /**
     * Toast texts for empty fields; they remain empty strings until setType runs.
     */
    private String mHintContentOne = "";
    private String mHintContentTwo = "";
    /**
     * Only "2" means Alipay. Everything else, including the initial empty string, is treated as a
     * bank card.
     */
    private String mGetCashType = "";
    private String mPhone;
    private String mCodeType;

    private OnClickButtonListener mOnClickButtonListener;
    private Context mContext;
    private Activity mActivity;

    public GetCashEditBankOrAlipayDialog(Context context, Activity activity, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        mContext = context;
        mActivity = activity;
        this.isBackAvailable = isBackAvailable;
        this.setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public GetCashEditBankOrAlipayDialog(Context context, Activity activity) {
        this(context, activity, true);
    }

    private void loadLayout() {
        this.setContentView(R.layout.dialog_get_cash_edit_bank_or_alipay);

        tv_id_card = (TextView) findViewById(R.id.dialogCommon_tv_id_card);
        tv_phone = (TextView) findViewById(R.id.dialogCommon_tv_phone);
        le_code = (EditText) findViewById(R.id.et_dialog_code);
        tv_get_code = (TextView) findViewById(R.id.tv_dialog_get_code);
        et_one_content = (EditText) findViewById(R.id.dialogCommon_et_one_content);
        et_two_content = (EditText) findViewById(R.id.dialogCommon_et_two_content);
        tv_title = (TextView) findViewById(R.id.dialogCommon_tv_title);
        tv_btnLeft = (TextView) findViewById(R.id.dialogCommon_tv_btnLeft);
        ll_alipay_tips = (LinearLayout) findViewById(R.id.dialogCommon_ll_alipay_tip);

        tv_btnLeft.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
    }

    public void setType(String getCashType, String markId, String idCard, String phone, String codeType) {
        mGetCashType = getCashType;
        mPhone = phone;
        mCodeType = codeType;
        // A null idCard is shown as the text "null" because of the string concatenation, and the
        // phone line likewise shows "null" for a null phone.
        tv_id_card.setText("" + idCard);
        tv_phone.setText("手机号：" + mPhone);
        // The same markId goes into both fields, so an existing account already passes the match
        // check. setSelection puts the cursor at the end of each field.
        if (!TextUtils.isEmpty(markId)) {
            et_one_content.setText(markId);
            et_one_content.setSelection(markId.length());
            et_two_content.setText(markId);
            et_two_content.setSelection(markId.length());
        }

        /*2：支付宝提现，其他：银行卡提现*/
        if ("2".equals(mGetCashType)) {
            /*支付宝*/
            tv_title.setText("支付宝提现设置");
            mHintContentOne = "请输入支付宝账号";
            mHintContentTwo = "请再次输入支付宝账号";
            et_one_content.setHint("请输入支付宝账号");
            et_two_content.setHint(mHintContentTwo);

            ll_alipay_tips.setVisibility(View.VISIBLE);
        } else {
            /*银行卡*/
            tv_title.setText("银行卡提现设置");
            mHintContentOne = "请输入银行卡号";
            mHintContentTwo = "请再次输入银行卡号";
            et_one_content.setHint("请输入银行卡号");
            et_two_content.setHint(mHintContentTwo);

            ll_alipay_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogCommon_tv_btnLeft:
                /*提交*/
                if (mOnClickButtonListener != null) {
                    String contentOne = et_one_content.getText().toString().trim();
                    String contentTwo = et_two_content.getText().toString().trim();
                    String code = le_code.getText().toString().trim();
                    // Checks run in a fixed order: first entry empty, second entry empty, entries
                    // differ, code empty. They stop at the first failure with one toast, so an
                    // empty first entry together with an empty code reports only the first entry.
                    if (TextUtils.isEmpty(contentOne)) {
                        ToastUtil.showText(mContext, mHintContentOne);
                        return;
                    }
                    if (TextUtils.isEmpty(contentTwo)) {
                        ToastUtil.showText(mContext, mHintContentTwo);
                        return;
                    }
                    // The comparison uses trimmed text, so "123 " and "123" count as equal.
                    if (!contentTwo.equals(contentOne)) {
                        if ("2".equals(mGetCashType)) {
                            ToastUtil.showText(mContext, "支付宝两次输入不一致，请重新输入");
                        } else {
                            ToastUtil.showText(mContext, "银行卡两次输入不一致，请重新输入");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showText(mContext, "请输入验证码");
                        return;
                    }
                    // The keyboard is hidden before the listener runs; the dialog itself is not
                    // dismissed here.
                    DialogUtil.hideDialogSoftInputFromWindow(mContext, this);
                    // Only the first entry is passed on, since the check above has made both
                    // equal.
                    mOnClickButtonListener.onClickButtonLeft(contentOne, mPhone, code, mCodeType);
                }
                break;

            case R.id.tv_dialog_get_code:
                /*发送验证码*/
                tixianMobileCode();
                /*更改获取验证码的状态*/
                getCode();
                break;

            default:
                break;
        }
    }

    public GetCashEditBankOrAlipayDialog setOnClickButtonListener(OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft(String content, String phone, String code, String codeType);
    }

    private void getCode() {
        // The same 60-second countdown ticks every 1000 ms and labels the remaining whole seconds,
        // so 30500 ms shows 30. The view is re-enabled at the end.
        new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                //每次计时会回调
                tv_get_code.setText("重新发送(" + l / 1000 + ")");
                tv_get_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                //计时完成会回调
                tv_get_code.setText("获取验证码");
                tv_get_code.setEnabled(true);
            }
        }.start();
    }

    private void tixianMobileCode() {
        RequestParams params = new RequestParams("");
        // Uses mCodeType from setType as the channel, so setType must run before a code is
        // requested.
        params.addQueryStringParameter("channel", mCodeType);
        params.addQueryStringParameter("mobile", mPhone);
        HttpClientUtils.sentSmsCode(mContext, params, new CommonRequestCallBack(mContext, mActivity) {
            @Override
            public void onSuccess(Response result) {
                ToastUtil.showText(GetCashEditBankOrAlipayDialog.this.mContext, result.Msg);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showText(GetCashEditBankOrAlipayDialog.this.mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Sends the same request again after a token refresh.
                GetCashEditBankOrAlipayDialog.this.tixianMobileCode();
            }
        });
    }
}
