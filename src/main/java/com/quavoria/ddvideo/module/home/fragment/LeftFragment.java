/*
 * Shows a vertical, one-page-at-a-time feed of videos fetched page by page from the server, with a
 * single shared VideoView moved into whichever page is current. Pull-to-refresh and load-more set
 * mStartNum and mFilterVO before calling getVideoData, and its callback passes the result to
 * handData, which either replaces or extends mVideoList. Page callbacks from
 * ViewPagerLayoutManager call startPlay, which plays only while the parent HomeFragment's
 * mPlayLeftOrRight is 1. Like, comment, share and goods taps need the stored login flag; without
 * it LoginActivity opens with request 1002, and its result restarts playback. Duration callbacks
 * report watch time at most once per played position.
 */
package com.quavoria.ddvideo.module.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseFragment;
import com.quavoria.ddvideo.common.bean.RebateUrlPddVO;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.video.BottomControlView;
import com.quavoria.ddvideo.common.video.OnViewPagerListener;
import com.quavoria.ddvideo.common.video.VideoController;
import com.quavoria.ddvideo.common.video.ViewPagerLayoutManager;
import com.quavoria.ddvideo.common.view.LoadingNoBgView;
import com.quavoria.ddvideo.common.view.ShareDialog;
import com.quavoria.ddvideo.module.common.ui.LoginActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.home.adapter.VideoAdapter;
import com.quavoria.ddvideo.module.home.bean.HomeFilterVO;
import com.quavoria.ddvideo.module.home.bean.HomeVO;
import com.quavoria.ddvideo.module.home.bean.NoticeVO;
import com.quavoria.ddvideo.module.home.bean.UpdateVideoVO;
import com.quavoria.ddvideo.module.home.bean.VideoVO;
import com.quavoria.ddvideo.module.home.comments.CommentDialog;
import com.quavoria.ddvideo.module.home.view.PopHomeGuide;
import com.quavoria.ddvideo.module.home.view.PopHomeNotice;
import com.quavoria.ddvideo.module.main.fragment.HomeFragment;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.SharePre;
import com.quavoria.ddvideo.utils.SharePreHome;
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

public class LeftFragment  extends BaseFragment implements SwipeRefreshAdapterView.OnListLoadListener, SwipeRefreshLayout.OnRefreshListener
        , OnViewPagerListener, VideoAdapter.OnAdapterListener, LoadingNoBgView.LoadingCallback, BottomControlView.OnBottomControlViewListener {
    private SwipeRefreshRecyclerView mSwipeRefreshView;
    /**
     * The adapter is built on this same list instance, so clearing or filling it in handData
     * changes what the adapter shows once it is notified.
     */
    private List<VideoVO> mVideoList = new ArrayList<>();
    private VideoAdapter mVideoAdapter;
    private CommentDialog mCommentDialog;
    private ShareDialog mShareDialog;
    private VideoView mVideoView;// 视频播放器
    private VideoController mVideoController;// 视频控制设置器
    private boolean mFirstVideoDown = false;// 第一个视频是否缓存（若缓存完成，再次显示是否需要播放，否不用处理）
    private boolean mHidden = false;
    private UpdateVideoVO mUpdateVideo = new UpdateVideoVO();// 上传观看时间对象
    /**
     * startPlay resets this to -1, so the video that starts next can report its watch time again.
     */
    private int mAutoPPDPosition = -1;// 自动上传播放时间控制
    /**
     * Replaced by each video's ReportRefreshTime in startPlay; onPlayDuration compares the play
     * duration against it.
     */
    private int mReportRefreshTime = 5000;// 播放暂停提交阅读时间的毫秒数
    /**
     * Compared with the positions passed to onPageRelease and onPageSelected, so only the page
     * that is playing releases or skips the player.
     */
    private int mCurrentPosition = 0;// 当前播放的position
    /**
     * Sent as the "Filter" body field; onRefresh and onListLoad change Refresh and Videoid before
     * each request.
     */
    private HomeFilterVO mFilterVO = new HomeFilterVO();
    /**
     * Page number starting at 1; handData treats 1 as "replace the list" and any higher value as
     * "append".
     */
    private int mStartNum = 1;
    private LoadingNoBgView mLoadingView;
    private UrlTransformPddUtil mUrlTransformPddUtil;
    private OnFragmentListener mOnFragmentListener;
    /**
     * Filled by handData just before message 1001 is posted, and read when the handler builds the
     * notice popup.
     */
    private String mPopNoticeUrl, mPopNoticeTitle;

    private int mAdVideoInsertNum;
    private RelativeLayout container_banner_ad;
    private String mAdBanner;

    /**
     * Message 1001 comes from handData with a 600 ms delay; a click on the notice opens
     * WebsiteActivity with request 1003, which onActivityResult forwards to the listener.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1001: {
                    try {
                        PopHomeNotice popHomeDetail = new PopHomeNotice(mContext);
                        popHomeDetail.setPopData(mPopNoticeUrl, mPopNoticeTitle);
                        popHomeDetail.setOnPopListener(new PopHomeNotice.OnPopListener() {
                            @Override
                            public void onNoticeClick(String url) {
                                startActivityForResult(new Intent(mContext, WebsiteActivity.class).putExtra("url", url)
                                        , 1003);
                            }
                        });
                    } catch (Exception e) {

                    }
                    break;
                }
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView persists while the fragment instance lives, so init runs once and the player,
        // adapter and list survive the view being recreated.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_left_or_right, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        // The stored "adVideo" value must parse as an integer, because Integer.valueOf throws on
        // any other text; the default "0" disables the ad branch below.
        mAdVideoInsertNum = Integer.valueOf(SharePreHome.getInstance(mContext).getValue("adVideo", "0"));
        mAdBanner = SharePreHome.getInstance(mContext).getValue("adBanner", "0");
        mUrlTransformPddUtil = new UrlTransformPddUtil(getActivity(), mContext);
        container_banner_ad = (RelativeLayout) findViewById(R.id.container_banner_ad);
        mLoadingView = (LoadingNoBgView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // One player serves every page; startPlay detaches it and adds it to the container of the
        // page being shown.
        mVideoView = new VideoView(mContext);
        // 设置视频全屏方式
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        // 设置视频循环播放
        mVideoView.setLooping(true);
        mVideoView.setPlayerBackgroundResource(R.drawable.ic_video_default_bg);

        // 视频设置器
        mVideoController = new VideoController(mContext);
        BottomControlView bottomControlView = new BottomControlView(getActivity());
        bottomControlView.setOnBottomControlViewListener(this);
        mVideoController.addControlComponent(bottomControlView);
        mVideoView.setVideoController(mVideoController);

        mVideoAdapter = new VideoAdapter(mVideoList, mContext);
        mVideoAdapter.setOnAdapterListener(this);
        // This layout manager pages the list and calls onInitComplete, onPageSelected and
        // onPageRelease on this fragment.
        ViewPagerLayoutManager viewPagerLayoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        mSwipeRefreshView = (SwipeRefreshRecyclerView) findViewById(R.id.swipeRefresh_home);
        SwipeRefreshLayout mSwipeRefreshLayout = mSwipeRefreshView.getSwipeRefreshLayout();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c_000000, R.color.base_theme_color);
        // Scaled spinner offsets: it starts at 130 and rests at 250, clearing the content at the
        // top of the screen.
        mSwipeRefreshLayout.setProgressViewOffset(true, 130, 250);
        mSwipeRefreshView.setLayoutManager(viewPagerLayoutManager);
        mSwipeRefreshView.setOnListLoadListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setAdapter(mVideoAdapter);
        viewPagerLayoutManager.setOnViewPagerListener(this);
        // Initial filter for the first load: class "1", no anchor video id and a refresh count of
        // 0.
        mFilterVO.ClassId = "1";
        mFilterVO.Videoid = "0";
        mFilterVO.Refresh = 0;
        if (mAdVideoInsertNum > 0) {
            loadAdVideo();
        }
        if ("1".equals(mAdBanner)) {
            loadBannerAd();
        }
        getVideoData();
    }

    /**
     * Share info is fetched only for logged-in users, since the share request is tied to the
     * account.
     */
    @Override
    public void onClickShare(VideoVO item, TextView textView) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            getCommonShareInfo(item.videoId, item, textView);
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickLike(VideoVO item, TextView textView) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            // Flips the like state on the spot. The raw count changes only when likeCountStr is
            // empty, so a server-formatted count stays as it is. Example: likeCount 9 with an
            // empty likeCountStr shows 10 after a like.
            if (0 == item.isLike) {
                if (TextUtils.isEmpty(item.likeCountStr)) {
                    item.likeCount++;
                    textView.setText("" + item.likeCount);
                }
                item.isLike = 1;
                textView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_video_like_selected), null, null);
            } else {
                if (TextUtils.isEmpty(item.likeCountStr)) {
                    item.likeCount--;
                    textView.setText("" + item.likeCount);
                }
                item.isLike = 0;
                textView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_video_like_unselect), null, null);
            }
            // The same request goes out for a like and for an unlike; the local state was already
            // flipped above.
            videoHot(item.videoId);
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickMsg(VideoVO item, final TextView textView) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            // The dialog is created once and reused. showDialog needs a numeric videoId, because
            // Integer.valueOf throws on any other text.
            if (null == mCommentDialog) {
                mCommentDialog = new CommentDialog(mContext, getActivity());
            }
            mCommentDialog.showDialog(Integer.valueOf(item.videoId));
            // The listener is set again on every open, so the total updates the item and TextView
            // of the video tapped most recently.
            mCommentDialog.setOnCommentTotalListener(new CommentDialog.OnCommentTotalListener() {
                @Override
                public void commentTotal(int total,String totalStr) {
                    item.commentsCount = total;
                    item.commentsCountStr = totalStr;
                    // The server's formatted string is preferred; the raw total is shown only when
                    // no string came back.
                    if (TextUtils.isEmpty(item.commentsCountStr)) {
                        textView.setText("" + item.commentsCount);
                    }else{
                        textView.setText("" + item.commentsCountStr);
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
            mUrlTransformPddUtil.getRebateUrl(item.productId, item.videoId, item.productName);
        } else {
            toLogin();
        }
    }

    @Override
    public void onInitComplete(int position) {
        startPlay(position);
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        // Releases only when the page leaving the screen is the one playing; releasing a
        // neighbour's page must not stop the current video.
        if (mCurrentPosition == position) {
            mVideoView.release();
        }
    }

    @Override
    public void onPageSelected(int position, boolean isNext) {
        // Reselecting the page that is already playing would restart the video, so it returns
        // early.
        if (mCurrentPosition == position) {
            return;
        }
        startPlay(position);
    }

    private void startPlay(int position) {
        try{
            // Cleared before any early return, so the next duration callback can report for the
            // new position.
            mAutoPPDPosition = -1;
            if (mVideoList.isEmpty()) {
                return;
            }
            // This fragment plays only while the parent marks it active with 1; for any other
            // value the player is left untouched.
            int homeLeftOrRight = ((HomeFragment) getParentFragment()).mPlayLeftOrRight;
            if (1 != homeLeftOrRight) {
                return;
            }
            // Reaching any page past the first marks the guide as seen, so onShowGuide will not
            // pop it later.
            if (0 != position) {
                SharePreHome.getInstance(mContext).setValue("homeGuide", "1");
            }
            // Reads the holder from the tag of the recycler's first child, which is taken to be
            // the visible page.
            VideoAdapter.VideoHolder viewHolder = (VideoAdapter.VideoHolder)mSwipeRefreshView.getScrollView().getChildAt(0).getTag();
            // The player is released and taken out of its old container first, because a view can
            // have only one parent.
            mVideoView.release();
            VideoUtils.removeViewFormParent(mVideoView);
            VideoVO videoVO = mVideoList.get(position);
            mReportRefreshTime = videoVO.ReportRefreshTime;
            if (!TextUtils.isEmpty(videoVO.videoUrl)) {
                // The banner container shows only for videos whose IsGoods is not 1, and stays
                // hidden when there is no URL.
                if (1 != videoVO.IsGoods) {
                    container_banner_ad.setVisibility(View.VISIBLE);
                } else {
                    container_banner_ad.setVisibility(View.INVISIBLE);
                }
                // isHp 1 uses the default scale type; every other value uses scale type 5.
                if (1 == videoVO.isHp) {
                    mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
                } else {
                    mVideoView.setScreenScaleType(5);
                }
                // 播放地址赋值
                String playUrl = PreloadManager.getInstance(mContext).getPlayUrl(videoVO.videoUrl);
                mVideoView.setUrl(playUrl);
                // 重置控制器布局
                mVideoController.addControlComponent(viewHolder.mVideoUiView, true);
                // 设置播放器容器
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                // 开始播放
                mVideoView.start();
            } else {
                container_banner_ad.setVisibility(View.INVISIBLE);
            }
            // Recorded even when the video has no URL, so later page callbacks still compare
            // against the right position.
            mCurrentPosition = position;
            mFirstVideoDown = true;
        }catch (Exception e){

        }
    }

    @Override
    public void onListLoad() {
        // Load-more asks for the next page with no anchor id and a refresh count of 0; handData
        // appends the result.
        mFilterVO.Refresh = 0;
        mFilterVO.Videoid = "0";
        mStartNum = mStartNum + 1;
        getVideoData();
        if (null != mOnFragmentListener) {
            mOnFragmentListener.onLeftFragmentRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // On refresh the server gets the number of refreshes so far and the id of the first video
        // shown; with an empty list the previous filter values are kept. Example: after two pulls
        // Refresh is 2 and Videoid is the current first item's id.
        if (!mVideoList.isEmpty()) {
            mFilterVO.Refresh = mFilterVO.Refresh + 1;
            mFilterVO.Videoid = mVideoList.get(0).videoId;
        }
        if (mAdVideoInsertNum > 0) {
            loadAdVideo();
        }
        // Page 1 makes handData replace the whole list instead of appending.
        mStartNum = 1;
        getVideoData();
        if (null != mOnFragmentListener) {
            mOnFragmentListener.onLeftFragmentRefresh();
        }
    }

    private void handData(List<VideoVO> list, NoticeVO notice) {
        // The notice pops only on page 1, for a positive Id that differs from the stored
        // "show_notice" value. The Id is stored first, so each notice shows once. Example: with 5
        // stored, Id 5 is skipped, while Id 6 is stored and pops after 600 ms.
        if (1 == mStartNum && null != notice && notice.Id > 0 && SharePre.getInstance(mContext).getValue("show_notice", 0) != notice.Id) {
            SharePre.getInstance(mContext).setValue("show_notice", notice.Id);
            mPopNoticeUrl = notice.Url;
            mPopNoticeTitle = notice.Title;
            mHandler.sendEmptyMessageDelayed(1001, 600);
        }
        mLoadingView.loadSuccess();
        // A null list means the request failed or returned no data. On page 1 the empty view
        // shows; on later pages mStartNum is rolled back, so the next load-more asks for the same
        // page again. Example: a failed page 3 leaves mStartNum at 2.
        if (null == list) {
            if (1 == mStartNum) {
                mLoadingView.loadEmptyData();
                mSwipeRefreshView.setRefreshing(false);
            } else {
                mStartNum--;
                mSwipeRefreshView.setLoading(false);
            }
        } else {
            // Page 1 replaces the list and ends the refresh spinner. On later pages an empty
            // result marks loading complete, and a non-empty one clears that mark and appends.
            if (1 == mStartNum) {
                mVideoList.clear();
                mVideoList.addAll(list);
                mVideoAdapter.notifyDataSetChanged();
                mSwipeRefreshView.setRefreshing(false);
            } else {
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
    }

    private void videoHot(final String videoId) {
        RequestParams params = new RequestParams("");
        params.addBodyParameter("videoid", videoId);
        HttpClientUtils.videoHot(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            public void onSuccess(Response result) {

            }

            @Override
            public void onFailure(String result) {
            }

            // Sends the same request again when the callback asks for the view to be refreshed.
            @Override
            public void onRefreshTokenRefreshView() {
                videoHot(videoId);
            }
        });
    }

    private void getCommonShareInfo(final String videoId, final VideoVO item, final TextView textView) {
        RequestParams params = new RequestParams("");
        // The JSON body names the share type 1 and the video id as its parameter.
        params.setAsJsonContent(true);
        params.addBodyParameter("ShareInType", 1);
        params.addBodyParameter("ShareInPara", videoId);
        HttpClientUtils.getCommonShareInfo(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response result) {
                dismissLD();
                // Code 1 opens the share dialog, and code 100 carries the data for
                // DialogUtil.toPddAuthorization; any other code shows the server message.
                if (1 == result.Code) {
                    ShareInfo shareInfo = JSON.parseObject(result.Data, ShareInfo.class);
                    if (null == mShareDialog) {
                        mShareDialog = new ShareDialog(getActivity());
                    }
                    mShareDialog.setShareInfo(shareInfo);
                    mShareDialog.show();
                    // The share count goes up on every dismissal of the dialog. The listener is
                    // set on each success, so it updates the latest item.
                    mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (TextUtils.isEmpty(item.shareCountStr)) {
                                item.shareCount++;
                                textView.setText("" + item.shareCount);
                            }
                        }
                    });
                } else if (100 == result.Code) {
                    RebateUrlPddVO pddSchema = JSON.parseObject(result.Data, RebateUrlPddVO.class);
                    DialogUtil.toPddAuthorization(getActivity(), result.Msg, pddSchema.Url, pddSchema.SchemaUrl);
                } else {
                    ToastUtil.showText(mContext, result.Msg);
                }
            }

            @Override
            public void onFailure(String result) {
                dismissLD();
                ToastUtil.showText(mContext, "获取分享信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getCommonShareInfo(videoId, item, textView);
            }
        });
    }

    private void getVideoData() {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        // Page number and filter go out as a JSON body; both are set by the caller before this
        // request.
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getVideoListPage(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                // The full-screen loading view shows only for a first page while nothing is
                // listed; with items present the swipe spinner is the only indicator.
                if (1 == mStartNum && 0 == mVideoList.size()) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response result) {
                HomeVO vo = JSON.parseObject(result.Data, HomeVO.class);
                // A missing Data body becomes null list and notice values, which handData treats
                // as failure.
                handData(null == vo ? null : vo.List, null == vo ? null : vo.Notice);
            }

            @Override
            public void onFailure(String result) {
                handData(null, null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getVideoData();
            }
        });
    }

    private void getUpdateVideo(final String json) {
        RequestParams params = new RequestParams("");
        params.addBodyParameter("json", json);
        HttpClientUtils.getUpdateVideo(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            public void onSuccess(Response result) {
            }

            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    /**
     * With true, playback resumes only if a video has been started before and the player is idle.
     * With false, the current position restarts whenever the player exists.
     */
    public void startPlayer(boolean isHidden) {
        if (isHidden) {
            if (mFirstVideoDown) {
                if (null != mVideoView && !mVideoView.isPlaying()) {
                    startPlay(mCurrentPosition);
                }
            }
        } else {
            if (null != mVideoView) {
                startPlay(mCurrentPosition);
            }
        }
    }

    public void videoRelease() {
        if (null != mVideoView) {
            mVideoView.release();
        }
    }

    private void toLogin() {
        // Request 1002 makes onActivityResult resume playback on return.
        startActivityForResultWithBottom(new Intent(mContext, LoginActivity.class), 1002);
    }

    @Override
    public void onClickReload() {
        // Reloading from the empty view starts again at page 1 and keeps the current filter.
        mStartNum = 1;
        getVideoData();
    }

    @Override
    public void onShowGuide() {
        // The guide shows once: the "homeGuide" key is set before the popup is created, and
        // startPlay also sets it.
        if (TextUtils.isEmpty(SharePreHome.getInstance(mContext).getValue("homeGuide", ""))) {
            SharePreHome.getInstance(mContext).setValue("homeGuide", "1");
            new PopHomeGuide(mContext);
        }
    }

    @Override
    public void onPlayDuration(int position, int duration) {
        // The duration is checked against the video's threshold in the same units. Example: with a
        // threshold of 5000, a duration of 5200 triggers a report.
        if (duration >= mReportRefreshTime) {
            autoPostPlayDurationToNet();
        }
    }

    private void autoPostPlayDurationToNet() {
        try {
            // The report goes out only for logged-in users and only once per position. The
            // position is recorded even without login, so logging in later does not report the
            // same play. VideoTime carries the threshold, not the measured duration.
            if (mAutoPPDPosition != mCurrentPosition && SharePre.getInstance(mContext).getValue("is_login", false)) {
                mUpdateVideo.VideoTime = mReportRefreshTime;
                mUpdateVideo.VideoId = mVideoList.get(mCurrentPosition).videoId;
                getUpdateVideo(JSON.toJSONString(mUpdateVideo));
            }
            mAutoPPDPosition = mCurrentPosition;
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 (login) resumes playback, and request 1003 (notice page) tells the
        // listener.
        switch (requestCode) {
            case 1002: {
                startPlayer(true);
                break;
            }
            case 1003: {
                if(null != mOnFragmentListener){
                    mOnFragmentListener.onLeftFragmentNotice();
                }
                break;
            }
        }
    }

    private void loadAdVideo() {

    }

    private void loadBannerAd() {

    }

    public void setOnFragmentListener(OnFragmentListener onFragmentListener) {
        this.mOnFragmentListener = onFragmentListener;
    }

    /**
     * Callbacks to the owner: one after each refresh or load-more request starts, and one when the
     * notice page returns.
     */
    public interface OnFragmentListener {
        void onLeftFragmentRefresh();
        void onLeftFragmentNotice();
    }
}
