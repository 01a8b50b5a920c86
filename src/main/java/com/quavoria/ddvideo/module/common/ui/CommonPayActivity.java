/*
 * Shows a bottom payment sheet where the user picks Alipay or WeChat Pay for a phone or data
 * top-up, then completes the payment. onCreate reads the intent extras into fields, and init shows
 * only the payment rows that show_pay_type allows. Tapping a row stores the chosen method in
 * mPayMethod. Confirm posts the amount, phone, method and recharge type to the server, and the
 * returned order data goes to PaymentManager for Alipay or WeChat, or to PaymentManagerOther for
 * sxy_alipay. A successful payment posts message 1001 to mHandler, which runs goToSuccess to
 * report RESULT_OK and close the sheet.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.pay.WXPay;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargePaySuccessActivity;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

/**
 * 公用的支付页面，支持支付宝、微信支付
 * 话费支付：
 * 1.页面接受参数：
 * show_pay_type：页面仅显示此类型的支付方式，1：仅微信,2：仅支付宝,3:微信和支付宝同时展示,4:仅展示支付宝（sxy_alipay）
 * from_type：1：话费支付或流量支付
 * phone：手机号 recharge_type：充值类型
 * pay_money：支付金额
 * 2.支付成功之后，跳转到：PhoneRechargePaySuccessActivity
 */
public class CommonPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw show_pay_type extra, compared as a string; any value other than 1 to 4 leaves both rows
     * as the layout defines them.
     */
    private String mShowPayMethodType;
    /**
     * 1 marks a phone or data top-up. It is the only value for which confirm sends a request and
     * success opens PhoneRechargePaySuccessActivity. It defaults to 0 when the extra is absent.
     */
    private int mFromType;
    //话费支付时候携带的参数
    private String mPhone;
    //话费支付时候携带的参数
    private int mRechargeType;
    /**
     * Kept as the string passed in, shown unchanged in tv_pay_money and sent unchanged as
     * RealAmount.
     */
    private String mPayMoney;

    /**
     * 支付方式
     */
    private String mPayMethod;
    /**
     * 显示支付金额
     */
    private TextView tv_pay_money;
    /**
     * 支付宝和微信：
     */
    private RelativeLayout rl_ali, rl_wx;
    /**
     * 是否选中支付宝支付标识
     */
    private ImageView iv_ali_check;
    /**
     * 是否选中微信支付标识
     */
    private ImageView iv_wx_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_pay);
        Intent intent = getIntent();
        mShowPayMethodType = intent.getStringExtra("show_pay_type");
        mFromType = intent.getIntExtra("from_type", 0);
        mPayMoney = intent.getStringExtra("pay_money");
        // Phone and recharge type are read only for top-ups; otherwise mPhone stays null and
        // mRechargeType stays 0.
        if (1 == mFromType) {
            mPhone = intent.getStringExtra("phone");
            mRechargeType = intent.getIntExtra("recharge_type", 0);
        }
        init();
    }

    /**
     * 初始化控件及数据
     */
    private void init() {
        // The content area also registers this listener, but onClick has no case for it, so taps
        // inside the sheet fall through the switch without closing it.
        findViewById(R.id.view_pay_top).setOnClickListener(this);
        findViewById(R.id.iv_pay_close).setOnClickListener(this);
        findViewById(R.id.ll_pay_content).setOnClickListener(this);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        rl_ali = (RelativeLayout) findViewById(R.id.rl_pay_ali);
        rl_ali.setOnClickListener(this);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_pay_wx);
        rl_wx.setOnClickListener(this);
        iv_ali_check = (ImageView) findViewById(R.id.iv_pay_ali_check);
        iv_wx_check = (ImageView) findViewById(R.id.iv_pay_wx_check);
        findViewById(R.id.tv_pay_confirm).setOnClickListener(this);
        // Type 4 shows the same single Alipay row as type 2; the difference appears only when the
        // row is tapped, where it selects sxy_alipay instead of alipay.
        if ("1".equals(mShowPayMethodType)) {
            rl_ali.setVisibility(View.GONE);
            rl_wx.setVisibility(View.VISIBLE);
        } else if ("2".equals(mShowPayMethodType)) {
            rl_ali.setVisibility(View.VISIBLE);
            rl_wx.setVisibility(View.GONE);
        } else if ("3".equals(mShowPayMethodType)) {
            rl_ali.setVisibility(View.VISIBLE);
            rl_wx.setVisibility(View.VISIBLE);
        }else if("4".equals(mShowPayMethodType)){
            rl_ali.setVisibility(View.VISIBLE);
            rl_wx.setVisibility(View.GONE);
        }
        tv_pay_money.setText(mPayMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pay_close:
            case R.id.view_pay_top:
                finishWithBottom();
                break;
            case R.id.rl_pay_ali:
                // This string is sent as Paymethod and later chooses the branch in onSuccess, so
                // type 4 goes to payOther rather than the PaymentManager Alipay path.
                if("4".equals(mShowPayMethodType)){
                    mPayMethod = "sxy_alipay";
                }else{
                    mPayMethod = "alipay";
                }
                iv_ali_check.setImageResource(R.drawable.ic_address_checked);
                iv_wx_check.setImageResource(R.drawable.ic_address_check_nor);
                break;
            case R.id.rl_pay_wx:
                mPayMethod = "weixin";
                iv_ali_check.setImageResource(R.drawable.ic_address_check_nor);
                iv_wx_check.setImageResource(R.drawable.ic_address_checked);
                break;
            case R.id.tv_pay_confirm:
                // mPayMethod stays null until a row is tapped, so confirming without a choice only
                // shows a toast.
                if (TextUtils.isEmpty(mPayMethod)) {
                    ToastUtil.showText(mContext, "请选择付款方式");
                    return;
                }
                // No request is made for any from_type other than 1, so confirm then only passes
                // the method check.
                if (1 == mFromType) {
                    getTopUpPayInfo();
                }
                break;
        }
    }

    /**
     * 跳转到缴费成功页面
     */
    private void goToSuccess() {
        if (1 == mFromType) {
            startActivity(new Intent(mContext, PhoneRechargePaySuccessActivity.class));
        }
        // RESULT_OK is set for every from_type, even when no success page is opened.
        setResult(RESULT_OK);
        finishWithBottom();
    }

    /**
     * 获取充值支付信息
     */
    private void getTopUpPayInfo() {
        // The body is sent as JSON with the four fields needed to create the top-up order.
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("RealAmount", mPayMoney);
        params.addBodyParameter("Mobile", mPhone);
        params.addBodyParameter("Paymethod", mPayMethod);
        params.addBodyParameter("Type", mRechargeType);
        // onStart shows the loading dialog and each outcome dismisses it.
        // onRefreshTokenRefreshView re-runs the whole request, rebuilding params from the current
        // fields.
        HttpClientUtils.getTopUpPayInfo(mContext, params, new CommonRequestCallBack(mContext, CommonPayActivity.this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Code 1 means the order data is in Data as a JSON string, parsed into
                // GiftPayInfoVO; any other code shows the server message.
                if (1 == response.Code) {
                    GiftPayInfoVO payInfoSVO = JSON.parseObject(response.Data, GiftPayInfoVO.class);
                    // WechatInfo feeds both the WeChat and the standard Alipay paths, while the
                    // sxy_alipay path uses SxyPayString and OrderNo instead.
                    PayInfo payInfo = payInfoSVO.WechatInfo;
                    if ("weixin".equals(mPayMethod)) {
                        pay(payInfo, 3);
                    } else if ("alipay".equals(mPayMethod)) {
                        pay(payInfo, 1);
                    } else if("sxy_alipay".equals(mPayMethod)) {
                        payOther(payInfoSVO.SxyPayString, payInfoSVO.OrderNo);
                    }
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String toastMsg) {
                dismissLD();
                ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getTopUpPayInfo();
            }
        });
    }

    private void payOther(String payString, String orderNo) {
        // The returned message is always shown, and only Code 1 continues to the success flow.
        PaymentManagerOther.getInstance().invokePay(mContext, CommonPayActivity.this, mPayMethod, payString, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);
                if(1 == response.Code){
                    // Success goes through mHandler instead of calling goToSuccess directly, so
                    // finishing runs from the message queue of the thread that created the
                    // handler.
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });

    }

    /**
     * 支付（3：微信，1：支付宝）
     */
    private void pay(PayInfo payInfo, final int paymentType) {
        // Codes 3 and 1 match the cases in getPayment; the type always comes from the branch
        // chosen in onSuccess.
        Payment payment = null;
        if (paymentType == 3) {
            payment = getPayment(3);
        } else if (paymentType == 1) {
            payment = getPayment(1);
        }
        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                // On success a toast is shown and the same 1001 message as the sxy_alipay path
                // drives goToSuccess; failure only shows the error text and leaves the sheet open
                // for another try.
                ToastUtil.showText(mContext, "支付成功");
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int errorCode, String errorDesc) {
                ToastUtil.showText(mContext, errorDesc);
            }
        });
    }

    /**
     * Returns a new Alipay for 1 or a WXPay for 3, bound to this activity, and null for any other
     * code.
     */
    private Payment getPayment(int paymentType) {
        Payment payment = null;
        switch (paymentType) {
            case 1:
                payment = new Alipay();
                break;
            case 3:
                payment = new WXPay();
                break;
        }
        if (payment != null) {
            payment.setActivity(CommonPayActivity.this);
        }
        return payment;
    }

    /**
     * Created along with the activity, so handleMessage runs on the thread that built it; 1001 is
     * the only message it acts on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                goToSuccess();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes through finishWithBottom, the same path as the close icon and top strip.
        finishWithBottom();
    }
}
