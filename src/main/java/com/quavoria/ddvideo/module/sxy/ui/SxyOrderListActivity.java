/*
 * Lists purchased courses for one category, paged, with pull-down to reload page 1 and pull-up to
 * load the next page. The category comes from the launching intent, picks the title text and is
 * sent as the request filter. Each load goes through getData, whose callback parses the Data field
 * as an array and hands it to handleData. handleData replaces or appends to the list and moves the
 * LoadingView between loading, empty and success states. Tapping an item with a usable course id
 * opens SxyVideoDetailActivity.
 */
package com.quavoria.ddvideo.module.sxy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.quavoria.ddvideo.module.sxy.adapter.SxyOrderListAdapter;
import com.quavoria.ddvideo.module.sxy.bean.SxyOrderListFilterVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyOrderListVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 商学院-已购课程
 *
 */

public class SxyOrderListActivity extends BaseActivity implements View.OnClickListener,
                                    PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback,
                                    SxyOrderListAdapter.OnAdapterListener{

    private PullToRefreshListView lv_content;

    private SxyOrderListAdapter mAdapter;

    private LoadingView mLoadingView;

    /**
     * One-based page number sent as CurrentPage.
     */
    private int mStartNum = 1;

    private List<SxyOrderListVO> mBeans = new ArrayList<>();
    private SxyOrderListFilterVO mFilterVO = new SxyOrderListFilterVO();

    /**
     * Both option sets are handed to the adapter; the round one draws images with a 1500-pixel
     * corner radius.
     */
    private DisplayImageOptions mOptionsRound;
    private DisplayImageOptions mOptions;

    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sxy_order_list);

        Intent mIntent = getIntent();
        // A missing extra gives category 0, which gets the second title below.
        mFilterVO.category = mIntent.getIntExtra("category",0);
        init();
    }

    private void init(){
        mOptionsRound = new DisplayImageOptions.Builder()
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.bg_common_dialog)
                // 设置下载的图片缓存在磁盘和内存中
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mOptions = new DisplayImageOptions.Builder()
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.bg_common_dialog)
                // 设置下载的图片缓存在磁盘和内存中
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        // Category 1 gets the first title; any other value, including the default 0, gets the
        // second.
        if(mFilterVO.category == 1){
            tv_title.setText("商业宝典");
        }else {
            tv_title.setText("哆哆学堂");
        }

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        getData(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(SxyOrderListVO bean) {
        // Items whose courseId is null, empty or "0" do nothing; otherwise both the course and
        // video ids are passed as extras.
        if(!TextUtils.isEmpty(bean.courseId) && !"0".equals(bean.courseId)){
            Intent mIntent = new Intent(mContext, SxyVideoDetailActivity.class);
            mIntent.putExtra("course_id",bean.courseId);
            mIntent.putExtra("video_id",bean.videoId);
            startActivity(mIntent);
        }
    }

    @Override
    public void onClickReload() {
        mStartNum = 1;
        getData(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mStartNum += 1;
        getData(false);
    }

    /**
     * A null list stands for a failed or unparsed response: later pages step the counter back,
     * page 1 shows the empty view.
     */
    private void handleData(List<SxyOrderListVO> mResult){
        if (mResult == null) {
            if (mStartNum > 1) {
                mStartNum -= 1;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }

        // A later page that arrives before any adapter exists is also treated as a first page,
        // building the adapter instead of appending.
        if(mStartNum == 1 || mAdapter == null){
            if(mResult.size() == 0){
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            // mBeans now refers to the parsed list, and later pages are appended to that same list
            // object before notifyDataSetChanged.
            mBeans = mResult;

            mAdapter = new SxyOrderListAdapter(mContext,mBeans,mOptions,mOptionsRound);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        }else {
            // An empty later page only stops the pull indicator and leaves the counter at the
            // requested page.
            if(mResult.size() == 0){
                lv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(mResult);
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    private void getData(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);

        HttpClientUtils.getSxyOrderPage(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                if(isLoad){
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response result) {
                // Data is parsed as a JSON array of items; a null result takes the same path as a
                // failure.
                List<SxyOrderListVO> list = JSON.parseArray(result.Data, SxyOrderListVO.class);
                handleData(list);
            }

            @Override
            public void onFailure(String error) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getData(isLoad);
            }
        });

    }

}
