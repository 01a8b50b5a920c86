/*
 * Shows one gift order, loaded by the id passed in the intent, and offers one bottom action chosen
 * by the order's status code: pay (1), view logistics (3 or 4), or fill in an address (8, own
 * order only). Paying is a chain of calls: fetch the pay methods, show a popup, fetch pay info for
 * the chosen method, then hand it to the WeChat/Alipay manager or the other payment manager. A
 * successful payment posts a handler message that reloads the detail without the loading screen. A
 * positive Timestamp starts a one-second countdown that reloads the detail when it reaches zero.
 * Saving an address or paying sets mIsRefreshOrderList, so leaving the screen returns RESULT_OK to
 * the caller.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.common.view.PopCommonPay;
import com.quavoria.ddvideo.module.my.bean.GiftOrderDetailVO;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

//礼品订单详情
public class GiftOrderDetailActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {
    /**
     * Read from the "order_id" extra and sent as the "id" query parameter on every detail load.
     */
    private int mOrderId;
    private LoadingView mLoadingView;
    private TextView tv_title;
    private TextView tv_order_status, tv_not_pay_time;
    private TextView tv_address_name, tv_address_phone, tv_address;
    private ImageView iv_good_pic;
    private TextView tv_good_title, tv_good_price, tv_good_num, tv_total_price;
    private TextView tv_order_num, tv_created_time, tv_pay_time, tv_pay_time_key, tv_remark;
    private RelativeLayout rl_pay_time, rl_bottom_menu;
    private TextView tv_bottom_btn;
    /**
     * Set to 1 only after an address result or a successful payment. finishActivity reads it to
     * decide whether to report RESULT_OK.
     */
    private int mIsRefreshOrderList;//是否刷新订单列表，1刷新 0不刷新
    private PopCommonPay mPopCommonPay;
    /**
     * Filled by handleInfo and reused as the id, number and address_id parameters of
     * getGiftPayInfo. They stay 0 until the first detail load succeeds.
     */
    private int mGiftId, mOrderNumber, mAddressID;
    private String mOrderNo;
    /**
     * The order's TotalPrice string, shown in the total and passed to the pay-method popup as the
     * amount.
     */
    private String mPayMoney;
    private String mExpressUrl;
    /**
     * mIsMyOrder and mStatus hold the values from the last loaded detail and drive onClick. Before
     * any load both are 0, so only the back button does anything.
     */
    private int mIsMyOrder;
    private int mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_gift_order_detail);
        // A missing extra gives id 0, which is still sent to the server as-is.
        mOrderId = getIntent().getIntExtra("order_id", 0);

        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("订单详情");

        tv_order_status = (TextView) findViewById(R.id.tv_gift_order_detail_status);
        tv_not_pay_time = (TextView) findViewById(R.id.tv_gift_order_detail_not_pay_time);
        tv_address_name = (TextView) findViewById(R.id.tv_gift_confirm_order_address_name);
        tv_address_phone = (TextView) findViewById(R.id.tv_gift_confirm_order_address_phone);
        tv_address = (TextView) findViewById(R.id.tv_gift_confirm_order_address);
        tv_address.setOnClickListener(this);
        iv_good_pic = (ImageView) findViewById(R.id.iv_gift_confirm_order_pic);
        tv_good_title = (TextView) findViewById(R.id.tv_gift_confirm_order_good_title);
        tv_good_price = (TextView) findViewById(R.id.tv_gift_confirm_order_price);
        tv_good_num = (TextView) findViewById(R.id.tv_gift_confirm_order_good_num);
        tv_total_price = (TextView) findViewById(R.id.tv_gift_confirm_order_total_price);
        tv_order_num = (TextView) findViewById(R.id.tv_gift_order_detail_num);
        tv_created_time = (TextView) findViewById(R.id.tv_gift_order_detail_created_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_gift_order_detail_pay_time);
        tv_pay_time_key = (TextView) findViewById(R.id.tv_gift_order_detail_pay_time_key);
        rl_pay_time = (RelativeLayout) findViewById(R.id.rl_gift_order_detail_pay_time);
        tv_remark = (TextView) findViewById(R.id.tv_gift_order_detail_remark);
        rl_bottom_menu = (RelativeLayout) findViewById(R.id.rl_gift_order_detail_bottom_menu);
        tv_bottom_btn = (TextView) findViewById(R.id.tv_gift_confirm_order_btn);
        tv_bottom_btn.setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // The first load passes true, so the loading view covers the screen until the result
        // arrives.
        getGiftOrderDetail(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finishActivity();
                break;

            case R.id.tv_gift_confirm_order_address://礼品地址
                // The address line is only active for status 8 on the user's own order. It opens
                // the address list with from_type 2 and the order number, and request code 1006 is
                // handled in onActivityResult.
                if (8 == mStatus && 1 == mIsMyOrder) {
                    Intent intent = new Intent(mContext, AddressListActivity.class);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("order_num", mOrderNo);
                    startActivityForResult(intent, 1006);
                }
                break;
            case R.id.tv_gift_confirm_order_btn://底部按钮
                if (1 == mStatus) {//待付款：进入付费页面
                    // Starts the payment chain with the cached amount; the gift id, quantity and
                    // order number are read from fields later, when the user picks a method.
                    getPayMethodType(mPayMoney);
                } else if (3 == mStatus || 4 == mStatus) {//待收货，已完成：查看物流
                    startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mExpressUrl));
                } else if (8 == mStatus && 1 == mIsMyOrder) {//只有自己的订单才能填写地址
                    Intent intent = new Intent(mContext, AddressListActivity.class);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("order_num", mOrderNo);
                    startActivityForResult(intent, 1006);
                }
                break;
        }
    }

    //处理数据与显示
    private void handleInfo(GiftOrderDetailVO info) {
        // A null value comes from a failed request or from data that parsed to nothing. The
        // loading view switches to its empty state, whose reload button calls onClickReload.
        if (info == null) {
            mLoadingView.loadEmptyData();
            return;
        }

        mExpressUrl = info.ExpressUrl;

        mGiftId = info.GiftId;

        GiftOrderDetailVO.AddressInfoBean addressInfo = info.AddressInfo;
        // The address id is stored even for status 8, and is sent later as address_id when paying.
        mAddressID = addressInfo.AddressID;
        // Status 8 clears the name and phone and shows a prompt instead of the server's address
        // fields.
        if (8 == info.Status) {//待填写地址则无
            tv_address_name.setText("");
            tv_address_phone.setText("");
            tv_address.setText("请添加收货地址");
        } else {
            tv_address_name.setText("" + addressInfo.AddressName);
            tv_address_phone.setText("" + addressInfo.AddressMobile);
            // Address and Remark are joined with no separator between them.
            tv_address.setText("" + addressInfo.Address + addressInfo.Remark);
        }

        GiftOrderDetailVO.GiftInfoBean giftInfo = info.GiftInfo;
        mOrderNumber = giftInfo.OrderNumber;
        mPayMoney = giftInfo.TotalPrice;
        ImageLoader.getInstance().displayImage(giftInfo.GiftPicUrl, iv_good_pic, Constants.options_rectangle);
        tv_good_title.setText(giftInfo.GiftTitle);
        tv_good_price.setText(giftInfo.Price);
        // The quantity is shown with an "x" prefix, so OrderNumber 2 shows "x2".
        tv_good_num.setText("x" + mOrderNumber);
        tv_total_price.setText(getString(R.string.money_unit) + mPayMoney);

        tv_remark.setText(info.Note + "");

        mOrderNo = info.OrderNo;
        tv_order_num.setText(mOrderNo);
        tv_created_time.setText(info.CreatedTime);
        // The pay-time row is hidden when PayTime is empty. Otherwise its label depends on IsFree:
        // 1 shows a receive-time label, any other value shows a payment-time label.
        if (!TextUtils.isEmpty(info.PayTime)) {
            rl_pay_time.setVisibility(View.VISIBLE);
            tv_pay_time.setText("" + info.PayTime);
            if (1 == info.IsFree) {
                tv_pay_time_key.setText("领取时间");
            } else {
                tv_pay_time_key.setText("付款时间");
            }
        } else {
            rl_pay_time.setVisibility(View.GONE);
        }

        tv_order_status.setText(info.StatusText);
        // Timestamp is treated as milliseconds remaining. Text that does not parse, zero or a
        // negative value hides the countdown; INVISIBLE keeps its space in the layout.
        if (!TextUtils.isEmpty(info.Timestamp)) {
            try {
                // Each reload overwrites the remaining time, and setSecKillTime cancels any
                // earlier timer, so only one countdown runs at a time.
                mSecKillTime = Long.parseLong(info.Timestamp);
                if (mSecKillTime > 0) {
                    tv_not_pay_time.setVisibility(View.VISIBLE);
                    setSecKillTime();
                } else {
                    tv_not_pay_time.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                tv_not_pay_time.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_not_pay_time.setVisibility(View.INVISIBLE);
        }

        mIsMyOrder = info.IsMyOrder;
        // These are stored after the views above are filled, and onClick reads them to match the
        // button shown below.
        mStatus = info.Status;
        if (1 == mStatus) {//待付款
            rl_bottom_menu.setVisibility(View.VISIBLE);
            tv_bottom_btn.setText("立即付款");
            tv_bottom_btn.setTextColor(Color.parseColor("#ffffff"));
            tv_bottom_btn.setBackgroundResource(R.drawable.bg_common_circle_fa033b);
        } else if (3 == mStatus || 4 == mStatus) {//待收货,已完成
            rl_bottom_menu.setVisibility(View.VISIBLE);
            tv_bottom_btn.setText("查看物流");
            tv_bottom_btn.setTextColor(Color.parseColor("#636363"));
            tv_bottom_btn.setBackgroundResource(R.drawable.bg_common_circle_white_with_636363_stroke);
        } else if (8 == mStatus) {//待填写地址
            if (1 == mIsMyOrder) {//是自己的订单可以填写地址
                rl_bottom_menu.setVisibility(View.VISIBLE);
                tv_bottom_btn.setText("填写收货地址");
                tv_bottom_btn.setTextColor(Color.parseColor("#636363"));
                tv_bottom_btn.setBackgroundResource(R.drawable.bg_common_circle_white_with_636363_stroke);
            } else {
                rl_bottom_menu.setVisibility(View.GONE);
            }
        } else {
            rl_bottom_menu.setVisibility(View.GONE);
        }

        // Marks loading done only after every view has been filled.
        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 1006 (the address list) flags the list for refresh
        // and reloads silently with isLoad false.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1006) {
                mIsRefreshOrderList = 1;
                getGiftOrderDetail(false);
            }
        }
    }

    //获取礼物订单详情
    private void getGiftOrderDetail(final boolean isLoad) {
        // The query carries only the order id; the request itself is chosen by
        // HttpClientUtils.getGiftOrderDetail.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", mOrderId);
        HttpClientUtils.getGiftOrderDetail(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                // With isLoad false the current content stays visible during the request. Reloads
                // after an address change, a payment or the end of the countdown use false.
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                GiftOrderDetailVO info = JSON.parseObject(response.Data, GiftOrderDetailVO.class);
                handleInfo(info);
            }

            @Override
            public void onFailure(String data) {
                handleInfo(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same request is sent again with the same isLoad flag.
                getGiftOrderDetail(isLoad);
            }
        });
    }

    /**
     * 时分秒的显示
     */
    private void countTime(long countTime) {
        // Splits milliseconds into parts. For example, 3723000 ms is 3723 s, giving 1 hour, 2
        // minutes and 3 seconds, shown as 01, 02 and 03. Hours do not wrap at 24.
        long seconds = countTime / 1000 % 60;
        long minutes = countTime / 1000 / 60 % 60;
        long hours = countTime / 1000 / 60 / 60;

        String hh = String.valueOf(hours);
        String mm = String.valueOf(minutes);
        String ss = String.valueOf(seconds);

        if (hours < 10) {
            // Adding the char '0' to a String concatenates, so 5 becomes "05".
            hh = '0' + hh;
        }
        if (minutes < 10) {
            mm = '0' + mm;
        }
        if (seconds < 10) {
            ss = '0' + ss;
        }

        tv_not_pay_time.setText("剩余" + hh + "时" + mm + "分" + ss + "秒自动关闭");
    }

    private CountDownTimer mCountDownTimerSecKill;
    private long mSecKillTime;

    /**
     * 设置秒杀的时间
     */
    public void setSecKillTime() {
        cancelCountDown();
        // The duration is Integer.MAX_VALUE, so the timer is stopped only by cancelCountDown. The
        // remaining time is tracked in mSecKillTime, not in millisUntilFinished.
        mCountDownTimerSecKill = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick subtracts one second before displaying. With 3000 ms the ticks show 2
                // s and then 1 s, and the next tick cancels the timer and reloads.
                mSecKillTime -= 1000;
                if (mSecKillTime > 0) {
                    countTime(mSecKillTime);
                } else {
                    cancelCountDown();
                    // Reloading after the time runs out lets the server's new status replace the
                    // countdown and the buttons.
                    getGiftOrderDetail(false);//超时之后必须要刷新
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Clearing the reference makes repeated calls harmless. It is called when a new countdown
     * starts, when the time runs out and in onDestroy.
     */
    public void cancelCountDown() {
        if (mCountDownTimerSecKill != null) {
            mCountDownTimerSecKill.cancel();
            mCountDownTimerSecKill = null;
        }
    }

    //获取支付方式类型
    private void getPayMethodType(final String payMoney) {
        // The pay-method request sends no parameters.
        RequestParams params = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Code 1 means success; any other code shows the server's Msg as a toast.
                if (1 == response.Code) {
                    // A new popup is built on each tap. It gets the raw Data and the amount, and
                    // reports the chosen method string back.
                    mPopCommonPay = new PopCommonPay(mContext);
                    mPopCommonPay.setInfo(response.Data, payMoney);
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payMethod) {
                            getGiftPayInfo(payMethod, mGiftId, mOrderNumber, mOrderNo);//请求接口支付
                        }
                    });
                    mPopCommonPay.show();
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String data) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            // Empty body: this request is not retried after a token refresh.
            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    //获取礼品支付信息
    private void getGiftPayInfo(final String payMethod, int id, int number, final String orderNo) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("number", number);
        params.addQueryStringParameter("order_no", orderNo);
        // mAddressID comes from the last loaded detail, as set in handleInfo.
        params.addQueryStringParameter("address_id", mAddressID);
        params.addQueryStringParameter("paymethod", payMethod);
        HttpClientUtils.getGiftPayInfo(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if (1 == response.Code) {
                    // The popup is dismissed only on success, so after an error the user can still
                    // pick a method again.
                    if (mPopCommonPay != null && mPopCommonPay.isShowing()) {
                        mPopCommonPay.dismiss();
                    }
                    GiftPayInfoVO giftPayInfoVO = JSON.parseObject(response.Data, GiftPayInfoVO.class);//支付信息
                    // WechatInfo is used for both "weixin" and "alipay"; "sxy_alipay" uses
                    // SxyPayString instead. Any other method string does nothing after the popup
                    // closes.
                    PayInfo payInfo = giftPayInfoVO.WechatInfo;
                    if ("weixin".equals(payMethod)) {//微信支付
                        // The type numbers 3 and 1 match the cases in getPayment.
                        pay(payInfo, 3);
                    } else if ("alipay".equals(payMethod)) {//支付宝支付
                        pay(payInfo, 1);
                    } else if ("sxy_alipay".equals(payMethod)) {//第三方支付宝付款
                        payOther(giftPayInfoVO.SxyPayString, orderNo, payMethod);
                    }
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String data) {
                dismissLD();
                ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    //第三方支付
    private void payOther(String sxyPayString, String orderNo, String payMethod) {
        PaymentManagerOther paymentManagerOther = PaymentManagerOther.getInstance();
        // The server's message is shown for every status. Only Code 1 posts the success message
        // that triggers a reload.
        paymentManagerOther.invokePay(mContext, this, payMethod, sxyPayString, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    mHandler.sendEmptyMessage(HANDLER_PAY_SUCCESS);
                }
            }
        });
    }

    //微信、支付宝支付
    private void pay(PayInfo payInfo, int paymentType) {
        Payment payment = null;
        // Only 3 or 1 are passed in this class; any other value would leave payment null.
        if (paymentType == 3) {
            payment = getPayment(3);
        } else if (paymentType == 1) {
            payment = getPayment(1);
        }
        PaymentManager paymentManager = PaymentManager.getInstance();
        paymentManager.invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                ToastUtil.showText(mContext, "支付成功");
                // Success goes through mHandler, which is created with the activity on its thread,
                // so the reload runs there.
                mHandler.sendEmptyMessage(HANDLER_PAY_SUCCESS);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int error_code, String error_msg) {
                ToastUtil.showText(mContext, error_msg);
                // handleMessage has no case for HANDLER_PAY_FAIL, so a failed payment only shows
                // the toast.
                mHandler.sendEmptyMessage(HANDLER_PAY_FAIL);
            }
        });
    }

    //根据支付类型 3：微信 1:支付宝
    private Payment getPayment(int paymentType) {
        Payment payment = null;
        switch (paymentType) {
            case 3:
                //微信支付
                payment = new WXPay();
                break;
            case 1:
                //支付宝
                payment = new Alipay();
                break;
        }
        // setActivity is called only when a known type created a payment.
        if (payment != null) {
            payment.setActivity(this);
        }
        return payment;
    }

    private static final int HANDLER_PAY_SUCCESS = 1001;
    private static final int HANDLER_PAY_FAIL = 1002;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PAY_SUCCESS:
                    // Flags the caller's list for refresh, then reloads this screen without the
                    // loading view.
                    mIsRefreshOrderList = 1;
                    getGiftOrderDetail(false);//支付成功后刷新
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks from updating views and starting reloads after the activity
        // is destroyed.
        cancelCountDown();
    }

    @Override
    public void onClickReload() {
        // Reload from the empty state shows the loading view again.
        getGiftOrderDetail(true);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through finishActivity so the refresh result is set before closing.
        finishActivity();
    }

    private void finishActivity() {
        // RESULT_OK is set only when something changed; otherwise the caller gets the default
        // result.
        if (1 == mIsRefreshOrderList) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
