/*
 * Shows one teacher's detail screen: a header with picture, name and up to three remark lines,
 * above a paged list of items that each open a mini program when tapped. The teacher id comes from
 * the launching intent and is sent as the request filter. Initial load, reload, pull-down and
 * pull-up all set the page counter mStartNum and then call getData. Its callback parses the
 * response and passes it to handleDetail, which fills the header and either replaces the list
 * (page 1) or appends to it.
 */
package com.quavoria.ddvideo.module.sxy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.sxy.adapter.SxyDetailAdapter;
import com.quavoria.ddvideo.module.sxy.bean.SxyDetailFilterVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyDetailItemVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyDetailVO;
import com.quavoria.ddvideo.utils.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 商学院-从这里启航-详情
 *
 */

public class SxyDetailActivity extends BaseActivity implements View.OnClickListener,
                                    PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback,
                                    SxyDetailAdapter.OnAdapterListener {

    private PullToRefreshListView lv_content;

    private SxyDetailAdapter mAdapter;

    private LoadingView mLoadingView;

    /**
     * One-based page number sent as CurrentPage; page 1 replaces the list contents, higher pages
     * append to them.
     */
    private int mStartNum = 1;

    /**
     * Sent whole as the Filter body parameter; only TeacherId is set on it here, from the intent.
     */
    private SxyDetailFilterVO mFilterVO = new SxyDetailFilterVO();

    private List<SxyDetailItemVO> mBeans = new ArrayList<>();

    private ImageView iv_head_pic;
    /**
     * The round options are used for the header picture; the plain options are handed to the list
     * adapter.
     */
    private DisplayImageOptions mOptionsRound;
    private DisplayImageOptions mOptions;

    private TextView tv_head_title,tv_head_tips_one,tv_head_tips_two,tv_head_tips_three;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_sxy_detail);
        Intent mIntent = getIntent();
        // A missing detail_id extra leaves TeacherId at 0.
        mFilterVO.TeacherId = mIntent.getIntExtra("detail_id",0);
        init();
    }

    private void init(){
        // RoundedBitmapDisplayer(1500) draws the picture with a 1500-pixel corner radius; RGB_565
        // drops alpha and uses two bytes per pixel instead of four.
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

        iv_head_pic = findViewById(R.id.iv_sxy_detail_head_pic);

        tv_head_title = findViewById(R.id.tv_sxy_detail_head_name);
        tv_head_tips_one = findViewById(R.id.tv_sxy_detail_head_tips_one);
        tv_head_tips_two = findViewById(R.id.tv_sxy_detail_head_tips_two);
        tv_head_tips_three = findViewById(R.id.tv_sxy_detail_head_tips_three);

        lv_content = findViewById(R.id.lv_content);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), which reach the two
        // OnRefreshListener2 methods below.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        // Passes true so the full-screen LoadingView shows while the first page loads.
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
    public void onItemClick(SxyDetailItemVO bean) {
        ShareUtil.openWxMiniProgram(mContext, bean.miniPro);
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
     * A null bean stands for a failed or empty response: on later pages the counter is undone, on
     * page 1 the empty view is shown. onRefreshComplete is called on every exit so the pull
     * indicator stops.
     */
    private void handleDetail(SxyDetailVO bean){
        if (bean == null) {
            if (mStartNum > 1) {
                mStartNum -= 1;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }


        ImageLoader.getInstance().displayImage(bean.TeacherImgUrl, iv_head_pic, mOptionsRound);
        tv_head_title.setText(bean.TeacherName);
        // All three remark views are hidden first so remarks from an earlier response do not stay
        // on screen when the new one has fewer.
        tv_head_tips_one.setVisibility(View.INVISIBLE);
        tv_head_tips_two.setVisibility(View.INVISIBLE);
        tv_head_tips_three.setVisibility(View.INVISIBLE);
        List<String> mRemarks = bean.TeacherRemark;
        // Only indexes 0 to 2 are shown; e.g. two remarks make the first two views visible and
        // leave the third hidden, and a fourth or fifth remark is not displayed.
        for (int i = 0;i < mRemarks.size();i++){
            if(i == 0){
                tv_head_tips_one.setVisibility(View.VISIBLE);
                tv_head_tips_one.setText(mRemarks.get(0));
            }else if(1 == i){
                tv_head_tips_two.setVisibility(View.VISIBLE);
                tv_head_tips_two.setText(mRemarks.get(1));
            }else if(2 == i){
                tv_head_tips_three.setVisibility(View.VISIBLE);
                tv_head_tips_three.setText(mRemarks.get(2));
            }

        }

        List<SxyDetailItemVO> mResult = bean.List;
        // On page 1 the list reference and the adapter are replaced; an empty first page shows the
        // empty view instead of the list.
        if(mStartNum == 1){
            if(mResult.size() == 0){
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            mBeans = mResult;

            mAdapter = new SxyDetailAdapter(mContext,mBeans, mOptions);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        }else {
            // An empty later page only stops the pull indicator; the counter keeps the page number
            // that was requested.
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

    /**
     * isLoad only decides whether onStart shows the full loading view; pull gestures pass false
     * and rely on the list's own indicator.
     */
    private void getData(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);

        HttpClientUtils.getLiveDetail(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                if(isLoad){
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response result) {
                SxyDetailVO bean = JSON.parseObject(result.Data, SxyDetailVO.class);
                handleDetail(bean);
            }

            @Override
            public void onFailure(String error) {
                handleDetail(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getData(isLoad);
            }
        });

    }

}
