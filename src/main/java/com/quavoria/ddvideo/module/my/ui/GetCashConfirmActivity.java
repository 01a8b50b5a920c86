/*
 * Shows the withdrawal amounts and fee prepared by the previous screen and, once the user confirms
 * with an SMS code, submits the withdrawal. The intent supplies the withdrawal type and a JSON
 * copy of the confirmation data, which init reads into the labels and into the phone and amount
 * fields. Submitting runs two requests in order: the SMS code is checked first, and the withdrawal
 * is applied only if that check succeeds. After a successful withdrawal the success screen opens
 * and this screen closes.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.my.bean.GetCashConfirmVO;
import com.quavoria.ddvideo.module.my.bean.GetCashSuccessVO;
import com.quavoria.ddvideo.module.my.view.GetCashDialog;
import com.quavoria.ddvideo.utils.ToastUtil;

import org.xutils.http.RequestParams;

/**
*    desc   : 确认提现信息
*/
public class GetCashConfirmActivity extends BaseActivity implements View.OnClickListener,LoadingView.LoadingCallback {
    private TextView tv_title,tv_appwithdrawalamount,tv_commissionmoney,tv_aftercommissionwithdrawalamount;
    private TextView tv_tips;
    private LoadingView mLoadingView;
    /**
     * Phone number passed to the SMS dialog and amount sent with the withdrawal, both copied from
     * mConfirmVO in init.
     */
    private String mPhone = "",mDrawMoney = "";
    /**
     * Withdrawal type from the get_cash_type extra, defaulting to 0, sent as Type when applying.
     */
    private int mTixianTab;
    private GetCashDialog mGetCashDialog;
    private GetCashConfirmVO mConfirmVO = new GetCashConfirmVO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_confirm);

        Intent intent = getIntent();
        mTixianTab = intent.getIntExtra("get_cash_type",0);
        // Replaces the default instance with the parsed item extra. init reads its fields
        // directly, so the caller must pass item as JSON.
        mConfirmVO = JSON.parseObject(intent.getStringExtra("item"),GetCashConfirmVO.class);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("确认提现信息");

        tv_aftercommissionwithdrawalamount = findViewById(R.id.tv_get_cash_confirm_aftercommissionwithdrawalamount);
        tv_appwithdrawalamount = findViewById(R.id.tv_get_cash_confirm_appwithdrawalamount);
        tv_commissionmoney = findViewById(R.id.tv_get_cash_confirm_commissionmoney);
        tv_tips = findViewById(R.id.tv_get_cash_confirm_tips);
        findViewById(R.id.tv_letao_get_cash_confirm_submit).setOnClickListener(this);
        mLoadingView = findViewById(R.id.loadingview_common);
        mLoadingView.setLoadCallback(this);

        mDrawMoney = mConfirmVO.ApplyAmount;
        mPhone = mConfirmVO.PhoneNumber;

        // The net amount is shown as is, the requested amount with the currency unit string before
        // it, and the fee with a leading minus sign.
        tv_aftercommissionwithdrawalamount.setText(mConfirmVO.ActualAmount+"");
        tv_appwithdrawalamount.setText(getString(R.string.money_unit) + mDrawMoney);
        tv_commissionmoney.setText("-"+mConfirmVO.TaxMoney);
        // An empty or null Remark clears the tips text.
        if (!TextUtils.isEmpty(mConfirmVO.Remark)){
            tv_tips.setText(mConfirmVO.Remark);
        }else {
            tv_tips.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_letao_get_cash_confirm_submit:
                // The dialog collects the SMS code for mPhone, and its submit callback starts the
                // check-then-apply chain. The dialog is kept in a field so it can be closed after
                // a successful withdrawal.
                mGetCashDialog = new GetCashDialog(mContext,this,mPhone,"1");
                mGetCashDialog.setOnClickButtonListener(new GetCashDialog.OnClickButtonListener() {
                    @Override
                    public void onClickSubmit(String phone, String smsCode, String channel) {
                        checkSmsCode(phone, smsCode, channel);
                    }
                }).show();
                break;
        }
    }

    /**
     * Nothing to reload, since this screen's data comes only from the intent.
     */
    @Override
    public void onClickReload() {

    }

    /**
     * First step: verifies the code, sending channel, mobile and code as query parameters.
     */
    private void checkSmsCode(String phone, String smsCode, String channel) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("channel",channel);
        params.addQueryStringParameter("mobile",phone);
        params.addQueryStringParameter("code",smsCode);
        HttpClientUtils.checkSmsCode(mContext, params, new CommonRequestCallBack(mContext,this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response data) {

                // On success the loading dialog stays up, because drawmoneyPartnerCheckMobileCode
                // runs next and dismisses it when it finishes.
                if (1 == data.Code){
                    drawmoneyPartnerCheckMobileCode(smsCode,channel);
                }else {
                    dismissLD();
                    ToastUtil.showText(mContext,data.Msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showText(mContext,"网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                checkSmsCode(phone, smsCode, channel);
            }
        });
    }

    /**
     * Second step: posts a JSON body with the type, SMS channel and code. Its ActualAmount field
     * carries mDrawMoney, which init took from the VO's ApplyAmount.
     */
    private void drawmoneyPartnerCheckMobileCode(String smsCode, String channel) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("ActualAmount",mDrawMoney);
        params.addBodyParameter("Type",mTixianTab);
        params.addBodyParameter("Sms_Channel",channel);
        params.addBodyParameter("SmsCode",smsCode);
        HttpClientUtils.incomeApplyWithdraw(mContext, params, new CommonRequestCallBack(mContext,this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response data) {
                dismissLD();
                if (1 == data.Code){
                    GetCashSuccessVO successVO = JSON.parseObject(data.Data,GetCashSuccessVO.class);
                    // Closes the SMS dialog before this activity finishes so the dialog does not
                    // outlive it.
                    if (mGetCashDialog != null && mGetCashDialog.isShowing()){
                        mGetCashDialog.dismiss();
                    }
                    // The success screen gets the withdrawn amount, the remaining balance and the
                    // remark. Finishing here keeps Back from returning to this confirmation.
                    Intent intent = new Intent(mContext,GetCashSuccessActivity.class);
                    intent.putExtra("success_get_money",successVO.ApplyWithdraw);
                    intent.putExtra("success_fc_balance",successVO.Amount);
                    intent.putExtra("success_remark",successVO.Remark);
                    startActivity(intent);
                    finish();
                }else {
                    // On any other code the SMS dialog stays open, so the user can enter the code
                    // and submit again.
                    ToastUtil.showText(mContext,data.Msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showText(mContext,"网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Repeats the apply request with the same code and channel when the callback calls
                // for it.
                drawmoneyPartnerCheckMobileCode(smsCode, channel);
            }
        });
    }
}
