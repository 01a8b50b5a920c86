/*
 * Shows one of two paged order lists under pull-to-refresh, with a title-bar button that switches
 * between them and reloads from page 1. mFromType selects the list: 1, the default when from_type
 * is absent, fetches through getBookOrderCommission, and any other value through getBookOrder.
 * Both requests send only CurrentPage and parse Data as a JSON array. handleData builds a new
 * adapter on page 1 or when none exists yet, appends otherwise, and rolls back the page counter
 * when a later page fails. Tapping a row opens course details only when the row has a usable
 * course id.
 */
package com.quavoria.ddvideo.module.book.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.book.adapter.BookOrderListAdapter;
import com.quavoria.ddvideo.module.book.bean.BookOrderListVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class BookOrderListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, BookOrderListAdapter.OnAdapterListener{

    /**
     * Chooses the endpoint in getData and is passed to each new adapter. After the first toggle it
     * holds only 1 or 2.
     */
    private int mFromType;
    private TextView tv_title, tv_btnRight;
    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;
    private BookOrderListAdapter mAdapter;
    private DisplayImageOptions mOptions;
    /**
     * The adapter receives both option sets. This one adds a RoundedBitmapDisplayer with a
     * 1500-pixel corner radius.
     */
    private DisplayImageOptions mOptionsRound;

    private int mStartNum = 1;
    private List<BookOrderListVO> mBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_order_list);
        mFromType = getIntent().getIntExtra("from_type", 1);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mOptionsRound = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(1500)).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog).showImageForEmptyUri(R.drawable.bg_common_dialog).build();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog).showImageForEmptyUri(R.drawable.bg_common_dialog).build();

        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("课本同步学");

        tv_btnRight = (TextView) findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setTextColor(Color.parseColor("#FA1046"));
        tv_btnRight.setOnClickListener(this);

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        // The right button's label is set from the starting mFromType and swapped each time it is
        // toggled.
        if (1 == mFromType) {
            tv_btnRight.setText("购买记录");
        } else {
            tv_btnRight.setText("订单佣金");
        }

        getData(true);
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.titlebarCommon_tv_btnRight:
                // Flips between 1 and 2. A starting value such as 3 falls into the else branch and
                // becomes 1.
                if (1 == mFromType) {
                    mFromType = 2;
                    tv_btnRight.setText("订单佣金");
                } else {
                    mFromType = 1;
                    tv_btnRight.setText("购买记录");
                }
                // The old list stays visible until the response arrives. Because mStartNum is 1,
                // handleData then builds a new adapter carrying the new mFromType.
                mStartNum = 1;
                getData(false);
                break;
        }
    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(BookOrderListVO beanVO) {
        // Rows with an empty course id or "0" are ignored.
        if (!TextUtils.isEmpty(beanVO.courseId) && !"0".equals(beanVO.courseId)) {
            Intent intent = new Intent(mContext, BookVideoDetailActivity.class);
            intent.putExtra("course_id", beanVO.courseId);
            startActivity(intent);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getData(false);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request; handleData decrements it if the response is null.
        mStartNum++;
        getData(false);
    }

    private void handleData(List<BookOrderListVO> mDataList) {
        // Null means failure or unparsable Data. Page 1 shows the empty view; later pages roll the
        // counter back so a retry asks for the same page.
        if (mDataList == null) {
            if (mStartNum > 1) {
                mStartNum--;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }
        // The null check covers a later page arriving before any adapter exists. For example, if
        // page 1 came back empty and a pull-up then returns 5 rows for page 2, those rows are
        // treated as a first page.
        if (mStartNum == 1 || mAdapter == null) {
            if (mDataList.size() == 0) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            // The new adapter takes the mFromType current at response time.
            mBeans = mDataList;
            mAdapter = new BookOrderListAdapter(mContext, mBeans, mOptions, mOptionsRound, mFromType);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            if (mDataList.size() == 0) {
                lv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(mDataList);
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    /**
     * 获取数据
     */
    private void getData(final boolean isLoad) {
        // The branch is chosen when the request is made; the two branches differ only in the
        // endpoint they call.
        if (1 == mFromType) {
            RequestParams params = new RequestParams("");
            params.setAsJsonContent(true);
            params.addBodyParameter("CurrentPage", mStartNum);
            HttpClientUtils.getBookOrderCommission(mContext, params, new CommonRequestCallBack(mContext, this) {
                @Override
                protected void onStart() {
                    if (isLoad) {
                        mLoadingView.loading();
                    }
                }

                @Override
                public void onSuccess(Response response) {
                    // A null parse result takes the failure path in handleData.
                    List<BookOrderListVO> mDataList = JSON.parseArray(response.Data, BookOrderListVO.class);
                    handleData(mDataList);
                }

                @Override
                public void onFailure(String msg) {
                    handleData(null);
                }

                @Override
                public void onRefreshTokenRefreshView() {
                    // Repeats the request with the same isLoad flag, using the current mFromType
                    // and mStartNum.
                    getData(isLoad);
                }
            });
        } else {
            RequestParams params = new RequestParams("");
            params.setAsJsonContent(true);
            params.addBodyParameter("CurrentPage", mStartNum);
            HttpClientUtils.getBookOrder(mContext, params, new CommonRequestCallBack(mContext, this) {
                @Override
                protected void onStart() {
                    if (isLoad) {
                        mLoadingView.loading();
                    }
                }

                @Override
                public void onSuccess(Response response) {
                    List<BookOrderListVO> mDataList = JSON.parseArray(response.Data, BookOrderListVO.class);
                    handleData(mDataList);
                }

                @Override
                public void onFailure(String msg) {
                    handleData(null);
                }

                @Override
                public void onRefreshTokenRefreshView() {
                    getData(isLoad);
                }
            });
        }
    }

    /**
     * 点击重新加载
     */
    @Override
    public void onClickReload() {
        // Retrying from the loading view restarts at page 1 with the full loading view.
        mStartNum = 1;
        getData(true);
    }
}
