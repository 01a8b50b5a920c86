/*
 * Shows a paged list of the user's orders under a header that carries a remark and an on/off
 * switch. getDwkOrderList fetches pages using the page number kept in mStartNum. Every reply or
 * failure goes through handleData, which rebuilds the header and adapter for page 1 and appends
 * later pages. Pulling at the end of the list loads the next page, and a reload from the loading
 * view starts again at page 1. The header's switch triggers a server toggle, and the returned
 * state is written back into the header.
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
import com.quavoria.ddvideo.module.my.adapter.DwkMyAdapter;
import com.quavoria.ddvideo.module.my.bean.DwkMyVO;
import com.quavoria.ddvideo.module.my.view.DwkMyHeaderView;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 联通大王卡我的订货
 */
public class DwkMyActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, PullToRefreshBase.OnRefreshListener2, DwkMyHeaderView.OnHeaderListener {
    private TextView tv_title;
    private PullToRefreshListView lv_content;
    private DwkMyAdapter mAdapter;
    private LoadingView mLoadingView;

    /**
     * Page number starting at 1, sent as CurrentPage; it is raised before a pull-up load and
     * rolled back in handleData when that load returns null.
     */
    private int mStartNum = 1;
    /**
     * Rows shown by the adapter for a first page with data; later pages are appended to this same
     * list.
     */
    private List<DwkMyVO.ListBean> mBeans = new ArrayList<DwkMyVO.ListBean>();
    private DwkMyHeaderView mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwk_my);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("联通大王卡");
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // Only pulling from the end of the list is enabled, which loads the next page.
        lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        // The first load shows the full-screen loading view; pull loads pass false and rely on the
        // list's own refresh indicator.
        getDwkOrderList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;

        }
    }

    /**
     * 打开关闭
     */
    @Override
    public void onSwitchClick() {
        updateDaWangKaSwitch();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下拉刷新
        mStartNum = 1;
        getDwkOrderList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 上拉加载
        mStartNum++;
        getDwkOrderList(false);
    }

    private void handleData(DwkMyVO dwkMyVO) {
        // Null comes from a failed request or from a reply whose Data parses to nothing.
        if (dwkMyVO == null) {
            // 处理空数据
            if (mStartNum > 1) {
                mStartNum--;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }

        if (1 == mStartNum) {
            //初始化头部
            if (lv_content.getRefreshableView().getHeaderViewsCount()>= 2) {
                lv_content.getRefreshableView().removeHeaderView(mHeadView);
            }
            mHeadView = new DwkMyHeaderView(mContext);
            mHeadView.setOnHeaderListener(this);
            lv_content.getRefreshableView().addHeaderView(mHeadView);
            mHeadView.setRemark(dwkMyVO.DaWangKaActivityMessage);
            mHeadView.setSwitchStaus(dwkMyVO.DaWangKaSwitch);
            List<DwkMyVO.ListBean> beanList = dwkMyVO.list;
            if (beanList != null && beanList.size() > 0) {
                //处理有数据
                mBeans = beanList;
                mAdapter = new DwkMyAdapter(mContext, mBeans,false);
                lv_content.setAdapter(mAdapter);
            } else {
                //处理无数据
                List<DwkMyVO.ListBean> listBeans = new ArrayList<DwkMyVO.ListBean>();
                listBeans.add(new DwkMyVO.ListBean());
                mAdapter = new DwkMyAdapter(mContext, listBeans,true);
                lv_content.setAdapter(mAdapter);
            }
        } else {
            List<DwkMyVO.ListBean> beanList = dwkMyVO.list;
            // An empty later page only stops the refresh indicator; unlike the null case, the page
            // number is not rolled back here.
            if (beanList.size() == 0) {
                lv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(beanList);
            mAdapter.notifyDataSetChanged();
        }

        mLoadingView.loadSuccess();
        lv_content.onRefreshComplete();
    }

    /**
     * b selects the full-screen loading view, and the same b is passed again when the request is
     * retried after a token refresh.
     */
    private void getDwkOrderList(final boolean b) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        HttpClientUtils.getDwkOrderList(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (b) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                DwkMyVO dwkMyVO = JSON.parseObject(response.Data, DwkMyVO.class);
                handleData(dwkMyVO);
            }

            @Override
            public void onFailure(String errormessage) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Repeats the same request with the same page number and loading choice.
                getDwkOrderList(b);
            }
        });
    }

    /**
     * Sends no body fields; the reply's Data is written back to the header as the new switch
     * state.
     */
    private void updateDaWangKaSwitch() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.updateDaWangKaSwitch(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();

            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                ToastUtil.showText(mContext, response.Msg);
                // The header exists only after a first-page reply has been handled, so before that
                // the toggle reply only shows its message.
                if(mHeadView!=null){
                mHeadView.setSwitchStaus(response.Data);
                }
            }

            @Override
            public void onFailure(String errormessage) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    @Override
    public void onClickReload() {
        mStartNum = 1;
        getDwkOrderList(true);
    }
}
