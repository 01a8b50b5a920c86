/*
 * Shows a gift item's details as a two-column grid of banner pictures and content images. The
 * bottom button offers buying or free claiming, depending on the mode given at launch. The item
 * id, the mode and an optional order number come from the intent, and init() wires the views and
 * fetches the details, whose result builds the adapter. The button opens either the order
 * confirmation page or the address list, both with request code 1001. An OK result from either one
 * closes this page with RESULT_OK as well.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.my.adapter.GiftGoodDetailAdapter;
import com.quavoria.ddvideo.module.my.adapter.GiftGoodDetailBannerAdapter;
import com.quavoria.ddvideo.module.my.bean.GiftGoodDetailVO;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 功能描述:礼品详情页面
 */

public class GiftGoodDetailActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {

    private TextView tv_title;
    private RecyclerView rv_list;
    private TextView tv_buy;
    private GiftGoodDetailAdapter mDetailAdapter;
    private LoadingView mLoadingView;
    /**
     * A mode of 1 means buying, and any other value means claiming. The mode defaults to 1 when
     * the extra is absent, and the id defaults to 0.
     */
    private int mGoodId, mFromType = 1;
    /**
     * Stays empty unless a non-empty "order_num" extra is given. It is passed to the address list
     * only in claim mode.
     */
    private String mOrderNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_good_detail);
        Intent intent = getIntent();
        mGoodId = intent.getIntExtra("good_id", 0);
        mFromType = intent.getIntExtra("from_type", 1);
        String order_num = intent.getStringExtra("order_num");
        if(!TextUtils.isEmpty(order_num)){
            mOrderNum = order_num;
        }
        init();
    }

    private void init() {
        //titlebar
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        this.tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        this.tv_title.setText("礼品详情");
        this.tv_buy = findViewById(R.id.tv_gift_good_detail_buy);
        tv_buy.setOnClickListener(this);
        this.rv_list = findViewById(R.id.rv_gift_good_detail);
        OffsetGridLayoutManager manager = new OffsetGridLayoutManager(mContext);
        rv_list.setLayoutManager(manager);
        //加载loading
        this.mLoadingView = findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        // The label uses the same mode test as onClick, so the text always matches the page that
        // the button opens.
        if (1 == mFromType) {
            tv_buy.setText("立即购买");
        } else {
            tv_buy.setText("免费领取");
        }
        getGiftDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_gift_good_detail_buy:
                if (1 == mFromType) {
                    //去购买
                    Intent intent = new Intent(mContext, GiftConfirmOrderActivity.class);
                    intent.putExtra("good_id", mGoodId);
                    startActivityForResult(intent, 1001);
                } else {
                    //去领取
                    Intent intent = new Intent(mContext, AddressListActivity.class);
                    // For the claim flow, "from_type" 2 and the order number are passed to the
                    // address list.
                    intent.putExtra("from_type", 2);
                    intent.putExtra("order_num", mOrderNum);
                    startActivityForResult(intent, 1001);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter on each load. The banner and content images are set only when their
     * lists are non-null and non-empty, then the adapter is attached and loading ends. A null
     * value shows the empty state instead.
     */
    private void handleDetail(GiftGoodDetailVO vo) {
        if (null == vo) {
            mLoadingView.loadEmptyData();
            return;
        }
        mDetailAdapter = new GiftGoodDetailAdapter(this, vo, mFromType);
        //轮播图
        List<String> banner_list = vo.PictureUrls;
        if (null != banner_list && !banner_list.isEmpty()) {
            GiftGoodDetailBannerAdapter bannerAdapter = new GiftGoodDetailBannerAdapter(this, banner_list);
            mDetailAdapter.setBannerData(banner_list, bannerAdapter);
        }
        //详情图片
        List<String> pic_list = vo.ContentImageUrls;
        if (null != pic_list && !pic_list.isEmpty()) {
            mDetailAdapter.setGoodDetailPicData(pic_list);
        }
        rv_list.setAdapter(mDetailAdapter);
        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child flows use request code 1001, so success in either one passes RESULT_OK on to
        // this page's caller and closes this page.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grid layout manager with a fixed span count of 2.
     */
    private class OffsetGridLayoutManager extends GridLayoutManager {
        public OffsetGridLayoutManager(Context context) {
            super(context, 2);
        }
    }

    /**
     * Fetches the details for mGoodId while the loading view shows. On success it parses
     * response.Data without checking response.Code; failure passes null, and a token refresh
     * repeats the request.
     */
    private void getGiftDetail() {
        RequestParams mParams = new RequestParams("");
        mParams.addQueryStringParameter("id", mGoodId);
        HttpClientUtils.getGiftDetail(mContext, mParams, new
                CommonRequestCallBack(mContext, this) {

                    @Override
                    protected void onStart() {
                        mLoadingView.loading();
                    }

                    @Override
                    public void onSuccess(Response response) {
                        GiftGoodDetailVO giftGoodDetailVO = JSON.parseObject(response.Data, GiftGoodDetailVO.class);
                        handleDetail(giftGoodDetailVO);
                    }

                    @Override
                    public void onFailure(String msg) {
                        handleDetail(null);
                    }

                    @Override
                    public void onRefreshTokenRefreshView() {
                        getGiftDetail();
                    }
                });
    }

    @Override
    public void onClickReload() {
        //重新获取
        getGiftDetail();
    }
}
