/*
 * Shows a paged list of notices from the server, with pull-down to reload from page one and
 * pull-up to append the next page. Every request goes through getNoticeList, which sends mStartNum
 * as the page parameter and passes the parsed list, or null on failure, to handleData. handleData
 * uses mStartNum to decide whether to replace the list with a fresh adapter or append to it, and
 * rolls the page counter back when a later page fails. LoadingView shows the loading, empty and
 * success states, and its reload callback starts again from page one; tapping an item opens its
 * Url in WebsiteActivity.
 */
package com.quavoria.ddvideo.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.home.adapter.NoticeAdapter;
import com.quavoria.ddvideo.module.home.bean.NoticeVO;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, LoadingView.LoadingCallback, NoticeAdapter.OnAdapterListener{

    /**
     * The adapter shows this list; page 1 replaces it with the fetched list and later pages are
     * appended to it.
     */
    private List<NoticeVO> mBeans = new ArrayList<NoticeVO>();
    private PullToRefreshListView lv_content;
    private NoticeAdapter mAdapter;
    /**
     * One-based page number sent as "page": reset to 1 on pull-down or reload, raised on pull-up,
     * and lowered again if that page fails.
     */
    private int mStartNum = 1;
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("公告");

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH enables both gestures, which reach onPullDownToRefresh and onPullUpToRefresh.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadCallback(this);

        // True makes onStart show the loading state for the first load; the pull gestures pass
        // false because the list's own header or footer already shows progress.
        getNoticeList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(NoticeVO bean) {
        startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", bean.Url));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mStartNum = 1;
        getNoticeList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, after page 2 is shown, pulling up requests page 3; if that fails,
        // handleData sets the counter back to 2 so the next pull-up asks for page 3 again.
        mStartNum += 1;
        getNoticeList(false);
    }

    private void handleData(List<NoticeVO> data) {
        // Runs first on every path so the pull header or footer stops spinning whether data
        // arrived or not.
        lv_content.onRefreshComplete();

        // Null comes from onFailure or from a parse that gave null; for a later page only the
        // counter is undone and the shown list stays, while on page 1 the empty state is shown.
        if(null == data) {
            if (mStartNum > 1) {
                mStartNum -= 1;
                return;
            }
            mLoadingView.loadEmptyData();
            return;
        }

        if (mStartNum == 1) {
            if (null == data || data.size() == 0) {
                mLoadingView.loadEmptyData();
                return;
            }

            // Page 1 gets a fresh adapter, so a pull-down refresh drops earlier pages instead of
            // appending to them.
            mBeans = data;
            mAdapter = new NoticeAdapter(this, mBeans);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);

        } else {
            // An empty later page only shows a toast, and mStartNum keeps its raised value, so the
            // next pull-up asks for the page after it.
            if (data.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
            }
            mBeans.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // Reached only after data was bound, switching LoadingView out of its loading or empty
        // state.
        mLoadingView.loadSuccess();
    }

    private void getNoticeList(final boolean load) {
        RequestParams requestParams = new RequestParams("");
        requestParams.addQueryStringParameter("page", mStartNum);
        HttpClientUtils.getNoticeList(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (load) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response t) {
                // t.Data carries the notices as JSON array text, which is parsed into NoticeVO
                // objects.
                List<NoticeVO> data = JSON.parseArray(t.Data, NoticeVO.class);
                handleData(data);
            }

            @Override
            public void onFailure(String errorMsg) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same page is requested again, this time with the
                // loading state shown.
                getNoticeList(true);
            }
        });
    }

    @Override
    public void onClickReload() {
        // Reloading from the empty or error state always restarts at page 1.
        mStartNum = 1;
        getNoticeList(true);
    }
}
