/*
 * Points-shop home screen: a pull-to-refresh two-column grid of goods, filtered by mFilterVO and
 * paged by mStartNum. mFilterVO holds a TypeId from the two tabs, a cat_id from the horizontal
 * category strip, and a Search keyword. Every load goes through getIntegralList, which posts the
 * current page and filter as JSON. handleData then updates the balance, the help text and the
 * points, and replaces the grid on page 1 or appends to it on later pages. refreshData resets the
 * page to 1 and can clear the category and the search first; tab taps, pull-down, reload and
 * RESULT_OK returns all use it, while pull-up bumps the page directly.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonOneBtnDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.integral.adapter.IntegralHomeAdapter;
import com.quavoria.ddvideo.module.integral.adapter.IntegralHomeTypeAdapter;
import com.quavoria.ddvideo.module.integral.bean.IntegralHomeFilterVO;
import com.quavoria.ddvideo.module.integral.bean.IntegralHomeItemVO;
import com.quavoria.ddvideo.module.integral.bean.IntegralHomeVO;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class IntegralHomeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, IntegralHomeAdapter.OnAdapterListener, IntegralHomeTypeAdapter.OnAdapterListener {

    private TextView tv_title;

    private TextView tv_btnRight;

    //用户积分
    private TextView tv_integral_num;
    //筛选内容
    private LinearLayout ll_filter_content;
    //筛选条件一
    private LinearLayout ll_filter_one;
    private View view_filter_one;
    //筛选条件二
    private LinearLayout ll_filter_two;
    private View view_filter_two;

    //搜索框
    private EditText et_search;
    //积分数据
    private PullToRefreshGridView gv_content;
    /**
     * Rebuilt on every non-empty first page; later pages only notify it.
     */
    private IntegralHomeAdapter mAdapter;

    //商品类型
    private RecyclerView rv_goods_type;
    /**
     * Created only when a load with isLoadTypeData gets back a non-empty TypeList.
     */
    private IntegralHomeTypeAdapter mTypeAdapter;

    //筛选的字段
    private IntegralHomeFilterVO mFilterVO = new IntegralHomeFilterVO();

    //起始页码
    private int mStartNum = 1;

    private LoadingView mLoadingView;

    /**
     * Memory and disk caching with RGB_565 (2 bytes per pixel). The fallback drawable covers both
     * failed loads and empty URIs. Passed to every new grid adapter.
     */
    private DisplayImageOptions mOptions;

    private CommonOneBtnDialog mTipsDialog;

    //用户余额
    private String mAmount;
    //提示内容
    private String mTipsContent;

    /**
     * On page 1 this is replaced by the response list and a new adapter is built on it. Later
     * pages addAll into it and then call notifyDataSetChanged.
     */
    private List<IntegralHomeItemVO> mBeans = new ArrayList<>();
    //类型列表
    private List<SelectItemVO> mTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_integral_home);

        init();
    }

    //初始化
    private void init() {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();

        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("积分兑换");
        tv_btnRight = (TextView) findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setText("兑换记录");
        tv_btnRight.setOnClickListener(this);

        tv_integral_num = (TextView) findViewById(R.id.tv_integral_home_num);
        //积分帮助
        findViewById(R.id.iv_integral_home_num_help).setOnClickListener(this);
        //积分明细
        findViewById(R.id.tv_integral_home_detail_btn).setOnClickListener(this);
        //积分充值
        findViewById(R.id.tv_integral_home_change_btn).setOnClickListener(this);
        //心愿
        findViewById(R.id.iv_integral_home_wish).setOnClickListener(this);
        //搜索
        findViewById(R.id.tv_integral_home_search).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_integral_home_search);
        //筛选内容
        ll_filter_content = (LinearLayout) findViewById(R.id.ll_integral_home_filter_content);
        ll_filter_one = (LinearLayout) findViewById(R.id.ll_integral_home_filter_one);
        ll_filter_two = (LinearLayout) findViewById(R.id.ll_integral_home_filter_two);
        ll_filter_one.setOnClickListener(this);
        ll_filter_two.setOnClickListener(this);
        view_filter_one = findViewById(R.id.view_integral_home_filter_one);
        view_filter_two = findViewById(R.id.view_integral_home_filter_two);

        gv_content = (PullToRefreshGridView) findViewById(R.id.gv_content);
        // BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        gv_content.setMode(PullToRefreshBase.Mode.BOTH);
        gv_content.setOnRefreshListener(this);
        gv_content.getRefreshableView().setNumColumns(2);

        //商品分类
        rv_goods_type = (RecyclerView) findViewById(R.id.rv_goods_type);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_goods_type.setLayoutManager(manager);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);
        //默认选中第一个筛选条件
        ll_filter_one.setSelected(true);
        // The first load bypasses refreshData, so cat_id and Search keep their initial values. It
        // shows the loading view and builds the category strip.
        getIntegralList(true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.titlebarCommon_tv_btnRight:
                //兑换记录
                startActivity(new Intent(mContext, IntegralOrderListActivity.class));
                break;
            case R.id.iv_integral_home_num_help:
                //积分提示
                if (!TextUtils.isEmpty(mTipsContent)) {
                    mTipsDialog = new CommonOneBtnDialog(mContext);
                    mTipsDialog.setContent(mTipsContent).setTitle("温馨提示");
                    mTipsDialog.setContentGravityLeft().show();
                }
                break;
            case R.id.iv_integral_home_wish:
                //心愿
                startActivity(new Intent(mContext, WishListActivity.class));
                break;
            case R.id.tv_integral_home_detail_btn:
                //积分明细
                startActivity(new Intent(mContext, IntegralListActivity.class));
                break;
            case R.id.tv_integral_home_change_btn:
                //积分充值
                if (!TextUtils.isEmpty(mAmount)) {
                    Intent intent = new Intent(mContext, IntegralRechargeActivity.class);
                    intent.putExtra("balance", mAmount);
                    startActivityForResult(intent, 1002);
                }
                break;
            case R.id.tv_integral_home_search:
                //搜索
                String search = et_search.getText().toString().trim();
                // A blank or whitespace-only keyword shows a toast and loads nothing.
                if (TextUtils.isEmpty(search)) {
                    ToastUtil.showText(mContext, "请输入搜索内容");
                    return;
                }

                hideSoftInputFromWindow();

                mFilterVO.Search = search;
                // The search keeps the current tab and category but restarts at page 1, without
                // the loading overlay.
                refreshData(false, false, false);
                break;
            case R.id.ll_integral_home_filter_one:
                //筛选条件一
                ll_filter_one.setSelected(true);
                ll_filter_two.setSelected(false);

                view_filter_one.setVisibility(View.VISIBLE);
                view_filter_two.setVisibility(View.INVISIBLE);

                // Switching tabs resets the category and clears the search, and the category strip
                // is rebuilt from the response.
                mFilterVO.TypeId = "1";

                refreshData(false, true, true);
                break;
            case R.id.ll_integral_home_filter_two:
                //筛选条件二
                ll_filter_one.setSelected(false);
                ll_filter_two.setSelected(true);

                view_filter_one.setVisibility(View.INVISIBLE);
                view_filter_two.setVisibility(View.VISIBLE);

                mFilterVO.TypeId = "2";

                refreshData(false, true, true);
                break;
        }
    }

    //adapter点击事件
    @Override
    public void onItemClick(IntegralHomeItemVO bean) {
        Intent toDetail = new Intent(mContext, IntegralGoodDetailActivity.class);
        // The detail screen reads only good_id. Its RESULT_OK under 1001 triggers refreshData in
        // onActivityResult.
        toDetail.putExtra("good_id", bean.GoodsId);
        toDetail.putExtra("good_type", bean.GoodsType);
        startActivityForResult(toDetail, 1001);
    }

    @Override
    public void onGoodTypeClick(SelectItemVO bean) {
        // Single selection, matched by Key: the tapped entry gets IsCheck 1 and every other entry
        // 0.
        for (int i = 0; i < mTypeList.size(); i++) {
            SelectItemVO item = mTypeList.get(i);
            if (item.Key.equals(bean.Key)) {
                item.IsCheck = 1;
            } else {
                item.IsCheck = 0;
            }
        }
        mTypeAdapter.notifyDataSetChanged();

        // The filter sends the entry's Value, while Key only decides which entry is checked.
        mFilterVO.cat_id = bean.Value;

        // The tab and the search keyword stay; only the page goes back to 1, and the strip is not
        // rebuilt.
        refreshData(false, false, false);
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets the same things as a tab tap: page, category and search.
        refreshData(false, true, true);
    }

    //上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request, and onFailure steps it back. For example, if
        // page 3 fails, mStartNum returns to 2, so the next pull-up asks for 3 again.
        mStartNum++;
        getIntegralList(false, false);
    }

    //重置filter数据
    private void refreshData(boolean isLoad, boolean isLoadTypeData, boolean isClearSearch) {
        // Every refresh restarts paging, so handleData takes the replace branch.
        mStartNum = 1;
        //重置商品分类
        if (isLoadTypeData) {
            // Reset only when the category strip is also rebuilt from this response, so the filter
            // and the strip change together.
            mFilterVO.cat_id = "0";
        }
        //清除搜索关键词
        if (isClearSearch) {
            et_search.setText("");
            mFilterVO.Search = "";
        }
        getIntegralList(isLoad, isLoadTypeData);
    }

    //处理列表数据
    private void handleData(IntegralHomeVO result, boolean isLoadTypeData) {
        // Reached from a first-page failure. The pull indicator is stopped on this path as on
        // every other exit.
        if (result == null) {
            mLoadingView.loadEmptyData();
            gv_content.onRefreshComplete();
            return;
        }

        //是否显示筛选栏
        if (1 == result.TipsSwitch) {
            ll_filter_content.setVisibility(View.VISIBLE);
        }
        //用户余额
        mAmount = result.Amount;
        //提示内容
        mTipsContent = result.Explain;
        //积分
        tv_integral_num.setText(result.AvailableIntegral + "");
        //商品分类
        if (isLoadTypeData) {
            List<SelectItemVO> typeData = result.TypeList;
            if (typeData != null && typeData.size() > 0) {
                rv_goods_type.setVisibility(View.VISIBLE);

                // The first server entry is marked checked before the shared mTypeList is cleared
                // and refilled. onGoodTypeClick iterates that same list.
                SelectItemVO firstItem = typeData.get(0);
                firstItem.IsCheck = 1;

                //处理typelist数据
                mTypeList.clear();
                mTypeList.addAll(typeData);

                mTypeAdapter = new IntegralHomeTypeAdapter(mContext, mTypeList);
                mTypeAdapter.setOnAdapterListener(this);
                rv_goods_type.setAdapter(mTypeAdapter);
            } else {
                rv_goods_type.setVisibility(View.GONE);
            }
        }

        //商品数据
        List<IntegralHomeItemVO> goodData = result.List;
        // A missing List is treated as empty whatever page was asked for.
        if (goodData == null) {
            mLoadingView.loadEmptyData();
            gv_content.onRefreshComplete();
            return;
        }

        // Page 1 with 0 items shows the empty state. Page 2 with 0 items only stops the spinner,
        // keeping the loaded goods, and mStartNum stays 2, so the next pull-up requests page 3.
        if (mStartNum == 1) {
            //第一页，刷新数据
            if (goodData.size() == 0) {
                mLoadingView.loadEmptyData();
                gv_content.onRefreshComplete();
                return;
            }
            mBeans = goodData;
            mAdapter = new IntegralHomeAdapter(mContext, mBeans, mOptions);
            mAdapter.setOnAdapterListener(this);
            gv_content.setAdapter(mAdapter);
        } else {
            //上拉加载更多
            if (goodData.size() == 0) {
                gv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(goodData);
            mAdapter.notifyDataSetChanged();
        }
        // onRefreshComplete is called on every exit path so the pull indicator never stays
        // spinning.
        gv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    /**
     * 获取积分列表
     */
    private void getIntegralList(final boolean isLoad, final boolean isLoadTypeData) {
        RequestParams params = new RequestParams("");
        // The body is sent as JSON, with the page number and the whole filter object as its
        // fields.
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);

        HttpClientUtils.getIntegralList(mContext, params, new CommonRequestCallBack(mContext, IntegralHomeActivity.this) {
            @Override
            protected void onStart() {
                // isLoad is true only for the first load and for reload. The other loads rely on
                // the pull-to-refresh indicator instead of the overlay.
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response result) {
                IntegralHomeVO bean = JSON.parseObject(result.Data, IntegralHomeVO.class);
                handleData(bean, isLoadTypeData);
            }

            @Override
            public void onFailure(String errMsg) {
                // A failed later page keeps the goods already shown and undoes the increment from
                // onPullUpToRefresh. A first-page failure falls through to the empty state.
                if (mStartNum > 1) {
                    //上拉加载失败，保留已加载数据并回退页码
                    mStartNum--;
                    gv_content.onRefreshComplete();
                    return;
                }
                handleData(null, isLoadTypeData);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Retries with the same flags after a token refresh. mStartNum is unchanged, so
                // the same page is requested.
                getIntegralList(isLoad, isLoadTypeData);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            // 1001 comes back from the detail screen after an order, and 1002 from recharge. Both
            // reset the filters and reload the list and the strip.
            if (requestCode == 1001 || requestCode == 1002) {
                //刷新列表
                refreshData(false, true, true);
            }
        }
    }

    //重新加载
    @Override
    public void onClickReload() {
        // Reload shows the loading overlay and rebuilds the category strip but keeps the search
        // keyword.
        refreshData(true, true, false);
    }
}
