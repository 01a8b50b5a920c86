/*
 * Shows the points-exchange order for one goods item and submits it. onCreate reads good_id, then
 * init loads the order preview, and handleInfo fills the address, goods and total while moving the
 * LoadingView to its empty or success state. The address can be replaced through the address list
 * screen, which updates mAddressID and the shown text. The pay button sends the goods ID, address
 * ID and remark; on Code 1 it opens the success screen, returns RESULT_OK and closes.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.integral.bean.IntegralConfirmOrderVO;
import com.quavoria.ddvideo.module.my.ui.AddressListActivity;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;

public class IntegralConfirmOrderActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {


    private TextView tv_address_name;
    private TextView tv_address_phone;
    private TextView tv_address;

    private ImageView iv_good_pic;
    private TextView tv_good_title;
    private TextView tv_good_price;
    private TextView tv_good_num;

    private EditText et_remark;
    private TextView tv_total_price;

    /**
     * 0 means there is no delivery address. The value comes from the order preview or the address
     * screen and is sent as addressid on submit.
     */
    private int mAddressID = 0;
    private String mAddressName;
    private String mAddressMobile;
    private String mAddress;
    private String mAddressDetail;
    /**
     * Note sent on submit; it starts empty and is only replaced by a non-empty remark.
     */
    private String mRemark = "";
    private int mGoodId;

    private TextView tv_title;

    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_confirm_order);
        // Defaults to 0 when the extra is missing. It is used both to load the preview (id) and to
        // submit (productid).
        mGoodId = getIntent().getIntExtra("good_id", 0);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("确认订单");

        findViewById(R.id.rl_gift_confirm_order_address).setOnClickListener(this);
        tv_address_name = (TextView) findViewById(R.id.tv_gift_confirm_order_address_name);
        tv_address_phone = (TextView) findViewById(R.id.tv_gift_confirm_order_address_phone);
        tv_address = (TextView) findViewById(R.id.tv_gift_confirm_order_address);

        iv_good_pic = (ImageView) findViewById(R.id.iv_gift_confirm_order_pic);
        tv_good_title = (TextView) findViewById(R.id.tv_gift_confirm_order_good_title);
        tv_good_price = (TextView) findViewById(R.id.tv_gift_confirm_order_price);
        tv_good_num = (TextView) findViewById(R.id.tv_gift_confirm_order_good_num);

        et_remark = (EditText) findViewById(R.id.et_integral_confirm_order_remark);
        tv_total_price = (TextView) findViewById(R.id.tv_gift_confirm_order_total_price);

        findViewById(R.id.tv_gift_confirm_order_pay).setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        getIntegralOrderInfo();
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarCommon_iv_btnLeft://返回
                finish();
                break;
            case R.id.rl_gift_confirm_order_address://选择地址
                startActivityForResult(new Intent(mContext, AddressListActivity.class), 1001);
                break;
            case R.id.tv_gift_confirm_order_pay://确认兑换
                String remark = et_remark.getText().toString().trim();
                // An emptied remark field does not reset mRemark, so a remark from an earlier tap
                // is still sent.
                if (!TextUtils.isEmpty(remark)) {
                    mRemark = remark;
                }
                // Submits whatever mAddressID holds, including 0 when no address is set.
                confirmIntegralExchange();
                break;
        }
    }

    /**
     * A null info, from a failed request or an empty parse, switches to the empty state. An
     * AddressID of 0 shows only the add-address prompt. Otherwise the name, phone and address
     * joined with its Remark (for example "Main St" + "Room 2" gives "Main StRoom 2") are kept in
     * fields and shown.
     */
    private void handleInfo(IntegralConfirmOrderVO info) {
        if (info == null) {
            mLoadingView.loadEmptyData();
            return;
        }
        //地址

        IntegralConfirmOrderVO.AddressInfoBean address = info.AddressInfo;
        mAddressID = address.AddressID;
        if (mAddressID == 0) {//没有地址
            tv_address_name.setText("");
            tv_address_phone.setText("");
            tv_address.setText("请添加收货地址");
        } else {
            mAddressName = address.AddressName;
            mAddressMobile = address.AddressMobile;
            mAddress = address.Address;
            mAddressDetail = address.Remark;
            tv_address_name.setText(mAddressName);
            tv_address_phone.setText(mAddressMobile);
            tv_address.setText(mAddress + mAddressDetail);
        }

        //商品
        IntegralConfirmOrderVO.IntegralBean goodInfo = info.IntegralInfo;

        ImageLoader.getInstance().displayImage(goodInfo.PictureUrl, iv_good_pic, Constants.options_rectangle);
        tv_good_title.setText(goodInfo.Title);
        tv_good_price.setText(goodInfo.Price);
        tv_good_num.setText(goodInfo.IntegralTips);

        //合计
        tv_total_price.setText(info.Integral);

        // The loading view switches to the content only after every view is filled.
        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled address pick leaves the current address untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001: //地址选择
                // Replaces both the fields and the views, so the next submit uses the new address
                // ID; the address line is joined as in handleInfo.
                mAddressID = data.getIntExtra("address_id", 0);
                mAddressName = data.getStringExtra("name");
                mAddressMobile = data.getStringExtra("mobile");
                mAddress = data.getStringExtra("address");
                mAddressDetail = data.getStringExtra("address_detail");

                //详情
                tv_address_name.setText(mAddressName);
                tv_address_phone.setText(mAddressMobile);
                tv_address.setText(mAddress + mAddressDetail);
                break;

        }
    }

    /**
     * 获取兑换订单信息
     */
    private void getIntegralOrderInfo() {
        // Loads the preview for mGoodId; onStart puts the LoadingView into its loading state.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", mGoodId);
        HttpClientUtils.getIntegralOrderInfo(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response response) {

                // Data is parsed without checking Code, and a null result goes to the empty state
                // through handleInfo.
                IntegralConfirmOrderVO IntegralConfirmOrderVO = JSON.parseObject(response.Data, IntegralConfirmOrderVO.class);
                handleInfo(IntegralConfirmOrderVO);
            }

            @Override
            public void onFailure(String errorMsg) {
                handleInfo(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Repeats the same preview request when this callback fires.
                getIntegralOrderInfo();
            }

        });
    }

    /**
     * 兑换商品 提交订单
     */
    private void confirmIntegralExchange() {
        // Sends productid, addressid and note as query parameters. On Code 1 it starts the success
        // screen, sets RESULT_OK for the caller and finishes. Any other code only shows the server
        // message and leaves the user on the form.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("productid", mGoodId);
        params.addQueryStringParameter("addressid", mAddressID);
        params.addQueryStringParameter("note", mRemark);
        HttpClientUtils.confirmIntegralExchange(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if (1 == response.Code) {
                    startActivity(new Intent(mContext, IntegralPaySuccessActivity.class));
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                ToastUtil.showText(mContext, response.Msg);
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

    @Override
    public void onClickReload() {
        // Reload from the LoadingView repeats the preview request.
        getIntegralOrderInfo();
    }
}
