/*
 * Shows one points-shop item. It reads the item id from the launching Intent, fetches the item's
 * detail, and fills a two-column list with banner pictures and detail pictures. The GoodsType in
 * the response decides what the buy button does. Type 1 opens a confirmation dialog that runs the
 * exchange through UrlTransformPddUtil and shows a title-bar button that opens the item's H5 and
 * schema URLs. Type 2 opens the order-confirmation screen for a result. LoadingView shows the
 * loading, empty and success states, and its reload callback repeats the request.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.integral.adapter.IntegralGoodDetailAdapter;
import com.quavoria.ddvideo.module.integral.bean.IntegralGoodDetailVO;
import com.quavoria.ddvideo.module.my.adapter.GiftGoodDetailBannerAdapter;
import com.quavoria.ddvideo.utils.SharePreHome;
import com.quavoria.ddvideo.utils.UrlTransformPddUtil;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * @Describe 积分商品详情页
 */
public class IntegralGoodDetailActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {

    //商品id
    private int mGoodId;

    private TextView tv_title;
    private TextView tv_btnRight;

    private RecyclerView rv_list;

    private TextView tv_tips;

    private RelativeLayout rl_guide;

    private LoadingView mLoadingView;

    //商品详情页adapter
    private IntegralGoodDetailAdapter mDetailAdapter;

    //弹窗
    private CommonDialog mTipsDialog;

    //拼多多工具类
    private UrlTransformPddUtil mUrlTransformPddUtil;

    /**
     * Replaced by the response's GoodsType in handleDetail; any type other than 1 or 2 makes the
     * buy button do nothing.
     */
    private int mGoodType = 1;

    //拼多多H5链接
    private String mPddH5Url;
    //拼多多schema链接
    private String mPddSchemaUrl;

    //兑换弹窗提示文案
    private String mZYTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_good_detail);

        // Defaults to 0 when the extra is absent, and 0 is then sent as the id query parameter.
        // The caller's good_type extra is not read here; the type comes from the detail response
        // instead.
        mGoodId = getIntent().getIntExtra("good_id", 0);

        mUrlTransformPddUtil = new UrlTransformPddUtil(IntegralGoodDetailActivity.this, mContext);

        init();
    }

    //初始化
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("商品详情");
        tv_btnRight = (TextView) findViewById(R.id.titlebarCommon_tv_btnRight);
        // INVISIBLE rather than GONE keeps the title layout stable until a type-1 item loads and
        // handleDetail makes the button visible.
        tv_btnRight.setVisibility(View.INVISIBLE);
        tv_btnRight.setOnClickListener(this);
        tv_btnRight.setTextColor(Color.parseColor("#258EFF"));
        tv_btnRight.setText("去看看");

        rv_list = (RecyclerView) findViewById(R.id.rv_gift_good_detail);

        OffsetGridLayoutManager manager = new OffsetGridLayoutManager(mContext);
        rv_list.setLayoutManager(manager);

        findViewById(R.id.tv_integral_good_detail_buy).setOnClickListener(this);
        tv_tips = (TextView) findViewById(R.id.tv_integral_good_detail_tips);
        rl_guide = (RelativeLayout) findViewById(R.id.rl_integral_good_detail_guide);
        rl_guide.setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // The request starts only after every view is bound, because its callbacks write to
        // tv_tips, rv_list, rl_guide and the loading view.
        getIntegralGoodsDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_integral_good_detail_guide:
                rl_guide.setVisibility(View.GONE);
                break;
            case R.id.titlebarCommon_tv_btnRight:
                //去看看-跳到拼多多
                mUrlTransformPddUtil.goPddGoodDetail(mPddH5Url, mPddSchemaUrl);
                break;
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_integral_good_detail_buy:
                if (1 == mGoodType) {
                    //拼多多商品兑换确认弹窗
                    mTipsDialog = new CommonDialog(mContext);
                    mTipsDialog.setButtonText("再想想", "确认兑换").setContentGravityLeft();
                    mTipsDialog.setContent(mZYTips)
                            .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                                @Override
                                public void onClickButtonRight() {
                                    //拼多多兑换
                                    mUrlTransformPddUtil.getPddExchange(String.valueOf(mGoodId), "duoduolijin");
                                }

                                @Override
                                public void onClickButtonLeft() {
                                }
                            })
                            .show();
                } else if (2 == mGoodType) {
                    //到确认下单页
                    Intent toConfirmOrder = new Intent(mContext, IntegralConfirmOrderActivity.class);
                    toConfirmOrder.putExtra("good_id", mGoodId);
                    // Request code 1001 is the one onActivityResult matches to pass a success back
                    // to the caller.
                    startActivityForResult(toConfirmOrder, 1001);
                }
                break;
        }
    }

    //处理商品详情数据
    private void handleDetail(IntegralGoodDetailVO result) {
        // A null result comes from onFailure or from a response that parsed to nothing; either way
        // the empty state is shown and the fields keep their old values.
        if (result == null) {
            mLoadingView.loadEmptyData();
            return;
        }
        mGoodType = result.GoodsType;
        mZYTips = result.TipsText;
        // Concatenating with an empty string hands setText text whatever the field's type is.
        tv_tips.setText(result.IntegralTips + "");
        // A fresh adapter is built on every successful load, so a reload replaces the old one
        // rather than updating it.
        mDetailAdapter = new IntegralGoodDetailAdapter(IntegralGoodDetailActivity.this, result);
        //轮播图
        List<String> picUrls = result.PictureUrls;
        if (picUrls != null && !picUrls.isEmpty()) {
            //轮播图adapter
            GiftGoodDetailBannerAdapter bannerAdapter = new GiftGoodDetailBannerAdapter(IntegralGoodDetailActivity.this, picUrls);
            mDetailAdapter.setBannerData(picUrls, bannerAdapter);
        }

        //商品详情图
        List<String> picDetails = result.ContentImageUrls;
        if (picDetails != null && !picDetails.isEmpty()) {
            mDetailAdapter.setGoodDetailPicData(picDetails);
        }
        // The adapter is attached only after the optional banner and detail-picture data are set,
        // so it is complete on its first bind.
        rv_list.setAdapter(mDetailAdapter);

        if (1 == mGoodType) {
            mPddH5Url = result.Url;
            mPddSchemaUrl = result.SchemaUrl;
            tv_btnRight.setVisibility(View.VISIBLE);
            //显示引导页
            String value = SharePreHome.getInstance(mContext).getValue("integral_guide", "");
            if (TextUtils.isEmpty(value)) {
                rl_guide.setVisibility(View.VISIBLE);
                //记录引导页已显示过
                SharePreHome.getInstance(mContext).setValue("integral_guide", "1");
            }
        }

        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode){
            // Only a RESULT_OK from the order screen is passed on. IntegralHomeActivity launched
            // this screen with 1001, so it refreshes its list when it receives this result.
            if (requestCode == 1001) {
                //通知上一页刷新
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 获取积分商品详情
     */
    private void getIntegralGoodsDetail() {
        // The URL is left empty here and only the id query parameter is set before the params go
        // to HttpClientUtils.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", mGoodId);

        HttpClientUtils.getIntegralGoodsDetail(mContext, params, new CommonRequestCallBack(mContext, IntegralGoodDetailActivity.this) {
            @Override
            protected void onStart() {
                // Runs for every request, including reloads and token-refresh retries, so the
                // loading state always precedes handleDetail.
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response result) {
                IntegralGoodDetailVO bean = JSON.parseObject(result.Data, IntegralGoodDetailVO.class);
                handleDetail(bean);
            }

            @Override
            public void onFailure(String errMsg) {
                handleDetail(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Called after the token is refreshed; it simply repeats the whole request.
                getIntegralGoodsDetail();
            }
        });
    }

    @Override
    public void onClickReload() {
        getIntegralGoodsDetail();
    }

    /**
     * 两列网格布局
     */
    private class OffsetGridLayoutManager extends GridLayoutManager {

        /**
         * The span count is fixed at 2 columns.
         */
        public OffsetGridLayoutManager(Context context) {
            super(context, 2);
        }
    }
}
