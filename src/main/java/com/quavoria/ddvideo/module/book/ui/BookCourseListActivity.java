/*
 * Shows a paged, pull-to-refresh list of book courses that the user narrows with a search box and
 * two filter menus. All of these write into one shared BookCourseListFilterVO, which every request
 * sends. Each action that changes the query (search, either menu, pull-down, reload) resets
 * mStartNum to 1 before calling getData, while pull-up increments it. handleData then either
 * builds a new adapter for page 1 or appends to mBeans. The second menu's three-level options come
 * from each response's TypeList, and mSortMenu remembers which menu was opened last so its arrow
 * and state can be restored.
 */
package com.quavoria.ddvideo.module.book.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.book.adapter.BookCourseListAdapter;
import com.quavoria.ddvideo.module.book.bean.BookCourseListFilterVO;
import com.quavoria.ddvideo.module.book.bean.BookCourseListSVO;
import com.quavoria.ddvideo.module.book.bean.BookCourseListVO;
import com.quavoria.ddvideo.module.sxy.adapter.CourseFilterAdapter;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.linkagePicker.bean.FilterLevelOne;
import com.linkagePicker.bean.FilterLevelThree;
import com.linkagePicker.bean.FilterLevelTwo;
import com.linkagePicker.view.ThreePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Serves as its own click, refresh, loading-retry, list-item and filter-grid listener, so all user
 * input funnels into the methods below.
 */
public class BookCourseListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, BookCourseListAdapter.OnAdapterListener,
        CourseFilterAdapter.OnAdapterListener {

    private TextView tv_title;
    private EditText et_search;
    private LinearLayout ll_filter_content;
    private TextView tv_filter_one, tv_filter_two;
    private ImageView iv_filter_one, iv_filter_two;
    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;
    private BookCourseListAdapter mAdapter;
    private HeightFixedGridView gv_filter_content;
    private CourseFilterAdapter mFilterAdapter;
    private ThreePicker mFilterPicker;

    /**
     * onClick sets these expand states to 2; setFilterDismiss sets them back to 1, and
     * onFilterItemClick also does so for the first menu. While a menu is at 2, tapping it again
     * does nothing.
     */
    private int mFilterOneExpand = 1;            // 一级筛选项的状态 : 1一般状态、2展开状态
    private int mFilterTwoExpand = 1;            // 二级筛选项的状态 : 1一般状态、2展开状态
    private int mSortMenu = 0;                 // 最后一次点击了哪个筛选项 : 0未点击、1第1、2第2

    private DisplayImageOptions mOptions;
    /**
     * Fixed options for the first menu, filled by initFilterData. Their IsCheck flags are
     * rewritten each time the first menu opens with a category set.
     */
    private List<SelectItemVO> mFilterList = new ArrayList<>();
    /**
     * Second-menu options, replaced from TypeList on every non-null response. The picker is built
     * from this list on the first open and then reused.
     */
    private ArrayList<FilterLevelOne> mFilterOtherList = new ArrayList<>();
    /**
     * The current query, sent as the Filter body parameter. An empty search box is rejected with a
     * toast, so Search keeps its last non-empty value.
     */
    private BookCourseListFilterVO mFilterVO = new BookCourseListFilterVO();
    /**
     * One-based page number. Pull-up increments it before requesting, and handleData decrements it
     * again when a later page fails.
     */
    private int mStartNum = 1;
    /**
     * Rows shown by the adapter: replaced by the page-1 list and appended to on later pages.
     */
    private List<BookCourseListVO> mBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_book_course_list);
        // Fills mFilterList first so the options exist when init builds the first menu's adapter
        // over that list.
        initFilterData();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // These options are handed to every new BookCourseListAdapter. RGB_565 stores 2 bytes per
        // pixel instead of ARGB_8888's 4.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog).showImageForEmptyUri(R.drawable.bg_common_dialog).build();

        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("课程列表");

        findViewById(R.id.tv_course_search).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_course_search);

        findViewById(R.id.ll_course_filter_one).setOnClickListener(this);
        tv_filter_one = (TextView) findViewById(R.id.tv_course_filter_one);
        iv_filter_one = (ImageView) findViewById(R.id.iv_course_filter_one);

        findViewById(R.id.ll_course_filter_two).setOnClickListener(this);
        tv_filter_two = (TextView) findViewById(R.id.tv_course_filter_two);
        iv_filter_two = (ImageView) findViewById(R.id.iv_course_filter_two);

        ll_filter_content = (LinearLayout) findViewById(R.id.ll_course_filter_content);
        gv_filter_content = (HeightFixedGridView) findViewById(R.id.gv_course_filter_content);
        ll_filter_content.setOnClickListener(this);

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        mFilterAdapter = new CourseFilterAdapter(mContext, mFilterList);
        mFilterAdapter.setOnAdapterListener(this);
        gv_filter_content.setAdapter(mFilterAdapter);

        Intent intent = getIntent();
        String typeId = intent.getStringExtra("type_id");
        String typeName = intent.getStringExtra("type_name");
        // With filter_menu_type 1, type_id goes to categoryTypeId (the first menu). Any other
        // value, including the default 0, puts it in category_level_1 (the picker's first level).
        int filterMenuType = intent.getIntExtra("filter_menu_type", 0);

        if (!TextUtils.isEmpty(typeId)) {
            if (1 == filterMenuType) {
                mFilterVO.categoryTypeId = typeId;
            } else {
                mFilterVO.category_level_1 = typeId;
            }
        }
        if (!TextUtils.isEmpty(typeName)) {
            if (1 == filterMenuType) {
                tv_filter_one.setText(typeName);
            } else {
                // The second-menu label only changes when a non-empty id other than "0" came with
                // the name, in which case it reads "name/全部/全部".
                if (!TextUtils.isEmpty(typeId) && !"0".equals(typeId)) {
                    tv_filter_two.setSelected(true);
                    tv_filter_two.setText(typeName + "/全部/全部");
                    iv_filter_two.setImageResource(R.drawable.ic_filter_red_arrow_down);
                }
            }
        }
        // The first menu starts highlighted whatever extras arrived. setFilterDismiss later clears
        // this if categoryTypeId is still empty.
        tv_filter_one.setSelected(true);
        iv_filter_one.setImageResource(R.drawable.ic_filter_red_arrow_down);

        // Only this call and onClickReload pass true to show the full loading view. Other loads
        // rely on the pull-to-refresh indicator.
        getData(true);
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                hideSoftInputFromWindow();
                finish();
                break;
            case R.id.tv_course_search:
                // Trimming makes a whitespace-only entry count as empty.
                String searchName = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(searchName)) {
                    ToastUtil.showText(mContext, "请输入课程名称");
                } else {
                    hideSoftInputFromWindow();
                    // The search term is combined with the menu filters already in mFilterVO, and
                    // results restart from page 1.
                    mFilterVO.Search = searchName;
                    mStartNum = 1;
                    getData(false);
                }
                break;
            case R.id.ll_course_filter_one:
                hideSoftInputFromWindow();
                if (mFilterOneExpand != 2) {
                    // Runs before mSortMenu changes, so the menu that was open before is collapsed
                    // and its highlight recomputed.
                    setFilterDismiss();
                    ll_filter_content.setVisibility(View.VISIBLE);
                    mSortMenu = 1;
                    mFilterOneExpand = 2;
                    tv_filter_one.setSelected(true);
                    iv_filter_one.setImageResource(R.drawable.ic_filter_red_arrow_up);
                    // Checkmarks are only synced when a category is set. For example,
                    // categoryTypeId "9999" marks the second option 1 and the first 0; when it is
                    // empty the previous flags stay as they were.
                    if (!TextUtils.isEmpty(mFilterVO.categoryTypeId)) {
                        SelectItemVO itemVO;
                        for (int i = 0; i < mFilterList.size(); i++) {
                            itemVO = mFilterList.get(i);
                            if (mFilterVO.categoryTypeId.equals(itemVO.Value)) {
                                itemVO.IsCheck = 1;
                            } else {
                                itemVO.IsCheck = 0;
                            }
                        }
                    }
                    mFilterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ll_course_filter_two:
                // Hides the first menu's grid overlay in case it is open while the picker is used.
                ll_filter_content.setVisibility(View.INVISIBLE);
                hideSoftInputFromWindow();
                // Nothing opens until a response has supplied TypeList.
                if (mFilterOtherList.size() > 0) {
                    if (mFilterTwoExpand != 2) {
                        setFilterDismiss();
                        mSortMenu = 2;
                        mFilterTwoExpand = 2;
                        tv_filter_two.setSelected(true);
                        iv_filter_two.setImageResource(R.drawable.ic_filter_red_arrow_up);
                        // Built once and reused, so both listeners are attached only on the first
                        // open.
                        if (mFilterPicker == null) {
                            mFilterPicker = new ThreePicker(this, mFilterOtherList);
                            mFilterPicker.setOnAddressPickListener(new ThreePicker.OnAddressPickListener() {
                                @Override
                                public void onAddressPicked(FilterLevelOne firstLevel, FilterLevelTwo secondLevel, FilterLevelThree thirdLevel) {
                                    // A pick replaces all three levels at once, and the label
                                    // joins the three Keys with "/", e.g. "A/B/C".
                                    mFilterVO.category_level_1 = firstLevel.Value;
                                    mFilterVO.category_level_2 = secondLevel.Value;
                                    mFilterVO.category_level_3 = thirdLevel.Value;
                                    tv_filter_two.setText(firstLevel.Key + "/" + secondLevel.Key + "/" + thirdLevel.Key);
                                    mStartNum = 1;
                                    getData(false);
                                }
                            });
                            mFilterPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Because mSortMenu is still 2 here, dismissing collapses the
                                    // second menu and sets its highlight from category_level_1.
                                    setFilterDismiss();
                                }
                            });
                        }
                        mFilterPicker.show();
                    }
                }
                break;
            case R.id.ll_course_filter_content:
                hideSoftInputFromWindow();
                // A tap on the overlay area outside the grid closes the first menu without
                // changing the filter.
                ll_filter_content.setVisibility(View.INVISIBLE);
                setFilterDismiss();
                break;
        }
    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(BookCourseListVO beanVO) {
        Intent intent = new Intent(mContext, BookVideoDetailActivity.class);
        intent.putExtra("course_id", beanVO.courseId);
        startActivity(intent);
    }

    /**
     * 筛选 - item点击
     */
    @Override
    public void onFilterItemClick(SelectItemVO itemVO) {
        ll_filter_content.setVisibility(View.INVISIBLE);
        // The grid is only made visible by the first menu, which sets mSortMenu to 1. The reload
        // below runs in either case.
        if (1 == mSortMenu) {
            mFilterOneExpand = 1;
            mFilterVO.categoryTypeId = itemVO.Value;
            tv_filter_one.setText(itemVO.Key);
            // An option with an empty Value would clear the highlight and show the gray arrow.
            if (TextUtils.isEmpty(mFilterVO.categoryTypeId)) {
                tv_filter_one.setSelected(false);
                iv_filter_one.setImageResource(R.drawable.ic_filter_gray_arrow_down);
            } else {
                tv_filter_one.setSelected(true);
                iv_filter_one.setImageResource(R.drawable.ic_filter_red_arrow_down);
            }
        }
        hideSoftInputFromWindow();
        mStartNum = 1;
        getData(false);
    }

    /**
     * Collapses the menu that mSortMenu names and highlights it only if that menu's filter field
     * is non-empty. When mSortMenu is 0, nothing changes.
     */
    private void setFilterDismiss() {
        if (1 == mSortMenu) {
            mFilterOneExpand = 1;
            if (TextUtils.isEmpty(mFilterVO.categoryTypeId)) {
                tv_filter_one.setSelected(false);
                iv_filter_one.setImageResource(R.drawable.ic_filter_gray_arrow_down);
            } else {
                tv_filter_one.setSelected(true);
                iv_filter_one.setImageResource(R.drawable.ic_filter_red_arrow_down);
            }
        } else if (2 == mSortMenu) {
            mFilterTwoExpand = 1;
            if (TextUtils.isEmpty(mFilterVO.category_level_1)) {
                tv_filter_two.setSelected(false);
                iv_filter_two.setImageResource(R.drawable.ic_filter_gray_arrow_down);
            } else {
                tv_filter_two.setSelected(true);
                iv_filter_two.setImageResource(R.drawable.ic_filter_red_arrow_down);
            }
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
        // The page is advanced before the request; handleData undoes this if the response is null.
        mStartNum++;
        getData(false);
    }

    private void handleData(BookCourseListSVO svoVO) {
        // A null value means the request failed or Data did not parse. On page 2 or later, the
        // counter rolls back so the next pull-up asks for the same page again; on page 1, the
        // empty view shows.
        if (svoVO == null) {
            if (mStartNum > 1) {
                mStartNum--;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }
        // The second menu's options are refreshed on every successful response, even when the page
        // itself has no rows.
        mFilterOtherList.clear();
        mFilterOtherList.addAll(svoVO.TypeList);
        List<BookCourseListVO> mDataList = svoVO.BluesList;
        if (mStartNum == 1) {
            // An empty first page shows the empty view and returns before touching mBeans or the
            // adapter.
            if (mDataList == null || (mDataList != null && mDataList.size() == 0)) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            // The response list itself becomes mBeans under a new adapter, so later pages append
            // into it.
            mBeans = mDataList;
            mAdapter = new BookCourseListAdapter(mContext, mBeans, mOptions);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            // An empty later page only stops the refresh indicator and leaves the list as it is.
            if (mDataList == null || mDataList.size() == 0) {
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
        // Sends a JSON body with CurrentPage and the whole filter object; getBookCourseList issues
        // the request.
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getBookCourseList(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // fastjson maps Data onto BookCourseListSVO, and a null result takes the failure
                // path in handleData.
                BookCourseListSVO svoVO = JSON.parseObject(response.Data, BookCourseListSVO.class);
                handleData(svoVO);
            }

            @Override
            public void onFailure(String msg) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Repeats the request with the same isLoad flag, reading the current mStartNum and
                // mFilterVO.
                getData(isLoad);
            }
        });
    }

    /**
     * Builds the two fixed first-menu options. Selecting one copies its Value into categoryTypeId.
     */
    private void initFilterData() {
        SelectItemVO itemVO1 = new SelectItemVO();
        itemVO1.Key = "热门课程";
        itemVO1.Value = "9998";

        SelectItemVO itemVO2 = new SelectItemVO();
        itemVO2.Key = "最新课程";
        itemVO2.Value = "9999";

        mFilterList.add(itemVO1);
        mFilterList.add(itemVO2);
    }

    /**
     * 点击重新加载
     */
    @Override
    public void onClickReload() {
        // Retrying from the loading view's error or empty state restarts at page 1 with the full
        // loading view.
        mStartNum = 1;
        getData(true);
    }

}
