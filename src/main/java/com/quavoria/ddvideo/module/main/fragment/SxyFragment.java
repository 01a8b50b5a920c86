/*
 * A three-tab home screen (video, live and expert) that loads each tab's list from the server and
 * routes item clicks to detail and course-list screens. init() builds the views once and starts
 * all three requests together. Each getXxxData request ends in its matching handleXxxData, which
 * rebuilds that list's header and adapter or shows the empty state. mShowContent records the
 * visible tab, so pull-down refresh and the reload button re-request only that tab. mCategory
 * records whether video or live was chosen last and is passed on to the course list.
 */
package com.quavoria.ddvideo.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseFragment;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.book.ui.BookOrderListActivity;
import com.quavoria.ddvideo.module.sxy.adapter.SxyHomeOneHeadAdapter;
import com.quavoria.ddvideo.module.sxy.adapter.SxyHomeOneItemAdapter;
import com.quavoria.ddvideo.module.sxy.adapter.SxyLeftAdapter;
import com.quavoria.ddvideo.module.sxy.bean.SxyHomeOneBtnVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyHomeOneChannelVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyHomeOneItemVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyHomeOneVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyLeftVO;
import com.quavoria.ddvideo.module.sxy.ui.CourseListActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyDetailActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyVideoDetailActivity;
import com.quavoria.ddvideo.module.sxy.view.SxyHomeLeftHeaderView;
import com.quavoria.ddvideo.module.sxy.view.SxyHomeOneHeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 进行网络请求，获取数据
 */
public class SxyFragment extends BaseFragment implements LoadingView.LoadingCallback, PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener, SxyLeftAdapter.OnAdapterListener, SxyHomeOneHeadAdapter.OnAdapterListener,
        SxyHomeOneItemAdapter.OnAdapterListener{

    /**
     * Tab indicator blocks; onClick keeps exactly one of the three visible, matching the content
     * layout being shown.
     */
    private LinearLayout ll_menu_one_content;
    private LinearLayout ll_menu_two_content;
    private LinearLayout ll_menu_three_content;

    private RelativeLayout rl_right_content;//视频模块布局
    /**
     * Video tab widgets; the header view and both adapters are replaced on every successful load
     * by handleRightData.
     */
    private PullToRefreshListView lv_content_right;
    private SxyHomeOneHeaderView mBookHeadView;
    private SxyHomeOneHeadAdapter mBookHeadAdapter;
    private SxyHomeOneItemAdapter mBookAdapter;
    private LoadingView mLoadingViewRight;

    private RelativeLayout rl_one_content;//直播模块布局
    /**
     * Live tab widgets, rebuilt by handleOneData in the same way as the video tab.
     */
    private PullToRefreshListView lv_content_one;
    private SxyHomeOneHeaderView mOneHeadView;
    private SxyHomeOneHeadAdapter mOneHeadAdapter;
    private SxyHomeOneItemAdapter mOneAdapter;
    private LoadingView mLoadingViewOne;

    private RelativeLayout rl_left_content;//专家模块布局
    /**
     * Expert tab widgets; this tab has a header view but no header adapter, and its rows come from
     * SxyLeftAdapter.
     */
    private PullToRefreshListView lv_content_left;
    private SxyHomeLeftHeaderView mLeftHeadView;
    private SxyLeftAdapter mLeftAdapter;
    private LoadingView mLoadingViewLeft;

    /**
     * Plain image options shared by the headers and the video and live rows; mOptionsRectangle
     * differs only by its rounded-corner displayer and is used for the expert rows.
     */
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mOptionsRectangle;

    /**
     * Starts at 3, so before any tab is tapped, refresh and reload act on the video list.
     */
    private int mShowContent = 3;//3视频，2专家，1直播
    /**
     * Only the video and live tabs set this, so after tapping the expert tab it keeps the value of
     * the last video or live choice.
     */
    private int mCategory = 1;//0直播，1视频

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are inflated and init() runs only on the first call; later calls reuse mRootView
        // and send no new requests.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_sxy, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init(){
        // RoundedBitmapDisplayer(12) rounds the corners with a radius of 12 px, and RGB_565 stores
        // 2 bytes per pixel instead of ARGB_8888's 4, cutting image memory in half.
        mOptionsRectangle = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(12))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog) // 设置图片下载失败的显示图片
                .showImageForEmptyUri(R.drawable.bg_common_dialog) // 设置图片Uri为空或是错误的时候显示的图片
                .build();// 构建完成

        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog) // 设置图片下载失败的显示图片
                .showImageForEmptyUri(R.drawable.bg_common_dialog) // 设置图片Uri为空或是错误的时候显示的图片
                .build();// 构建完成

        ll_menu_one_content = (LinearLayout)findViewById(R.id.ll_sxy_menu_one_content);
        ll_menu_two_content = (LinearLayout)findViewById(R.id.ll_sxy_menu_two_content);
        ll_menu_three_content = (LinearLayout)findViewById(R.id.ll_sxy_menu_three_content);

        // All three tab labels and the floating button share onClick, which tells them apart by
        // view id.
        findViewById(R.id.tv_sxy_menu_one).setOnClickListener(this);
        findViewById(R.id.tv_sxy_menu_two).setOnClickListener(this);
        findViewById(R.id.tv_sxy_menu_three).setOnClickListener(this);

        rl_right_content = (RelativeLayout) findViewById(R.id.rl_sxy_right_content);

        findViewById(R.id.iv_book_float_btn).setOnClickListener(this);

        lv_content_right = (PullToRefreshListView) findViewById(R.id.lv_content_right);
        // Each list allows only pulling from the top, which is why onPullUpToRefresh has no body.
        lv_content_right.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content_right.setOnRefreshListener(this);

        mLoadingViewRight = (LoadingView) findViewById(R.id.common_loading_right);
        mLoadingViewRight.setLoadCallback(this);

        rl_one_content = (RelativeLayout) findViewById(R.id.rl_sxy_one_content);
        lv_content_one = (PullToRefreshListView) findViewById(R.id.lv_content_one);
        lv_content_one.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content_one.setOnRefreshListener(this);

        mLoadingViewOne = (LoadingView) findViewById(R.id.common_loading_one);
        mLoadingViewOne.setLoadCallback(this);

        rl_left_content = (RelativeLayout) findViewById(R.id.rl_sxy_left_content);
        lv_content_left = (PullToRefreshListView) findViewById(R.id.lv_content_left);
        lv_content_left.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content_left.setOnRefreshListener(this);

        mLoadingViewLeft = (LoadingView) findViewById(R.id.common_loading_left);
        mLoadingViewLeft.setLoadCallback(this);

        // All three tabs load at once with isLoad true, so each tab shows its own loading view
        // while its request is in flight, even while hidden.
        getRightData(true);
        getOneData(true);
        getLeftData(true);
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets mShowContent, and the video and live cases also set mCategory, so
        // that later refresh, reload and course clicks act on the chosen tab.
        switch (v.getId()){
            case R.id.tv_sxy_menu_one:
                mShowContent = 3;
                mCategory = 1;
                ll_menu_one_content.setVisibility(View.VISIBLE);
                ll_menu_two_content.setVisibility(View.INVISIBLE);
                ll_menu_three_content.setVisibility(View.INVISIBLE);
                rl_one_content.setVisibility(View.INVISIBLE);
                rl_left_content.setVisibility(View.INVISIBLE);
                rl_right_content.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sxy_menu_two:
                mShowContent = 1;
                mCategory = 0;
                ll_menu_one_content.setVisibility(View.INVISIBLE);
                ll_menu_two_content.setVisibility(View.VISIBLE);
                ll_menu_three_content.setVisibility(View.INVISIBLE);
                rl_one_content.setVisibility(View.VISIBLE);
                rl_left_content.setVisibility(View.INVISIBLE);
                rl_right_content.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_sxy_menu_three:
                // mCategory is not changed here, because the expert rows lead to SxyDetailActivity
                // and not to the course list.
                mShowContent = 2;
                ll_menu_one_content.setVisibility(View.INVISIBLE);
                ll_menu_two_content.setVisibility(View.INVISIBLE);
                ll_menu_three_content.setVisibility(View.VISIBLE);
                rl_one_content.setVisibility(View.INVISIBLE);
                rl_left_content.setVisibility(View.VISIBLE);
                rl_right_content.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_book_float_btn:
                // The floating button opens the order list with from_type 2 in every tab.
                Intent intent = new Intent(mContext, BookOrderListActivity.class);
                intent.putExtra("from_type",2);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLeftItemClick(SxyLeftVO bean) {
        // An expert row opens the detail screen keyed by the row's TeacherId.
        Intent intent = new Intent(mContext,SxyDetailActivity.class);
        intent.putExtra("detail_id",bean.TeacherId);
        startActivity(intent);
    }

    @Override
    public void onOneHeadItemsClick(SxyHomeOneChannelVO data) {
        // Header channel clicks and the "more" clicks in onOneMoreClick both go through
        // goToCourse, so both carry the current mCategory.
        goToCourse(data.Id, data.Name);
    }

    @Override
    public void onOneItemClick(SxyHomeOneBtnVO onBtnBean) {
        // A course row opens the video detail screen with its courseId, whichever of the two lists
        // it came from.
        Intent intent = new Intent(mContext,SxyVideoDetailActivity.class);
        intent.putExtra("course_id",onBtnBean.courseId);
        startActivity(intent);
    }

    @Override
    public void onOneMoreClick(String typeId, String typeName) {
        goToCourse(typeId, typeName);
    }

    private void goToCourse(String typeId, String typeName) {
        Intent intent = new Intent(mContext, CourseListActivity.class);
        intent.putExtra("type_id", typeId);
        intent.putExtra("type_name", typeName);
        // Because the video and live lists share these callbacks, this field is the only thing
        // that tells the course list which of the two it was opened from.
        intent.putExtra("category", mCategory);
        startActivity(intent);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Re-requests only the visible tab with isLoad false, so the pull-to-refresh indicator
        // shows progress instead of the full loading view.
        if (1 == mShowContent) {
            getOneData(false);
        } else if (2 == mShowContent) {
            getLeftData(false);
        } else if (3 == mShowContent) {
            getRightData(false);
        }
    }

    /**
     * Null, whether from a failed request or an empty parse, shows the empty state; in every path
     * onRefreshComplete runs so a pull-down indicator is never left spinning.
     */
    private void handleOneData(SxyHomeOneVO sxyFragmentBean) {
        if (sxyFragmentBean == null) {
            //没有数据
            mLoadingViewOne.loadEmptyData();
            lv_content_one.onRefreshComplete();
            return;
        }
        // A fresh header is added on every load, so the old one is removed first to stop headers
        // piling up across refreshes. Removal happens only at two or more headers, which treats
        // one header as not belonging to this fragment.
        if (lv_content_one.getRefreshableView().getHeaderViewsCount() >= 2) {
            lv_content_one.getRefreshableView().removeHeaderView(mOneHeadView);
        }
        // The live header passes 0 where the video header in handleRightData passes 1; the rest of
        // the two handlers is the same.
        mOneHeadView = new SxyHomeOneHeaderView(mContext, mOptions,0);
        lv_content_one.getRefreshableView().addHeaderView(mOneHeadView);
        //顶部固定频道
        List<SxyHomeOneChannelVO> one_head_data = sxyFragmentBean.TitleList;
        // With no channels the new header gets no adapter, so only the course rows below it are
        // filled.
        if (one_head_data != null && one_head_data.size() > 0) {
            mOneHeadAdapter = new SxyHomeOneHeadAdapter(mContext, one_head_data, mOptions);
            mOneHeadAdapter.setOnAdapterListener(this);
            mOneHeadView.setItemsData(mOneHeadAdapter);
        }
        //课程列表
        List<SxyHomeOneItemVO> one_item_data = sxyFragmentBean.TypeInfoList;
        if (one_item_data != null && one_item_data.size() > 0) {
            mOneAdapter = new SxyHomeOneItemAdapter(mContext, one_item_data, mOptions, false);
            mOneAdapter.setOnAdapterListener(this);
            lv_content_one.setAdapter(mOneAdapter);
        } else {
            // With no course types the list still gets an adapter, holding one blank item with the
            // flag set to true in place of real rows, so the list is replaced and not left showing
            // older data.
            List<SxyHomeOneItemVO> emptyItems = new ArrayList<>();
            emptyItems.add(new SxyHomeOneItemVO());
            mOneAdapter = new SxyHomeOneItemAdapter(mContext, emptyItems, mOptions, true);
            lv_content_one.setAdapter(mOneAdapter);
        }
        mLoadingViewOne.loadSuccess();
        lv_content_one.onRefreshComplete();
    }

    /**
     * Same flow as handleOneData, but the data is a bare list, and a null list is the only case
     * that shows the empty state; an empty list instead gets the single blank placeholder row.
     */
    private void handleLeftData(List<SxyLeftVO> sxyLeftBeans) {
        if (sxyLeftBeans == null) {
            //没有数据
            mLoadingViewLeft.loadEmptyData();
            lv_content_left.onRefreshComplete();
            return;
        }
        // The same header-count rule as in handleOneData keeps each refresh to one expert header.
        if (lv_content_left.getRefreshableView().getHeaderViewsCount() >= 2) {
            lv_content_left.getRefreshableView().removeHeaderView(mLeftHeadView);
        }
        mLeftHeadView = new SxyHomeLeftHeaderView(mContext, mOptions);
        lv_content_left.getRefreshableView().addHeaderView(mLeftHeadView);
        //课程列表
        if (sxyLeftBeans != null && sxyLeftBeans.size() > 0) {
            mLeftAdapter = new SxyLeftAdapter(mContext, sxyLeftBeans, mOptionsRectangle, false);
            mLeftAdapter.setOnAdapterListener(this);
            lv_content_left.setAdapter(mLeftAdapter);
        } else {
            List<SxyLeftVO> emptyItems = new ArrayList<>();
            emptyItems.add(new SxyLeftVO());
            mLeftAdapter = new SxyLeftAdapter(mContext, emptyItems, mOptionsRectangle,  true);
            lv_content_left.setAdapter(mLeftAdapter);
        }
        mLoadingViewLeft.loadSuccess();
        lv_content_left.onRefreshComplete();
    }

    /**
     * Mirrors handleOneData for the video tab, using the mBook* fields and header type 1.
     */
    private void handleRightData(SxyHomeOneVO sxyFragmentBean) {
        if (sxyFragmentBean == null) {
            //没有数据
            mLoadingViewRight.loadEmptyData();
            lv_content_right.onRefreshComplete();
            return;
        }
        if (lv_content_right.getRefreshableView().getHeaderViewsCount() >= 2) {
            lv_content_right.getRefreshableView().removeHeaderView(mBookHeadView);
        }
        mBookHeadView = new SxyHomeOneHeaderView(mContext, mOptions,1);
        lv_content_right.getRefreshableView().addHeaderView(mBookHeadView);
        //顶部固定频道
        List<SxyHomeOneChannelVO> book_head_data = sxyFragmentBean.TitleList;
        if (book_head_data != null && book_head_data.size() > 0) {
            mBookHeadAdapter = new SxyHomeOneHeadAdapter(mContext, book_head_data, mOptions);
            mBookHeadAdapter.setOnAdapterListener(this);
            mBookHeadView.setItemsData(mBookHeadAdapter);
        }
        //课程列表
        List<SxyHomeOneItemVO> book_item_data = sxyFragmentBean.TypeInfoList;
        if (book_item_data != null && book_item_data.size() > 0) {
            mBookAdapter = new SxyHomeOneItemAdapter(mContext, book_item_data, mOptions,false);
            mBookAdapter.setOnAdapterListener(this);
            lv_content_right.setAdapter(mBookAdapter);
        } else {
            List<SxyHomeOneItemVO> emptyItems = new ArrayList<>();
            emptyItems.add(new SxyHomeOneItemVO());
            mBookAdapter = new SxyHomeOneItemAdapter(mContext, emptyItems, mOptions, true);
            lv_content_right.setAdapter(mBookAdapter);
        }
        mLoadingViewRight.loadSuccess();
        lv_content_right.onRefreshComplete();
    }

    // 显示一级内容
    private void getOneData(final boolean isLoad) {
        // The live and video tabs call the same endpoint and differ only by this category value, 0
        // for live and 1 for video, matching the mCategory values in onClick.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("category", 0);
        // The callback methods below are the only way results reach handleOneData, so each of them
        // must end in a call to the handler or to this loader.
        HttpClientUtils.getXueTangPage(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {

            @Override
            protected void onStart() {
                // The loading view is shown only for first loads and reloads; pull-down refreshes
                // pass false and rely on the list's own indicator.
                if (isLoad) {
                    mLoadingViewOne.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // The Data field is parsed into the page object; a null result takes
                // handleOneData's empty-state path.
                SxyHomeOneVO fragmentBean = JSON.parseObject(response.Data, SxyHomeOneVO.class);
                handleOneData(fragmentBean);
            }

            @Override
            public void onFailure(String msg) {
                handleOneData(null);
            }

            // Sends the same request again with the same isLoad flag, so a retried first load
            // still shows the loading view.
            @Override
            public void onRefreshTokenRefreshView() {
                getOneData(isLoad);
            }
        });
    }

    // 显示专家内容
    private void getLeftData(final boolean isLoad) {
        // The expert request adds no query parameters, and its Data is a JSON array, not an
        // object.
        RequestParams params = new RequestParams("");
        HttpClientUtils.getLiveSchool(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {

            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingViewLeft.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // parseArray turns the Data array into one SxyLeftVO per expert, in server order.
                List<SxyLeftVO> leftBeans = JSON.parseArray(response.Data, SxyLeftVO.class);
                handleLeftData(leftBeans);
            }

            @Override
            public void onFailure(String msg) {
                handleLeftData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getLeftData(isLoad);
            }
        });
    }

    // 显示视频内容
    private void getRightData(final boolean isLoad) {
        // The video request is the same as getOneData apart from category 1 and the right-hand
        // views it updates.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("category", 1);
        HttpClientUtils.getXueTangPage(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {

            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingViewRight.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // Parsed into the same SxyHomeOneVO type as the live page, since both come from
                // the same endpoint.
                SxyHomeOneVO fragmentBean = JSON.parseObject(response.Data, SxyHomeOneVO.class);
                handleRightData(fragmentBean);
            }

            @Override
            public void onFailure(String msg) {
                handleRightData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getRightData(isLoad);
            }
        });
    }

    @Override
    public void onClickReload() {
        // The reload button re-requests only the visible tab; the live tab passes false and skips
        // the loading view, while the expert and video tabs pass true and show it.
        if (1 == mShowContent) {
            getOneData(false);
        } else if (2 == mShowContent) {
            getLeftData(true);
        } else if (3 == mShowContent) {
            getRightData(true);
        }
    }
}
