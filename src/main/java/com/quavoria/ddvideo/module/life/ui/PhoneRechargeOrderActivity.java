/*
 * Paged list of past phone top-up orders with pull-to-refresh at both ends. mStartNum is the
 * 1-based page sent as "page": pull-down resets it to 1 and replaces the list, and pull-up
 * increments it and appends. handleData reconciles the page counter, list and empty state for each
 * outcome. isLoad chooses between the full loading view (first load and reload) and the pull
 * gesture's own spinner.
 */
package com.quavoria.ddvideo.module.life.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.life.adapter.PhoneRechargeOrderAdapter;
import com.quavoria.ddvideo.module.life.bean.PhoneRechargeOrderVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 话费充值订单
 */
public class PhoneRechargeOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback {
    private LoadingView mLoadingView;
    private PullToRefreshListView lv_content;
    private PhoneRechargeOrderAdapter mAdapter;

    private TextView tv_title;//通用标题控件
    /**
     * The counter is updated before each request; handleData rolls it back if a later page fails.
     */
    private int mStartNum = 1;
    /**
     * Image options passed to the adapter; RGB_565 stores 2 bytes per pixel instead of 4, with
     * memory and disk caching.
     */
    private DisplayImageOptions mOptions;
    private List<PhoneRechargeOrderVO> mBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recharge_order);
        init();
    }

    private void init() {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();

        //通用标题
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("订单查询");

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH enables the pull-down and pull-up callbacks below.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        // true shows the full-screen loading view, since the list is still empty.
        getData(true);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.titlebarCommon_iv_btnLeft) {
            finish();
        }
    }

    //    下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getData(false);
    }

    //    上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: from page 2, pull-up requests page 3; if that fails, handleData returns the
        // counter to 2, so the next pull-up asks for 3 again.
        mStartNum += 1;
        getData(false);
    }

    /**
     * 处理数据
     */
    private void handleData(List<PhoneRechargeOrderVO> result) {
        //异常数据
        if (result == null) {
            // A failed first page shows the empty state; a failed later page keeps the rows
            // already shown.
            if (mStartNum > 1) {
                mStartNum -= 1;
            } else {
                mLoadingView.loadEmptyData();
            }
            // The refresh spinner is ended on every path, otherwise the pull gesture would stay
            // stuck.
            lv_content.onRefreshComplete();
            return;
        }
        // Page 1 replaces both the list and the adapter; an empty first page shows the empty state
        // instead.
        if (mStartNum == 1) {
            if (result.size() == 0) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            mBeans = result;
            mAdapter = new PhoneRechargeOrderAdapter(mContext, mBeans, mOptions);
            lv_content.setAdapter(mAdapter);
        } else {
            // An empty later page appends nothing and leaves the counter at the requested page.
            if (result.size() == 0) {
                lv_content.onRefreshComplete();
                return;
            }
            //加载完成之后将旧的数据和新的数据合并起来,最后通知listView对数据进行刷新就行了
            mBeans.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        //刷新数据完成
        lv_content.onRefreshComplete();
        //视图加载成功
        mLoadingView.loadSuccess();
    }

    //    获取数据
    private void getData(final boolean isLoad) {
        RequestParams requestParams = new RequestParams("");
        // The page is read when the request is built, so callers must adjust mStartNum before
        // calling getData.
        requestParams.addQueryStringParameter("page", mStartNum);

        HttpClientUtils.getRechargeOrderList(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // Data is parsed as an array without checking Code; a null parse takes the failure
                // path.
                List<PhoneRechargeOrderVO> result = JSON.parseArray(response.Data, PhoneRechargeOrderVO.class);
                if (result != null) {
                    handleData(result);
                } else {
                    handleData(null);
                }
            }

            @Override
            public void onFailure(String error) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same page is requested again with the same isLoad.
                getData(isLoad);
            }
        });
    }

    @Override
    public void onClickReload() {
        // Reload from the empty state restarts at page 1 with the full loading view.
        mStartNum = 1;
        getData(true);
    }
}
