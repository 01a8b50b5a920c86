/*
 * Shows one order's details, fetched by the id passed in the intent, and runs payment for an
 * unpaid order from this screen. handleInfo fills the views and caches the phone, order number,
 * price and status, and it starts a per-second countdown when the server sends a positive
 * remaining time. The bottom button branches on the cached status: status 1 fetches the payment
 * methods, shows a picker, requests pay info for the chosen method and hands it to a payment
 * manager, while status 2 dials the cached phone. A reported payment success posts message 1001,
 * which flags the caller's list for refresh and silently reloads the detail, so closing the screen
 * then returns RESULT_OK.
 */
package com.quavoria.ddvideo.module.life.ui;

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
import com.quavoria.ddvideo.module.common.view.PopCommonPay;
import com.quavoria.ddvideo.module.life.bean.MedicalOrderDetailVO;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

/**
 * 订单详情
 */
public class MedicalOrderDetailActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {

    private TextView tv_user_phone, tv_remark, tv_order_num, tv_title,
            tv_order_status, tv_not_pay_time, tv_user_name,
            tv_created_time, tv_pay_time, tv_end_time
            , tv_good_title, tv_good_price, tv_total_price,
            tv_bottom_btn, tv_user_id_card;

    private ImageView iv_good_pic;
    private RelativeLayout rl_bottom_menu, rl_pay_time, rl_end_time;

    private LoadingView mLoadingView;

    /**
     * Holds at most one running timer. mSecKillTime is the remaining time in milliseconds, as sent
     * by the server, and each tick lowers it by 1000.
     */
    private CountDownTimer mCountDownTimerSecKill;
    private long mSecKillTime;
    /**
     * mOrderId is 0 when the intent has no id. mStatus comes from the last loaded detail and
     * drives the bottom button. mIsRefreshOrderList becomes 1 after a payment success and makes
     * finishActivity set RESULT_OK.
     */
    private int mOrderId, mStatus, mIsRefreshOrderList;
    /**
     * Cached by handleInfo for the click handlers, so they stay null until a detail has loaded.
     */
    private String mOrderNo, mPayMoney, mTel, mTelMsg;

    /**
     * Kept in a field so that getLvTongPayInfo can close the picker once pay info arrives.
     */
    private PopCommonPay mPopCommonPay;

    /**
     * Payment callbacks post their results here. Only 1001 is acted on, and any other code such as
     * 1002 is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1001) {
                mIsRefreshOrderList = 1;
                // Passes false so the reload skips the full-screen loading state and the current
                // content stays visible while the new status arrives.
                getLvTongOrderDetail(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_medical_order_detail);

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


        tv_user_name = (TextView) findViewById(R.id.tv_order_detail_user_name);
        tv_user_id_card = (TextView) findViewById(R.id.tv_order_detail_user_id_card);
        tv_user_phone = (TextView) findViewById(R.id.tv_order_detail_user_phone);

        iv_good_pic = (ImageView) findViewById(R.id.iv_gift_confirm_order_pic);
        tv_good_title = (TextView) findViewById(R.id.tv_gift_confirm_order_good_title);
        tv_good_price = (TextView) findViewById(R.id.tv_gift_confirm_order_price);
        tv_total_price = (TextView) findViewById(R.id.tv_gift_confirm_order_total_price);

        tv_remark = (TextView) findViewById(R.id.tv_gift_order_detail_remark);

        tv_order_num = (TextView) findViewById(R.id.tv_gift_order_detail_num);
        tv_created_time = (TextView) findViewById(R.id.tv_gift_order_detail_created_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_gift_order_detail_pay_time);
        tv_end_time = (TextView) findViewById(R.id.tv_gift_order_detail_end_time);

        rl_pay_time = (RelativeLayout) findViewById(R.id.rl_gift_order_detail_pay_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_gift_order_detail_end_time);
        rl_bottom_menu = (RelativeLayout) findViewById(R.id.rl_gift_order_detail_bottom_menu);

        tv_bottom_btn = (TextView) findViewById(R.id.tv_gift_confirm_order_btn);

        tv_bottom_btn.setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // The first load passes true, so the loading view covers the screen until handleInfo calls
        // loadSuccess or loadEmptyData.
        getLvTongOrderDetail(true);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebarCommon_iv_btnLeft) {
            finishActivity();
        } else if (id == R.id.tv_gift_confirm_order_btn) {
            // mStatus stays 0 until a detail loads, so before then neither branch runs and the
            // button does nothing.
            if (1 == mStatus) {
                getPayMethodType(mPayMoney, mOrderNo);
            } else if (2 == mStatus) {
                DialogUtil.callPhone(mContext, mTel, mTelMsg);
            }
        }
    }


    /**
     * A null data value, from a failed request or an empty parse, switches the loading view to its
     * empty state and keeps the cached fields from any earlier load. The click handlers depend on
     * this method having run, because it supplies mPayMoney, mOrderNo and mTel.
     */
    private void handleInfo(MedicalOrderDetailVO data) {
        if (data == null) {
            mLoadingView.loadEmptyData();
            return;
        }

        mTel = data.Tel;
        mTelMsg = data.TelMsg;

        tv_user_name.setText(data.UserName);
        tv_user_id_card.setText(data.IdCard);
        tv_user_phone.setText(data.Mobile);

        MedicalOrderDetailVO.ProductInfoBean info = data.ProductInfo;
        // One product is shown, so its unit price also serves as the total and as the amount the
        // payment picker displays.
        mPayMoney = info.Price;
        ImageLoader.getInstance().displayImage(info.PicUrl, iv_good_pic, Constants.options_rectangle);
        tv_good_title.setText(info.Title);
        tv_good_price.setText(info.Price);
        tv_total_price.setText(info.Price);

        mOrderNo = data.OrderNo;
        tv_remark.setText("" + data.Note);
        tv_order_num.setText(mOrderNo);
        tv_created_time.setText(data.CreatedTime);
        // The pay-time and end-time rows are hidden entirely when the server omits the value, so
        // no blank rows appear.
        if (!TextUtils.isEmpty(data.PayTime)) {
            rl_pay_time.setVisibility(View.VISIBLE);
            tv_pay_time.setText(data.PayTime);
        } else {
            rl_pay_time.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.OrderEndDate)) {
            rl_end_time.setVisibility(View.VISIBLE);
            tv_end_time.setText(data.OrderEndDate);
        } else {
            rl_end_time.setVisibility(View.GONE);
        }
        tv_order_status.setText(data.StatusText);

        // Timestamp is read as milliseconds left before the order closes itself. For example,
        // "90000" starts a countdown from 90 seconds. An empty, non-numeric, zero or negative
        // value hides the countdown text but keeps its space (INVISIBLE rather than GONE).
        if (!TextUtils.isEmpty(data.Timestamp)) {
            try {
                mSecKillTime = Long.parseLong(data.Timestamp);
                if (mSecKillTime > 0) {
                    tv_not_pay_time.setVisibility(View.VISIBLE);
                    // setSecKillTime cancels any earlier timer first, so each reload replaces the
                    // countdown instead of stacking a second one.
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

        // Status 1 shows the filled pay button and status 2 the outlined contact button. Any other
        // status hides the whole bottom menu, which leaves onClick with nothing to handle.
        mStatus = data.Status;
        if (1 == mStatus) {
            rl_bottom_menu.setVisibility(View.VISIBLE);
            tv_bottom_btn.setText("去付款");
            tv_bottom_btn.setTextColor(Color.parseColor("#ffffff"));
            tv_bottom_btn.setBackgroundResource(R.drawable.bg_common_circle_fa033b);
        } else if (2 == mStatus) {
            rl_bottom_menu.setVisibility(View.VISIBLE);
            tv_bottom_btn.setText("联系客服");
            tv_bottom_btn.setTextColor(Color.parseColor("#636363"));
            tv_bottom_btn.setBackgroundResource(R.drawable.bg_common_circle_white_with_636363_stroke);
        } else {
            rl_bottom_menu.setVisibility(View.GONE);
        }

        mLoadingView.loadSuccess();
    }

    /**
     * 获取订单详情数据
     */
    private void getLvTongOrderDetail(final boolean isLoad) {
        RequestParams requestParams = new RequestParams("");
        // The order id is the only query parameter, sent as "id".
        requestParams.addQueryStringParameter("id", mOrderId);
        HttpClientUtils.getLvTongOrderDetail(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                // isLoad is false for silent refreshes, such as after a payment or when the
                // countdown runs out, so the loading view is left alone.
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                MedicalOrderDetailVO data = JSON.parseObject(response.Data, MedicalOrderDetailVO.class);
                handleInfo(data);
            }

            @Override
            public void onFailure(String msg) {
                handleInfo(null);
            }

            // After a token refresh the same request is sent again with the same isLoad flag.
            @Override
            public void onRefreshTokenRefreshView() {
                getLvTongOrderDetail(isLoad);
            }
        });
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and pads each part below 10 with a zero.
     * For example, 3725000 ms is 3725 s, which gives 1 h, (3725 − 3600)/60 = 2 min and 5 s, shown
     * as "01", "02" and "05". Hours above 99 print all their digits, and there is no day unit.
     */
    private void countTime(long secKillTime) {
        long seconds = secKillTime / 1000;
        long hours = seconds / (60 * 60);
        long minutes = (seconds - hours * 60 * 60) / 60;
        long s = seconds - hours * 60 * 60 - minutes * 60;
        String strHour = String.valueOf(hours);
        String strMinutes = String.valueOf(minutes);
        String strSeconds = String.valueOf(s);
        if (hours < 10) {
            strHour = "0" + strHour;
        }
        if (minutes < 10) {
            strMinutes = "0" + strMinutes;
        }
        if (s < 10) {
            strSeconds = "0" + strSeconds;
        }
        tv_not_pay_time.setText("剩余" + strHour + "时" + strMinutes + "分" + strSeconds + "秒自动关闭");
    }

    /**
     * 未付款自动关闭倒计时
     */
    public void setSecKillTime() {
        cancelCountDown();
        // The very long duration leaves stopping to onTick, which cancels the timer once
        // mSecKillTime reaches zero. onFinish does nothing.
        mCountDownTimerSecKill = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSecKillTime -= 1000;
                if (mSecKillTime > 0) {
                    countTime(mSecKillTime);
                } else {
                    cancelCountDown();
                    // When the time is up, the detail reloads silently so that the server's new
                    // status and button replace the countdown.
                    getLvTongOrderDetail(false);
                }
            }

            public void onFinish() {
            }
        };
        mCountDownTimerSecKill.start();
    }

    /**
     * Clears the field after cancelling, so later calls, including the one at the start of
     * setSecKillTime, do nothing when no timer exists.
     */
    public void cancelCountDown() {
        if (null != mCountDownTimerSecKill) {
            mCountDownTimerSecKill.cancel();
            mCountDownTimerSecKill = null;
        }
    }

    /**
     * 选择支付方式
     */
    private void getPayMethodType(final String payMoney, final String orderNo) {
        // The method list is requested without order parameters. The amount and order number are
        // only carried into the picker and its callback.
        RequestParams requestParams = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Code 1 means success. For any other code the server's Msg is shown and no picker
                // opens.
                if (1 == response.Code) {
                    mPopCommonPay = new PopCommonPay(mContext);
                    // The picker receives the raw method-list data together with the amount to
                    // display.
                    mPopCommonPay.setInfo(response.Data, payMoney);
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payMethod) {
                            // The chosen method string is passed on and selects the payment branch
                            // in getLvTongPayInfo.
                            getLvTongPayInfo(orderNo, payMethod);
                        }
                    });

                    mPopCommonPay.show();
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    private void getLvTongPayInfo(final String orderNo, final String payMethod) {
        RequestParams requestParams = new RequestParams("");
        // Only order_no and paymethod carry values. name, phone, idcard and note are sent as empty
        // strings.
        requestParams.addQueryStringParameter("order_no", orderNo);
        requestParams.addQueryStringParameter("name", "");
        requestParams.addQueryStringParameter("phone", "");
        requestParams.addQueryStringParameter("idcard", "");
        requestParams.addQueryStringParameter("paymethod", payMethod);
        requestParams.addQueryStringParameter("note", "");

        HttpClientUtils.getLvTongPayInfo(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if (1 == response.Code) {
                    // The picker closes only on success, so after an error toast it stays open and
                    // another method can be chosen.
                    if (null != mPopCommonPay && mPopCommonPay.isShowing()) {
                        mPopCommonPay.dismiss();
                    }

                    GiftPayInfoVO data = JSON.parseObject(response.Data, GiftPayInfoVO.class);

                    // The PayInfo read from WechatInfo is passed for both "weixin" (type 3) and
                    // "alipay" (type 1). "sxy_alipay" uses SxyPayString instead, and any other
                    // method string does nothing.
                    PayInfo payInfo = data.WechatInfo;
                    if ("weixin".equals(payMethod)) {
                        pay(payInfo, 3);
                    } else if ("alipay".equals(payMethod)) {
                        pay(payInfo, 1);
                    } else if ("sxy_alipay".equals(payMethod)) {
                        payOther(data.SxyPayString, payMethod);
                    }


                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    private void payOther(final String payString, final String payMethod) {
        // Uses the order number cached by handleInfo. The server message is shown whatever the
        // outcome, and only Code 1 posts the refresh message.
        PaymentManagerOther.getInstance().invokePay(mContext, this, payMethod, payString, mOrderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);

                if (1 == response.Code) {
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }

    /***
     * 调起支付（1 支付宝，3 微信）
     */
    private void pay(PayInfo payInfo, int payMethodType) {
        // Only types 1 and 3 produce a Payment. Any other type leaves payment null when it reaches
        // invokePay.
        Payment payment = null;
        if (payMethodType == 1) {
            payment = getPayment(1);
        } else if (payMethodType == 3) {
            payment = getPayment(3);
        }
        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                // 显示支付成功提示
                ToastUtil.showText(mContext, "支付成功");
                // 修改列表状态
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int errorCode, String errorMsg) {

                ToastUtil.showText(mContext, errorMsg);
                // The handler ignores 1002, so a failed payment shows only the error text and does
                // not reload.
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * 获得支付平台
     */
    private Payment getPayment(int payMethodType) {
        // Maps 3 to WXPay and 1 to Alipay, then binds the new instance to this activity. Any other
        // code returns null.
        Payment payment = null;
        switch (payMethodType) {
            case 3:
                payment = new WXPay();
                break;
            case 1:
                payment = new Alipay();
                break;
        }
        if (payment != null) {
            payment.setActivity(this);
        }
        return payment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here prevents ticks from updating views or starting reloads after the
        // activity is destroyed.
        cancelCountDown();
    }

    @Override
    public void onClickReload() {
        // Retrying from the empty state uses the full loading view, like the first load.
        getLvTongOrderDetail(true);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so the refresh result is set the same way as from the
        // title-bar button.
        finishActivity();
    }

    private void finishActivity() {
        // RESULT_OK is set only after a payment success on this screen. Otherwise the result keeps
        // the activity's default.
        if (1 == mIsRefreshOrderList) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
