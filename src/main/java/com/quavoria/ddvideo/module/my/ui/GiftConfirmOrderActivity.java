/*
 * Shows an order confirmation for one gift item, where the user picks a delivery address, a
 * quantity and a payment channel, then starts the payment. On creation it requests the allowed
 * payment channels and the order details together. The details fill the address and item views and
 * reset the quantity to one, and quantity taps recompute the shown total from the unit price.
 * Tapping pay sends the item, quantity, address, channel, remark and any earlier order number to
 * the server. It then hands the returned data to one of two payment managers, and a success result
 * reaches the handler, which opens the success page, returns RESULT_OK and closes.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.my.bean.GiftConfirmOrderVO;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.utils.MathUtil;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

/**
 * 功能描述:确认订单页
 */

public class GiftConfirmOrderActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {

    private TextView tv_title;
    private TextView tv_address_name, tv_address_phone, tv_address;
    private ImageView iv_good_pic;
    private TextView tv_good_title, tv_good_price, tv_good_num;
    private EditText et_remark;
    private ImageView iv_ali_check;
    private ImageView iv_wx_check;
    private TextView tv_total_price;
    private LoadingView mLoadingView;

    /**
     * Raw channel code from the server, null until that request succeeds. It is read when the
     * Alipay row is tapped, where "4" selects "sxy_alipay" instead of "alipay".
     */
    private String mGetPayMethodType;
    private RelativeLayout rl_ali, rl_wx;

    /**
     * Item id from the "good_id" extra, 0 if the extra is absent. It is sent as "id" with both the
     * order info and the pay info requests.
     */
    private int mGoodId;
    /**
     * Quantity stays at least 1 because the minus button only decrements above 1. It is reset to 1
     * whenever order info is handled.
     */
    private int mBuyNum = 1;
    /**
     * Unit price parsed from the order info; getTotalPrice multiplies it by mBuyNum.
     */
    private double mGoodPrice;

    /**
     * Here 0 means no address. It is set from the order info or from the address list result, and
     * sent as "address_id".
     */
    private int mAddressID = 0;
    private String mAddressName, mAddressMobile, mAddress, mAddressDetail;
    /**
     * Sent as "paymethod" and matched again in the pay info callback. It stays empty until a
     * channel row is tapped, and the pay button refuses to proceed while it is empty.
     */
    private String mPayMethod;

    /**
     * Starts empty and is replaced by the order number returned with the pay info, so a repeated
     * pay tap sends the earlier number as "order_no".
     */
    private String mOrderNo = "";
    /**
     * Only overwritten by a non-empty remark, so clearing the field after a first attempt still
     * sends the previous text.
     */
    private String mRemark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_confirm_order);
        // The id must be read before init(), because init() immediately starts the order info
        // request that sends it.
        mGoodId = getIntent().getIntExtra("good_id", 0);
        init();
    }

    private void init() {
        //titlebar
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        this.tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        this.tv_title.setText("确认订单");
        findViewById(R.id.rl_gift_confirm_order_address).setOnClickListener(this);
        this.tv_address_name = findViewById(R.id.tv_gift_confirm_order_address_name);
        this.tv_address_phone = findViewById(R.id.tv_gift_confirm_order_address_phone);
        this.tv_address = findViewById(R.id.tv_gift_confirm_order_address);
        this.iv_good_pic = findViewById(R.id.iv_gift_confirm_order_pic);
        this.tv_good_title = findViewById(R.id.tv_gift_confirm_order_good_title);
        this.tv_good_price = findViewById(R.id.tv_gift_confirm_order_price);
        this.tv_good_num = findViewById(R.id.tv_gift_confirm_order_good_num);
        findViewById(R.id.iv_gift_confirm_order_good_num_minus).setOnClickListener(this);
        findViewById(R.id.iv_gift_confirm_order_good_num_plus).setOnClickListener(this);
        this.et_remark = findViewById(R.id.et_gift_confirm_order_remark);
        this.rl_ali = findViewById(R.id.rl_pay_ali);
        rl_ali.setOnClickListener(this);
        this.rl_wx = findViewById(R.id.rl_pay_wx);
        rl_wx.setOnClickListener(this);
        this.iv_ali_check = findViewById(R.id.iv_pay_ali_check);
        this.iv_wx_check = findViewById(R.id.iv_pay_wx_check);
        this.tv_total_price = findViewById(R.id.tv_gift_confirm_order_total_price);
        findViewById(R.id.tv_gift_confirm_order_pay).setOnClickListener(this);
        //加载loading
        this.mLoadingView = findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        // Both requests start at once and may finish in either order; each one updates different
        // views.
        getPayMethodType();
        getOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.rl_gift_confirm_order_address:
                // Request code 1001 is matched in onActivityResult to take the chosen address.
                startActivityForResult(new Intent(mContext, AddressListActivity.class), 1001);
                break;
            case R.id.iv_gift_confirm_order_good_num_minus:
                // Keeps the quantity at least 1; the plus button has no upper bound.
                if (mBuyNum > 1) {
                    mBuyNum--;
                    getTotalPrice();
                }
                break;
            case R.id.iv_gift_confirm_order_good_num_plus:
                mBuyNum++;
                getTotalPrice();
                break;
            case R.id.rl_pay_ali:
                // A null code, meaning the channel request has not finished or did not succeed,
                // falls through to plain "alipay".
                if("4".equals(mGetPayMethodType)){
                    mPayMethod = "sxy_alipay";
                } else {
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
            case R.id.tv_gift_confirm_order_pay:
                // No channel chosen: show a prompt and send nothing.
                if (TextUtils.isEmpty(mPayMethod)) {
                    ToastUtil.showText(mContext, "请选择付款方式");
                    return;
                }
                // Trimmed, so input made only of whitespace counts as empty and leaves mRemark
                // unchanged.
                String strRemark = et_remark.getText().toString().trim();
                if (!TextUtils.isEmpty(strRemark)) {
                    mRemark = strRemark;
                }
                getGiftPayInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes and shows the quantity and the total. For example, a unit price of 12.5 with
     * quantity 3 gives 37.5, which is formatted by MathUtil.getTwoDoubleString.
     */
    private void getTotalPrice() {
        double d = mGoodPrice * mBuyNum;
        tv_good_num.setText(String.valueOf(mBuyNum));
        tv_total_price.setText(MathUtil.getTwoDoubleString(d));
    }

    /**
     * A null value comes from a failed request or unparsable data and shows the empty state, whose
     * reload calls onClickReload. An AddressID of 0 shows the add-address prompt and leaves any
     * earlier address fields untouched.
     */
    private void handleInfo(GiftConfirmOrderVO vo) {
        if (null == vo) {
            mLoadingView.loadEmptyData();
            return;
        }
        //地址
        GiftConfirmOrderVO.AddressInfoBean addressInfo = vo.AddressInfo;
        mAddressID = addressInfo.AddressID;
        if (mAddressID == 0) {
            this.tv_address_name.setText("");
            this.tv_address_phone.setText("");
            this.tv_address.setText("请添加收货地址");
        } else {
            mAddressName = addressInfo.AddressName;
            mAddressMobile = addressInfo.AddressMobile;
            mAddress = addressInfo.Address;
            mAddressDetail = addressInfo.Remark;
            this.tv_address_name.setText(mAddressName);
            this.tv_address_phone.setText(mAddressMobile);
            // Address and detail are joined with no separator.
            this.tv_address.setText(mAddress + mAddressDetail);
        }
        //商品信息
        GiftConfirmOrderVO.GiftInfoBean giftInfo = vo.GiftInfo;
        ImageLoader.getInstance().displayImage(giftInfo.GiftPicUrl,
                this.iv_good_pic, Constants.options_rectangle);
        this.tv_good_title.setText(giftInfo.GiftTitle);
        // The price arrives as text and is parsed here. Because the quantity is reset to 1, the
        // price and the total both show the unit price.
        mGoodPrice = Double.valueOf(giftInfo.Price);
        mBuyNum = 1;
        this.tv_good_num.setText(String.valueOf(mBuyNum));
        this.tv_good_price.setText(MathUtil.getTwoDoubleString(mGoodPrice));
        this.tv_total_price.setText(MathUtil.getTwoDoubleString(mGoodPrice));

        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the address list (request 1001) updates the address. The id
        // replaces mAddressID and falls back to 0 if the extra is missing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    mAddressID = data.getIntExtra("address_id", 0);
                    mAddressName = data.getStringExtra("name");
                    mAddressMobile = data.getStringExtra("mobile");
                    mAddress = data.getStringExtra("address");
                    mAddressDetail = data.getStringExtra("address_detail");
                    this.tv_address_name.setText(mAddressName);
                    this.tv_address_phone.setText(mAddressMobile);
                    this.tv_address.setText(mAddress + mAddressDetail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks which payment rows to show. Each of the four known codes sets the Alipay and WeChat row
     * visibility, and any other code leaves the layout defaults. Failure and token refresh do
     * nothing here.
     */
    private void getPayMethodType() {
        RequestParams mParams = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, mParams, new
                CommonRequestCallBack(mContext, this) {

                    @Override
                    public void onSuccess(Response response) {
                        if (1 == response.Code) {
                            // Data 	1 微信支付 2 支付宝支付 3 支持两者支付 4 sxy支付宝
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
                            } else if ("4".equals(response.Data)) {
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
     * Loads the order info for mGoodId while the loading view shows. On success it parses
     * response.Data into GiftConfirmOrderVO without checking response.Code; failure passes null,
     * and a token refresh repeats the request.
     */
    private void getOrderInfo() {
        RequestParams mParams = new RequestParams("");
        mParams.addQueryStringParameter("id", mGoodId);
        HttpClientUtils.getOrderInfo(mContext, mParams, new
                CommonRequestCallBack(mContext, this) {

                    @Override
                    protected void onStart() {
                        mLoadingView.loading();
                    }

                    @Override
                    public void onSuccess(Response response) {
                        GiftConfirmOrderVO giftConfirmOrderVO = JSON.parseObject(response.Data, GiftConfirmOrderVO.class);
                        handleInfo(giftConfirmOrderVO);
                    }

                    @Override
                    public void onFailure(String msg) {
                        handleInfo(null);
                    }

                    @Override
                    public void onRefreshTokenRefreshView() {
                        getOrderInfo();
                    }
                });
    }

    /**
     * Creates or resumes the order on the server and gets the payment data. The loading dialog
     * covers the request and is dismissed on both success and failure.
     */
    private void getGiftPayInfo() {
        RequestParams mParams = new RequestParams("");
        mParams.addQueryStringParameter("id", mGoodId);
        mParams.addQueryStringParameter("number", mBuyNum);
        mParams.addQueryStringParameter("order_no", mOrderNo);
        mParams.addQueryStringParameter("address_id", mAddressID);
        mParams.addQueryStringParameter("paymethod", mPayMethod);
        mParams.addQueryStringParameter("note", mRemark);
        HttpClientUtils.getGiftPayInfo(mContext, mParams, new
                CommonRequestCallBack(mContext, this) {

                    @Override
                    protected void onStart() {
                        showLD();
                    }

                    @Override
                    public void onSuccess(Response response) {
                        dismissLD();
                        if (1 == response.Code) {
                            GiftPayInfoVO mGiftPayInfoVO = JSON.parseObject(response.Data, GiftPayInfoVO.class);
                            // Stored before paying, so a retry sends this order number.
                            mOrderNo = mGiftPayInfoVO.OrderNo;
                            // WechatInfo is used as the PayInfo for both the WeChat route (type 3)
                            // and the Alipay route (type 1).
                            PayInfo mPayInfo = mGiftPayInfoVO.WechatInfo;
                            if ("weixin".equals(mPayMethod)) {
                                pay(mPayInfo, 3);
                            } else if ("alipay".equals(mPayMethod)) {
                                pay(mPayInfo, 1);
                            }else if("sxy_alipay".equals(mPayMethod)){
                                payOther(mGiftPayInfoVO.SxyPayString,mGiftPayInfoVO.OrderNo);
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

    /**
     * The returned message is shown in every case. Only Code 1 posts 1001 to the handler, which
     * finishes the page as paid.
     */
    private void payOther(String sxyPayString,String orderNo){
        PaymentManagerOther.getInstance().invokePay(mContext, this, mPayMethod, sxyPayString, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);
                if(response.Code == 1) mHandler.sendEmptyMessage(1001);
            }
        });
    }

    /**
     * Maps the type to a Payment through getPayment and invokes it. Success posts 1001. Failure
     * shows the error and posts 1002, which the handler does not act on, so the page stays open
     * for another try.
     */
    private void pay(PayInfo payInfo, int payType) {
        Payment mThirdPayment = null;
        switch (payType) {
            case 1:
                mThirdPayment = getPayment(1);
                break;
            case 3:
                mThirdPayment = getPayment(3);
                break;
            default:
                break;
        }
        PaymentManager.getInstance().invokePay(mThirdPayment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                ToastUtil.showText(mContext, "支付成功");
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int errCode, String errorMsg) {

                ToastUtil.showText(mContext, errorMsg);
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Creates a new Alipay for 1 or a new WXPay for 3, bound to this activity; any other type
     * returns null.
     */
    private Payment getPayment(int payType) {
        Payment payment = null;
        switch (payType) {
            case 1: //alipay
                payment = new Alipay();
                break;
            case 3: //wxpay
                payment = new WXPay();
                break;
            default:
                break;
        }

        if (payment != null) {
            payment.setActivity(GiftConfirmOrderActivity.this);
        }
        return payment;
    }

    /**
     * Payment callbacks report through messages, and the paid path runs here. Message 1001 opens
     * the success page, returns RESULT_OK to the caller and closes this page.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                //支付成功
                startActivity(new Intent(mContext, GiftPaySuccessActivity.class));
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Called by the loading view's reload action. It fetches the order info again but not the
     * payment channels.
     */
    @Override
    public void onClickReload() {
        //重新获取
        getOrderInfo();
    }

}
