/*
 * Shows the operations-center counts and a paged list, loaded with pull-down refresh, pull-up for
 * more, and a retry from the loading view. Every load goes through getOperationsCenter, which
 * sends CurrentPage = mStartNum. It passes the parsed response, or null on failure, to handleData.
 * handleData either shows the empty state, replaces the list (page 1) or appends to it (later
 * pages). mStartNum is shared by all these paths: callers set it before each request, and
 * handleData rolls it back when a later page fails.
 */
package com.quavoria.ddvideo.module.my.ui;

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
import com.quavoria.ddvideo.module.my.adapter.OperationsCenterAdapter;
import com.quavoria.ddvideo.module.my.bean.OperationsCenterVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 经理运营中心
 */
public class OperationsCenterActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback,
        PullToRefreshBase.OnRefreshListener2 {

    private TextView tv_title;
    private TextView tv_use_count;
    private TextView tv_init_count;
    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;
    private OperationsCenterAdapter mAdapter;
    private List<OperationsCenterVO.ItemBean> mBeans;
    /**
     * The 1-based page that the next request asks for. The value 1 also tells handleData to
     * rebuild the list rather than append to it.
     */
    private int mStartNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations_center);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("运营中心");
        tv_use_count = (TextView) findViewById(R.id.tv_operations_use_count);
        tv_init_count = (TextView) findViewById(R.id.tv_operations_init_count);
        lv_content = (PullToRefreshListView) findViewById(R.id.common_lv_content);
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        getOperationsCenter(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebarCommon_iv_btnLeft) {
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarting at page 1 makes handleData swap in a fresh adapter, so rows left over from
        // older pages are dropped.
        mStartNum = 1;
        getOperationsCenter(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request is sent. If that page comes back failed or
        // without a list, handleData undoes the step. For example, with pages 1 and 2 loaded this
        // asks for 3; on failure the value returns to 2, so the next pull-up asks for 3 again.
        mStartNum++;
        getOperationsCenter(false);
    }

    @Override
    public void onClickReload() {
        mStartNum = 1;
        getOperationsCenter(true);
    }

    private void handleData(OperationsCenterVO vo) {
        // The pull indicator is stopped first, so it also stops on the early-return paths below.
        lv_content.onRefreshComplete();
        if (vo == null || vo.List == null) {
            // A missing list on page 1 leaves nothing to show, so the empty state appears. On a
            // later page the rows already shown stay, and only the page counter is wound back.
            if (1 == mStartNum) {
                mLoadingView.loadEmptyData();
            } else {
                mStartNum--;
            }
            return;
        }
        // The counters are updated from any response that has a list, even when that list turns
        // out to be empty.
        tv_use_count.setText(vo.UseCount + "");
        tv_init_count.setText(vo.InitCount + "");
        // Page 1 builds a new adapter over the returned list. An empty first page shows the empty
        // state and never reaches loadSuccess.
        if (1 == mStartNum) {
            if (vo.List.size() == 0) {
                mLoadingView.loadEmptyData();
                return;
            }
            mBeans = vo.List;
            mAdapter = new OperationsCenterAdapter(mContext, mBeans);
            lv_content.setAdapter(mAdapter);
        } else {
            // Appending works on mBeans, the list handed to the adapter when page 1 loaded, and
            // then asks the adapter to redraw.
            mBeans.addAll(vo.List);
            mAdapter.notifyDataSetChanged();
        }
        mLoadingView.loadSuccess();
    }

    /**
     * isLoad decides only whether the full-screen loading view is shown when the request starts.
     * The pull handlers pass false, so only the list's own indicator is visible during those
     * loads.
     */
    private void getOperationsCenter(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        HttpClientUtils.getOperatioinCenter(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                handleData(JSON.parseObject(response.Data, OperationsCenterVO.class));
            }

            @Override
            public void onFailure(String msg) {
                handleData(null);
            }

            // After the token is refreshed, the same request is sent again with the same isLoad.
            // mStartNum is read again at that moment, not captured from the first attempt.
            @Override
            public void onRefreshTokenRefreshView() {
                getOperationsCenter(isLoad);
            }
        });
    }
}
