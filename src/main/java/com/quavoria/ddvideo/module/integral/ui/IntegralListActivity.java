/*
 * Shows a paged, filterable list of integral records fetched from the server and pulled in by a
 * pull-to-refresh list. User actions all funnel into getIntegralDetail: the initial load, the
 * three filter tabs, pull-down, pull-up and the loading view's reload. Each of them first sets
 * mStartNum and mFilterVO, which the request then reads. The request's callback passes the parsed
 * list, or null on failure, to handleData. handleData either replaces the list, appends to it, or
 * rolls the page counter back.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.integral.adapter.IntegralListAdapter;
import com.quavoria.ddvideo.module.integral.bean.IntegralListFilterVO;
import com.quavoria.ddvideo.module.integral.bean.IntegralListVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class IntegralListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback{
    
    private LoadingView mLoadingView;
    
    private TextView tv_title;

    private RelativeLayout rl_filter_one, rl_filter_two, rl_filter_three;
    
    private View view_filter_one, view_filter_two, view_filter_three;
    
    private PullToRefreshListView lv_content;
    
    private IntegralListAdapter mAdapter;
    
    private IntegralListFilterVO mFilterVO = new IntegralListFilterVO();
    
    /**
     * One-based page number sent as CurrentPage. Pull-down and filter changes reset it to 1,
     * pull-up increments it, and a failed later page decrements it again.
     */
    private int mStartNum = 1;
    
    /**
     * Holds the rows the adapter displays. It is replaced when page 1 arrives and extended in
     * place for later pages, so the adapter's list and this field stay the same object.
     */
    private List<IntegralListVO> mBeans = new ArrayList<IntegralListVO>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_list);
        init();
    }
    
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("积分明细");
        
        rl_filter_one = (RelativeLayout) findViewById(R.id.rl_integral_list_filter_one);
        rl_filter_two = (RelativeLayout) findViewById(R.id.rl_integral_list_filter_two);
        rl_filter_three = (RelativeLayout) findViewById(R.id.rl_integral_list_filter_three);
        rl_filter_one.setOnClickListener(this);
        rl_filter_two.setOnClickListener(this);
        rl_filter_three.setOnClickListener(this);
        
        view_filter_one = (View) findViewById(R.id.view_integral_list_filter_one);
        view_filter_two = (View) findViewById(R.id.view_integral_list_filter_two);
        view_filter_three = (View) findViewById(R.id.view_integral_list_filter_three);
        
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        
        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);
        
        // Marks the first tab as selected before the first request, matching mFilterVO, whose
        // TypeId has not been set yet. Passing true shows the loading overlay while this first
        // page loads.
        rl_filter_one.setSelected(true);
        getIntegralDetail(true);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebarCommon_iv_btnLeft:
            finish();
            break;
        // The tab-to-code mapping is not in layout order: the second tab sends "2" and the third
        // sends "1". setFilterType keys its highlighting on these same codes.
        case R.id.rl_integral_list_filter_one:
            setFilterType("0");
            break;
        case R.id.rl_integral_list_filter_two:
            setFilterType("2");
            break;
        case R.id.rl_integral_list_filter_three:
            setFilterType("1");
            break;
        default:
            break;
        }
    }
    
    /**
     * A pull-down always reloads from the first page, without the full-screen loading overlay.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getIntegralDetail(false);
     }

     @Override
     public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page is requested optimistically; handleData steps the counter back if that
        // request fails.
        mStartNum = mStartNum + 1;
        getIntegralDetail(false);
     }
     
     /**
      * Highlights exactly one tab and shows its indicator view for the codes "0", "1" and "2". For
      * any other code the views stay unchanged, but the code is still stored in the filter. The
      * list then restarts at page 1.
      */
     private void setFilterType(String filterType) {
         if ("0".equals(filterType)) {
             rl_filter_one.setSelected(true);
             rl_filter_two.setSelected(false);
             rl_filter_three.setSelected(false);
             
             view_filter_one.setVisibility(View.VISIBLE);
             view_filter_two.setVisibility(View.INVISIBLE);
             view_filter_three.setVisibility(View.INVISIBLE);
         }
         
         else if ("1".equals(filterType)) {
             rl_filter_one.setSelected(false);
             rl_filter_two.setSelected(false);
             rl_filter_three.setSelected(true);
             
             view_filter_one.setVisibility(View.INVISIBLE);
             view_filter_two.setVisibility(View.INVISIBLE);
             view_filter_three.setVisibility(View.VISIBLE);
         }
         
         else if ("2".equals(filterType)) {
             rl_filter_one.setSelected(false);
             rl_filter_two.setSelected(true);
             rl_filter_three.setSelected(false);
             
             view_filter_one.setVisibility(View.INVISIBLE);
             view_filter_two.setVisibility(View.VISIBLE);
             view_filter_three.setVisibility(View.INVISIBLE);
         }
         
         mFilterVO.TypeId = filterType;
         mStartNum = 1;
         getIntegralDetail(false);
     }
     
     private void handleData(List<IntegralListVO> list) {
         // A null list means the request failed, or that the response data parsed to null. For
         // page 3, for example, the counter drops back to 2 so that a retried pull-up asks for
         // page 3 again. On page 1 there is nothing to show, so the empty state appears.
         if (list == null) {
             if (mStartNum > 1) {
                 mStartNum = mStartNum - 1;
             } else {
                 mLoadingView.loadEmptyData();
             }
             lv_content.onRefreshComplete();
         } else {
             // A null adapter forces a fresh list even when mStartNum is above 1, since there is
             // nothing to append to yet.
             if (mStartNum == 1 || mAdapter == null) {
                 if (list.size() == 0) {
                     mLoadingView.loadEmptyData();
                     lv_content.onRefreshComplete();
                     return;
                 }
                 mBeans = list;
                 mAdapter = new IntegralListAdapter(mContext, mBeans);
                 lv_content.setAdapter(mAdapter);
             } else {
                 // An empty later page just ends the refresh. The counter keeps its incremented
                 // value, and the rows already shown remain.
                 if (list.size() == 0) {
                     lv_content.onRefreshComplete();
                     return;
                 }
                 mBeans.addAll(list);
                 mAdapter.notifyDataSetChanged();
             }
             
             lv_content.onRefreshComplete();
             mLoadingView.loadSuccess();
         }
     }
     
     /**
      * isLoad only controls whether the loading overlay appears when the request starts. The body
      * is sent as JSON containing the current page number and the filter object.
      */
     private void getIntegralDetail(final boolean isLoad) {
         RequestParams params = new RequestParams("");
         params.setAsJsonContent(true);
         params.addBodyParameter("CurrentPage", mStartNum);
         params.addBodyParameter("Filter", mFilterVO);
         HttpClientUtils.getIntegralDetail(mContext, params,
                 new CommonRequestCallBack(mContext, this) {

                     @Override
                     protected void onStart() {
                         if (isLoad) {
                             mLoadingView.loading();
                         }
                     }
                     
                     @Override
                     public void onSuccess(Response response) {
                         List<IntegralListVO> list = JSON.parseArray(
                                 response.Data, IntegralListVO.class);
                         handleData(list);
                     }

                     @Override
                     public void onFailure(String message) {
                         handleData(null);
                     }

                     // Re-issues the identical request with the same isLoad flag. Because the page
                     // and filter are read when the request is built, it picks up the fields'
                     // current values.
                     @Override
                     public void onRefreshTokenRefreshView() {
                         getIntegralDetail(isLoad);
                     }
                 });
     }
     
     /**
      * Invoked by the loading view's reload action. It restarts from page 1 with the overlay
      * shown, keeping the current filter.
      */
     @Override
     public void onClickReload() {
         mStartNum = 1;
         getIntegralDetail(true);
     }

}
