/*
 * Loads one product's detail from the server and shows it in a two-column grid through
 * MedicalGoodDetailAdapter, with LoadingView switching between the loading, empty and success
 * states. handleDetail saves the buy tips, the phone data and the first picture, price and title
 * for the later button actions. Buying shows the tips in a dialog, and confirming starts
 * MedicalConfirmOrderActivity with request code 1001. If that screen returns RESULT_OK, this one
 * returns RESULT_OK and closes too. A reload click and a token refresh both repeat the detail
 * request.
 */
package com.quavoria.ddvideo.module.life.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.life.adapter.MedicalGoodDetailAdapter;
import com.quavoria.ddvideo.module.life.bean.MedicalGoodDetailVO;
import com.quavoria.ddvideo.module.my.adapter.GiftGoodDetailBannerAdapter;
import com.quavoria.ddvideo.utils.DialogUtil;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 绿通医疗商品详情
 */
public class MedicalGoodDetailActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {

    private TextView tv_title, tv_btnRight;
    private RecyclerView rv_list;
    private MedicalGoodDetailAdapter mDetailAdapter;

    private LoadingView mLoadingView;
    /**
     * Filled only by a successful handleDetail; until then a call or buy click passes null values.
     */
    private String mBuyTips, mTelMsg, mTel;
    private String mGoodPic,mGoodPrice,mGoodTitle;//传递给立即支付页面用到
    /**
     * A new dialog is built on every buy click and replaces the one held before.
     */
    private CommonDialog mTipsDialog;

    /**
     * A GridLayoutManager fixed at two spans, with nothing overridden.
     */
    private class OffsetGridLayoutManager extends GridLayoutManager {
        public OffsetGridLayoutManager(Context context) {
            super(context, 2);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_good_detail);
        init();
    }

    private void init() {
        //左上角返回键
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("绿通医疗");
        tv_btnRight = (TextView) findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setOnClickListener(this);
        tv_btnRight.setText("我的订单");

        findViewById(R.id.tv_integral_good_detail_buy).setOnClickListener(this);
        findViewById(R.id.tv_medical_good_detail_call).setOnClickListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_gift_good_detail);
        OffsetGridLayoutManager layoutManager = new OffsetGridLayoutManager(mContext);
        rv_list.setLayoutManager(layoutManager);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        getLvTongDetailAsync();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;

            case R.id.titlebarCommon_tv_btnRight:
                //进入我的订单
                startActivity(new Intent(mContext, MedicalOrderListActivity.class));
                break;

            case R.id.tv_medical_good_detail_call:
                //拨打电话
                DialogUtil.callPhone(mContext,mTel,mTelMsg);
                break;
            case R.id.tv_integral_good_detail_buy:
                //立即购买
                mTipsDialog = new CommonDialog(mContext);
                mTipsDialog.setButtonText("取消", "确定").setContentGravityLeft();
                mTipsDialog.setContent(mBuyTips)
                        .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                            @Override
                            public void onClickButtonRight() {
                                Intent intent=new Intent(mContext,MedicalConfirmOrderActivity.class);
                                intent.putExtra("good_pic",mGoodPic);
                                intent.putExtra("good_title",mGoodTitle);
                                intent.putExtra("good_price",mGoodPrice);
                                // Request code 1001 is what onActivityResult checks before it
                                // closes this screen.
                                startActivityForResult(intent, 1001);
                            }

                            @Override
                            public void onClickButtonLeft() {
                            }
                        }).show();
                break;
        }
    }

    /**
     * 绿通医疗详情
     */
    private void handleDetail(MedicalGoodDetailVO medicalGoodDetailVO){
        // A null value comes from a failed request or a reply that parsed to null, and it shows
        // the empty state instead of the list.
        if (medicalGoodDetailVO == null) {
            mLoadingView.loadEmptyData();
            return;
        }
        mBuyTips=medicalGoodDetailVO.Remark;
        mTelMsg=medicalGoodDetailVO.TelMsg;
        mTel=medicalGoodDetailVO.Tel;
        // Takes the first picture URL for checkout; for example, a list of [a, b] gives a, and a
        // null or empty list gives null.
        mGoodPic=medicalGoodDetailVO.PictureUrls != null && !medicalGoodDetailVO.PictureUrls.isEmpty()
                ? medicalGoodDetailVO.PictureUrls.get(0) : null;
        mGoodPrice=medicalGoodDetailVO.Price;
        mGoodTitle=medicalGoodDetailVO.Title;
        mDetailAdapter=new MedicalGoodDetailAdapter(this,medicalGoodDetailVO);

        //商品详情配置轮播数据
        List<String> banners = medicalGoodDetailVO.PictureUrls;
        // The banner is set up only when there are pictures, so the adapter never gets an empty
        // carousel.
        if (banners != null && !banners.isEmpty()) {
            GiftGoodDetailBannerAdapter detailBannerAdapter = new GiftGoodDetailBannerAdapter(MedicalGoodDetailActivity.this, banners);
            mDetailAdapter.setBannerData(banners, detailBannerAdapter);
        }

        //商品详情配置图片数据
        List<String> images = medicalGoodDetailVO.ContentImageUrls;
        if (images != null && !images.isEmpty()) {
            mDetailAdapter.setGoodDetailPicData(images);
        }
        // The adapter is attached only after its banner and image data are set, and only then is
        // the success state shown.
        rv_list.setAdapter(mDetailAdapter);
        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both values must match, so a cancelled checkout leaves this detail page open.
        if(RESULT_OK==resultCode && 1001==requestCode){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 绿通医疗商品详情接口
     */
    private void getLvTongDetailAsync() {
        RequestParams params=new RequestParams("");
        HttpClientUtils.getLvTongDetailAsync(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response response) {
                // The reply code is not checked here; the parsed object goes straight to
                // handleDetail, which handles a null value.
                MedicalGoodDetailVO medicalGoodDetailVO = JSON.parseObject(response.Data, MedicalGoodDetailVO.class);
                handleDetail(medicalGoodDetailVO);
            }

            @Override
            public void onFailure(String errorMsg) {
                handleDetail(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After the token is refreshed, the same request is sent again.
                getLvTongDetailAsync();
            }
        });
    }

    @Override
    public void onClickReload() {
        // Called by LoadingView's reload action, and it repeats the first request.
        getLvTongDetailAsync();
    }

}
