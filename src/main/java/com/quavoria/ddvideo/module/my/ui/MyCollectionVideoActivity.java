/*
 * Shows the user's collected videos as a vertical, full-screen paged feed that plays one page at a
 * time, with one VideoView moved into whichever page is selected. The first list comes from a JSON
 * string held by the application object, and the activity finishes when that string is empty,
 * fails to parse or yields no items. Callbacks from ViewPagerLayoutManager call startPlay, while
 * pull-to-refresh and load-more call getVideoData, and handData merges each result into the list.
 * Like, comment, share and goods taps check the stored login flag and open the login screen when
 * it is false.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.common.bean.RebateUrlPddVO;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.video.BottomControlView;
import com.quavoria.ddvideo.common.video.OnViewPagerListener;
import com.quavoria.ddvideo.common.video.VideoController;
import com.quavoria.ddvideo.common.video.ViewPagerLayoutManager;
import com.quavoria.ddvideo.common.view.ShareDialog;
import com.quavoria.ddvideo.module.common.ui.LoginActivity;
import com.quavoria.ddvideo.module.home.adapter.VideoAdapter;
import com.quavoria.ddvideo.module.home.bean.VideoVO;
import com.quavoria.ddvideo.module.home.comments.CommentDialog;
import com.quavoria.ddvideo.module.my.bean.MyCollectionVO;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.SharePre;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.quavoria.ddvideo.utils.UrlTransformPddUtil;
import com.dueeeke.videoplayer.cache.PreloadManager;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.VideoUtils;
import com.refreshlayout.SwipeRefreshAdapterView;
import com.refreshlayout.SwipeRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyCollectionVideoActivity extends BaseActivity
        implements SwipeRefreshAdapterView.OnListLoadListener, SwipeRefreshLayout.OnRefreshListener, OnViewPagerListener, VideoAdapter.OnAdapterListener, View.OnClickListener {

    /**
     * Replaced by the parsed collection in onCreate before init passes it to VideoAdapter;
     * handData later clears and refills this same list object on refresh.
     */
    private List<VideoVO> mVideoList = new ArrayList<>();
    private SwipeRefreshRecyclerView mSwipeRefreshView;
    private VideoView mVideoView;
    private VideoController mVideoController;
    private ViewPagerLayoutManager layoutManager;
    private VideoAdapter mVideoAdapter;
    /**
     * Adapter position to scroll to when the screen opens, read from the "position" extra.
     */
    private int mVideoIndex;
    /**
     * Set once startPlay has started a video; onResume only restarts playback when this is true,
     * so nothing plays before the first page is ready.
     */
    private boolean mFirstVideoDown = false;
    /**
     * Position whose page currently hosts the player; onPageSelected skips a restart for it and
     * onPageRelease only releases the player when this page leaves.
     */
    private int mCurrentPosition = 0;
    private CommentDialog mCommentDialog;
    /**
     * 1-based page number sent as CurrentPage; seeded from the "startNum" extra so load-more
     * continues after the pages already shown.
     */
    private int mStartNum = 1;

    private ShareDialog mShareDialog;
    private UrlTransformPddUtil mUrlTransformPddUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_my_collection_video);
        Intent intent = getIntent();
        // Any exception from parsing the JSON is caught below and also finishes the activity, so
        // init only runs with a non-empty list.
        String dataJson = BaseApplication.getBaseApplication().getCollectionVideoJson();
        try{
            if(!TextUtils.isEmpty(dataJson)){
                List<VideoVO> Temp = JSON.parseArray(dataJson, VideoVO.class);
                if (Temp != null && Temp.size() > 0) {
                    mVideoList = Temp;
                    mStartNum = intent.getIntExtra("startNum", 1);
                    mVideoIndex = intent.getIntExtra("position", 0);
                    init();
                }else{
                    finish();
                }
            }else {
                finish();
            }
        }catch (Exception e){
            finish();
        }
    }

    private void init() {
        mUrlTransformPddUtil = new UrlTransformPddUtil(this, mContext);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        // A single player is built here and re-parented into each page by startPlay instead of
        // giving every page its own player.
        mVideoView = new VideoView(mContext);

        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        // 循环播放
        mVideoView.setLooping(true);
        // 设置播放器背景
        mVideoView.setPlayerBackgroundResource(R.drawable.ic_video_default_bg);
        mVideoController = new VideoController(mContext);
        mVideoController.addControlComponent(new BottomControlView(this));
        mVideoView.setVideoController(mVideoController);

        mVideoAdapter = new VideoAdapter(mVideoList, mContext);
        mVideoAdapter.setOnAdapterListener(this);
        layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        mSwipeRefreshView = (SwipeRefreshRecyclerView) findViewById(R.id.swipeRefresh_home);
        SwipeRefreshLayout mSwipeRefreshLayout = mSwipeRefreshView.getSwipeRefreshLayout();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c_000000, R.color.base_theme_color);
        mSwipeRefreshLayout.setProgressViewOffset(true, 130, 250);
        mSwipeRefreshView.setLayoutManager(layoutManager);
        mSwipeRefreshView.setOnListLoadListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setAdapter(mVideoAdapter);
        // The pager listener is attached after the adapter is set, so its callbacks can read the
        // filled list.
        layoutManager.setOnViewPagerListener(this);
        // Jumps straight to the tapped video; playback begins when the layout manager reports the
        // page through onInitComplete or onPageSelected.
        mSwipeRefreshView.getScrollView().scrollToPosition(mVideoIndex);
    }

    @Override
    public void onClickShare(VideoVO item, TextView tv) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            getCommonShareInfo(item.videoId, item, tv);
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickLike(VideoVO item, TextView tv) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            if (item.isLike == 0) {
                // The count is only changed locally when no preformatted likeCountStr exists;
                // otherwise the shown text stays as it is. Example: likeCount 5 and isLike 0
                // becomes 6 with isLike 1.
                if(TextUtils.isEmpty(item.likeCountStr)){
                    item.likeCount++;
                    tv.setText(item.likeCount + "");
                }
                item.isLike = 1;
                Drawable top = mContext.getResources().getDrawable(R.drawable.ic_video_like_selected);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

            } else {
                if(TextUtils.isEmpty(item.likeCountStr)){
                    item.likeCount--;
                    tv.setText(item.likeCount + "");
                }
                item.isLike = 0;
                Drawable top = mContext.getResources().getDrawable(R.drawable.ic_video_like_unselect);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            }
            // The same request is sent for both like and unlike, and its result does not change
            // the local state set above.
            videoHot(item.videoId);
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickMsg(final VideoVO item, final TextView tv) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            // The dialog is created once and reused for later taps.
            if (mCommentDialog == null) {
                mCommentDialog = new CommentDialog(mContext, this);
            }
            mCommentDialog.showDialog(Integer.valueOf(item.videoId));
            // The listener is replaced on every tap so the total updates the item and TextView
            // that were tapped last.
            mCommentDialog.setOnCommentTotalListener(new CommentDialog.OnCommentTotalListener() {
                @Override
                public void commentTotal(int commentsCount, String commentsCountStr) {
                    item.commentsCount = commentsCount;
                    item.commentsCountStr = commentsCountStr;
                    if(TextUtils.isEmpty(item.commentsCountStr)){
                        tv.setText(item.commentsCount + "");
                    }else{
                        tv.setText(item.commentsCountStr + "");
                    }
                }
            });
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickGoods(VideoVO item) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            // Hands the product and video ids to UrlTransformPddUtil, which was built with this
            // activity in init.
            mUrlTransformPddUtil.getRebateUrl(item.productId,item.videoId, item.productName);
        } else {
            toLogin();
        }
    }

    @Override
    public void onInitComplete(int i) {
        startPlay(i);
    }

    @Override
    public void onPageRelease(boolean isNext, int i) {
        // Only the page that holds the player releases it; other pages leaving the screen have
        // nothing to stop.
        if (mCurrentPosition == i) {
            mVideoView.release();
        }
    }

    @Override
    public void onPageSelected(int i, boolean isNext) {
        // Re-selecting the page already playing does not restart it.
        if (mCurrentPosition == i) return;
        startPlay(i);
    }

    private void startPlay(int i) {
        try {
            if (mVideoList.isEmpty()) {
                return;
            }
            VideoVO item = mVideoList.get(i);
            String videoUrl = item.videoUrl;
            // Items without a URL are skipped, leaving mCurrentPosition on the previous page.
            if (TextUtils.isEmpty(videoUrl)) return;
            // isHp of 1 keeps the default scale; any other value uses scale type 5.
            if (1 == item.isHp) {
                //横屏
                mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
            } else {
                //竖屏
                mVideoView.setScreenScaleType(5);
            }
            //直接拿到子view
            View itemView = mSwipeRefreshView.getScrollView().getChildAt(0);
            // Takes the first attached child rather than looking up position i, and reads its
            // VideoHolder from the view tag.
            VideoAdapter.VideoHolder mHolder = (VideoAdapter.VideoHolder) itemView.getTag();
            // Releasing and detaching first stops the old playback and frees the player to be
            // added to the new container.
            mVideoView.release();
            VideoUtils.removeViewFormParent(mVideoView);
            // PreloadManager supplies the URL actually played for this source.
            videoUrl = PreloadManager.getInstance(mContext).getPlayUrl(videoUrl);
            mVideoView.setUrl(videoUrl);
            // The holder's UI view is added to the controller so the page's overlay reacts to
            // player state.
            mVideoController.addControlComponent(mHolder.mVideoUiView, true);
            // Index 0 puts the player under the container's other children.
            mHolder.mPlayerContainer.addView(mVideoView, 0);
            mVideoView.start();
            // Recorded only after start returns; if any step throws, the catch leaves the old
            // position and flag untouched.
            this.mCurrentPosition = i;
            mFirstVideoDown = true;
        } catch (Exception e) {

        }
    }

    /***
     * 滚动底部，加载更多
     */
    @Override
    public void onListLoad() {
        // The page number is raised before the request; handData lowers it again if the request
        // fails.
        mStartNum++;
        getVideoData();
    }

    @Override
    public void onRefresh() {
        // Refresh always reloads from page 1.
        mStartNum = 1;
        getVideoData();
    }

    private void handData(List<VideoVO> videoList) {
        // Null means the request failed or returned no data object; for load-more the page number
        // is rolled back, e.g. failing page 3 returns mStartNum to 2 so the next scroll retries
        // page 3.
        if (videoList == null) {
            if (1 == mStartNum) {
                mSwipeRefreshView.setRefreshing(false);
            } else {
                mStartNum--;
                mSwipeRefreshView.setLoading(false);
            }
            return;
        }
        if (1 == mStartNum) {
            //下拉刷新,没有跟多数据
            if (videoList.size() == 0) {
                mSwipeRefreshView.setRefreshing(false);
                return;
            }
            mVideoList.clear();
            mVideoList.addAll(videoList);
            mVideoAdapter.notifyDataSetChanged();
            mSwipeRefreshView.setRefreshing(false);
        } else {
            // An empty later page marks the list as fully loaded so no further load-more is
            // triggered.
            if (videoList.size() == 0) {
                mSwipeRefreshView.setLoadCompleted(true);
                mSwipeRefreshView.setLoading(false);
                return;
            }
            // A non-empty page clears the completed flag again before appending.
            mSwipeRefreshView.setLoadCompleted(false);
            mVideoAdapter.addData(videoList);
            mSwipeRefreshView.setLoading(false);
        }
    }
    //统计视频点赞
    private void videoHot(final String videoId) {
        RequestParams params = new RequestParams("");
        params.addBodyParameter("videoid", videoId);
        HttpClientUtils.videoHot(mContext, params, new CommonRequestCallBack<Response>(mContext, this) {

            @Override
            public void onRefreshTokenRefreshView() {
                // Retries the same request after the callback base has refreshed the token.
                videoHot(videoId);
            }

            // Failure and success are both ignored; the like shown on screen is not rolled back.
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(Response response) {
            }
        });
    }


    private void getCommonShareInfo(final String videoId,final VideoVO item, final TextView tv) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("ShareInType", 1);//1视频
        params.addBodyParameter("ShareInPara", videoId);
        HttpClientUtils.getCommonShareInfo(mContext, params, new CommonRequestCallBack<Response>(mContext, this) {
            @Override
            protected void onStart() {
                // Shows the loading dialog for the request; every branch below dismisses it first.
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Code 1 carries ShareInfo JSON in Data.
                if (1 == response.Code) {
                    ShareInfo info = JSON.parseObject(response.Data, ShareInfo.class);
                    if (mShareDialog == null) {
                        // Created once and reused for later shares.
                        mShareDialog = new ShareDialog(MyCollectionVideoActivity.this);
                    }
                    mShareDialog.setShareInfo(info);
                    mShareDialog.show();
                    // The listener is set again on every success so it points at this item; the
                    // share count goes up on each dismissal, whether or not anything was shared,
                    // and only when no shareCountStr exists.
                    mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(TextUtils.isEmpty(item.shareCountStr)) {
                                item.shareCount++;
                                tv.setText(item.shareCount + "");
                            }
                        }
                    });
                } else if (100 == response.Code) {//拼多多商品无授权
                    // Code 100 carries RebateUrlPddVO JSON whose Url and SchemaUrl are passed to
                    // the authorization dialog along with the server message.
                    RebateUrlPddVO rebateUrlPddVO = JSON.parseObject(response.Data, RebateUrlPddVO.class);
                    DialogUtil.toPddAuthorization(MyCollectionVideoActivity.this, response.Msg, rebateUrlPddVO.Url, rebateUrlPddVO.SchemaUrl);
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLD();
                ToastUtil.showText(mContext, "获取分享信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Retries with the same arguments after a token refresh.
                getCommonShareInfo(videoId,item, tv);
            }
        });
    }


    private void getVideoData() {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        // Sends the page chosen by onRefresh or onListLoad.
        params.addBodyParameter("CurrentPage", mStartNum);
        HttpClientUtils.getMyFavoriteListPage(mContext, params, new CommonRequestCallBack<Response>(mContext, this) {

            @Override
            public void onSuccess(Response response) {
                // A null parse result is sent to handData as null so the refresh or load indicator
                // is reset and the page number rolled back.
                MyCollectionVO info = JSON.parseObject(response.Data, MyCollectionVO.class);
                handData(info == null ? null : info.List);
            }

            @Override
            public void onFailure(String message) {
                handData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getVideoData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the player, so returning to the screen starts the current page again
        // from its URL.
        if (mFirstVideoDown) {
            startPlay(mCurrentPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mVideoView is null when onCreate finished early without running init.
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared JSON so a later screen cannot reuse this list.
        BaseApplication.getBaseApplication().setCollectionVideoJson("");
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    private void toLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Login opens with the base class's bottom transition; no result is read back, so taps
        // must be repeated after login.
        startActivityWithBottom(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener, in init.
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
        }
    }
}
