/*
 * Shows a checkout form for one product whose picture URL, price and title arrive as intent
 * extras, and turns a valid form into a paid order. Clicking pay checks the name, ID number and
 * phone fields, then getPayMethodType fetches the pay methods and shows them in a PopCommonPay
 * popup. Picking a method calls getLvTongPayInfo, which sends the buyer data and hands the reply
 * to pay for the weixin and alipay methods or to payOther for sxy_alipay. A successful payment
 * posts message 1001 to mHandler. The handler opens the order list, returns RESULT_OK to the
 * caller and closes this screen.
 */
package com.quavoria.ddvideo.module.life.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.pay.WXPay;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.common.view.PopCommonPay;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

public class MedicalConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private EditText et_user_name,//姓名
            et_user_id_card,//身份证号
            et_user_phone,//手机号
            et_remark;//备注
    private ImageView iv_good_pic;//商品的图片
    private TextView tv_good_title,//商品标题
            tv_good_price,//商品的价格
            tv_total_price,//总的价格
            tv_bottom_total_price;//底部总的价格
    /**
     * Sent as the note parameter; it starts empty and keeps the last non-empty remark, because an
     * empty remark field leaves it unchanged.
     */
    private String mRemark = "";
    /**
     * Copied unchanged from the intent extras; mGoodPrice is both shown on screen and passed to
     * the popup as the amount to pay.
     */
    private String mGoodPic,mGoodPrice,mGoodTitle;
    /**
     * Kept in a field so getLvTongPayInfo can close the popup once the order reply succeeds.
     */
    private PopCommonPay mPopCommonPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_confirm_order);
        Intent intent=getIntent();
        // These keys must match the extras that MedicalGoodDetailActivity puts in; a missing extra
        // leaves the field null.
        mGoodPic=intent.getStringExtra("good_pic");
        mGoodPrice=intent.getStringExtra("good_price");
        mGoodTitle=intent.getStringExtra("good_title");
        init();
    }

    private void init() {
        //左上角返回键
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("订单确认");

        et_user_name= (EditText) findViewById(R.id.et_confirm_order_user_name);
        et_user_id_card= (EditText) findViewById(R.id.et_confirm_order_user_id_card);
        et_user_phone= (EditText) findViewById(R.id.et_confirm_order_user_phone);
        iv_good_pic = (ImageView) findViewById(R.id.iv_confirm_order_good_pic);
        tv_good_title= (TextView) findViewById(R.id.tv_confirm_order_good_title);
        tv_good_price= (TextView) findViewById(R.id.tv_confirm_order_good_price);
        tv_total_price= (TextView) findViewById(R.id.tv_confirm_order_total_price);
        et_remark= (EditText) findViewById(R.id.et_confirm_order_remark);
        tv_bottom_total_price= (TextView) findViewById(R.id.tv_confirm_order_bottom_total_price);

        findViewById(R.id.tv_confirm_order_pay).setOnClickListener(this);

        // Runs after every view is bound, because handleInfo writes into those views.
        handleInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;

            case R.id.tv_confirm_order_pay:
                // Trimming makes a field of only spaces count as empty; the checks run in the
                // order name, ID number, phone, and the first empty one shows a toast and stops.
                String name=et_user_name.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    ToastUtil.showText(mContext,"请输入姓名");
                    return;
                }
                String idCard=et_user_id_card.getText().toString().trim();
                if(TextUtils.isEmpty(idCard)){
                    ToastUtil.showText(mContext,"请输入身份证号");
                    return;
                }
                String phone=et_user_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showText(mContext,"请输入手机号");
                    return;
                }
                // The remark is optional, so an empty value is not an error here.
                String remark=et_remark.getText().toString().trim();
                if(!TextUtils.isEmpty(remark)){
                    mRemark=remark;
                }
                // No order exists yet; this only loads the pay methods, and the form values travel
                // on through the popup callback.
                getPayMethodType(mGoodPrice,name,phone,idCard);
                break;
        }
    }

    /**
     * 处理返回的商品信息
     */
    private void handleInfo(){
        // The same price string fills the item price, the total and the bottom total without any
        // calculation, so the total always equals the single item's price.
        ImageLoader.getInstance().displayImage(mGoodPic,iv_good_pic, Constants.options_rectangle);
        tv_good_title.setText(mGoodTitle);
        tv_good_price.setText(mGoodPrice);
        tv_total_price.setText(mGoodPrice);
        tv_bottom_total_price.setText(mGoodPrice);
    }

    /**
     * 获取绿通创建订单返回的支付信息
     * @param phone
     */
    private void getLvTongPayInfo(String name,String phone,String idCard,final String payMethod){
        RequestParams params=new RequestParams("");
        // Each form value goes as a query parameter, and the remark is sent from mRemark rather
        // than from the field.
        params.addQueryStringParameter("order_no","");
        params.addQueryStringParameter("name",name);
        params.addQueryStringParameter("phone",phone);
        params.addQueryStringParameter("idcard",idCard);
        params.addQueryStringParameter("paymethod",payMethod);
        params.addQueryStringParameter("note",mRemark);

        HttpClientUtils.getLvTongPayInfo(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // A Code of 1 means the order was created; any other code only shows the server's
                // message.
                if (1 == response.Code) {
                    // The popup is closed before the payment SDK opens, so it does not stay over
                    // the payment screen.
                    if (mPopCommonPay!=null && mPopCommonPay.isShowing()){
                        mPopCommonPay.dismiss();
                    }
                    GiftPayInfoVO giftPayInfoVO= JSON.parseObject(response.Data,GiftPayInfoVO.class);
                    // The same WechatInfo object is used as the PayInfo for both the weixin and
                    // the alipay methods.
                    PayInfo payInfo=giftPayInfoVO.WechatInfo;
                    // The method string picks the route: "weixin" gives type 3, "alipay" gives
                    // type 1, and "sxy_alipay" uses the SxyPayString and OrderNo fields instead;
                    // any other string does nothing after the popup closes.
                    if("weixin".equals(payMethod)){
                        pay(payInfo,3);
                    }else if("alipay".equals(payMethod)){
                        pay(payInfo,1);
                    }else if("sxy_alipay".equals(payMethod)){
                        payOther(giftPayInfoVO.SxyPayString,giftPayInfoVO.OrderNo,payMethod);
                    }
                } else {
                    ToastUtil.showText(mContext,response.Msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showText(mContext,"服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    /**
     * 打开支付选择的弹框
     */
    private void getPayMethodType(final String payMoney, final String name, final String phone, final String idCard){
        RequestParams params=new RequestParams("");
        // Each pay click fetches the method list again and builds a new popup.
        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext,this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(final Response response) {
                dismissLD();
                if (1 == response.Code) {
                    mPopCommonPay = new PopCommonPay(mContext);
                    mPopCommonPay.setInfo(response.Data, payMoney);
                    // The final name, phone and idCard parameters are captured here, so the popup
                    // callback can send them later.
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payMethod) {
                           getLvTongPayInfo(name,phone,idCard,payMethod);
                        }
                    });
                    mPopCommonPay.show();
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    //第三方支付
    private void payOther(final String payString, final String orderNo, final String payMethod) {
        // The reply's message is shown in every case, but only Code 1 posts 1001 and leaves the
        // screen.
        PaymentManagerOther.getInstance().invokePay(mContext,MedicalConfirmOrderActivity.this,payMethod,payString,orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }


    //调起支付（3 微信，1 支付宝）
    private void pay(PayInfo payInfo, int type) {
        // A type other than 1 or 3 leaves payment null.
        Payment payment = null;
        if (type == 3) {
            payment = getPayment(3);
        } else if (type == 1) {
            payment = getPayment(1);
        }
        // Success posts 1001; failure posts 1002, which has no case in mHandler, so after a failed
        // payment this screen stays open and the user can try again.
        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo info) {
                ToastUtil.showText(mContext, "支付成功");
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo info, int errCode, String msg) {
                ToastUtil.showText(mContext, msg);
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Maps 1 to Alipay and 3 to WXPay and attaches this activity to the object the SDK will use;
     * any other value returns null.
     */
    private Payment getPayment(int PayType) {
        Payment payment = null;
        switch (PayType) {
            case 1:
                payment = new Alipay();
                break;
            case 3:
                payment = new WXPay();
                break;
        }
        if (payment != null) {
            payment.setActivity(MedicalConfirmOrderActivity.this);
        }
        return payment;
    }

    /**
     * Payment results are turned into messages handled here, so the navigation runs on the looper
     * of the thread that built the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    //支付成功，进入订单列表
                    startActivity(new Intent(mContext,MedicalOrderListActivity.class));
                    // RESULT_OK tells MedicalGoodDetailActivity, which started this screen with
                    // request code 1001, to close as well.
                    setResult(RESULT_OK);
                    finish();
                    break;

            }
        }
    };
}
