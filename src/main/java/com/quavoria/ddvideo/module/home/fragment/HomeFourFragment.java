/*
 * Vertical paged video feed. A single VideoView is moved into whichever page the pager reports and
 * is played from the PreloadManager URL. Pages come from getVideoData, which posts mStartNum and
 * mFilterVO; handData either replaces the list on page 1 or appends, and steps the page number
 * back when a later page fails. Pull-to-refresh resets to page 1 and marks the filter with the
 * current first video, while loading at the end advances the page. Like, share, comment and goods
 * taps require the is_login flag, otherwise they open login, whose result resumes playback.
 */
package com.quavoria.ddvideo.module.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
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

public class HomeFourFragment extends BaseFragment implements
        SwipeRefreshAdapterView.OnListLoadListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnViewPagerListener,
        VideoAdapter.OnAdapterListener,
        LoadingNoBgView.LoadingCallback,
        BottomControlView.OnBottomControlViewListener
{
    private LoadingNoBgView mLoadingView;
    private SwipeRefreshRecyclerView mSwipeRefreshView;
    /**
     * Passed to VideoAdapter in init; startPlay, onRefresh and autoPostPlayDurationToNet index it
     * by page position.
     */
    private List<VideoVO> mVideoList=new ArrayList<>();
    private VideoAdapter mVideoAdapter;
    /**
     * One player reused for every page: startPlay releases it, detaches it from its old parent and
     * adds it to the current page's container.
     */
    private VideoView mVideoView;
    /**
     * Set only when startPlay gets past its early returns; startPlayer(true) resumes only after
     * this is true.
     */
    private boolean mFirstVideoDown=false;
    private boolean mHidden=false;
    /**
     * Reused for every duration report; VideoTime and VideoId are overwritten before each send.
     */
    private UpdateVideoVO mUpdateVideo = new UpdateVideoVO();
    /**
     * Reset to -1 by each startPlay so the new page can report once. Example: on position 3 the
     * first callback past the threshold reports and stores 3, and later callbacks on 3 skip.
     */
    private int mAutoPPDPosition = -1; // 自动提交的时候，避免上报重复
    /**
     * Threshold compared with onPlayDuration's duration; 5000 until startPlay copies the current
     * item's ReportRefreshTime.
     */
    private int mReportRefreshTime = 5000;
    /**
     * Starts at 0, so onPageSelected(0) is ignored and the first video is started from
     * onInitComplete instead.
     */
    private int mCurrentPosition = 0;
    // 播放Manager
    private VideoController mVideoController;

    private UrlTransformPddUtil mUrlTransformPddUtil;
    private ShareDialog mShareDialog; //分享
    private CommentDialog mCommentDialog;

    //Ad
    private String mAdBanner;//Banner 广告
    /**
     * Its visibility is switched per video in startPlay.
     */
    private RelativeLayout container_banner_ad;

    //视频过滤
    private HomeFilterVO mFilterVO=new HomeFilterVO();
    /**
     * 1-based page number; handData treats 1 as "replace the list" and any higher value as
     * "append".
     */
    private int mStartNum = 1;//页数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflated and initialised only once; later onCreateView calls reuse mRootView, so
            // listeners and the first request are not set up again.
            mRootView = inflater.inflate(R.layout.fragment_left_or_right, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化方法 baseFragment
     */
    private void init() {
        // Integer.valueOf throws NumberFormatException if the stored string is not an integer.
        mAdVideoInsertNum = Integer.valueOf(SharePreHome.getInstance(mContext)
                .getValue("adVideo", "0"));
        mAdBanner = SharePreHome.getInstance(mContext)
                .getValue("adBanner", "0");
        mUrlTransformPddUtil = new UrlTransformPddUtil(getActivity(), mContext);

        container_banner_ad = (RelativeLayout) findViewById(R.id.container_banner_ad);
        mLoadingView = (LoadingNoBgView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        // Looping player shared by all pages; the bottom control component reports back to this
        // fragment through its listener.
        mVideoView = new VideoView(mContext);
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        mVideoView.setLooping(true);
        mVideoView.setPlayerBackgroundResource(R.drawable.ic_video_default_bg);
        mVideoController = new VideoController(mContext);
        BottomControlView bottomControlView = new BottomControlView(getActivity());
        bottomControlView.setOnBottomControlViewListener(this);
        mVideoController.addControlComponent(bottomControlView);
        mVideoView.setVideoController(mVideoController);
        mVideoAdapter = new VideoAdapter(mVideoList, mContext);
        mVideoAdapter.setOnAdapterListener(this);

        // Vertical pager layout; its listener, set below, receives onInitComplete, onPageSelected
        // and onPageRelease.
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        mSwipeRefreshView = (SwipeRefreshRecyclerView) findViewById(R.id.swipeRefresh_home);
        SwipeRefreshLayout swipeRefreshLayout = mSwipeRefreshView.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.c_000000, R.color.base_theme_color);
        swipeRefreshLayout.setProgressViewOffset(true, 130, 250);

        mSwipeRefreshView.setLayoutManager(layoutManager);
        mSwipeRefreshView.setOnListLoadListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setAdapter(mVideoAdapter);
        layoutManager.setOnViewPagerListener(this);

        // The same Refresh and Videoid values that onListLoad sends; only onRefresh changes them.
        mFilterVO.ClassId="4";
        mFilterVO.Videoid="0";
        mFilterVO.Refresh=0;
        if(mAdVideoInsertNum>0)
        {
            loadAdVideo();
        }
        if ("1".equals(mAdBanner)) {
            loadBannerAd(); // Banner广告
        }
        // First request; mStartNum is still 1, so handData replaces the list.
        getVideoData();
    }

    @Override
    public void onClickShare(VideoVO item, TextView tv) {
        // Share info is fetched only for logged-in users; the share count is bumped when the share
        // dialog is dismissed.
        if(SharePre.getInstance(mContext).getValue("is_login", false))
        {
            getCommonShareInfo(item.videoId,item,tv);
        }else
        {
            toLogin();
        }
    }

    @Override
    public void onClickLike(VideoVO item, TextView tv) {
        if(SharePre.getInstance(mContext).getValue("is_login", false))
        {
            // Toggles locally before the server call. The number changes only when likeCountStr is
            // empty, e.g. likeCount 9 shows 10 after liking; when a formatted string exists, the
            // count and text stay as they are.
            if (item.isLike == 0 ) {
                if(TextUtils.isEmpty(item.likeCountStr)){
                    item.likeCount++;
                    tv.setText(item.likeCount +"");
                }
                item.isLike = 1;
                tv.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.ic_video_like_selected),
                        null,
                        null);
            } else {
                if(TextUtils.isEmpty(item.likeCountStr)){
                    item.likeCount--;
                    tv.setText(item.likeCount +"");
                }
                item.isLike = 0;
                tv.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.ic_video_like_unselect),
                        null,
                        null);
            }
            // The same request is sent for like and unlike. Its success and failure handlers do
            // nothing, so the toggled UI stays either way.
            videoHot(item.videoId);
        }else
        {
            toLogin();
        }
    }

    @Override
    public void onClickMsg(VideoVO item, final TextView tv) {
        if(SharePre.getInstance(mContext).getValue("is_login", false))
        {
            // Created once and reused for every video's comments.
            if (mCommentDialog == null) {
                mCommentDialog = new CommentDialog(mContext, getActivity());
            }
            // videoId is a string here; Integer.valueOf throws if it is not numeric.
            mCommentDialog.showDialog(Integer.valueOf(item.videoId));
            // Replaced on every open, so totals are written to the item and TextView of the most
            // recent tap.
            mCommentDialog.setOnCommentTotalListener(new CommentDialog.OnCommentTotalListener() {
                @Override
                public void commentTotal(int total, String commentsCountStr) {
                    item.commentsCount = total;
                    item.commentsCountStr = commentsCountStr;
                    // The server's formatted count string wins when present; otherwise the raw
                    // number is shown.
                    if (TextUtils.isEmpty(item.commentsCountStr)) {
                        tv.setText(item.commentsCount + "");
                    } else {
                        tv.setText(item.commentsCountStr + "");
                    }
                }
            });
        }else
        {
            toLogin();
        }
    }

    @Override
    public void onClickGoods(VideoVO videoVO) {
        if(SharePre.getInstance(mContext).getValue("is_login", false))
        {
            // Looks up a rebate link from the product id, the video id and the product name.
            mUrlTransformPddUtil.getRebateUrl(videoVO.productId,videoVO.videoId,videoVO.productName);
        }else
        {
            toLogin();
        }
    }


    /**
     * view绑定时调用
     */
    @Override
    public void onInitComplete(int position) {
        // With mCurrentPosition starting at 0, this is the path that starts the very first video.
        startPlay(position);
    }

    /**
     * view销毁时调用
     */
    @Override
    public void onPageRelease(boolean isNext, int position) {
        // Releases only if the page leaving is the one playing; otherwise the shared player
        // already belongs to another page.
        if (mCurrentPosition == position) {
            mVideoView.release();
        }
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        // Ignores re-selection of the page that is already playing.
        if (mCurrentPosition == position) return;

        startPlay(position);
    }

    /**
     * 开始播放
     * @param position 位置
     */
    private void startPlay(int position) {
        // Any exception is swallowed, such as a ClassCastException on the parent fragment or an
        // out-of-range position; steps already done stay done.
        try {
            // Lets the new page send its one duration report.
            mAutoPPDPosition=-1;
            if(mVideoList.isEmpty())
            {
                return;
            }
            // Plays only while the parent HomeFragment's mPlayLeftOrRight is 3. Otherwise it
            // returns before touching the player, so mCurrentPosition and mFirstVideoDown are left
            // unchanged.
            if(3!=((HomeFragment)getParentFragment()).mPlayLeftOrRight)
            {
                return;
            }
            // Reaching any page other than 0 sets the same flag that onShowGuide checks, so the
            // guide popup is no longer shown.
            if (position != 0) {
                //引导动画结束的标识
                SharePreHome.getInstance(mContext).setValue("homeGuide", "1");// 关联引导动画了
            }
            // Attaches to the first child of the scroll view rather than looking the view up by
            // position; that child's tag must be a VideoHolder.
            View itemView = mSwipeRefreshView.getScrollView().getChildAt(0);

            VideoAdapter.VideoHolder videoHolder = (VideoAdapter.VideoHolder) itemView.getTag();
            // Release and detach must come before addView below, because adding a view that still
            // has a parent throws IllegalStateException.
            mVideoView.release();
            VideoUtils.removeViewFormParent(mVideoView);
            final VideoVO item = mVideoList.get(position);
            // The report threshold now follows the item being played.
            mReportRefreshTime=item.ReportRefreshTime;
            // The banner is hidden when the video has no URL or when IsGoods is 1, and shown
            // otherwise.
            if (TextUtils.isEmpty(item.videoUrl)) {
                container_banner_ad.setVisibility(View.INVISIBLE);
            } else if (1 != item.IsGoods) {
                container_banner_ad.setVisibility(View.VISIBLE);
            } else{
                container_banner_ad.setVisibility(View.INVISIBLE);
            }

            // 没有视频地址时不播放
            if (!TextUtils.isEmpty(item.videoUrl)) {
                // isHp 1 keeps default scaling; every other value fills the view with center crop.
                if(1==item.isHp)
                {// 横屏
                    mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
                }else
                {// 竖屏
                    mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
                }
                // Resolves the address through PreloadManager, so a preloaded copy can be played.
                String play_url = PreloadManager.getInstance(mContext).getPlayUrl(item.videoUrl);
                mVideoView.setUrl(play_url);
                mVideoController.addControlComponent(videoHolder.mVideoUiView, true);
                // Index 0 places the player beneath the holder's other children, so the page UI
                // draws on top of the video.
                videoHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
            }
            // Set even when the URL is empty, so a page without a video still counts as current.
            mCurrentPosition = position;
            mFirstVideoDown = true;
        }catch (Exception e)
        {

        }
    }


    @Override
    public void onListLoad() {
        // Paging clears the refresh marker, so only pull-to-refresh requests carry Refresh and
        // Videoid.
        mFilterVO.Refresh=0;
        mFilterVO.Videoid="0";
        // Incremented before the request; handData steps it back if the response brings no list.
        mStartNum++;
        getVideoData();
        // Notified when the request starts, not when data arrives.
        if(null!=mOnFragmentListener)
        {
            mOnFragmentListener.onFourFragmentRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // With data present, Refresh counts pulls and Videoid carries the current first video's
        // id; with an empty list both keep their previous values.
        if(!mVideoList.isEmpty())
        {
            mFilterVO.Refresh++;
            mFilterVO.Videoid=mVideoList.get(0).videoId;
        }
        if(mAdVideoInsertNum>0)
        {
            loadAdVideo();
        }
        // Back to page 1, so handData replaces the list instead of appending.
        mStartNum=1;
        getVideoData();
        if(null!=mOnFragmentListener)
        {
            mOnFragmentListener.onFourFragmentRefresh();
        }
    }

    private void handData(List<VideoVO> videoVOList)
    {
        // The loading view is dismissed first on every outcome, before the empty state may be
        // shown.
        mLoadingView.loadSuccess();
        // Null means failure or no parsed body. On page 1 the empty state is shown; on a later
        // page the number steps back, e.g. a failed page 3 returns to 2, so the next load asks for
        // 3 again.
        if(null==videoVOList)
        {
            if(1==mStartNum)
            {
                mLoadingView.loadEmptyData();
                mSwipeRefreshView.setRefreshing(false);
            }else
            {
                mStartNum--;
                mSwipeRefreshView.setLoading(false);
            }
            return;
        }
        // Page 1 always replaces the list; an empty page 1 clears it without showing the
        // empty-state view.
        if(1==mStartNum)
        {
            mVideoList.clear();
            mVideoList.addAll(videoVOList);
            mVideoAdapter.notifyDataSetChanged();
            mSwipeRefreshView.setRefreshing(false);
        }else
        {
            // An empty later page marks loading complete and keeps mStartNum, so the next load
            // asks for the following page.
            if(0==videoVOList.size())
            {
                mSwipeRefreshView.setLoadCompleted(true);
                mSwipeRefreshView.setLoading(false);
                return;
            }
            mSwipeRefreshView.setLoadCompleted(false);
            // Appends through the adapter, which also sees the list shared in init.
            mVideoAdapter.addData(videoVOList);
            mSwipeRefreshView.setLoading(false);
        }
    }


    private void videoHot(final String videoId)
    {
        RequestParams params = new RequestParams("");
        params.addBodyParameter("videoid", videoId);
        HttpClientUtils.videoHot(mContext, params, new CommonRequestCallBack(mContext,getActivity()) {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Re-sends the same request when the callback reports a refreshed token.
                videoHot(videoId);
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    /**
     * 获取视频的引导分享信息
     * @param videoId
     */
    private void getCommonShareInfo(final String videoId, final VideoVO item, final TextView tv)
    {
        RequestParams params = new RequestParams("");
        // JSON body with ShareInType 1 and the video id as ShareInPara.
        params.setAsJsonContent(true);
        params.addBodyParameter("ShareInType",1);
        params.addBodyParameter("ShareInPara",videoId);
        HttpClientUtils.getCommonShareInfo(mContext, params, new CommonRequestCallBack(mContext,getActivity()) {
            @Override
            protected void onStart() {
                // The loading indicator is dismissed in both onSuccess and onFailure.
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Code 1 opens the share dialog, Code 100 opens an authorization prompt with the
                // returned URLs, and any other code shows the server message.
                if(1==response.Code) {
                    ShareInfo shareInfo= JSON.parseObject(response.Data,ShareInfo.class);
                    // One dialog is created lazily and refilled for each video.
                    if (mShareDialog == null) {
                        mShareDialog = new ShareDialog(getActivity());
                    }
                    mShareDialog.setShareInfo(shareInfo);
                    mShareDialog.show();
                    // Set again on each success, so dismissal updates the latest item. Any
                    // dismissal counts as a share, and only when shareCountStr is empty.
                    mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (TextUtils.isEmpty(item.shareCountStr)) {
                                item.shareCount++;
                                tv.setText(item.shareCount +"");
                            }

                        }
                    });
                }else if(100 == response.Code) {
                    RebateUrlPddVO rebateUrlPddVO=JSON.parseObject(response.Data,RebateUrlPddVO.class);
                    DialogUtil.toPddAuthorization(getActivity(),response.Msg,rebateUrlPddVO.Url,rebateUrlPddVO.SchemaUrl);
                }else{
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLD();
                ToastUtil.showText(mContext, "获取分享信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Retries with the same arguments after a token refresh.
                getCommonShareInfo(videoId,item,tv);
            }
        });
    }

    /**
     * 使用视频过滤器
     */
    private void getVideoData()
    {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        // CurrentPage and the whole filter object are serialised into the JSON body.
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getVideoListPage(mContext, params, new CommonRequestCallBack(mContext,getActivity()) {
            @Override
            protected void onStart() {
                // The full loading view is shown only for a first load with no videos; refreshes
                // over existing content skip it.
                if(1==mStartNum&&0==mVideoList.size())
                {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                HomeVO homeVO=JSON.parseObject(response.Data,HomeVO.class);
                // A body that parses to null is handled the same way as a failure.
                handData(null==homeVO?null:homeVO.List);
            }

            @Override
            public void onFailure(String errorMessage) {
                handData(null);

            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Retries with the current page and filter after a token refresh.
                getVideoData();
            }
        });
    }

    private void getUpdateVideo(String json)
    {
        RequestParams params = new RequestParams("");
        // Sends the serialised UpdateVideoVO as a single "json" form field; all results are
        // ignored.
        params.addBodyParameter("json", json);
        HttpClientUtils.getUpdateVideo(mContext, params, new CommonRequestCallBack(mContext,getActivity()) {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }


    /**
     * 在别的地方调用控制播放器的开始和停止
     * @param isStart 是否开始
     */
    public void startPlayer(boolean isStart)
    {
        if (isStart) {
            // Resumes only after a first successful startPlay and only when the player is not
            // already playing.
            if(mFirstVideoDown&&null!=mVideoView&&!mVideoView.isPlaying()) {
                startPlay(mCurrentPosition);
            }
        }else
        {
            if(null!=mVideoView) {
                startPlay(mCurrentPosition);
            }
        }
    }

    /**
     * 在别的地方调用控制播放器的释放方法
     */
    public void videoRelease()
    {
        try
        {
            // Any exception during release is swallowed.
            if(null!=mVideoView)
            {
                mVideoView.release();
            }
        }catch (Exception e)
        {

        }

    }

    private void toLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Request code 1002 is matched in onActivityResult to resume playback.
        startActivityForResultWithBottom(intent,1002);
    }

    @Override
    public void onClickReload() {
        // Reloads page 1 with the current filter unchanged.
        mStartNum=1;
        getVideoData();
    }

    @Override
    public void onShowGuide() {
        String cacheHomeGuide = SharePreHome.getInstance(mContext)
                .getValue("homeGuide", "");
        // The guide appears at most once; the flag is written before the popup is created.
        if (TextUtils.isEmpty(cacheHomeGuide)) {
            SharePreHome.getInstance(mContext).setValue("homeGuide", "1");// 关联引导动画了
            new PopHomeGuide(mContext);
        }
    }

    @Override
    public void onPlayDuration(int current, int duration) {
        // Compares the reported duration, not the current position, with the threshold; e.g.
        // threshold 5000 and duration 12000 pass on the first callback.
        if(duration>=mReportRefreshTime)
        {
            autoPostPlayDurationToNet();
        }
    }

    /**
     * 保存播放时长
     */
    private void autoPostPlayDurationToNet() {
        try {
            // At most one report per position, and only for logged-in users.
            if (mAutoPPDPosition != mCurrentPosition && SharePre.getInstance(mContext).getValue("is_login", false)) {
                // Sends the threshold value as VideoTime, not the measured play time.
                mUpdateVideo.VideoTime = mReportRefreshTime;
                mUpdateVideo.VideoId = mVideoList.get(mCurrentPosition).videoId;
                getUpdateVideo(JSON.toJSONString(mUpdateVideo));
            }
            // Stored even when logged out, so logging in later on the same page sends no report
            // for it.
            mAutoPPDPosition=mCurrentPosition;
        }catch (Exception e)
        {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Any result code for the login request resumes playback, including a cancelled login.
        if(requestCode==1002 )
        {
            startPlayer(true);
        }
    }

    /**
     * Read from the "adVideo" setting in init; values above 0 lead init and onRefresh to call
     * loadAdVideo.
     */
    private int mAdVideoInsertNum;// 视频中插入的角标数字

    private void loadBannerAd() {
    }



    private void loadAdVideo(){
    }

    /**
     * Callback fired by onRefresh and onListLoad right after they start a page request.
     */
    public interface OnFragmentListener{
        void onFourFragmentRefresh();//刷新
    }

    private OnFragmentListener mOnFragmentListener;

    /**
     * May be left null; both callers check before invoking it.
     */
    public void setOnFragmentListener(OnFragmentListener onFragmentListener) {
        mOnFragmentListener = onFragmentListener;
    }
}
