/*
 * Shows the user's order entry points: four fixed rows that open order lists, and a grid of extra
 * buttons fetched from the server, each opening its LinkUrl in WebsiteActivity. The fetch starts
 * in init and runs again on the loading view's reload tap and after a token refresh, while
 * LoadingView switches among the loading, empty and loaded states. handleData is the one place
 * results land, whether parsed from a response or null after a failure.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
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
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.book.ui.BookOrderListActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.my.adapter.MyOrderBtnAdapter;
import com.quavoria.ddvideo.module.my.bean.MyOrderBtnVO;
import com.quavoria.ddvideo.module.sxy.ui.SxyOrderListActivity;

import java.util.List;

import org.xutils.http.RequestParams;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, MyOrderBtnAdapter.OnAdapterListener {

    private HeightFixedGridView gv_order_content;

    private TextView tv_title;

    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("我的订单");
        findViewById(R.id.ll_my_order_pdd).setOnClickListener(this);
        gv_order_content = findViewById(R.id.gv_my_order_content);
        findViewById(R.id.ll_my_order_ddxt).setOnClickListener(this);
        findViewById(R.id.ll_my_order_book).setOnClickListener(this);
        findViewById(R.id.ll_my_order_sybd).setOnClickListener(this);
        mLoadingView = findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        getMyLifeServiceOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.ll_my_order_pdd:
                startActivity(new Intent(mContext, PddOrderActivity.class));
                break;
            case R.id.ll_my_order_ddxt:
                // Two rows share SxyOrderListActivity and differ only by the "category" extra: 0
                // here and 1 for the sybd row.
                startActivity(new Intent(mContext, SxyOrderListActivity.class).putExtra("category", 0));
                break;
            case R.id.ll_my_order_book:
                startActivity(new Intent(mContext, BookOrderListActivity.class));
                break;
            case R.id.ll_my_order_sybd:
                startActivity(new Intent(mContext, SxyOrderListActivity.class).putExtra("category", 1));
                break;
        }
    }


    @Override
    public void onBtnItemClick(MyOrderBtnVO myOrderBtnVO) {
        // The grid adapter calls back with the tapped button, and its LinkUrl opens as a web page.
        startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", myOrderBtnVO.LinkUrl));
    }

    private void handleData(List<MyOrderBtnVO> data) {
        // A failure arrives here as null and shows the empty state; an empty but non-null list
        // still counts as success and shows the loaded state with no grid items.
        if (data == null) {
            mLoadingView.loadEmptyData();
            return;
        }
        // A new adapter is built per load, replacing whatever the grid showed before.
        MyOrderBtnAdapter adapter = new MyOrderBtnAdapter(mContext, data);
        adapter.setOnAdapterListener(this);
        gv_order_content.setAdapter(adapter);
        mLoadingView.loadSuccess();
    }

    /**
     * /////////////////网络请求////////////////////////////////////////
     */


    /**
     * 生活服务订单入口
     */
    private void getMyLifeServiceOrder() {
        RequestParams entity = new RequestParams("");
        HttpClientUtils.getMyLifeServiceOrder(mContext, entity, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                // The loading state is shown on every call, including retries from the reload
                // control and the token refresh.
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response response) {
                // The parsed list goes to handleData as-is, so a null parse result also ends in
                // the empty state.
                List<MyOrderBtnVO> data = JSON.parseArray(response.Data, MyOrderBtnVO.class);
                handleData(data);
            }

            @Override
            public void onFailure(String msg) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Once the token has been refreshed, the same request is sent again without user
                // action.
                getMyLifeServiceOrder();
            }
        });
    }

    @Override
    public void onClickReload() {
        getMyLifeServiceOrder();
    }

}
