/*
 * Shows the user's collected items in two tabs: a video tab with a two-column staggered grid, and
 * a second tab holding two pull-to-refresh lists switched by a sub-menu. Each list has its own
 * page counter, and the two lists in the second tab also have their own filters. init wires the
 * views and fires all three first-page requests at once. Each fetch method posts CurrentPage (and
 * Filter, for the two lists) through HttpClientUtils, and its callback hands the parsed list, or
 * null on failure, to a matching handle method. That method replaces the data on page 1, appends
 * on later pages, and rolls the counter back when a later page fails. mShowContent and
 * mBookShowContent record which tab and sub-list is visible, so the shared pull and reload
 * callbacks act on the right list.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingNoBgView;
import com.quavoria.ddvideo.module.home.bean.VideoVO;
import com.quavoria.ddvideo.module.my.adapter.MyCollectionAdapter;
import com.quavoria.ddvideo.module.my.adapter.MyCollectionSxyAdapter;
import com.quavoria.ddvideo.module.my.bean.GetCollectionFilterVO;
import com.quavoria.ddvideo.module.my.bean.MyCollectionSxyVO;
import com.quavoria.ddvideo.module.my.bean.MyCollectionVO;
import com.quavoria.ddvideo.module.sxy.ui.SxyVideoDetailActivity;
import com.quavoria.ddvideo.utils.SpacesItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.refreshlayout.SwipeRefreshAdapterView;
import com.refreshlayout.SwipeRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshAdapterView.OnListLoadListener,
        SwipeRefreshLayout.OnRefreshListener, LoadingNoBgView.LoadingCallback, MyCollectionAdapter.OnAdapterListener, PullToRefreshBase.OnRefreshListener2, MyCollectionSxyAdapter.OnAdapterListener {
    private RelativeLayout rl_title_bar_left;
    private RelativeLayout rl_title_bar_right;
    private View view_title_bar_left;
    private View view_title_bar_right;
    private RelativeLayout rl_left_content;
    private RelativeLayout rl_right_content;
    private SwipeRefreshRecyclerView mSwipeRefreshView;
    private RecyclerView mRecyclerView;
    private LoadingNoBgView mLoadingView;
    /**
     * Visible top tab: 1 for the video grid, 2 for the second tab; onClick sets only these two
     * values and onClickReload branches on them.
     */
    private int mShowContent = 1;
    /**
     * 1-based page of the video grid; a response arriving while it is 1 replaces the list, any
     * higher value appends.
     */
    private int mStartNum = 1;
    /**
     * Backing list handed to mVideoAdapter; handleData refills this same object in place, and
     * onItemClick serializes it whole.
     */
    private List<VideoVO> mVideoList = new ArrayList<>();

    private MyCollectionAdapter mVideoAdapter;//我的收藏视频list适配器

    //影视右侧视频列表
    private LinearLayout ll_book_menu_left;
    private LinearLayout ll_book_menu_right;
    private RelativeLayout rl_book_left_content;
    private RelativeLayout rl_book_right_content;
    private PullToRefreshListView lv_content_book_left;
    private LoadingNoBgView mLoadingViewBookLeft;
    /**
     * Visible sub-list inside the second tab: 1 for the left list, 2 for the right; pull callbacks
     * and reload use it rather than the view that fired.
     */
    private int mBookShowContent = 1;
    /**
     * Sent as the Filter body parameter of the left list's request; its category is set in init
     * before the first fetch.
     */
    private GetCollectionFilterVO mLeftFilter = new GetCollectionFilterVO();
    private int mStartNumBookLeft = 1;
    /**
     * Replaced by the parsed response on page 1 in handleBookLeftData, then appended to on later
     * pages.
     */
    private List<MyCollectionSxyVO> mBookLeftList = new ArrayList<>();
    private MyCollectionSxyAdapter mBookLeftAdapter;

    private LoadingNoBgView mLoadingViewRight;
    private PullToRefreshListView lv_content_right;
    private GetCollectionFilterVO mRightFilter = new GetCollectionFilterVO();
    /**
     * 1-based page of the right list, kept separately from the left list so switching sub-lists
     * does not disturb either position.
     */
    private int mStartNumRight = 1;
    private List<MyCollectionSxyVO> mRightList = new ArrayList<>();
    private MyCollectionSxyAdapter mRightAdapter;

    /**
     * Image display options shared by both course-list adapters, so they must be built before any
     * adapter is created.
     */
    private DisplayImageOptions mOptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_my_collection);
        // Runs after setContentView because init looks up every view by id.
        init();
    }

    private void init() {
        // Images are cached in memory and on disk; RGB_565 stores 2 bytes per pixel instead of 4
        // for ARGB_8888, and failed loads and empty URIs show the same drawable.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog).build();
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        rl_title_bar_left = (RelativeLayout) findViewById(R.id.rl_title_bar_collection_left);
        rl_title_bar_right = (RelativeLayout) findViewById(R.id.rl_title_bar_collection_right);
        view_title_bar_left = findViewById(R.id.view_title_bar_collection_left);
        view_title_bar_right = findViewById(R.id.view_title_bar_collection_right);
        rl_title_bar_left.setOnClickListener(this);
        rl_title_bar_right.setOnClickListener(this);
        // The left tab starts selected, matching the initial mShowContent of 1.
        rl_title_bar_left.setSelected(true);

        //视频左侧视频列表
        rl_left_content = (RelativeLayout) findViewById(R.id.rl_left_content);
        mLoadingView = (LoadingNoBgView) findViewById(R.id.common_loading);
        mLoadingView.setBgColor(0xff1a021a);
        // All three loading views register this activity, so every reload tap lands in
        // onClickReload, which decides from the visibility flags which list to fetch.
        mLoadingView.setLoadCallback(this);

        mSwipeRefreshView = (SwipeRefreshRecyclerView) findViewById(R.id.swipeRefresh);
        mSwipeRefreshView.getSwipeRefreshLayout().setColorSchemeResources(R.color.base_theme_color, R.color.c_000000);
        // Scrolling to the end calls onListLoad for the next page; a swipe down calls onRefresh
        // for page 1.
        mSwipeRefreshView.setOnListLoadListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);

        mRecyclerView = mSwipeRefreshView.getScrollView();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(11));//设置item偏移量
        // 设置layoutManager
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mSwipeRefreshView.setLayoutManager(manager);
        // The adapter is given mVideoList itself, so handleData's clear and addAll on that list
        // are what notifyDataSetChanged then shows.
        mVideoAdapter = new MyCollectionAdapter(mContext, mVideoList);
        mVideoAdapter.setOnAdapterListener(this);
        mSwipeRefreshView.setAdapter(mVideoAdapter);


        //影视右侧视频列表
        rl_right_content = (RelativeLayout) findViewById(R.id.rl_right_content);
        ll_book_menu_left = (LinearLayout) findViewById(R.id.ll_book_menu_left_content);
        ll_book_menu_right = (LinearLayout) findViewById(R.id.ll_book_menu_right_content);
        findViewById(R.id.tv_book_menu_left).setOnClickListener(this);
        findViewById(R.id.tv_book_menu_right).setOnClickListener(this);

        //数字城市、软件技术-左侧视频列表
        rl_book_left_content = (RelativeLayout) findViewById(R.id.rl_collection_book_left_content);
        lv_content_book_left = (PullToRefreshListView) findViewById(R.id.lv_content_book_left);
        // BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh); both lists
        // share this listener, so the handlers branch on mBookShowContent.
        lv_content_book_left.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content_book_left.setOnRefreshListener(this);

        mLoadingViewBookLeft = (LoadingNoBgView) findViewById(R.id.common_loading_book_left);
        mLoadingViewBookLeft.setBgColor(0xfff0f0f0);
        mLoadingViewBookLeft.setLoadCallback(this);

        //移动开发、电子商务-右侧视频列表
        rl_book_right_content = (RelativeLayout) findViewById(R.id.rl_collection_book_right_content);
        lv_content_right = (PullToRefreshListView) findViewById(R.id.lv_content_right);
        lv_content_right.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content_right.setOnRefreshListener(this);

        mLoadingViewRight = (LoadingNoBgView) findViewById(R.id.common_loading_right);
        mLoadingViewRight.setBgColor(0xfff0f0f0);
        mLoadingViewRight.setLoadCallback(this);


        // Apart from the page counter and result handler, these categories are the only difference
        // between the two course-list requests, so they must be set before the fetches below.
        mLeftFilter.category = 1;//类别(0:移动,1:数字)
        mRightFilter.category = 0;//类别(0:移动,1:数字)
        // All three first pages load at once; the two list fetches pass true so their loading
        // views show a spinner.
        getMyFavoriteListPage();
        getBookFavoriteList(true);
        getSxyFavoriteList(true);
    }


    /**
     * 点击回调
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_bar_collection_left://视频
                // Tabs are toggled by visibility only, using INVISIBLE rather than GONE, so
                // switching neither refetches nor discards loaded data.
                mShowContent = 1;
                rl_title_bar_left.setSelected(true);
                rl_title_bar_right.setSelected(false);
                view_title_bar_left.setVisibility(View.VISIBLE);
                view_title_bar_right.setVisibility(View.INVISIBLE);
                rl_left_content.setVisibility(View.VISIBLE);
                rl_right_content.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_title_bar_collection_right://我的影视
                mShowContent = 2;
                rl_title_bar_left.setSelected(false);
                rl_title_bar_right.setSelected(true);
                view_title_bar_left.setVisibility(View.INVISIBLE);
                view_title_bar_right.setVisibility(View.VISIBLE);
                rl_left_content.setVisibility(View.INVISIBLE);
                rl_right_content.setVisibility(View.VISIBLE);
                break;
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_book_menu_left://数字城市、软件技术
                // Same pattern for the inner sub-menu; the hidden list keeps its items and page
                // counter.
                mBookShowContent = 1;
                ll_book_menu_left.setVisibility(View.VISIBLE);
                ll_book_menu_right.setVisibility(View.INVISIBLE);
                rl_book_left_content.setVisibility(View.VISIBLE);
                rl_book_right_content.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_book_menu_right://移动开发、电子商务
                mBookShowContent = 2;
                ll_book_menu_left.setVisibility(View.INVISIBLE);
                ll_book_menu_right.setVisibility(View.VISIBLE);
                rl_book_left_content.setVisibility(View.INVISIBLE);
                rl_book_right_content.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Item点击
     */
    @Override
    public void onItemClick(final int position) {
        // The whole current list goes through the application object as JSON, with the current
        // page and tapped index as extras; request code 1001 triggers a reload in
        // onActivityResult.
        BaseApplication.getBaseApplication().setCollectionVideoJson(JSON.toJSONString(mVideoList));
        Intent intent = new Intent(mContext, MyCollectionVideoActivity.class);
        intent.putExtra("startNum", mStartNum);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1001);
    }

    /**
     * item点击(数字城市、软件技术、移动开发、电子商务)
     */
    @Override
    public void onSxyItemClick(MyCollectionSxyVO bean) {
        // Only the course id of the tapped item is passed to the detail screen.
        Intent intent = new Intent(mContext, SxyVideoDetailActivity.class);
        intent.putExtra("course_id", bean.courseId);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes handleData replace the grid instead of appending.
        mStartNum = 1;
        getMyFavoriteListPage();
    }

    @Override
    public void onListLoad() {
        // The counter moves before the request; if it fails, handleData moves it back so the next
        // load-more asks for the same page.
        mStartNum++;
        getMyFavoriteListPage();
    }

    /**
     * 下拉刷新(数字城市、软件技术、移动开发、电子商务)
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // refreshView is ignored; whichever sub-list is visible is reset to page 1 and refetched
        // without the full-screen spinner.
        if (1 == mBookShowContent) {
            mStartNumBookLeft = 1;
            getBookFavoriteList(false);
        } else {
            mStartNumRight = 1;
            getSxyFavoriteList(false);
        }
    }

    /**
     * 上拉刷新(数字城市、软件技术、移动开发、电子商务)
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (1 == mBookShowContent) {
            // Advances the visible list's page; a failed request makes its handle method undo this
            // step.
            mStartNumBookLeft += 1;
            getBookFavoriteList(false);
        } else {
            mStartNumRight += 1;
            getSxyFavoriteList(false);
        }
    }

    /**
     * 数据处理（我的数据）
     */
    private void handleData(List<VideoVO> list) {
        // Marked successful first so the empty view below can override it on the empty paths.
        mLoadingView.loadSuccess();
        if (list == null) {
            // Failure on page 1 shows the empty view, which offers reload; on a later page it
            // undoes the increment, e.g. a failed page 3 sets mStartNum back to 2 so the next
            // load-more retries 3.
            if (1 == mStartNum) {
                mLoadingView.loadEmptyData();
                mSwipeRefreshView.setRefreshing(false);
            } else {
                mStartNum--;
                mSwipeRefreshView.setLoading(false);
            }
            return;
        }
        // A non-empty first page refills mVideoList in place and scrolls to the top; an empty
        // first page shows the empty view and leaves mVideoList as it was.
        if (1 == mStartNum) {
            if (list.size() == 0) {
                mSwipeRefreshView.setRefreshing(false);
                mLoadingView.loadEmptyData();
            } else {
                mVideoList.clear();
                mVideoList.addAll(list);
                mVideoAdapter.notifyDataSetChanged();
                mSwipeRefreshView.setRefreshing(false);
                mRecyclerView.scrollToPosition(0);
            }
        } else {
            // An empty later page marks loading completed; a later non-empty page clears that flag
            // again before its items are added.
            if (list.size() == 0) {
                mSwipeRefreshView.setLoadCompleted(true);
                mSwipeRefreshView.setLoading(false);
            } else {
                mSwipeRefreshView.setLoadCompleted(false);
                mVideoAdapter.addData(list);
                mSwipeRefreshView.setLoading(false);
            }
        }
    }

    /**
     * 数据处理（移动开发、电子商务）
     */
    private void handleRightData(List<MyCollectionSxyVO> mRightList) {
        // The parameter shadows the field of the same name, so the field is reached through this.
        if (mRightList == null) {
            // Failure rolls back a pulled-up page, e.g. 3 back to 2; on page 1 it shows the empty
            // view.
            if (mStartNumRight > 1) {
                mStartNumRight--;
            } else {
                mLoadingViewRight.loadEmptyData();
            }
            lv_content_right.onRefreshComplete();
            return;
        }

        if (mStartNumRight == 1) {
            if (mRightList.size() == 0) {
                mLoadingViewRight.loadEmptyData();
                lv_content_right.onRefreshComplete();
                return;
            }
            // A non-empty first page becomes the field and gets a fresh adapter each time; later
            // pages append to that list and notify the existing adapter.
            this.mRightList = mRightList;
            mRightAdapter = new MyCollectionSxyAdapter(mContext, this.mRightList, mOptions);
            mRightAdapter.setOnAdapterListener(this);
            lv_content_right.setAdapter(mRightAdapter);
        } else {
            // An empty later page keeps the counter, e.g. an empty page 2 leaves mStartNumRight at
            // 2, so the next pull-up asks for page 3.
            if (mRightList.size() == 0) {
                lv_content_right.onRefreshComplete();
                return;
            }
            this.mRightList.addAll(mRightList);
            mRightAdapter.notifyDataSetChanged();
        }
        // Every path through this method ends the pull indicator so the list can be pulled again.
        lv_content_right.onRefreshComplete();
        mLoadingViewRight.loadSuccess();
    }

    /**
     * 数据处理（数字城市、软件技术）
     */
    private void handleBookLeftData(List<MyCollectionSxyVO> mBookLeftList) {
        // Same flow as handleRightData, applied to the left list's counter, loading view and
        // adapter; the parameter shadows the field here too.
        if (mBookLeftList == null) {
            if (mStartNumBookLeft > 1) {
                mStartNumBookLeft--;
            } else {
                mLoadingViewBookLeft.loadEmptyData();
            }
            lv_content_book_left.onRefreshComplete();
            return;
        }

        if (mStartNumBookLeft == 1) {
            if (mBookLeftList.size() == 0) {
                mLoadingViewBookLeft.loadEmptyData();
                lv_content_book_left.onRefreshComplete();
                return;
            }
            this.mBookLeftList = mBookLeftList;
            mBookLeftAdapter = new MyCollectionSxyAdapter(mContext, this.mBookLeftList, mOptions);
            mBookLeftAdapter.setOnAdapterListener(this);
            lv_content_book_left.setAdapter(mBookLeftAdapter);
        } else {
            if (mBookLeftList.size() == 0) {
                lv_content_book_left.onRefreshComplete();
                return;
            }
            this.mBookLeftList.addAll(mBookLeftList);
            mBookLeftAdapter.notifyDataSetChanged();
        }
        lv_content_book_left.onRefreshComplete();
        mLoadingViewBookLeft.loadSuccess();
    }

    /**
     * 加载我的收藏（视频）
     */
    private void getMyFavoriteListPage() {
        // The body is sent as JSON, and CurrentPage is read when the request is built, so the
        // counter must already be updated by the caller.
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        HttpClientUtils.getMyFavoriteListPage(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                // The spinner covers the grid only for a first page with nothing shown yet, so
                // refreshing a filled grid keeps it visible.
                if (mStartNum == 1 && mVideoList.size() == 0) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // Data holds a wrapper object; a null parse result is passed on as null and
                // handled like a failure.
                MyCollectionVO vo = JSON.parseObject(response.Data, MyCollectionVO.class);
                handleData(vo == null ? null : vo.List);
            }

            @Override
            public void onFailure(String msg) {
                handleData(null);
            }

            // When the shared callback calls this, the request is rebuilt from scratch with the
            // current page.
            @Override
            public void onRefreshTokenRefreshView() {
                getMyFavoriteListPage();
            }
        });
    }

    /**
     * 获取收藏列表（移动开发、电子商务）
     */
    private void getSxyFavoriteList(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNumRight);
        // The filter object goes in the body next to the page number, carrying the category set in
        // init.
        params.addBodyParameter("Filter", mRightFilter);
        HttpClientUtils.getSxyFavoriteList(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                // isLoad is true only from init and onClickReload; pull gestures pass false
                // because the list shows its own indicator.
                if (isLoad) {
                    mLoadingViewRight.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // Unlike the video response, Data is parsed directly as an array of items.
                List<MyCollectionSxyVO> list = JSON.parseArray(response.Data, MyCollectionSxyVO.class);
                handleRightData(list);
            }

            @Override
            public void onFailure(String msg) {
                handleRightData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getSxyFavoriteList(isLoad);
            }
        });
    }

    /**
     * 获取收藏列表（数字城市、软件技术）
     */
    private void getBookFavoriteList(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNumBookLeft);
        params.addBodyParameter("Filter", mLeftFilter);
        // Uses the same HttpClientUtils call as getSxyFavoriteList; results differ through the
        // left filter and page counter.
        HttpClientUtils.getSxyFavoriteList(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingViewBookLeft.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                List<MyCollectionSxyVO> list = JSON.parseArray(response.Data, MyCollectionSxyVO.class);
                handleBookLeftData(list);
            }

            @Override
            public void onFailure(String msg) {
                handleBookLeftData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getBookFavoriteList(isLoad);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for 1001 reloads page 1, so the grid is refreshed after returning from
        // the video screen.
        if (requestCode == 1001) {
            mStartNum = 1;
            getMyFavoriteListPage();
        }
    }

    @Override
    public void onClickReload() {
        // Reload resets the visible list to page 1; the two course lists pass true so their
        // loading views show a spinner.
        if (1 == mShowContent) {
            mStartNum = 1;
            getMyFavoriteListPage();
        } else if (2 == mShowContent) {
            if (1 == mBookShowContent) {
                mStartNumBookLeft = 1;
                getBookFavoriteList(true);
            } else {
                mStartNumRight = 1;
                getSxyFavoriteList(true);
            }
        }

    }
}
