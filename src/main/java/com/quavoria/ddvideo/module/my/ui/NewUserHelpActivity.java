/*
 * Lists tutorial entries for new users in a pull-to-refresh list, fetched through
 * HttpClientUtils.getLiveNovice and shown by SxyRightAdapter. The first load and a reload from
 * LoadingView show the full-screen loading state, while a pull-down reloads quietly behind the
 * list's own indicator. Each item's Type decides how it opens and shares: 2 means a video and a
 * WeChat mini-program share, any other value a web page and a WeChat web-page share.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.PlayVideoActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.sxy.adapter.SxyRightAdapter;
import com.quavoria.ddvideo.module.sxy.bean.SxyRightVO;
import com.quavoria.ddvideo.utils.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.xutils.http.RequestParams;

public class NewUserHelpActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, PullToRefreshBase.OnRefreshListener2, SxyRightAdapter.OnAdapterListener {

    private PullToRefreshListView lv_content;

    private DisplayImageOptions mOptions;

    private TextView tv_title;

    private LoadingView mLoadingView;

    private SxyRightAdapter mRightAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_help);
        init();
    }

    private void init() {
        // Passed to every adapter built here, so item images are cached in memory and on disk,
        // decoded as RGB_565, and replaced by bg_common_dialog when the URI is empty or loading
        // fails.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog).build();
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("新手教程");
        lv_content = findViewById(R.id.lv_content);
        // Only pulling down from the top triggers a refresh, which is why onPullUpToRefresh can
        // stay empty.
        lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content.setOnRefreshListener(this);
        mLoadingView = findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        getRightData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
        }
    }

    @Override
    public void onRightItemClick(SxyRightVO sxyRightVO) {
        // Type 2 items are played as video from LinkUrl; every other type opens LinkUrl in the web
        // view.
        if (2 == sxyRightVO.Type) {
            startActivity(new Intent(mContext, PlayVideoActivity.class).putExtra("url", sxyRightVO.LinkUrl));
        } else {
            startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", sxyRightVO.LinkUrl));
        }
    }

    @Override
    public void onRightItemShare(SxyRightVO sxyRightVO) {
        if (2 == sxyRightVO.Type) {
            // ShareInfo goes to a mini-program share for type 2 and to a web-page share for all
            // other types, matching how onRightItemClick opens the item.
            ShareUtil.shareWxMiniProgram(sxyRightVO.ShareInfo);
        } else {
            ShareUtil.shareWebPageToWechat(mContext, sxyRightVO.ShareInfo);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Passing false keeps the full-screen loading view hidden, since the pull indicator
        // already shows progress.
        getRightData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    private void handleRightData(final List<SxyRightVO> data) {
        // Null (a failure or a null parse) and empty lists both show the empty state;
        // onRefreshComplete is called on both paths so the pull indicator stops spinning either
        // way.
        if (data == null || (data != null && data.size() == 0)) {
            mLoadingView.loadEmptyData();
            lv_content.onRefreshComplete();
            return;
        }
        // Each load builds a new adapter, so a refresh replaces the list rather than appending to
        // it.
        mRightAdapter = new SxyRightAdapter(mContext, data, mOptions);
        mRightAdapter.setOnAdapterListener(this);
        lv_content.setAdapter(mRightAdapter);
        mLoadingView.loadSuccess();
        lv_content.onRefreshComplete();
    }

    /**
     * /////////////////网络请求////////////////////////////////////////
     */

    /**
     * 新手教程列表
     */
    private void getRightData(final boolean showDialog) {
        RequestParams entity = new RequestParams("");
        HttpClientUtils.getLiveNovice(mContext, entity, new CommonRequestCallBack(mContext, this) {
                    @Override
                    protected void onStart() {
                        // showDialog is true for the first load and for reloads, and false for a
                        // pull-down.
                        if (showDialog)
                            mLoadingView.loading();
                    }

                    @Override
                    public void onSuccess(Response response) {
                        List<SxyRightVO> data = JSON.parseArray(response.Data, SxyRightVO.class);
                        handleRightData(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        handleRightData(null);
                    }

                    @Override
                    public void onRefreshTokenRefreshView() {
                        // The retry after a token refresh keeps the original showDialog, so a
                        // pull-down retry stays quiet.
                        getRightData(showDialog);
                    }
                }

        );
    }

    @Override
    public void onClickReload() {
        // A reload from LoadingView shows the full-screen loading state again.
        getRightData(true);
    }


}
