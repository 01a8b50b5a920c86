/*
 * Shows the user's points-exchange orders in a pull-to-refresh list, filtered by a goods type
 * picked in the title bar and one of four status tabs. The title-bar menus call setFilterTypeText,
 * which relabels the tabs, stores GoodsType and then calls setFilterType. setFilterType stores
 * TypeId, resets the page to 1 and calls getExchangeLog. getExchangeLog posts the current page and
 * the shared mFilterVO, and every callback ends in handleData. On page 1 handleData replaces the
 * list, on later pages it appends, and on failure it rolls the page counter back. Pull gestures
 * and the reload button go through the same request path.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.integral.adapter.IntegralOrderListAdapter;
import com.quavoria.ddvideo.module.integral.bean.IntegralOrderListFilterVO;
import com.quavoria.ddvideo.module.integral.bean.IntegralOrderVO;
import com.quavoria.ddvideo.utils.UrlTransformPddUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Serves as its own listener for clicks, both pull directions, the loading view's reload button
 * and the adapter's per-row button.
 */
public class IntegralOrderListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        LoadingView.LoadingCallback,IntegralOrderListAdapter.OnAdapterListener{

    //错误提示，加载进度的自定义View
    private LoadingView mLoadingView;
    //内容ListView
    private PullToRefreshListView lv_content;
    //查询过滤条件
    private IntegralOrderListFilterVO mFilterVO = new IntegralOrderListFilterVO();
    //当前页码
    private int mStartNum = 1;
    /**
     * Replaced by the first-page response and handed to the adapter, so later pages are appended
     * to the same list the adapter shows.
     */
    private List<IntegralOrderVO> mBeans = new ArrayList<IntegralOrderVO>();
    /**
     * Null until the first non-empty page arrives, and rebuilt on every first page so it takes the
     * GoodsType current at that moment.
     */
    private IntegralOrderListAdapter mAdapter;
    private TextView tv_menu_left,tv_menu_right;
    private RelativeLayout rl_filter_one,rl_filter_two,rl_filter_three,rl_filter_four;
    private View view_filter_one,view_filter_two,view_filter_three,view_filter_four;
    private TextView tv_filter_two,tv_filter_three,tv_filter_four;
    private DisplayImageOptions mOptions;
    private UrlTransformPddUtil mUrlTransformPddUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_order_list);
        init();
    }

    private void init(){
        mUrlTransformPddUtil = new UrlTransformPddUtil(this,mContext);
        // One set of image options, caching in memory and on disk at RGB_565, with the same
        // drawable for failed and empty image URLs; it is passed to each new adapter.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog).build();
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_menu_left = (TextView) findViewById(R.id.tv_title_menu_left);
        tv_menu_right = (TextView) findViewById(R.id.tv_title_menu_right);
        tv_menu_left.setOnClickListener(this);
        tv_menu_right.setOnClickListener(this);
        rl_filter_one = (RelativeLayout) findViewById(R.id.rl_integral_order_filter_one);
        rl_filter_two = (RelativeLayout) findViewById(R.id.rl_integral_order_filter_two);
        rl_filter_three = (RelativeLayout) findViewById(R.id.rl_integral_order_filter_three);
        rl_filter_four = (RelativeLayout) findViewById(R.id.rl_integral_order_filter_four);
        rl_filter_one.setOnClickListener(this);
        rl_filter_two.setOnClickListener(this);
        rl_filter_three.setOnClickListener(this);
        rl_filter_four.setOnClickListener(this);

        view_filter_one = findViewById(R.id.view_integral_order_filter_one);
        view_filter_two = findViewById(R.id.view_integral_order_filter_two);
        view_filter_three = findViewById(R.id.view_integral_order_filter_three);
        view_filter_four = findViewById(R.id.view_integral_order_filter_four);
        tv_filter_two = (TextView) findViewById(R.id.tv_integral_order_filter_two);
        tv_filter_three = (TextView) findViewById(R.id.tv_integral_order_filter_three);
        tv_filter_four = (TextView) findViewById(R.id.tv_integral_order_filter_four);
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        //可滑动的头布局和尾布局
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        // Starts on the first tab with the left menu highlighted, while mFilterVO keeps its
        // default values; only this first load and onClickReload pass true to show the full
        // loading view.
        rl_filter_one.setSelected(true);
        tv_menu_left.setSelected(true);
        getExchangeLog(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_title_menu_left:
                tv_menu_left.setSelected(true);
                tv_menu_right.setSelected(false);
                // The left menu sets goods type 1 and the right menu sets type 2; each also resets
                // the status tab and reloads.
                setFilterTypeText(1);
                break;
            case R.id.tv_title_menu_right:
                tv_menu_left.setSelected(false);
                tv_menu_right.setSelected(true);
                setFilterTypeText(2);
                break;
            case R.id.rl_integral_order_filter_one:
                // The four tabs map to TypeId 0 to 3 in layout order.
                setFilterType(0);
                break;
            case R.id.rl_integral_order_filter_two:
                setFilterType(1);
                break;
            case R.id.rl_integral_order_filter_three:
                setFilterType(2);
                break;
            case R.id.rl_integral_order_filter_four:
                setFilterType(3);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only in two cases: goods type 1 with row Status 2 opens the exchange flow for the
     * product, and goods type 2 with a non-empty LogisticsUrl opens that URL in WebsiteActivity.
     * Every other case does nothing.
     */
    @Override
    public void onBtnClick(IntegralOrderVO data) {
        //去使用/查看物流
        if(1 == mFilterVO.GoodsType){
            //虚拟物品
            if(2 == data.Status){
                mUrlTransformPddUtil.getPddExchange(String.valueOf(data.ProductId),"duoduolijin");
            }
        }else if(2 == mFilterVO.GoodsType){
            //实体物品
            if(!TextUtils.isEmpty(data.LogisticsUrl)){
                //查看物流
                startActivity(new Intent(mContext, WebsiteActivity.class)
                        .putExtra("url", data.LogisticsUrl));
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
        // Pull-down always restarts from page 1, so handleData rebuilds the adapter.
        mStartNum = 1;
        getExchangeLog(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
        // The counter moves forward before the request is sent; handleData moves it back if the
        // request fails, so the next pull-up asks for the same page again.
        mStartNum += 1;
        getExchangeLog(false);
    }

    /**
     * Type 1 labels the tabs unclaimed, claimed and expired, and any other type labels them
     * awaiting shipment, shipped and received.
     */
    private void setFilterTypeText(int type){
        if(1 == type){
            tv_filter_two.setText("未领取");
            tv_filter_three.setText("已领取");
            tv_filter_four.setText("已失效");
        }else{
            tv_filter_two.setText("待发货");
            tv_filter_three.setText("已发货");
            tv_filter_four.setText("已收货");
        }
        mFilterVO.GoodsType = type;
        // Going back to tab 0 also sends the request, so a goods-type change needs no request of
        // its own.
        setFilterType(0);
    }

    /**
     * Highlights exactly one tab and shows only its indicator view for types 0 to 3. Any other
     * value changes no views but still stores TypeId and reloads.
     */
    private void setFilterType(int type){
        if(0 == type){
            rl_filter_one.setSelected(true);
            rl_filter_two.setSelected(false);
            rl_filter_three.setSelected(false);
            rl_filter_four.setSelected(false);
            view_filter_one.setVisibility(View.VISIBLE);
            view_filter_two.setVisibility(View.INVISIBLE);
            view_filter_three.setVisibility(View.INVISIBLE);
            view_filter_four.setVisibility(View.INVISIBLE);
        }else if(1 == type){
            rl_filter_one.setSelected(false);
            rl_filter_two.setSelected(true);
            rl_filter_three.setSelected(false);
            rl_filter_four.setSelected(false);
            view_filter_one.setVisibility(View.INVISIBLE);
            view_filter_two.setVisibility(View.VISIBLE);
            view_filter_three.setVisibility(View.INVISIBLE);
            view_filter_four.setVisibility(View.INVISIBLE);
        }else if(2 == type){
            rl_filter_one.setSelected(false);
            rl_filter_two.setSelected(false);
            rl_filter_three.setSelected(true);
            rl_filter_four.setSelected(false);
            view_filter_one.setVisibility(View.INVISIBLE);
            view_filter_two.setVisibility(View.INVISIBLE);
            view_filter_three.setVisibility(View.VISIBLE);
            view_filter_four.setVisibility(View.INVISIBLE);
        }else if(3 == type){
            rl_filter_one.setSelected(false);
            rl_filter_two.setSelected(false);
            rl_filter_three.setSelected(false);
            rl_filter_four.setSelected(true);
            view_filter_one.setVisibility(View.INVISIBLE);
            view_filter_two.setVisibility(View.INVISIBLE);
            view_filter_three.setVisibility(View.INVISIBLE);
            view_filter_four.setVisibility(View.VISIBLE);
        }
        mFilterVO.TypeId = type;
        // Any filter change starts again from page 1, so the next response replaces the list
        // instead of appending to it.
        mStartNum = 1;
        getExchangeLog(false);
    }

    /**
     * @param beans 接口返回的数据，请求失败时为 null
     */
    private void handleData(List<IntegralOrderVO>  beans) {
        // Failure path. Example: failing on page 3 sets the counter back to 2. Failing on page 1
        // shows the empty state.
        if (beans == null) {
            if (mStartNum > 1) {
                mStartNum -= 1;
            } else {
                mLoadingView.loadEmptyData();
            }
            // The refresh header or footer must be closed on every exit path, or its spinner keeps
            // running.
            lv_content.onRefreshComplete();
            return;
        }
        if (mStartNum == 1) {
            // An empty first page shows the empty state and leaves the old adapter in place under
            // it.
            if (beans.size() == 0) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            mBeans = beans;
            mAdapter = new IntegralOrderListAdapter(mContext, mBeans,mOptions,mFilterVO.GoodsType);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            // An empty later page means there is no more data. The counter is left as it is, so
            // the next pull-up asks for the page after it.
            if (beans.size() == 0) {
                //到达底部
                lv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        // Hides the loading or empty view once rows are shown.
        mLoadingView.loadSuccess();
    }

    private void getExchangeLog(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        // The body carries the page and the whole filter object, so TypeId and GoodsType are read
        // at the moment of sending.
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);

        HttpClientUtils.getExchangeLog(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                // Pull and filter reloads keep the current rows on screen and show only the list's
                // own spinner.
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                List<IntegralOrderVO> beans = JSON.parseArray(response.Data,IntegralOrderVO.class);
                handleData( beans);
            }

            @Override
            public void onFailure(String errorMsg) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Sends the same request again after the token refresh, reading the page and
                // filter as they stand then.
                getExchangeLog(isLoad);
            }

        });
    }

    @Override
    public void onClickReload() {
        mStartNum = 1;
        getExchangeLog(true);
    }
}
