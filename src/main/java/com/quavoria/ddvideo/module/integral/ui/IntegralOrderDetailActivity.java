/*
 * Shows one gift order bought with points: the order id from the launching Intent drives a detail
 * request, and handleInfo renders the reply and keeps the ids, status and totals that later clicks
 * reuse. The order's status picks the bottom button, which starts payment, opens the
 * express-tracking page or opens address editing. Payment fetches the available methods, shows a
 * PopCommonPay picker, asks the server for pay info and hands it to WXPay, Alipay or
 * PaymentManagerOther. A one-second ticker counts down the unpaid time and reloads the order at
 * zero. A successful payment or address edit flags the list for refresh, so leaving the screen
 * returns RESULT_OK.
 */
package com.quavoria.ddvideo.module.integral.ui;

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
import com.quavoria.ddvideo.module.my.ui.AddressListActivity;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

public class IntegralOrderDetailActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {
    private TextView tv_title, tv_order_status, tv_not_pay_time, tv_address_name, tv_address_phone, tv_address, tv_good_title, tv_good_price, tv_good_num, tv_total_price, tv_remark;
    private TextView tv_order_num, tv_created_time, tv_pay_time_key, tv_pay_time, tv_bottom_btn;
    private ImageView iv_good_pic;
    private RelativeLayout rl_pay_time, rl_bottom_menu;
    /**
     * Drives the unpaid countdown; setSecKillTime replaces it and cancelCountDown clears it to
     * null, so at most one ticker runs.
     */
    private CountDownTimer mCountDownTimerSecKill;
    /**
     * Remaining unpaid time in milliseconds, parsed from the reply's Timestamp and lowered by 1000
     * on each tick.
     */
    private long mSecKillTime;
    /**
     * Last order status from the server; both handleInfo and onClick branch on 1, 3, 4 and 8.
     */
    private int mStatus;
    private LoadingView mLoadingView;
    private int mOrderId;
    private String mExpressUrl;
    private int mGiftId;
    /**
     * Item count of the order, sent as "number" when pay info is requested.
     */
    private int mOrderNumber;
    /**
     * Total price kept as the server's string, so the pay popup shows it unchanged.
     */
    private String mPayMoney;
    private int mAddressID;
    private String mOrderNo;
    private PopCommonPay mPopCommonPay;
    /**
     * Set to 1 by the server when the order belongs to the current user; with status 8 it unlocks
     * address editing.
     */
    private int mIsMyOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_integral_order_detail);
        // Falls back to 0 when the launcher gave no "order_id"; that 0 is still sent as the id.
        mOrderId = getIntent().getIntExtra("order_id", 0);

        init();
    }

    private void init() {

        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("订单详情");

        tv_order_status = findViewById(R.id.tv_gift_order_detail_status);
        tv_not_pay_time = findViewById(R.id.tv_gift_order_detail_not_pay_time);

        tv_address_name = findViewById(R.id.tv_gift_confirm_order_address_name);
        tv_address_phone = findViewById(R.id.tv_gift_confirm_order_address_phone);
        tv_address = findViewById(R.id.tv_gift_confirm_order_address);
        tv_address.setOnClickListener(this);

        iv_good_pic = findViewById(R.id.iv_gift_confirm_order_pic);
        tv_good_title = findViewById(R.id.tv_gift_confirm_order_good_title);
        tv_good_price = findViewById(R.id.tv_gift_confirm_order_price);
        tv_good_num = findViewById(R.id.tv_gift_confirm_order_good_num);

        tv_total_price = findViewById(R.id.tv_gift_confirm_order_total_price);
        tv_order_num = findViewById(R.id.tv_gift_order_detail_num);
        tv_created_time = findViewById(R.id.tv_gift_order_detail_created_time);
        tv_pay_time = findViewById(R.id.tv_gift_order_detail_pay_time);
        tv_pay_time_key = findViewById(R.id.tv_gift_order_detail_pay_time_key);
        rl_pay_time = findViewById(R.id.rl_gift_order_detail_pay_time);

        tv_remark = findViewById(R.id.tv_gift_order_detail_remark);

        rl_bottom_menu = findViewById(R.id.rl_gift_order_detail_bottom_menu);
        tv_bottom_btn = findViewById(R.id.tv_gift_confirm_order_btn);
        tv_bottom_btn.setOnClickListener(this);

        mLoadingView = findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // First load passes true so the full loading view covers the page until the reply arrives.
        getGiftOrderDetail(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finishActivity();
                break;
            case R.id.tv_gift_confirm_order_address:
                // The address row is clickable only in the same case that shows the address
                // button, and both use request code 1006, which onActivityResult handles.
                if (8 == mStatus && 1 == mIsMyOrder) {
                    Intent intent = new Intent(mContext, AddressListActivity.class);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("order_num", mOrderNo);
                    startActivityForResult(intent, 1006);
                }
                break;
            case R.id.tv_gift_confirm_order_btn:
                // Each branch matches the label handleInfo gave the button for the same status, so
                // action and label stay in step.
                if (1 == mStatus) {
                    getPayMethodType(mPayMoney);
                } else if (3 == mStatus || 4 == mStatus) {
                    //查看物流
                    startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mExpressUrl));
                } else if (8 == mStatus && 1 == mIsMyOrder) {
                    //编辑地址
                    Intent intent = new Intent(mContext, AddressListActivity.class);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("order_num", mOrderNo);
                    startActivityForResult(intent, 1006);
                }
                break;
        }
    }

    private void handleInfo(GiftOrderDetailVO giftOrderDetailVO) {
        // Reached on a failed request or an empty parse, and the empty state offers a reload
        // through onClickReload.
        if (null == giftOrderDetailVO) {
            mLoadingView.loadEmptyData();
            return;
        }
        mExpressUrl = giftOrderDetailVO.ExpressUrl;

        mGiftId = giftOrderDetailVO.GiftId;
        GiftOrderDetailVO.AddressInfoBean addressInfo = giftOrderDetailVO.AddressInfo;
        // Kept even for status 8, where the stored address is hidden, because getGiftPayInfo sends
        // it as "address_id".
        mAddressID = addressInfo.AddressID;
        // Status 8 clears name and phone and shows a prompt instead of the stored address.
        if (8 == giftOrderDetailVO.Status) {
            tv_address_name.setText("");
            tv_address_phone.setText("");
            tv_address.setText("请添加收货地址");
        } else {
            // Concatenating with "" turns a null field into the text "null" rather than throwing.
            tv_address_name.setText("" + addressInfo.AddressName);
            tv_address_phone.setText("" + addressInfo.AddressMobile);
            tv_address.setText(addressInfo.Address +"" +  addressInfo.Remark);
        }

        GiftOrderDetailVO.GiftInfoBean giftInfo = giftOrderDetailVO.GiftInfo;
        mOrderNumber = giftInfo.OrderNumber;
        mPayMoney = giftInfo.TotalPrice;
        // Loading is asynchronous, so the picture may appear after the texts are set.
        ImageLoader.getInstance().displayImage(giftInfo.GiftPicUrl, iv_good_pic, Constants.options_rectangle);
        tv_good_title.setText(giftInfo.GiftTitle);
        tv_good_price.setText(giftInfo.Price + "积分");
        tv_good_num.setText("x" + mOrderNumber);
        tv_total_price.setText(mPayMoney + "积分");

        tv_remark.setText("" + giftOrderDetailVO.Note);

        // Saved for the pay request, the address editor and PaymentManagerOther.
        mOrderNo = giftOrderDetailVO.OrderNo;
        tv_order_num.setText(mOrderNo);
        tv_created_time.setText(giftOrderDetailVO.CreatedTime);
        if (!TextUtils.isEmpty(giftOrderDetailVO.PayTime)) {
            rl_pay_time.setVisibility(View.VISIBLE);
            tv_pay_time.setText(giftOrderDetailVO.PayTime);
        } else {
            rl_pay_time.setVisibility(View.GONE);
        }
        tv_order_status.setText(giftOrderDetailVO.StatusText);

        // Timestamp is read as milliseconds left to pay; an empty, non-numeric or non-positive
        // value hides the countdown, for example "0" or "abc", while "3725000" starts it at
        // 01:02:05.
        if (!TextUtils.isEmpty(giftOrderDetailVO.Timestamp)) {
            try {
                mSecKillTime = Long.parseLong(giftOrderDetailVO.Timestamp);
                if (mSecKillTime > 0) {
                    tv_not_pay_time.setVisibility(View.VISIBLE);
                    // Called on each refresh that has time left, and it cancels any older ticker
                    // first so two never count together.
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

        // Stored before the status branch below, which reads it for status 8.
        mIsMyOrder = giftOrderDetailVO.IsMyOrder;
        //根据状态判断是否有底部，和btn按钮的样式
        mStatus = giftOrderDetailVO.Status;
        // Statuses other than 1, 3, 4 and 8 hide the bottom bar, so onClick never reaches its
        // button for them.
        if (1 == mStatus) {
            rl_bottom_menu.setVisibility(View.VISIBLE);
            tv_bottom_btn.setText("立即付款");
            tv_bottom_btn.setTextColor(Color.parseColor("#ffffff"));
            tv_bottom_btn.setBackgroundResource(R.drawable.bg_common_circle_fa033b);
        } else if (3 == mStatus || 4 == mStatus) {
            rl_bottom_menu.setVisibility(View.VISIBLE);
            tv_bottom_btn.setText("查看物流");
            tv_bottom_btn.setTextColor(Color.parseColor("#636363"));
            tv_bottom_btn.setBackgroundResource(R.drawable.bg_common_circle_white_with_636363_stroke);
        } else if (8 == mStatus) {
            if (1 == mIsMyOrder) {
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
        // Done last, so the loading cover lifts only after every field is filled.
        mLoadingView.loadSuccess();
    }

    /**
     * Becomes 1 after an address edit or a successful payment; finishActivity then reports
     * RESULT_OK.
     */
    private int mIsRefreshOrderList;//是否刷新订单列表

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits leave the page and flag unchanged; only request 1006 triggers a reload.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1006) {
                mIsRefreshOrderList = 1;
                getGiftOrderDetail(false);
            }
        }

    }

    /**
     * isLoad is true for the first load and manual reload; refreshes after payment, address edits
     * or the countdown pass false so the current content stays visible.
     */
    private void getGiftOrderDetail(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", mOrderId);

        HttpClientUtils.getGiftOrderDetail(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // response.Data holds the order as JSON and is mapped onto GiftOrderDetailVO
                // fields.
                GiftOrderDetailVO giftOrderDetailVO = JSON.parseObject(response.Data, GiftOrderDetailVO.class);
                handleInfo(giftOrderDetailVO);
            }

            @Override
            public void onFailure(String msg) {
                handleInfo(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same request is sent again with the same isLoad.
                getGiftOrderDetail(isLoad);
            }
        });
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each padded to two digits; 3725000
     * gives 3725 s, 1 hour, 125 s left, 2 minutes, 5 seconds.
     */
    private void countTime(long time) {
        long timeSec = time / 1000;
        long hour = timeSec / 3600;
        long surplusHour = timeSec - 3600 * hour;
        long min = surplusHour / 60;
        long surplusMin = surplusHour - 60 * min;
        long second = surplusMin;
        String hour_str = String.valueOf(hour);
        String min_str = String.valueOf(min);
        String second_str = String.valueOf(second);

        // Hours are not capped, so 100 hours or more prints three digits.
        if (hour < 10) {
            hour_str = "0" + hour_str;
        }
        if (min < 10) {
            min_str = "0" + min_str;
        }
        if (second < 10) {
            second_str = "0" + second_str;
        }
        tv_not_pay_time.setText("剩余" + hour_str + "时" + min_str + "分" + second_str + "秒自动关闭");
    }

    /**
     * Uses CountDownTimer only as a repeating one-second tick; the Integer.MAX_VALUE span means
     * onFinish is in practice never reached.
     */
    public void setSecKillTime() {
        cancelCountDown();
        mCountDownTimerSecKill = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts down its own field rather than millisUntilFinished, so a refresh can set
                // a new start value.
                mSecKillTime = mSecKillTime - 1000;
                if (mSecKillTime > 0) {
                    countTime(mSecKillTime);
                } else {
                    // At zero the ticker stops and the order reloads quietly, so the page shows
                    // the status the server now reports.
                    cancelCountDown();
                    getGiftOrderDetail(false);
                }

            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimerSecKill.start();
    }

    /**
     * Nulling the field lets the null check skip repeated calls.
     */
    public void cancelCountDown() {
        if (null != mCountDownTimerSecKill) {
            mCountDownTimerSecKill.cancel();
            mCountDownTimerSecKill = null;
        }
    }

    /**
     * Step one of paying: ask which methods are offered, then show them in a popup with the order
     * total.
     */
    private void getPayMethodType(final String payMoney) {
        RequestParams params = new RequestParams("");

        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Code 1 marks success; other codes show the server message and no popup opens.
                if (1 == response.Code) {
                    mPopCommonPay = new PopCommonPay(mContext);
                    mPopCommonPay.setInfo(response.Data, payMoney);
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payMethod) {
                            // Reads the fields at click time, so the ids come from the latest
                            // handleInfo.
                            getGiftPayInfo(payMethod, mGiftId, mOrderNumber, mOrderNo);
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

    /**
     * Parameters shadow the same-named fields, but callers pass those fields, so values match;
     * mAddressID is read from the field.
     */
    private void getGiftPayInfo(final String payMethod, int mGiftId, int mOrderNumber, String mOrderNo) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", mGiftId);
        params.addQueryStringParameter("number", mOrderNumber);
        params.addQueryStringParameter("order_no", mOrderNo);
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
                    // The picker closes only when the server returns pay info, so after a failure
                    // the user can pick again.
                    if (null != mPopCommonPay && mPopCommonPay.isShowing()) {
                        mPopCommonPay.dismiss();
                    }
                    GiftPayInfoVO giftPayInfoVO = JSON.parseObject(response.Data, GiftPayInfoVO.class);

                    // The same WechatInfo object goes to both the "weixin" and "alipay" paths;
                    // only the type code passed to pay differs.
                    PayInfo payInfo = giftPayInfoVO.WechatInfo;
                    if ("weixin".equals(payMethod)) {
                        pay(payInfo, 3);
                    } else if ("alipay".equals(payMethod)) {
                        pay(payInfo, 1);
                    } else if ("sxy_alipay".equals(payMethod)) {
                        // This method is paid from the signed string through PaymentManagerOther,
                        // not through PayInfo.
                        payOther(giftPayInfoVO.SxyPayString, payMethod);
                    }

                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    private void payOther(final String payString, final String payMethod) {
        PaymentManagerOther.getInstance().invokePay(mContext, this, payMethod, payString, mOrderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    // Code 1 alone triggers a reload; every result shows its message first.
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }

    // 1001: payment succeeded, reload the order detail
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Set before reloading so the order list refreshes when the page closes.
                    mIsRefreshOrderList = 1;
                    getGiftOrderDetail(false);
                    break;
            }
        }
    };


    /**
     * Maps type 3 to WXPay and 1 to Alipay through getPayment; other values leave payment null.
     */
    private void pay(PayInfo payInfo, int paytype) {
        Payment payment = null;
        if (paytype == 3) {
            payment = getPayment(3);
        } else if (paytype == 1) {
            payment = getPayment(1);
        }

        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                ToastUtil.showText(mContext, "支付成功");
                // Success goes through mHandler, which marks the list for refresh and reloads the
                // order.
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int errCode, String errInfo) {
                ToastUtil.showText(mContext, errInfo);
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Builds a fresh Payment on each call and binds it to this activity.
     */
    private Payment getPayment(int type) {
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker so it no longer updates views or sends requests after the activity is
        // destroyed.
        cancelCountDown();
    }

    @Override
    public void onClickReload() {
        // Repeats the first load with the full loading view.
        getGiftOrderDetail(true);
    }

    @Override
    public void onBackPressed() {
        // Sent through finishActivity so the refresh result reaches the caller on back as well.
        finishActivity();
    }

    private void finishActivity() {
        // Without this flag the caller gets the default result, which for a plain finish is
        // RESULT_CANCELED.
        if (1 == mIsRefreshOrderList) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
