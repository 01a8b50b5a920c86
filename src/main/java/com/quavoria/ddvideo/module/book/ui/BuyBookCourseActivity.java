/*
 * Shows the course whose id, picture, title and price arrive in the launching intent, then asks
 * the server which payment channels are enabled and shows only those rows. Tapping a row stores a
 * method string in mPayMethod, and tapping pay requests order data for that video and method. The
 * stored method then picks the path: "weixin" and "alipay" go through PaymentManager with a WXPay
 * or Alipay payment, while "sxy_alipay" goes through PaymentManagerOther. Both paths report
 * success by posting message 1001 to mHandler, which sets RESULT_OK and closes the screen. The
 * Alipay row reads mGetPayMethodType when it is tapped, so the channel request must have returned
 * for the "sxy_alipay" choice to be made.
 */
package com.quavoria.ddvideo.module.book.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

public class BuyBookCourseActivity extends BaseActivity implements View.OnClickListener {

    private DisplayImageOptions mOptions;
    private TextView tv_title;
    private ImageView iv_item_pic;
    private TextView tv_item_title;
    private TextView tv_item_price;
    private TextView tv_pay_money;
    private RelativeLayout rl_ali;
    private RelativeLayout rl_wx;
    private ImageView iv_ali_check;
    private ImageView iv_wx_check;

    private String mVideoId;
    private String mVideoPic;
    private String mVideoTitle;
    private String mVideoPrice;

    /**
     * Null until the user taps a payment row, and the pay button refuses to go on while it is
     * empty; onClick sets it to "alipay", "sxy_alipay" or "weixin".
     */
    private String mPayMethod;//支付方式（weixin：微信支付，alipay：支付宝）
    /**
     * Raw Data string of the channel request ("1" to "4"); it stays null if that request fails or
     * has not answered yet.
     */
    private String mGetPayMethodType;//支付方式(获取支付接口了)

    /**
     * Both payment paths report success here with what 1001, so closing the screen happens in one
     * place; any other message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {// 支付成功
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_book_course);

        Intent intent = getIntent();
        // Only video_id is required; a missing picture, title or price stays null, and the "+
        // \"\"" concatenations in init then show the text "null".
        mVideoId = intent.getStringExtra("video_id");
        mVideoPic = intent.getStringExtra("video_pic");
        mVideoTitle = intent.getStringExtra("video_title");
        mVideoPrice = intent.getStringExtra("video_price");

        // Without a video id there is nothing to buy, so the screen closes and the return keeps
        // init from binding views or starting requests.
        if (TextUtils.isEmpty(mVideoId)) {
            finish();
            return;
        }

        init();
    }

    private void init() {
        // RGB_565 stores two bytes per pixel instead of four; the same drawable stands in for both
        // a failed load and a null or empty picture URI.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();

        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("购买课程");

        iv_item_pic = (ImageView) findViewById(R.id.iv_buy_course_item_pic);
        tv_item_title = (TextView) findViewById(R.id.tv_buy_course_item_title);
        tv_item_price = (TextView) findViewById(R.id.tv_buy_course_item_price);
        tv_pay_money = (TextView) findViewById(R.id.tv_buy_course_pay_money);
        findViewById(R.id.ll_buy_course_pay).setOnClickListener(this);
        rl_ali = (RelativeLayout) findViewById(R.id.rl_pay_ali);
        rl_ali.setOnClickListener(this);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_pay_wx);
        rl_wx.setOnClickListener(this);

        iv_ali_check = (ImageView) findViewById(R.id.iv_pay_ali_check);
        iv_wx_check = (ImageView) findViewById(R.id.iv_pay_wx_check);

        ImageLoader.getInstance().displayImage(mVideoPic, iv_item_pic, mOptions);
        tv_item_title.setText(mVideoTitle + "");
        tv_item_price.setText(mVideoPrice + "");
        tv_pay_money.setText(mVideoPrice + "）");

        // Started only after rl_ali and rl_wx are bound, because its success callback changes
        // their visibility.
        getPayMethodType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.rl_pay_ali:// 支付宝
                // Channel type "4" turns an Alipay tap into the "sxy_alipay" flow; any other
                // value, including null before the channel reply, gives plain "alipay".
                if ("4".equals(mGetPayMethodType)) {
                    mPayMethod = "sxy_alipay";
                } else {
                    mPayMethod = "alipay";
                }
                // Icons are swapped as a pair so only the chosen row shows as checked; the WeChat
                // case below mirrors this.
                iv_ali_check.setImageResource(R.drawable.ic_address_checked);
                iv_wx_check.setImageResource(R.drawable.ic_address_check_nor);
                break;
            case R.id.rl_pay_wx:// 微信
                mPayMethod = "weixin";
                iv_ali_check.setImageResource(R.drawable.ic_address_check_nor);
                iv_wx_check.setImageResource(R.drawable.ic_address_checked);
                break;
            case R.id.ll_buy_course_pay:// 立即支付
                if (TextUtils.isEmpty(mPayMethod)) {
                    ToastUtil.showText(mContext, "请选择付款方式");
                } else {
                    // A second tap while a request is running starts another request; the loading
                    // dialog shown in onStart is the only visual feedback.
                    getPayInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 支付方式(获取支付接口了)
     */
    private void getPayMethodType() {
        // Code 1 means success, and Data is then kept and mapped to row visibility: "1" WeChat
        // only, "2" and "4" Alipay only, "3" both. Any other Data value is stored but leaves both
        // rows as the layout defines them. Failure and token refresh do nothing here, so
        // mGetPayMethodType stays null in those cases.
        RequestParams params = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            public void onSuccess(Response response) {
                if (1 == response.Code) {
                    mGetPayMethodType = response.Data;
                    if ("1".equals(response.Data)) {// （1:微信支付）
                        rl_ali.setVisibility(View.GONE);
                        rl_wx.setVisibility(View.VISIBLE);
                    } else if ("2".equals(response.Data)) {// （ 2：支付宝 ）
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.GONE);
                    } else if ("3".equals(response.Data)) {// （3：微信和支付宝）
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.VISIBLE);
                    } else if ("4".equals(response.Data)) {// （4：sxy支付宝）
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo() {
        // The query carries the video id, a fixed paytype of "6" and the chosen method string.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("videoid", mVideoId);
        params.addQueryStringParameter("paytype", "6");
        params.addQueryStringParameter("paymethod", mPayMethod);

        HttpClientUtils.getSxyPayInfo(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                // The loading dialog opened here is closed first in both onSuccess and onFailure.
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if (1 == response.Code) {
                    // One reply shape serves all methods: WechatInfo is the PayInfo for both
                    // "weixin" and "alipay", while "sxy_alipay" uses SxyPayString and OrderNo.
                    // Example: mPayMethod "alipay" leads to pay(pinfo, 1), which builds an Alipay
                    // payment.
                    GiftPayInfoVO payInfo = JSON.parseObject(response.Data, GiftPayInfoVO.class);
                    PayInfo pinfo = payInfo.WechatInfo;
                    if ("weixin".equals(mPayMethod)) {//微信
                        pay(pinfo, 3);
                    } else if ("alipay".equals(mPayMethod)) {//支付宝
                        pay(pinfo, 1);
                    } else if ("sxy_alipay".equals(mPayMethod)) {//sxy支付宝
                        payOther(payInfo.SxyPayString, payInfo.OrderNo);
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
                // After the token is refreshed the whole request is sent again, rebuilt from the
                // current mVideoId and mPayMethod.
                getPayInfo();
            }
        });
    }

    /**
     * sxy支付宝支付
     */
    private void payOther(String payStr, String orderNo) {
        // The response message is shown whatever the outcome, and only Code 1 counts as paid and
        // closes the screen.
        PaymentManagerOther.getInstance().invokePay(mContext, this, mPayMethod, payStr, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    // 支付成功
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }

    /**
     * 支付（3：微信，1：支付宝）
     */
    private void pay(PayInfo payInfo, int payMethod) {
        // The only callers pass 3 for WeChat or 1 for Alipay, matching the codes getPayment
        // understands.
        Payment payment = null;
        if (payMethod == 3) {
            payment = getPayment(3);
        } else if (payMethod == 1) {
            payment = getPayment(1);
        }
        // On failure only the library's error message is shown and the screen stays open, so
        // another method can be chosen and paid.
        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo info) {
                ToastUtil.showText(mContext, "支付成功");
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo info, int errorCode, String errorMsg) {
                ToastUtil.showText(mContext, errorMsg);
            }
        });
    }

    /**
     * Builds a new payment object on each call and binds this activity to it; codes other than 1
     * and 3 return null.
     */
    private Payment getPayment(int payWay) {
        Payment payment = null;
        switch (payWay) {
            case 1:
                payment = new Alipay();
                break;
            case 3:
                payment = new WXPay();
                break;
            default:
                break;
        }
        if (payment != null) {
            payment.setActivity(this);
        }
        return payment;
    }
}
