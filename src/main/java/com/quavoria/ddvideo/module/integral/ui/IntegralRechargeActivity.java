/*
 * Lets the user buy integral at 100 integral per yuan, paying by Alipay, WeChat, or the account
 * balance the caller passes in as the "balance" extra. On start it asks the server for a channel
 * code, which decides which payment rows show and whether Alipay runs through PaymentManagerOther.
 * A text watcher keeps the shown yuan amount in step with the typed integral, and caps it at the
 * balance while balance is selected. Confirm sends the amount and method to the server; a balance
 * exchange completes at once, and the other methods hand the returned order data to the matching
 * payment SDK. Each successful path posts message 1001, which opens the success screen; when that
 * screen returns, this activity sets RESULT_OK and closes.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.utils.MathUtil;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

/**
 * 积分兑换
 */
public class IntegralRechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private EditText et_integral;
    private TextView tv_recharge_money;
    private TextView tv_confirm;
    private LoadingView mLoadingView;
    /**
     * Balance in yuan exactly as the caller passed it; init parses it once, and the balance row
     * shows it verbatim.
     */
    private String mAmount;
    /**
     * Method sent to the server as paymethod: "alipay", "sxy_alipay", "weixin" or "balance". It
     * stays null until a payment row is tapped, and the confirm step rejects that case.
     */
    private String mPayMethod;
    private Double mBalance;
    /**
     * Largest integral the balance can buy: balance times 100, truncated to int. A balance of
     * 12.345 gives 1234.
     */
    private int mBalanceMaxIntegral;
    private RelativeLayout rl_ali;
    private RelativeLayout rl_wx;
    private ImageView iv_ali_check;
    private ImageView iv_wx_check;
    private ImageView iv_balance_check;
    /**
     * Channel code returned by getPayMethodType. Besides choosing the visible rows, "4" makes the
     * Alipay row record "sxy_alipay".
     */
    private String mGetPayMethodType;
    private TextView tv_balance;
    private CommonDialog mBalanceTipsDialog;
    /**
     * Yuan amount for the typed integral, recomputed by getRechargeMoney. This string, not the
     * integral, is what exchangeIntegral sends as money.
     */
    private String mRechargeMoney;
    /**
     * Message from a successful exchange response, forwarded to the success screen as its tips
     * text.
     */
    private String mPaySuccessTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_recharge);
        Intent intent = getIntent();
        mAmount = intent.getStringExtra("balance");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("积分充值");
        et_integral = (EditText) findViewById(R.id.et_integral_recharge);
        addTextListener(et_integral);
        tv_recharge_money = (TextView) findViewById(R.id.tv_integral_recharge_money);
        tv_confirm = (TextView) findViewById(R.id.tv_integral_recharge_confirm);
        tv_confirm.setOnClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        rl_ali = (RelativeLayout) findViewById(R.id.rl_pay_ali);
        rl_ali.setOnClickListener(this);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_pay_wx);
        rl_wx.setOnClickListener(this);
        findViewById(R.id.rl_pay_balance).setOnClickListener(this);
        iv_ali_check = (ImageView) findViewById(R.id.iv_pay_ali_check);
        iv_wx_check = (ImageView) findViewById(R.id.iv_pay_wx_check);
        iv_balance_check = (ImageView) findViewById(R.id.iv_pay_balance_check);
        tv_balance = (TextView) findViewById(R.id.tv_pay_balance_money);
        // Double.valueOf needs the "balance" extra to be a numeric string. The integral cap is
        // derived here, before any input can reach the watcher.
        mBalance = Double.valueOf(mAmount);
        mBalanceMaxIntegral = (int) (mBalance * 100);
        tv_balance.setText("余额(¥" + mAmount + ")");
        getPayMethodType();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                hideSoftInputFromWindow();
                finish();
                break;
            case R.id.rl_pay_ali:
                // With channel code "4", Alipay is paid through PaymentManagerOther rather than
                // the Alipay SDK, so a different method name is stored.
                if ("4".equals(mGetPayMethodType)) {
                    mPayMethod = "sxy_alipay";
                } else {
                    mPayMethod = "alipay";
                }
                iv_ali_check.setImageResource(R.drawable.ic_address_checked);
                iv_wx_check.setImageResource(R.drawable.ic_address_check_nor);
                iv_balance_check.setImageResource(R.drawable.ic_address_check_nor);
                tv_confirm.setText("立即支付");
                break;
            case R.id.rl_pay_wx:
                mPayMethod = "weixin";
                iv_ali_check.setImageResource(R.drawable.ic_address_check_nor);
                iv_wx_check.setImageResource(R.drawable.ic_address_checked);
                iv_balance_check.setImageResource(R.drawable.ic_address_check_nor);
                tv_confirm.setText("立即支付");
                break;
            case R.id.rl_pay_balance:
                // A balance of zero or less buys nothing, so the tap is ignored and the earlier
                // method stays selected.
                if (mBalance <= 0) {
                    return;
                }
                // Input typed before switching to balance can exceed the balance, so the box is
                // cut back to mBalanceMaxIntegral. mPayMethod is not yet "balance" when setText
                // fires the watcher. The call after it therefore replaces the shown money with the
                // amount for the full, untruncated balance.
                if (!TextUtils.isEmpty(mRechargeMoney)) {
                    if (Double.valueOf(mRechargeMoney) > mBalance) {
                        String preMoney = String.valueOf(mBalanceMaxIntegral);
                        et_integral.setText(preMoney);
                        et_integral.setSelection(preMoney.length());
                        getRechargeMoney(mBalance * 100);
                    }
                }
                mPayMethod = "balance";
                iv_ali_check.setImageResource(R.drawable.ic_address_check_nor);
                iv_wx_check.setImageResource(R.drawable.ic_address_check_nor);
                iv_balance_check.setImageResource(R.drawable.ic_address_checked);
                tv_confirm.setText("立即兑换");
                break;
            case R.id.tv_integral_recharge_confirm:
                String integral = et_integral.getText().toString().trim();
                if (TextUtils.isEmpty(integral)) {
                    ToastUtil.showText(mContext, "请输入充值积分");
                    return;
                }
                hideSoftInputFromWindow();
                if (TextUtils.isEmpty(mPayMethod)) {
                    ToastUtil.showText(mContext, "请选择兑换方式");
                    return;
                }
                // The amount is recomputed from the trimmed text just before sending, so the money
                // sent matches what the box holds.
                getRechargeMoney(Double.valueOf(integral));
                // A balance exchange can't be turned back into balance, so it waits for the
                // dialog. Only the right button sends the request; the left one does nothing here.
                if ("balance".equals(mPayMethod)) {
                    mBalanceTipsDialog = new CommonDialog(mContext);
                    mBalanceTipsDialog.setContent("积分兑换成功后不可再兑换成余额，请确认是否兑换。").setContentGravityLeft();
                    mBalanceTipsDialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                        @Override
                        public void onClickButtonLeft() {

                        }

                        @Override
                        public void onClickButtonRight() {
                            exchangeIntegral(mRechargeMoney);
                        }
                    }).show();
                } else {
                    exchangeIntegral(mRechargeMoney);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every successful payment path posts 1001 here, so the success screen is opened from one
     * place with request code 1001, which onActivityResult matches. A failed SDK payment posts
     * 1002, which has no branch and is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                Intent intent = new Intent(mContext, IntegralRechargeSuccessActivity.class);
                intent.putExtra("tips", "" + mPaySuccessTips);
                intent.putExtra("pay_method", mPayMethod);
                startActivityForResult(intent, 1001);
            }
        }
    };

    /**
     * Asks the server which channels to offer: "1" WeChat only, "2" Alipay only, "3" both, "4"
     * Alipay only, routed through the other manager. Any other code leaves the layout's default
     * visibility. The balance row is never hidden here.
     */
    private void getPayMethodType() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response result) {
                mLoadingView.loadSuccess();
                if (1 == result.Code) {
                    mGetPayMethodType = result.Data;
                    if ("1".equals(result.Data)) {
                        rl_ali.setVisibility(View.GONE);
                        rl_wx.setVisibility(View.VISIBLE);
                    } else if ("2".equals(result.Data)) {
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.GONE);
                    } else if ("3".equals(result.Data)) {
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.VISIBLE);
                    } else if ("4".equals(result.Data)) {
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showText(mContext, result.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed lookup only clears the loading view. mGetPayMethodType stays null and
                // the rows stay as laid out.
                mLoadingView.loadSuccess();
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    /**
     * 兑换积分
     */
    private void exchangeIntegral(String giftAmount) {
        // Sends the yuan amount and the chosen method. On Code 1 a balance exchange is already
        // complete, while other methods get order data back in Data for the client to pay.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("money", giftAmount);
        params.addQueryStringParameter("paymethod", mPayMethod);
        HttpClientUtils.exchangeIntegral(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response result) {
                dismissLD();
                if (1 == result.Code) {
                    mPaySuccessTips = result.Msg;
                    if ("balance".equals(mPayMethod)) {
                        mHandler.sendEmptyMessage(1001);
                    } else {
                        // WeChat and Alipay both take their SDK order info from the WechatInfo
                        // field. The sxy route uses SxyPayString and OrderNo instead.
                        GiftPayInfoVO tempGiftPay = JSON.parseObject(result.Data, GiftPayInfoVO.class);
                        PayInfo info = tempGiftPay.WechatInfo;
                        if ("weixin".equals(mPayMethod)) {
                            pay(info, 3);
                        } else if ("alipay".equals(mPayMethod)) {
                            pay(info, 1);
                        } else if ("sxy_alipay".equals(mPayMethod)) {
                            payOther(tempGiftPay.SxyPayString, tempGiftPay.OrderNo);
                        }
                    }
                } else {
                    ToastUtil.showText(mContext, result.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    /**
     * Its result message is always toasted, and only Code 1 moves on to the success screen.
     */
    private void payOther(String payOrderInfo, String orderNo) {
        PaymentManagerOther.getInstance().invokePay(mContext, this, mPayMethod, payOrderInfo, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response result) {
                ToastUtil.showText(mContext, result.Msg);
                if (1 == result.Code) {
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }

    /**
     * 支付（3 微信，1 支付宝）
     */
    private void pay(PayInfo info, int type) {
        // Type 3 selects WeChat and type 1 selects Alipay. Any other type leaves payment null, and
        // it is passed to invokePay as is.
        Payment payment = null;
        if (type == 3) {
            payment = getPayment(3);
        } else if (type == 1) {
            payment = getPayment(1);
        }
        PaymentManager.getInstance().invokePay(payment, info, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo info) {
                ToastUtil.showText(mContext, "支付成功");
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo ifno, int errorCode, String msg) {
                ToastUtil.showText(mContext, msg);
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * 支付方式的配置
     */
    private Payment getPayment(int type) {
        // Builds a new payment object bound to this activity for each call. Unknown types return
        // null.
        Payment payment = null;
        switch (type) {
            case 1:
                payment = new Alipay();
                break;
            case 3:
                payment = new WXPay();
                break;
        }
        if (payment != null) {
            payment.setActivity(this);
        }
        return payment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the success screen is started with 1001. Whatever result it returns, this screen
        // reports RESULT_OK to its own caller and closes.
        if (requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getRechargeMoney(Double money) {
        // Converts integral to yuan at 100 per yuan, so 250 integral is 2.5 before
        // getTwoDoubleString formats it. If the conversion throws, the amount falls back to
        // "0.00".
        try {
            mRechargeMoney = MathUtil.getTwoDoubleString(money / 100);
        } catch (Exception e) {
            mRechargeMoney = "0.00";
        }
        tv_recharge_money.setText(mRechargeMoney);
    }


    public void addTextListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String input = editable.toString();
                    if (!TextUtils.isEmpty(input)) {
                        int indexFlag = input.length();
                        // A leading zero is removed by deleting the last character, and that edit
                        // runs the watcher again. For example "05" becomes "0", then "", and the
                        // amount resets to zero.
                        if (input.startsWith("0")) {
                            editable.delete(indexFlag - 1, indexFlag);
                        } else {
                            Double tempInputMoney = Double.valueOf(input);
                            // The cap applies only in balance mode. The setText re-runs this
                            // watcher with the capped value, which passes the check. The outer
                            // call then shows the money for the full balance.
                            if (tempInputMoney > mBalanceMaxIntegral && "balance".equals(mPayMethod)) {
                                String preMoney = String.valueOf(mBalanceMaxIntegral);
                                et_integral.setText(preMoney);
                                et_integral.setSelection(preMoney.length());
                                getRechargeMoney(mBalance * 100);
                            } else {
                                getRechargeMoney(tempInputMoney);
                            }
                        }
                    } else {
                        getRechargeMoney(0.0);
                    }
                } catch (Exception e) {
                    // Text that Double.valueOf can't parse is cleared and the amount reset to
                    // zero.
                    et_integral.setText("");
                    getRechargeMoney(0.0);
                }
            }
        });
    }
}
