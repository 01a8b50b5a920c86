/*
 * A vertical, one-page-at-a-time video feed tab. It fetches pages of videos from the server, shows
 * them in a swipe-refresh list, and plays a single shared VideoView inside whichever item is
 * current. init builds the player, controller and list once, then requests page 1; getVideoData
 * posts CurrentPage and mFilterVO, and handData either replaces the list or appends to it. Pager
 * callbacks route to startPlay, which moves the player into the selected item only while the
 * parent HomeFragment marks this tab (value 2) as active. Like, comment, share and goods taps need
 * the stored is_login flag; otherwise they open login with request code 1002, whose result resumes
 * playback.
 */
package com.quavoria.ddvideo.module.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.quavoria.ddvideo.module.home.adapter.VideoAdapter;
import com.quavoria.ddvideo.module.home.bean.HomeFilterVO;
import com.quavoria.ddvideo.module.home.bean.HomeVO;
import com.quavoria.ddvideo.module.home.bean.UpdateVideoVO;
import com.quavoria.ddvideo.module.home.bean.VideoVO;
import com.quavoria.ddvideo.module.home.comments.CommentDialog;
import com.quavoria.ddvideo.module.home.view.PopHomeGuide;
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

/**
 * Implements the list load and refresh, pager, item click, loading-retry and bottom-controller
 * callbacks, so every feed event is handled in this one class.
 */
public class HomeThreeFragment extends BaseFragment implements SwipeRefreshAdapterView.OnListLoadListener,
        SwipeRefreshLayout.OnRefreshListener, OnViewPagerListener, VideoAdapter.OnAdapterListener,
        LoadingNoBgView.LoadingCallback, BottomControlView.OnBottomControlViewListener {
    /**
     * The same list instance is handed to VideoAdapter, so the clear and addAll in handData change
     * what the adapter shows before it is notified.
     */
    private List<VideoVO> mVideoList = new ArrayList<>();
    private RelativeLayout container_banner_ad;
    private VideoAdapter mVideoAdapter;
    private SwipeRefreshRecyclerView mSwipeRefreshView;
    private LoadingNoBgView mLoadingView;
    /**
     * One player is reused for every item; startPlay detaches it and re-adds it to the selected
     * item's container.
     */
    private VideoView mVideoView;
    private VideoController mVideoController;
    /**
     * Set after the first startPlay that gets past its checks; startPlayer(true) resumes playback
     * only once this is true.
     */
    private boolean mFirstVideoDown = false;
    private CommentDialog mCommentDialog;
    private ShareDialog mShareDialog;
    private boolean mHidden = false;
    private OnFragmentListener mOnFragmentListener;

    private UrlTransformPddUtil mUrlTransformPddUtil;

    private UpdateVideoVO mUpdateVideo = new UpdateVideoVO();
    /**
     * Position whose play duration was last reported, or -1 when none; startPlay resets it so the
     * newly selected video can report.
     */
    private int mAutoPPDPosition = -1;
    /**
     * Overwritten by each video's ReportRefreshTime in startPlay and compared against the duration
     * in onPlayDuration.
     */
    private int mReportRefreshTime = 5000;  //默认5秒
    private int mCurrentPosition = 0;
    private String mAdBanner; //是否启用banner广告 0关闭  1开启
    /**
     * Sent as the Filter body of every list request; onRefresh and onListLoad change Refresh and
     * Videoid differently.
     */
    private HomeFilterVO mFilterVO = new HomeFilterVO();

    /**
     * Page number of the next request; 1 means handData replaces the list rather than appending to
     * it.
     */
    private int mStartNum = 1;
    /**
     * Read from the "adVideo" preference; a value above 0 makes init and onRefresh call
     * loadAdVideo.
     */
    private int mAdVideoInsertNum;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs only while no root view exists, so the player, adapter and list keep their
        // state when the view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_left_or_right, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        // Integer.valueOf throws if the stored value is not numeric; the default "0" leaves ad
        // videos off.
        mAdVideoInsertNum = Integer.valueOf(SharePreHome.getInstance(mContext).getValue("adVideo", "0"));
        mAdBanner = SharePreHome.getInstance(mContext).getValue("adBanner", "0");
        mUrlTransformPddUtil = new UrlTransformPddUtil(getActivity(), mContext);
        container_banner_ad = (RelativeLayout) findViewById(R.id.container_banner_ad);
        mLoadingView = (LoadingNoBgView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        mVideoView = new VideoView(mContext);
        // Only a starting value; startPlay picks the scale type again for each video from its isHp
        // flag.
        mVideoView.setScreenScaleType(0);
        mVideoView.setLooping(true);
        mVideoView.setPlayerBackgroundResource(R.drawable.ic_video_default_bg);
        mVideoController = new VideoController(mContext);
        BottomControlView bottomControlView = new BottomControlView(getActivity());
        bottomControlView.setOnBottomControlViewListener(this);
        mVideoController.addControlComponent(bottomControlView);
        mVideoView.setVideoController(mVideoController);
        mVideoAdapter = new VideoAdapter(mVideoList, mContext);
        mVideoAdapter.setOnAdapterListener(this);
        // The vertical paging layout manager; the listener registered below drives onInitComplete,
        // onPageSelected and onPageRelease.
        ViewPagerLayoutManager viewPagerLayoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        mSwipeRefreshView = (SwipeRefreshRecyclerView) findViewById(R.id.swipeRefresh_home);
        SwipeRefreshLayout swipeRefreshLayout = mSwipeRefreshView.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.c_000000, R.color.base_theme_color);
        swipeRefreshLayout.setProgressViewOffset(true, 130, 250);
        mSwipeRefreshView.setLayoutManager(viewPagerLayoutManager);
        mSwipeRefreshView.setOnListLoadListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setAdapter(mVideoAdapter);
        viewPagerLayoutManager.setOnViewPagerListener(this);

        // Filter for the first request: class "3", no anchor video, and a Refresh counter of 0.
        mFilterVO.ClassId = "3";
        mFilterVO.Videoid = "0";
        mFilterVO.Refresh = 0;

        if (mAdVideoInsertNum > 0) {
            loadAdVideo();
        }
        if ("1".equals(mAdBanner)) {
            loadBannerAd();
        }

        // The first request goes out with mStartNum still 1, so its result replaces the empty
        // list.
        getVideoData();
    }

    @Override
    public void onClickShare(VideoVO videoVO, TextView textView) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            getCommonShareInfo(videoVO.videoId, videoVO, textView);
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickLike(VideoVO videoVO, TextView textView) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            // Toggles like state locally before the server call. The number is adjusted only when
            // likeCountStr is empty, so a formatted count string is left as it is; for example,
            // likeCount 12 becomes 13 on like.
            if (videoVO.isLike == 0) {
                if (TextUtils.isEmpty(videoVO.likeCountStr)) {
                    videoVO.likeCount++;
                    textView.setText(videoVO.likeCount + "");
                }
                videoVO.isLike = 1;
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_video_like_selected);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                if (TextUtils.isEmpty(videoVO.likeCountStr)) {
                    videoVO.likeCount--;
                    textView.setText(videoVO.likeCount + "");
                }
                videoVO.isLike = 0;
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_video_like_unselect);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            // The same request is sent for both like and unlike; the server is given only the
            // video id.
            videoHot(videoVO.videoId);
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickMsg(VideoVO videoVO, TextView textView) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            // Created lazily and reused across videos.
            if (mCommentDialog == null) {
                mCommentDialog = new CommentDialog(mContext, getActivity());
            }
            // Integer.valueOf throws on a non-numeric videoId.
            mCommentDialog.showDialog(Integer.valueOf(videoVO.videoId));
            // The listener is replaced on each open, so the count update goes to the video and
            // TextView that were tapped last.
            mCommentDialog.setOnCommentTotalListener(new CommentDialog.OnCommentTotalListener() {
                @Override
                public void commentTotal(int commentCount, String commentCountStr) {
                    videoVO.commentsCount = commentCount;
                    videoVO.commentsCountStr = commentCountStr;
                    // The formatted count string wins whenever the server supplied one.
                    if (TextUtils.isEmpty(videoVO.commentsCountStr)) {
                        textView.setText(videoVO.commentsCount + "");
                    } else {
                        textView.setText(videoVO.commentsCountStr + "");
                    }
                }
            });
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickGoods(VideoVO videoVO) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            mUrlTransformPddUtil.getRebateUrl(videoVO.productId, videoVO.videoId, videoVO.productName);
        } else {
            toLogin();
        }
    }

    @Override
    public void onInitComplete(int position) {
        // The pager reports its first laid-out page here, which starts playback at that position.
        startPlay(position);
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        // Releases only when the page leaving the screen is the one currently playing, so
        // releasing a neighbour does not stop the active video.
        if (mCurrentPosition == position) {
            mVideoView.release();
        }
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        // Ignores re-selection of the page already playing, which would otherwise restart it.
        if (mCurrentPosition == position) return;
        startPlay(position);
    }

    private void startPlay(int position) {
        try {
            // Clears the reported position so the new video can send its own duration report.
            mAutoPPDPosition = -1;  //停止自动上传
            if (mVideoList.isEmpty()) return;
            //检测当前是否是对应tab
            if (2 != ((HomeFragment) getParentFragment()).mPlayLeftOrRight) return; //不是自己的tab

            // 已滑过第一个视频，不再显示引导
            if (position != 0) {
                SharePreHome.getInstance(mContext).setValue("homeGuide", "1");
            }

            // Takes the first attached child of the scroll view as the selected item's view; its
            // tag holds the VideoHolder.
            View itemView = mSwipeRefreshView.getScrollView().getChildAt(0);
            VideoAdapter.VideoHolder viewHolder = (VideoAdapter.VideoHolder) itemView.getTag();

            // Releases the player and detaches it from its old parent before it is added to the
            // new item's container, since a View can have only one parent.
            mVideoView.release();
            VideoUtils.removeViewFormParent(mVideoView);
            VideoVO videoVO = mVideoList.get(position);
            mReportRefreshTime = videoVO.ReportRefreshTime;
            // A video without a URL hides the banner and plays nothing, yet mCurrentPosition still
            // moves to it.
            if (TextUtils.isEmpty(videoVO.videoUrl)) {
                container_banner_ad.setVisibility(View.INVISIBLE);
            } else {
                // The banner is shown only for playable videos whose IsGoods is not 1.
                if (1 != videoVO.IsGoods) {
                    container_banner_ad.setVisibility(View.VISIBLE);
                } else {
                    container_banner_ad.setVisibility(View.INVISIBLE);
                }
                if (1 == videoVO.isHp) {
                    mVideoView.setScreenScaleType(0);
                } else {
                    mVideoView.setScreenScaleType(5);
                }
                // The preload cache supplies the URL actually played for the video's source URL.
                String playUrl = PreloadManager.getInstance(mContext).getPlayUrl(videoVO.videoUrl);
                mVideoView.setUrl(playUrl);
                mVideoController.addControlComponent(viewHolder.mVideoUiView, true);
                // Inserted at index 0 so the player sits beneath the item's other views in the
                // container.
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                //开始播放
                mVideoView.start();
            }

            // For example, selecting position 3 sets mCurrentPosition to 3 and enables
            // startPlayer(true) to resume later.
            mCurrentPosition = position;
            mFirstVideoDown = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void onListLoad() {
        // Load more clears the refresh anchor and asks for the next page; for example, page 2
        // becomes page 3.
        mFilterVO.Refresh = 0;
        mFilterVO.Videoid = "0";
        mStartNum++;
        getVideoData();

        if (mOnFragmentListener != null) {
            mOnFragmentListener.onThreeFragmentRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Each pull increments Refresh and anchors on the top video's id; with an empty list the
        // earlier filter values are sent as they were.
        if (!mVideoList.isEmpty()) {
            mFilterVO.Refresh++;
            mFilterVO.Videoid = mVideoList.get(0).videoId;
        }
        if (mAdVideoInsertNum > 0) loadAdVideo();
        // Resetting to page 1 makes handData replace the whole list.
        mStartNum = 1;
        getVideoData();
        if (mOnFragmentListener != null) {
            mOnFragmentListener.onThreeFragmentRefresh();
        }
    }

    private void handData(List<VideoVO> list) {
        // The content state is restored first; the empty state below overrides it when page 1
        // fails.
        mLoadingView.loadSuccess();
        // Null means the request failed or Data did not parse. On page 1 the empty view is shown.
        // On later pages mStartNum is rolled back, for example from 3 to 2, so the next load more
        // requests page 3 again.
        if (list == null) {
            if (1 == mStartNum) {
                mLoadingView.loadEmptyData();
                mSwipeRefreshView.setRefreshing(false);
            } else {
                mStartNum--;
                mSwipeRefreshView.setLoading(false);
            }
            return;
        }
        // Page 1 replaces everything; the adapter shares mVideoList, so one notify redraws it.
        if (1 == mStartNum) {
            mVideoList.clear();
            mVideoList.addAll(list);
            mVideoAdapter.notifyDataSetChanged();
            mSwipeRefreshView.setRefreshing(false);
        } else {
            // An empty later page marks loading as completed, ending further load-more calls.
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

    private void videoHot(final String videoId) {
        RequestParams requestParams = new RequestParams("");
        requestParams.addBodyParameter("videoid", videoId);
        HttpClientUtils.videoHot(mContext, requestParams, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same like request is sent again.
                videoHot(videoId);
            }
        });
    }

    private void getCommonShareInfo(final String videoId, final VideoVO videoVO, final TextView textView) {
        RequestParams requestParams = new RequestParams("");
        requestParams.setAsJsonContent(true);
        // ShareInType 1 asks for share info keyed by the video id.
        requestParams.addBodyParameter("ShareInType", 1);
        requestParams.addBodyParameter("ShareInPara", videoId);
        HttpClientUtils.getCommonShareInfo(mContext, requestParams,
                new CommonRequestCallBack(mContext, getActivity()) {
                    @Override
                    protected void onStart() {
                        showLD();
                    }

                    @Override
                    public void onSuccess(Response response) {
                        dismissLD();
                        // Code 1 shows the share dialog; code 100 parses an authorization URL pair
                        // and opens the authorization dialog; any other code toasts the server
                        // message.
                        if (1 == response.Code) {
                            ShareInfo shareInfo = JSON.parseObject(response.Data, ShareInfo.class);
                            if (mShareDialog == null) {
                                mShareDialog = new ShareDialog(getActivity());
                            }
                            mShareDialog.setShareInfo(shareInfo);
                            mShareDialog.show();
                            // The listener is replaced on each share. It increments the share
                            // count on every dismiss, whether or not anything was shared, and only
                            // when no formatted count string exists.
                            mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (TextUtils.isEmpty(videoVO.shareCountStr)) {
                                        videoVO.shareCount++;
                                        textView.setText(videoVO.shareCount + "");
                                    }
                                }
                            });
                        } else if (100 == response.Code) {
                            RebateUrlPddVO rebateUrlPddVO = JSON.parseObject(response.Data, RebateUrlPddVO.class);
                            DialogUtil.toPddAuthorization(getActivity(), response.Msg, rebateUrlPddVO.Url, rebateUrlPddVO.SchemaUrl);
                        } else {
                            ToastUtil.showText(mContext, response.Msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLD();
                        ToastUtil.showText(mContext, "获取分享信息失败，请稍后重试！");
                    }

                    @Override
                    public void onRefreshTokenRefreshView() {
                        getCommonShareInfo(videoId, videoVO, textView);
                    }
                });
    }

    private void getVideoData() {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getVideoListPage(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                // The full-screen loading view appears only for a first load into an empty list,
                // not for pulls or load more.
                if (mStartNum == 1 && mVideoList.size() == 0) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                HomeVO homeVO = JSON.parseObject(response.Data, HomeVO.class);
                // A null HomeVO is treated like a failure by handData.
                handData(homeVO == null ? null : homeVO.List);
            }

            @Override
            public void onFailure(String msg) {
                handData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the request is re-sent with the current page and filter.
                getVideoData();
            }
        });
    }

    private void getUpdateVideo(final String json) {
        RequestParams requestParams = new RequestParams("");
        // Carries the JSON built from mUpdateVideo in autoPostPlayDurationToNet.
        requestParams.addBodyParameter("json", json);
        HttpClientUtils.getUpdateVideo(mContext, requestParams, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFailure(String msg) {
            }

            // No retry after a token refresh, so that duration report is dropped.
            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    /**
     * With isTop true, playback resumes only if a video has played before and the player is idle.
     * With false, it restarts the current position whenever the player exists.
     */
    public void startPlayer(boolean isTop) {
        if (isTop) {
            if (mFirstVideoDown && mVideoView != null && !mVideoView.isPlaying()) {
                startPlay(mCurrentPosition);
            }
        } else {
            if (mVideoView != null) startPlay(mCurrentPosition);
        }
    }

    public void videoRelease() {
        try {
            if (mVideoView != null) mVideoView.release();
        } catch (Exception e) {
        }
    }

    private void toLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // 1002 is matched in onActivityResult to resume playback after login.
        startActivityForResultWithBottom(intent, 1002);
    }

    @Override
    public void onClickReload() {
        mStartNum = 1;
        getVideoData();
    }

    @Override
    public void onShowGuide() {
        // The guide shows at most once, because the flag is also set when startPlay reaches any
        // position other than 0.
        if (TextUtils.isEmpty(SharePreHome.getInstance(mContext).getValue("homeGuide", ""))) {
            SharePreHome.getInstance(mContext).setValue("homeGuide", "1");
            new PopHomeGuide(mContext);
        }
    }

    @Override
    public void onPlayDuration(int currentPosition, int duration) {
        // Called on every progress tick once the threshold is met; autoPostPlayDurationToNet
        // removes the repeats.
        if (duration >= mReportRefreshTime) {
            autoPostPlayDurationToNet();
        }
    }

    private void autoPostPlayDurationToNet() {
        // 每个视频只上报一次播放时长
        try {
            // Reports once per position. For example, when position 4 crosses the threshold it
            // reports and records 4, so later ticks skip; swiping to 5 runs startPlay, which
            // resets the record to -1.
            if (mAutoPPDPosition != mCurrentPosition) {
                if (SharePre.getInstance(mContext).getValue("is_login", false)) {
                    // The reported time is the threshold value, not the actual time watched.
                    mUpdateVideo.VideoTime = mReportRefreshTime;
                    mUpdateVideo.VideoId = mVideoList.get(mCurrentPosition).videoId;
                    getUpdateVideo(JSON.toJSONString(mUpdateVideo));
                }
            }
            // Recorded even when logged out, so that video does not report later in the same
            // viewing.
            mAutoPPDPosition = mCurrentPosition;
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes playback after returning from login, whatever the result code.
        if (requestCode == 1002) {
            startPlayer(true);
        }
    }

    private void loadAdVideo() {
    }

    private void loadBannerAd() {
    }

    /**
     * Notified on both pull-to-refresh and load more.
     */
    public interface OnFragmentListener {
        void onThreeFragmentRefresh();
    }

    public void setOnFragmentListener(OnFragmentListener onFragmentListener) {
        mOnFragmentListener = onFragmentListener;
    }
}
