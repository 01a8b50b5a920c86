/*
 * Confirms an order for one product: it shows the item and its quantity from the Intent extras,
 * computes the amount to pay, and lets the user change the delivery address through
 * EditReceivingAddressActivity. Payment goes through WeChat Pay. Tapping pay calls getPayInfo,
 * which requests payment data over HTTP, parses the response's Data into a PayInfo and hands it to
 * pay. pay takes a Payment from getPayment and starts it through PaymentManager. A successful
 * payment posts message 1001 to mHandler, which sets RESULT_OK and closes the screen; a failure
 * only shows its message.
 */
package com.quavoria.ddvideo.module.audit.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.pay.WXPay;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.utils.MathUtil;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

/**
 * @类 描述： order confirm 确认订单
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private String mProductName, mImageUrl, mMarketPrice, mPrice, mCount;
    private ImageView iv_pic;
    private TextView tv_price, tv_original_price, tv_title, tv_count, tv_real_money, tv_bottom_menu_pay_money,
            tv_mty_order_confirm_bottom_menu_pay;
    private LinearLayout ll_detault_address_content;
    private TextView tv_detault_address, tv_detault_address_name_phone, tv_choose_address;
    /**
     * Total to pay, computed in init as price times count and rounded by MathUtil.getTwoDouble; it
     * is sent as paymoney in the pay-info request.
     */
    private double mPayMoney;
    /**
     * 默认地址
     */
    private String mMobile = "13800000000";
    private String mShouHuoRen = "张三";
    private String mDetailAddress = "示例省示例市示例路一号";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        Intent intent = getIntent();
        mProductName = intent.getStringExtra("produect_name");
        mImageUrl = intent.getStringExtra("imageUrl");
        mMarketPrice = intent.getStringExtra("MarketPrice");
        mPrice = intent.getStringExtra("Price");
        mCount = intent.getStringExtra("count");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("确认订单");
        findViewById(R.id.rela_mty_order_confirm_choose_address).setOnClickListener(this);
        iv_pic = findViewById(R.id.iv_mty_order_confirm_pic);
        tv_price = findViewById(R.id.tv_mty_order_confirm_price);
        tv_original_price = findViewById(R.id.tv_mty_order_confirm_original_price);
        tv_title = findViewById(R.id.tv_mty_order_confirm_original_title);
        tv_count = findViewById(R.id.tv_mty_order_confirm_count);
        tv_real_money = findViewById(R.id.tv_mty_order_confirm_original_real_money);
        tv_bottom_menu_pay_money = findViewById(R.id.tv_mty_order_confirm_bottom_menu_pay_money);
        tv_mty_order_confirm_bottom_menu_pay = findViewById(R.id.tv_mty_order_confirm_bottom_menu_pay);
        tv_mty_order_confirm_bottom_menu_pay.setOnClickListener(this);
        ll_detault_address_content = findViewById(R.id.ll_mty_order_confirm_detault_address_content);
        tv_detault_address_name_phone = findViewById(R.id.tv_mty_order_confirm_detault_address_name_phone);
        tv_detault_address = findViewById(R.id.tv_mty_order_confirm_detault_address);
        tv_choose_address = findViewById(R.id.tv_mty_order_confirm_choose_address);
        ImageLoader.getInstance().displayImage(mImageUrl, iv_pic, Constants.options_rectangle);
        tv_title.setText(mProductName);
        tv_price.setText(mPrice);
        tv_original_price.setText(mMarketPrice);
        tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_count.setText("x" + mCount);
        // The price comes as a decimal string and the count as an integer string, so price "5.5"
        // and count "2" give 11.0 before rounding. The formatted amount is shown both in the item
        // total and in the bottom bar, each prefixed with the money_unit string.
        double mTempMoney = Double.valueOf(mPrice);
        double mTempCount = Integer.valueOf(mCount);
        mPayMoney = MathUtil.getTwoDouble(mTempMoney * mTempCount);
        String money = MathUtil.getTwoDoubleString(mPayMoney);
        tv_real_money.setText(getString(R.string.money_unit) + money);
        tv_bottom_menu_pay_money.setText(getString(R.string.money_unit) + money);
        setAddressInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.rela_mty_order_confirm_choose_address:
                Intent intent = new Intent(mContext, EditReceivingAddressActivity.class);
                intent.putExtra("receivingName", mShouHuoRen);
                intent.putExtra("receivingMobile", mMobile);
                intent.putExtra("receivingDetailAddress", mDetailAddress);
                startActivityForResult(intent, 1001);
                break;
            case R.id.tv_mty_order_confirm_bottom_menu_pay:
                getPayInfo();
                break;
            default:
                break;

        }
    }

    /**
     * 设定默认的收货地址
     */
    private void setAddressInfo() {
        // All three fields must be non-empty for the name, phone and address block to show;
        // otherwise only the choose-address prompt is visible.
        if (!TextUtils.isEmpty(mShouHuoRen)
                && !TextUtils.isEmpty(mDetailAddress)
                && !TextUtils.isEmpty(mMobile)) {
            tv_choose_address.setVisibility(View.GONE);
            ll_detault_address_content.setVisibility(View.VISIBLE);
            tv_detault_address_name_phone.setText(mShouHuoRen + "  " + mMobile);
            tv_detault_address.setText(mDetailAddress);
        } else {
            tv_choose_address.setVisibility(View.VISIBLE);
            ll_detault_address_content.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 here is the address editor; on RESULT_OK it has filled all three keys with
        // non-empty values, so the block is shown again with the new address.
        if (RESULT_OK == resultCode && requestCode == 1001) {
            mShouHuoRen = data.getStringExtra("receivingName");
            mMobile = data.getStringExtra("receivingMobile");
            mDetailAddress = data.getStringExtra("receivingDetailAddress");
            setAddressInfo();
        }
    }

    /**
     * Created as a field during activity construction, so it handles messages on the main thread's
     * looper and finish runs there; only 1001 is acted on, and the 1002 sent on failure falls to
     * default and does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void getPayInfo() {
        // The query parameters carry payment type 1, method weixin and the total computed in init.
        RequestParams paramsGroup = new RequestParams("");
        paramsGroup.addQueryStringParameter("paytype", 1);//支付类型
        paramsGroup.addQueryStringParameter("paymethod", "weixin");//支付方式
        paramsGroup.addQueryStringParameter("paymoney", mPayMoney);//支付金额
        HttpClientUtils.getPayInfo(mContext, paramsGroup,
                new CommonRequestCallBack(mContext, this) {
                    @Override
                    protected void onStart() {
                        showLD();
                    }

                    @Override
                    public void onSuccess(Response response) {
                        dismissLD();
                        // Code 1 marks success: Data is a JSON string parsed into PayInfo and paid
                        // with type 3, the WXPay path. Any other code shows the server's Msg.
                        if (1 == response.Code) {
                            PayInfo payInfo = JSON.parseObject(response.Data, PayInfo.class);
                            pay(payInfo, 3);
                        } else {
                            ToastUtil.showText(mContext, response.Msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLD();
                        ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
                    }

                    // Called after the token is refreshed; calling getPayInfo again repeats the
                    // whole request, loading dialog included.
                    @Override
                    public void onRefreshTokenRefreshView() {
                        getPayInfo();
                    }

                });
    }

    private void pay(PayInfo payInfo, int payType) {
        // getPayment builds a Payment only for type 3, a WXPay; within this class pay is called
        // only with 3.
        Payment payment = null;
        // 微信支付
        if (payType == 3) {
            payment = getPayment(3);
        } else if (payType == 1) {
            payment = getPayment(1);
        }

        // 获取支付对象后，开启支付
        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {

            @Override
            public void onPaySuccess(PayInfo payInfo) {
                ToastUtil.showText(mContext, "支付成功");
                // Success is routed through mHandler, so RESULT_OK and finish happen in its
                // handleMessage.
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int errCode, String message) {
                ToastUtil.showText(mContext, message);
                mHandler.sendEmptyMessage(1002);
            }
        });

    }

    /**
     * Binds the created Payment to this activity before returning it; for any type other than 3 it
     * returns null.
     */
    private Payment getPayment(int type) {
        Payment payment = null;
        switch (type) {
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
