/*
 * Shows a course purchase page built from intent extras, asks the server which payment methods to
 * offer, then starts payment. onCreate reads the extras and closes at once if video_id is empty.
 * init fills the views and calls getPayMethodType, whose reply sets which method rows are visible
 * and is stored in mGetPayMethodType. Tapping a row sets mPayMethod, and the pay button calls
 * getPayInfo, which routes to pay or payOther according to mPayMethod. Both payment paths report
 * success through mHandler, which sets RESULT_OK and finishes the activity.
 */
package com.quavoria.ddvideo.module.sxy.ui;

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

/**
 * 购买课程页
 */

public class BuyCourseActivity extends BaseActivity implements View.OnClickListener {

    private String mVideoId;//课程id
    private String mVideoPic;//课程封面图片
    private String mVideoTitle;//课程标题
    private String mTeacherName;//讲师名字
    private String mVideoPrice;//课程价格
    private int mCategory;//1直播2录播
    private DisplayImageOptions mOptions;
    private ImageView iv_item_pic;
    private TextView tv_item_title;
    private TextView tv_item_name;
    private TextView tv_item_price;
    private TextView tv_pay_money;

    private RelativeLayout rl_ali;
    private RelativeLayout rl_wx;
    private ImageView iv_ali_check;
    private ImageView iv_wx_check;

    /**
     * Stores the raw Data string from getPayMethodType and stays null until that request succeeds;
     * a later tap on the Alipay row reads it.
     */
    private String mGetPayMethodType;//1：微信 2：支付宝 3：微信和支付宝 4、闪修云支付宝

    /**
     * Null until a method row is tapped. Only weixin, alipay and sxy_alipay are ever assigned, and
     * the pay button refuses to continue while it is empty.
     */
    private String mPayMethod;//[ alipay,weixin,sxy_alipay,sxy_wechat ]依次为：支付宝，微信，闪修云支付宝；闪修云微信

    private TextView tv_title;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_course);
        Intent intent = getIntent();
        mVideoId = intent.getStringExtra("video_id");
        mVideoPic = intent.getStringExtra("video_pic");
        mVideoTitle = intent.getStringExtra("video_title");
        mTeacherName = intent.getStringExtra("teacher_name");
        mVideoPrice = intent.getStringExtra("video_price");
        // Defaults to 0 when the extra is missing, and getPayInfo treats 0 like any other value
        // that is not 1.
        mCategory = intent.getIntExtra("category", 0);
        // Returning after finish keeps init from running, so no views are filled and no request is
        // sent without a course id.
        if (TextUtils.isEmpty(mVideoId)) {
            finish();
            return;
        }
        init();

    }

    private void init() {
        // Images are cached in memory and on disk as RGB_565, and the dialog background is shown
        // both when a load fails and when the URL is null or empty.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("购买课程");

        iv_item_pic = findViewById(R.id.iv_buy_course_item_pic);
        tv_item_title = findViewById(R.id.tv_buy_course_item_title);
        tv_item_name = findViewById(R.id.tv_buy_course_item_name);
        tv_item_price = findViewById(R.id.tv_buy_course_item_price);
        tv_pay_money = findViewById(R.id.tv_buy_course_pay_money);
        findViewById(R.id.ll_buy_course_pay).setOnClickListener(this);

        rl_ali = findViewById(R.id.rl_pay_ali);
        rl_ali.setOnClickListener(this);
        rl_wx = findViewById(R.id.rl_pay_wx);
        rl_wx.setOnClickListener(this);
        iv_ali_check = findViewById(R.id.iv_pay_ali_check);
        iv_wx_check = findViewById(R.id.iv_pay_wx_check);

        ImageLoader.getInstance().displayImage(mVideoPic, iv_item_pic, mOptions);

        tv_item_title.setText(mVideoTitle+"");
        tv_item_name.setText("讲师：" + mTeacherName);
        tv_item_price.setText(mVideoPrice+"");
        tv_pay_money.setText(mVideoPrice + "）");

        // Runs last, after rl_ali and rl_wx are found, because its callback changes their
        // visibility.
        getPayMethodType();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.rl_pay_ali:
                // With server type 4 the Alipay row maps to sxy_alipay, which getPayInfo sends to
                // payOther. Any other type, including null before the reply arrives, maps to plain
                // alipay.
                if ("4".equals(mGetPayMethodType)) {
                    mPayMethod = "sxy_alipay";
                }else{
                    mPayMethod = "alipay";
                }
                // The two check icons are always set as a pair, so only the chosen row looks
                // ticked.
                iv_ali_check.setImageResource(R.drawable.ic_address_checked);
                iv_wx_check.setImageResource(R.drawable.ic_address_check_nor);
                break;

            case R.id.rl_pay_wx:
                // WeChat always maps to weixin, whatever mGetPayMethodType holds.
                mPayMethod = "weixin";
                iv_ali_check.setImageResource(R.drawable.ic_address_check_nor);
                iv_wx_check.setImageResource(R.drawable.ic_address_checked);
                break;
            case R.id.ll_buy_course_pay:
                // Nothing is requested until a method is chosen; the toast is the only feedback.
                if (TextUtils.isEmpty(mPayMethod)) {
                    ToastUtil.showText(mContext, "请选择付款方式");
                    return;
                }
                getPayInfo();
                break;
        }
    }

    /**
     * 获取支付方式
     */
    private void getPayMethodType() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, this) {
            // Nothing is re-run after a token refresh here, unlike getPayInfo, so the method list
            // is not fetched again.
            @Override public void onRefreshTokenRefreshView() {

            }

            @Override public void onSuccess(Response response) {
                // Code 1 means success and Data is the type string. Values outside 1 to 4 are
                // still stored but leave both rows at their layout visibility.
                if (1 == response.Code) {
                    mGetPayMethodType = response.Data;
                    if ("1".equals(response.Data)) {
                        rl_ali.setVisibility(View.GONE);
                        rl_wx.setVisibility(View.VISIBLE);
                    } else if ("2".equals(response.Data)) {
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.GONE);
                    } else if ("3".equals(response.Data)) {
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.VISIBLE);
                    }else if ("4".equals(response.Data)) {
                        rl_ali.setVisibility(View.VISIBLE);
                        rl_wx.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            // On failure both rows keep their layout visibility and mGetPayMethodType stays null,
            // so an Alipay tap falls back to alipay.
            @Override public void onFailure(String ex) {

            }
        });
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo() {
        RequestParams params = new RequestParams("");
        // Sends the course id and the chosen method string as query values.
        params.addQueryStringParameter("videoid", mVideoId);
        params.addQueryStringParameter("paymethod", mPayMethod);
        // paytype 8 is added only when category is 1; every other category sends no paytype.
        if(1 == mCategory) { //1：直播，4：回放
            params.addQueryStringParameter("paytype", 8);
        }
        HttpClientUtils.getSxyPayInfo(mContext, params, new CommonRequestCallBack(mContext, this) {

            // Shows the loading dialog; onSuccess and onFailure both dismiss it before doing
            // anything else.
            @Override protected void onStart() {
                showLD();
            }

            @Override public void onRefreshTokenRefreshView() {
                // After a token refresh the whole request is rebuilt and sent again with the same
                // fields.
                getPayInfo();
            }

            @Override public void onSuccess(Response response) {
                dismissLD();
                if (1 == response.Code) {
                    // The WechatInfo field becomes the PayInfo for both weixin and alipay, while
                    // sxy_alipay uses SxyPayString and OrderNo from the same object.
                    GiftPayInfoVO payInfoSVO = JSON.parseObject(response.Data, GiftPayInfoVO.class);
                    PayInfo payInfo = payInfoSVO.WechatInfo;
                    // weixin maps to paySource 3 and alipay to 1, which are the codes getPayment
                    // switches on.
                    if ("weixin".equals(mPayMethod)) {
                        pay(payInfo, 3);
                    } else if ("alipay".equals(mPayMethod)) {
                        pay(payInfo, 1);
                    } else if ("sxy_alipay".equals(mPayMethod)) {
                        payOther(payInfoSVO.SxyPayString ,payInfoSVO.OrderNo); //sxy_alipay 还有用OrderNo
                    }
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override public void onFailure(String ex) {
                dismissLD();
                ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
            }

        });
    }

    /**
     * Message 1001 is the success signal from both payment paths; routing it through this handler
     * runs setResult and finish on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.what == 1001){
				setResult(RESULT_OK);
				finish();
			}
        }
    };
    
    private void payOther(String payString, String orderNo) {
        // Passes the method string, payment string and order number along with this activity.
        // Every outcome shows response.Msg, but only Code 1 closes the page.
        PaymentManagerOther.getInstance().invokePay(mContext, this, mPayMethod, payString, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override public void onPayStatus(Response response) {
                // "1" 支付成功
                // "2" 支付失败
                ToastUtil.showText(mContext, response.Msg);
                if(1 == response.Code){
                	mHandler.sendEmptyMessage(1001);
				}
            }
        });
        
    }

    private void pay(PayInfo payInfo, int paySource) {
        // Stays null for any paySource other than 3 or 1; the only callers pass one of those two
        // values.
        Payment payment = null;
        if (paySource == 3) {
            // 微信支付
            payment = getPayment(3);
        } else if (paySource == 1) {
            // 支付宝支付
            payment = getPayment(1);
        }

        // On success it shows a toast and posts 1001; on failure it only shows the error text and
        // leaves the page open so the user can try again.
        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {

            @Override public void onPaySuccess(PayInfo payInfo) {
                ToastUtil.showText(mContext, "支付成功");
                mHandler.sendEmptyMessage(1001);
            }

            @Override public void onPayFail(PayInfo payInfo, int errorCode, String errorInfo) {
                ToastUtil.showText(mContext, errorInfo);
            }
        });
    }

    /**
     * 获取支付实例
     *
     * @param paySource 支付方式
     *
     * @return 支付实例
     */
    private Payment getPayment(int paySource) {
        // Creates a new WXPay for 3 or a new Alipay for 1 and binds it to this activity; any other
        // code returns null without binding.
        Payment payment = null;
        switch (paySource) {
            case 3: // 微信
                payment = new WXPay();
                break;

            case 1: // 支付宝
                payment = new Alipay();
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
