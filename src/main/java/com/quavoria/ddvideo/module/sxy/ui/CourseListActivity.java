/*
 * Shows a paged course list that can be narrowed by a search term, a type menu and a price menu.
 * The launching intent may preset the type id, its label and a category, all stored in mFilterVO.
 * Every request sends the page number mStartNum and mFilterVO, and handleData puts the result into
 * the list. The two header menus share one grid panel and one adapter list, mFilterList, which is
 * refilled from the type or price options cached from the last response. A menu can only open
 * after some response has filled its options. Choosing an entry stores its value in mFilterVO,
 * resets to page 1 and fetches again.
 */
package com.quavoria.ddvideo.module.sxy.ui;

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
import com.quavoria.ddvideo.module.sxy.adapter.CourseFilterAdapter;
import com.quavoria.ddvideo.module.sxy.adapter.CourseListAdapter;
import com.quavoria.ddvideo.module.sxy.bean.CourseListFilterVO;
import com.quavoria.ddvideo.module.sxy.bean.CourseListSVO;
import com.quavoria.ddvideo.module.sxy.bean.CourseListVO;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 课程列表
 */
public class CourseListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, CourseListAdapter.OnAdapterListener, CourseFilterAdapter.OnAdapterListener {
    private TextView tv_title;
    private EditText et_search;
    private LinearLayout ll_filter_content;
    private HeightFixedGridView gv_filter_content;
    private TextView tv_filter_one;
    private ImageView iv_filter_one;
    private TextView tv_filter_two;
    private ImageView iv_filter_two;
    // 菜单展开状态
    private int mFilterOneExpand = 1;
    /**
     * Value 2 means the price panel is open and 1 means it is closed; mFilterOneExpand works the
     * same way for the type menu. The header click checks for 2, so tapping a header whose panel
     * is already open does nothing.
     */
    private int mFilterTwoExpand = 1;
    /**
     * Records which menu last filled the shared panel. onFilterItemClick uses it to decide whether
     * to write TypeId or PriceId. It stays 0 until the first menu opens, and setFilterDismiss
     * ignores 0.
     */
    private int mSortMenu = 0; // 1-全部分类  2-价格排序
    /**
     * This is the list the grid adapter was built on, so it is cleared and refilled in place
     * instead of being replaced with a new list.
     */
    private List<SelectItemVO> mFilterList = new ArrayList<>();
    /**
     * The type and price options are cached from responses. They are replaced only when a response
     * carries a non-empty list, so an empty or missing list keeps the earlier options.
     */
    private List<SelectItemVO> mFilterTypeList = new ArrayList<>();
    private List<SelectItemVO> mFilterPriceList = new ArrayList<>();
    /**
     * The filter is sent with every page request, so Search, TypeId, PriceId and category stay in
     * force across refreshes and later pages until they are overwritten.
     */
    private CourseListFilterVO mFilterVO = new CourseListFilterVO();
    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;
    private CourseListAdapter mAdapter;
    private CourseFilterAdapter mFilterAdapter;
    // 列表数据
    private int mStartNum = 1;
    private List<CourseListVO> mBeans = new ArrayList<>();
    private DisplayImageOptions mOptions;
    // 跳转过来的所属分类名称
    private String mIntentTypeName;

    /**
     * An empty or missing type_id leaves TypeId at its default, and a missing category is stored
     * as 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_course_list);
        Intent intent = getIntent();
        String id = intent.getStringExtra("type_id");
        mIntentTypeName = intent.getStringExtra("type_name");
        if (!TextUtils.isEmpty(id)) {
            mFilterVO.TypeId = id;
        }
        mFilterVO.category = intent.getIntExtra("category", 0);
        init();
    }

    /**
     * Wires the views and listeners, builds the image options passed to each list adapter, and
     * makes the first request with the loading overlay shown.
     */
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
        // BOTH enables the pull-down callback, which reloads page 1, and the pull-up callback,
        // which loads the next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);
        mFilterAdapter = new CourseFilterAdapter(mContext, mFilterList);
        mFilterAdapter.setOnAdapterListener(this);
        gv_filter_content.setAdapter(mFilterAdapter);
        // When the activity is opened with a type name, the first header shows it highlighted
        // before any type options have loaded.
        if (!TextUtils.isEmpty(mIntentTypeName)) {
            tv_filter_one.setSelected(true);
            tv_filter_one.setText(mIntentTypeName);
            iv_filter_one.setImageResource(R.drawable.ic_filter_red_arrow_down);
        }
        getData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                hideSoftInputFromWindow();
                finish();
                break;
            case R.id.tv_course_search: // 搜索
                // The search text is trimmed, and blank input only shows a toast. A search that
                // runs stays in mFilterVO for later pages and refreshes. An empty search cannot
                // clear it.
                String content = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showText(mContext, "请输入课程名称或导师姓名");
                } else {
                    hideSoftInputFromWindow();
                    mFilterVO.Search = content;
                    mStartNum = 1;
                    getData(false);
                }
                break;
            case R.id.ll_course_filter_one: // 筛选一
                hideSoftInputFromWindow();
                // setFilterDismiss runs before mSortMenu is overwritten, so it restores the header
                // of the menu that was open before, if any.
                if (mFilterTypeList.size() > 0 && mFilterOneExpand != 2) {
                    // 设置上次的状态
                    setFilterDismiss();
                    ll_filter_content.setVisibility(View.VISIBLE);
                    mSortMenu = 1;
                    mFilterOneExpand = 2;
                    tv_filter_one.setSelected(true);
                    iv_filter_one.setImageResource(R.drawable.ic_filter_red_arrow_up);
                    // 选中
                    if (!TextUtils.isEmpty(mFilterVO.TypeId)) {
                        for (int i = 0; i < mFilterTypeList.size(); i++) {
                            SelectItemVO bean = mFilterTypeList.get(i);
                            if (mFilterVO.TypeId.equals(bean.Value)) {
                                bean.IsCheck = 1;
                            } else {
                                bean.IsCheck = 0;
                            }
                        }
                    }
                    mFilterList.clear();
                    mFilterList.addAll(mFilterTypeList);
                    mFilterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ll_course_filter_two: // 筛选二
                hideSoftInputFromWindow();
                // Mirrors the type menu for the price options, keyed on PriceId.
                if (mFilterPriceList.size() > 0 && mFilterTwoExpand != 2) {
                    // 设置上次的状态
                    setFilterDismiss();
                    ll_filter_content.setVisibility(View.VISIBLE);
                    mSortMenu = 2;
                    mFilterTwoExpand = 2;
                    tv_filter_two.setSelected(true);
                    iv_filter_two.setImageResource(R.drawable.ic_filter_red_arrow_up);
                    // 选中
                    if (!TextUtils.isEmpty(mFilterVO.PriceId)) {
                        for (int i = 0; i < mFilterPriceList.size(); i++) {
                            SelectItemVO bean = mFilterPriceList.get(i);
                            if (mFilterVO.PriceId.equals(bean.Value)) {
                                bean.IsCheck = 1;
                            } else {
                                bean.IsCheck = 0;
                            }
                        }
                    }
                    mFilterList.clear();
                    mFilterList.addAll(mFilterPriceList);
                    mFilterAdapter.notifyDataSetChanged();
                }
                break;
            // Tapping the panel background hides the panel and resets the open header. mSortMenu
            // keeps its last value.
            case R.id.ll_course_filter_content: // 筛选列表
                hideSoftInputFromWindow();
                ll_filter_content.setVisibility(View.INVISIBLE);
                setFilterDismiss();
                break;
        }
    }

    /**
     * Opens the video detail screen for the tapped course, passing its courseId.
     */
    @Override
    public void onItemClick(CourseListVO bean) {
        Intent intent = new Intent(mContext, SxyVideoDetailActivity.class);
        intent.putExtra("course_id", bean.courseId);
        startActivity(intent);
    }

    /**
     * Any mSortMenu value other than 1 is treated as the price menu. The chosen entry's Key
     * becomes the header label, and its Value becomes the filter. An entry with a null or empty
     * Value leaves the header gray and unselected.
     */
    @Override
    public void onFilterItemClick(SelectItemVO bean) {
        ll_filter_content.setVisibility(View.INVISIBLE);
        if (1 == mSortMenu) { // 全部分类
            mFilterOneExpand = 1;
            mFilterVO.TypeId = bean.Value;
            tv_filter_one.setText(bean.Key);
            if (TextUtils.isEmpty(mFilterVO.TypeId)) {
                tv_filter_one.setSelected(false);
                iv_filter_one.setImageResource(R.drawable.ic_filter_gray_arrow_down);
            } else {
                tv_filter_one.setSelected(true);
                iv_filter_one.setImageResource(R.drawable.ic_filter_red_arrow_down);
            }
        } else { // 价格排序
            mFilterTwoExpand = 1;
            mFilterVO.PriceId = bean.Value;
            tv_filter_two.setText(bean.Key);
            if (TextUtils.isEmpty(mFilterVO.PriceId)) {
                tv_filter_two.setSelected(false);
                iv_filter_two.setImageResource(R.drawable.ic_filter_gray_arrow_down);
            } else {
                tv_filter_two.setSelected(true);
                iv_filter_two.setImageResource(R.drawable.ic_filter_red_arrow_down);
            }
        }
        hideSoftInputFromWindow();
        // Restarts from page 1 without showing the loading overlay, and handleData then replaces
        // the list.
        mStartNum = 1;
        getData(false);
    }

    // 设置为未点击状态
    private void setFilterDismiss() {
        // Closes the header named by mSortMenu and shows it red when its filter has a value, gray
        // otherwise. It does not change the panel's visibility.
        if (1 == mSortMenu) { // 全部分类
            mFilterOneExpand = 1;
            if (TextUtils.isEmpty(mFilterVO.TypeId)) {
                tv_filter_one.setSelected(false);
                iv_filter_one.setImageResource(R.drawable.ic_filter_gray_arrow_down);
            } else {
                tv_filter_one.setSelected(true);
                iv_filter_one.setImageResource(R.drawable.ic_filter_red_arrow_down);
            }
        } else if (2 == mSortMenu) { // 价格排序
            mFilterTwoExpand = 1;
            if (TextUtils.isEmpty(mFilterVO.PriceId)) {
                tv_filter_two.setSelected(false);
                iv_filter_two.setImageResource(R.drawable.ic_filter_gray_arrow_down);
            } else {
                tv_filter_two.setSelected(true);
                iv_filter_two.setImageResource(R.drawable.ic_filter_red_arrow_down);
            }
        }
    }

    /**
     * Pull-down always reloads the first page with the current filter.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getData(false);
    }

    /**
     * The page number is advanced before the request. If the request fails, onFailure steps it
     * back.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mStartNum++;
        getData(false);
    }

    /**
     * A null response shows the empty view. Non-empty option lists refresh the menu caches on
     * every page. On page 1, a null or empty course list shows the empty view.
     */
    private void handleData(CourseListSVO svo) {
        if (svo == null) {
            mLoadingView.loadEmptyData();
            lv_content.onRefreshComplete();
            return;
        }
        List<SelectItemVO> listFilterOne = svo.TypeList;
        if (listFilterOne != null && listFilterOne.size() > 0) {
            mFilterTypeList.clear();
            mFilterTypeList.addAll(listFilterOne);
        }
        List<SelectItemVO> listFilterTwo = svo.PriceList;
        if (listFilterTwo != null && listFilterTwo.size() > 0) {
            mFilterPriceList.clear();
            mFilterPriceList.addAll(listFilterTwo);
        }
        List<CourseListVO> beans = svo.BluesList;
        if (mStartNum == 1) {
            if (beans == null) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            } else if (beans != null && beans.size() == 0) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            // Page 1 binds a new adapter directly to the response list, and later pages append to
            // that same list. For example, a pull-up to page 2 that returns 10 courses adds them
            // below the first page.
            mBeans = beans;
            mAdapter = new CourseListAdapter(mContext, mBeans, mOptions);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            if (beans == null || beans.size() == 0) {
                lv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    /**
     * isLoad only decides whether onStart shows the loading overlay. The JSON body carries
     * CurrentPage and Filter.
     */
    private void getData(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getCourseList(mContext, params, new CommonRequestCallBack(mContext, CourseListActivity.this) {
            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // fastjson parses response.Data into the page object, which holds the course list
                // plus the type and price options.
                CourseListSVO svo = JSON.parseObject(response.Data, CourseListSVO.class);
                handleData(svo);
            }

            @Override
            public void onFailure(String message) {
                // A failure beyond page 1 steps the page back, so the next pull-up asks for the
                // same page again. For example, if page 3 fails, mStartNum returns to 2. A failure
                // on page 1 shows the empty view through handleData.
                if (mStartNum > 1) {
                    mStartNum--;
                    lv_content.onRefreshComplete();
                    return;
                }
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // The same request is sent again with the same page, filter and isLoad flag.
                getData(isLoad);
            }
        });
    }

    /**
     * The empty or error view's reload action restarts from page 1 with the overlay shown.
     */
    @Override
    public void onClickReload() {
        mStartNum = 1;
        getData(true);
    }

}
