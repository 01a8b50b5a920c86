/*
 * Shows search results for the keyword passed in the "search" intent extra. onCreate stores the
 * keyword, then init wires the title bar, a pull-down-only list and the loading view, and starts
 * the first request. getLife sends the keyword as "keywords". A successful response is parsed into
 * items, and a failed one is treated as empty; both end in handleLife. handleLife either shows the
 * empty state or installs a new adapter, and in both cases stops the refresh animation. Tapping a
 * result routes by its LinkUrl.
 */
package com.quavoria.ddvideo.module.life.ui;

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
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.life.adapter.LifeSearchAdapter;
import com.quavoria.ddvideo.module.life.bean.LifeIndexItemVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 搜索结果
 */
public class LifeSearchActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, LifeSearchAdapter.OnAdapterListener {

    private TextView tv_title;
    private PullToRefreshListView lv_content;

    private LoadingView mLoadingView;
    private LifeSearchAdapter mAdapter;
    private String mSearchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_search);

        // This must be read before init, because init immediately calls getLife, which sends this
        // value. If the extra is absent, getStringExtra returns null.
        mSearchContent = getIntent().getStringExtra("search");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("搜索");

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // Only pull-down is enabled, so the list does not trigger onPullUpToRefresh and results
        // are never paged.
        lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        // Passing true shows the full loading view on first entry. Pull-down refresh passes false,
        // so the list header is the only feedback.
        getLife(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft: // 返回
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(LifeIndexItemVO vo) {
        String linkStr = vo.LinkUrl;
        // Two fixed link values open native screens. Any other value, including null, since
        // "topup".equals(null) is false, is opened in the web activity as its url.
        if ("topup".equals(linkStr)) {// 充话费
            mContext.startActivity(new Intent(mContext, PhoneRechargeActivity.class));
        } else if ("lvtong".equals(linkStr)) {// 医疗
            mContext.startActivity(new Intent(mContext, MedicalGoodDetailActivity.class));
        } else {
            startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", linkStr));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getLife(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 不做处理，不分页
    }

    /**
     * A null list and an empty list are handled the same way: the empty layout is shown and the
     * refresh is ended.
     */
    private void handleLife(List<LifeIndexItemVO> list) {
        if (list == null || (list != null && list.size() == 0)) {
            mLoadingView.loadLifeEmptyData();
            lv_content.onRefreshComplete();
            return;
        }
        // Each successful load builds a new adapter, so the results replace the previous ones
        // rather than being appended.
        mAdapter = new LifeSearchAdapter(mContext, list);
        mAdapter.setOnAdapterListener(this);
        lv_content.setAdapter(mAdapter);
        // onRefreshComplete runs on both paths, so a pull-down never leaves the header spinning.
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    private void getLife(final boolean ifLoad) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("keywords", mSearchContent);

        HttpClientUtils.getLifeSearch(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (ifLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // An empty JSON array reaches handleLife as an empty list and shows the empty
                // layout.
                List<LifeIndexItemVO> result = JSON.parseArray(response.Data, LifeIndexItemVO.class);
                handleLife(result);
            }

            @Override
            public void onFailure(String message) {
                // 接口报错，不提示失败，直接显示空布局
                handleLife(null);
            }

            // Repeats the same request with the same ifLoad flag, so a retried first load still
            // shows the loading view.
            @Override
            public void onRefreshTokenRefreshView() {
                getLife(ifLoad);
            }
        });
    }

    @Override
    public void onClickReload() {
        getLife(true);
    }
}
