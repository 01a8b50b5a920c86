/*
 * Shows the user's wish list as a paged pull-to-refresh list with three filter tabs, and opens a
 * detail dialog for a tapped entry. getWishList sends the page number mStartNum and the filter
 * object mFilterVO. Its callback parses the response Data into WishListVO items and hands them to
 * handleData, which replaces the list on page 1 and appends on later pages. Filter taps, pull-down
 * and reload reset mStartNum to 1 before fetching, and pull-up increments it. A successful return
 * from AddWishActivity reselects the first filter and reloads.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.quavoria.ddvideo.module.integral.adapter.WishListAdapter;
import com.quavoria.ddvideo.module.integral.bean.WishListFilterVO;
import com.quavoria.ddvideo.module.integral.bean.WishListVO;
import com.quavoria.ddvideo.module.integral.view.WishTipsDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 心愿单
 */
public class WishListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, WishListAdapter.OnAdapterListener {
    private TextView tv_title;
    private PullToRefreshListView lv_content;
    private RelativeLayout rl_filter_one, rl_filter_two, rl_filter_three;
    private View view_filter_one, view_filter_two, view_filter_three;

    private LoadingView mLoadingView;


    /**
     * Sent whole as the "Filter" body parameter on every request; this class writes only its
     * TypeId, in setFilterType.
     */
    private WishListFilterVO mFilterVO = new WishListFilterVO();

    /**
     * One-based page number sent as CurrentPage; handleData reads it to choose between replacing
     * and appending, so it must still hold the requested page when the response arrives.
     */
    private int mStartNum = 1;
    /**
     * Backing list shared with mAdapter: page 1 swaps in the server's list, and later pages are
     * appended in place so notifyDataSetChanged shows them.
     */
    private List<WishListVO> mBeans = new ArrayList<>();
    private WishListAdapter mAdapter;

    /**
     * Created lazily on the first item tap and reused for every later tap.
     */
    private WishTipsDialog mWishTipsDialog;
    /**
     * Built once in init and passed to the dialog; failed loads and empty URIs both show
     * bg_common_dialog.
     */
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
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
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("心愿单");
        rl_filter_one = (RelativeLayout) findViewById(R.id.rl_wish_list_filter_one);
        rl_filter_two = (RelativeLayout) findViewById(R.id.rl_wish_list_filter_two);
        rl_filter_three = (RelativeLayout) findViewById(R.id.rl_wish_list_filter_three);
        rl_filter_one.setOnClickListener(this);
        rl_filter_two.setOnClickListener(this);
        rl_filter_three.setOnClickListener(this);
        view_filter_one = findViewById(R.id.view_wish_list_filter_one);
        view_filter_two = findViewById(R.id.view_wish_list_filter_two);
        view_filter_three = findViewById(R.id.view_wish_list_filter_three);
        findViewById(R.id.tv_wish_list_confirm).setOnClickListener(this);
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        // Only the first tab's selected state is set; setFilterType is not called, so
        // mFilterVO.TypeId keeps its initial value from WishListFilterVO.
        rl_filter_one.setSelected(true);
        // true shows the full-screen loading state for the first fetch; later fetches pass false
        // and rely on the list's refresh indicator.
        getWishList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_wish_list_confirm:
                // Request code 1006 is matched in onActivityResult.
                startActivityForResultWithBottom(new Intent(mContext, AddWishActivity.class), 1006);
                break;
            case R.id.rl_wish_list_filter_one:
                // The three tabs map to TypeId strings "0", "1" and "2".
                setFilterType("0");
                break;
            case R.id.rl_wish_list_filter_two:
                setFilterType("1");
                break;
            case R.id.rl_wish_list_filter_three:
                setFilterType("2");
                break;
        }
    }

    @Override
    public void onItemClick(final WishListVO item) {
        if (mWishTipsDialog == null) {
            mWishTipsDialog = new WishTipsDialog(mContext);
        }
        mWishTipsDialog.setInfo(item, mOptions);
        mWishTipsDialog.setOnClickButtonListener(new WishTipsDialog.OnClickButtonListener() {
            @Override
            public void onGoodsClick() {
                Intent intent = new Intent(mContext, IntegralGoodDetailActivity.class);
                intent.putExtra("good_id", item.productid);
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void onClickReload() {
        // Reloading from the loading view restarts at page 1 with the full-screen loader.
        mStartNum = 1;
        getWishList(true);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getWishList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before fetching; if that page fails, handleData steps it back.
        mStartNum ++;
        getWishList(false);
    }

    /**
     * Selects exactly one tab and shows only its indicator view; an id other than "0", "1" or "2"
     * leaves the tabs as they are but is still stored and fetched. It then resets to page 1 and
     * fetches without the full-screen loader.
     */
    private void setFilterType(String TypeId) {
        if ("0".equals(TypeId)) {
            rl_filter_one.setSelected(true);
            rl_filter_two.setSelected(false);
            rl_filter_three.setSelected(false);
            view_filter_one.setVisibility(View.VISIBLE);
            view_filter_two.setVisibility(View.INVISIBLE);
            view_filter_three.setVisibility(View.INVISIBLE);
        } else if("1".equals(TypeId)) {
            rl_filter_one.setSelected(false);
            rl_filter_two.setSelected(true);
            rl_filter_three.setSelected(false);
            view_filter_one.setVisibility(View.INVISIBLE);
            view_filter_two.setVisibility(View.VISIBLE);
            view_filter_three.setVisibility(View.INVISIBLE);
        } else if("2".equals(TypeId)) {
            rl_filter_one.setSelected(false);
            rl_filter_two.setSelected(false);
            rl_filter_three.setSelected(true);
            view_filter_one.setVisibility(View.INVISIBLE);
            view_filter_two.setVisibility(View.INVISIBLE);
            view_filter_three.setVisibility(View.VISIBLE);
        }
        mFilterVO.TypeId = TypeId;
        mStartNum = 1;
        getWishList(false);
    }

    /**
     * null means the request failed or the data did not parse: if page 3 fails, mStartNum drops
     * back to 2 so the next pull-up asks for page 3 again; a failed page 1 shows the empty state.
     * Each branch stops the list's refresh indicator.
     */
    private void handleData(List<WishListVO> beans) {
        if(beans == null) {
            if(mStartNum > 1) {
                mStartNum--;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }
        // An empty first page shows the empty state and returns before replacing mBeans, so the
        // earlier adapter stays on the list.
        if(mStartNum == 1) {
            if(beans.size() == 0) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            // Each first page gets a fresh adapter bound to the new list, with this activity as
            // its item-click listener.
            mBeans = beans;
            mAdapter = new WishListAdapter(mContext, mBeans);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            // An empty later page only stops the refresh indicator; mStartNum keeps that page's
            // number.
            if(beans.size() == 0) {
                lv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from AddWishActivity, request 1006, reselects the first tab and
        // reloads page 1.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1006:
                    setFilterType("0");
                    break;
            }
        }
    }

    /**
     * 获取心愿单列表
     */
    private void getWishList(final boolean isLoad) {
        // The body goes out as JSON with CurrentPage and Filter, both read at call time, so
        // callers set mStartNum and mFilterVO first.
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);

        HttpClientUtils.getWishList(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                // isLoad only decides whether the full-screen loader shows; both paths end in
                // handleData.
                if(isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // A null parse result reaches handleData and is treated like a failure.
                List<WishListVO> beans = JSON.parseArray(response.Data, WishListVO.class);
                handleData(beans);
            }

            @Override
            public void onFailure(String errorMsg) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same request is sent again with the same isLoad,
                // reading mStartNum and mFilterVO anew.
                getWishList(isLoad);
            }
        });
    }
}
