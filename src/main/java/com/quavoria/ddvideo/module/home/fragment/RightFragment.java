/*
 * A paged, vertically snapping video feed that fetches pages of videos for filter class "2" and
 * shows them in a swipe-refresh recycler with a pager layout manager. It plays one item at a time
 * by moving a single shared VideoView into the current item's container. Pull-to-refresh resets
 * the page to 1 and sends the first item's id with a refresh counter, while load-more increments
 * the page; handData then replaces or appends the list and rolls the page back on a null result.
 * Like, share, comment and goods taps require the stored login flag, or else open login with
 * request code 1002, whose result resumes playback. Play time is reported at most once per started
 * position, after the item's threshold is reached.
 */
package com.quavoria.ddvideo.module.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
 * Acts as its own listener for list loading, refresh, page changes, adapter taps, loading-view
 * reload and bottom-control duration callbacks, so every callback works on the same fields below.
 */
public class RightFragment extends BaseFragment implements SwipeRefreshAdapterView.OnListLoadListener, SwipeRefreshLayout.OnRefreshListener, OnViewPagerListener, VideoAdapter.OnAdapterListener, LoadingNoBgView.LoadingCallback, BottomControlView.OnBottomControlViewListener {

    private SwipeRefreshRecyclerView mSwipeRefreshView;
    private VideoAdapter mVideoAdapter;
    /**
     * One player is reused for every page; startPlay detaches it from the previous item and
     * inserts it into the new one.
     */
    private VideoView mVideoView;
    private VideoController mVideoController;
    private List<VideoVO> mVideoList = new ArrayList<>();
    private CommentDialog mCommentDialog;
    private LoadingNoBgView mLoadingView;
    /**
     * Set only after startPlay reaches its end, so startPlayer(true) does nothing before any video
     * has been started.
     */
    private boolean mFirstVideoDown = false;
    private boolean mHidden = false;  //判断fragment 是否可见
    private ShareDialog mShareDialog;
    /*后台更新时长对象*/
    private UpdateVideoVO mUpdateVideo = new UpdateVideoVO();
    /**
     * Position whose play time was already reported; startPlay resets it to -1 so the new video
     * can report once.
     */
    private int mAutoPPDPosition = -1;
    /**
     * Threshold compared with the time passed to onPlayDuration; startPlay overwrites it with each
     * item's ReportRefreshTime.
     */
    private int mReportRefreshTime = 5000;  //默认5秒上报一次时长

    /**
     * Index of the playing item; onPageSelected ignores a selection equal to it and onPageRelease
     * only releases the player for it.
     */
    private int mCurrentPosition = 0;
    //过滤vo
    private HomeFilterVO mFilterVO = new HomeFilterVO();

    //拼多多处理工具类
    private UrlTransformPddUtil mUrlTransformPddUtil;

    //视频首页广告插播数，0不启用
    private int mAdVideoInsertNum;
    //当前页码
    private int mStartNum = 1;
    //首页Banner广告是否启用，1启用
    private String mAdBanner;
    //Banner广告容器
    private RelativeLayout container_banner_ad;

    //右边fragment刷新监听
    private OnFragmentListener mOnFragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and init run only while mRootView is null, so the list, player and first fetch
        // are set up once even if the view is requested again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_left_or_right, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        // Integer.valueOf throws NumberFormatException if the stored value is not numeric; the
        // default "0" keeps ad loading off.
        mAdVideoInsertNum = Integer.valueOf(SharePreHome.getInstance(mContext).getValue("adVideo", "0"));
        mAdBanner = SharePreHome.getInstance(mContext).getValue("adBanner", "0");
        mUrlTransformPddUtil = new UrlTransformPddUtil(getActivity(), mContext);
        container_banner_ad = (RelativeLayout) findViewById(R.id.container_banner_ad);
        mLoadingView = (LoadingNoBgView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // The player is built in code rather than in the layout because it is moved between item
        // containers.
        mVideoView = new VideoView(mContext);
        // Scale type 0 is only the start value; startPlay picks 0 or 5 per item from isHp.
        mVideoView.setScreenScaleType(0);
        mVideoView.setLooping(true);
        //自定义视频默认背景
        mVideoView.setPlayerBackgroundResource(R.drawable.ic_video_default_bg);
        mVideoController = new VideoController(mContext);
        BottomControlView bottomControlView = new BottomControlView(getActivity());
        bottomControlView.setOnBottomControlViewListener(this);
        // The bottom control reports playback progress back through onPlayDuration.
        mVideoController.addControlComponent(bottomControlView);
        mVideoView.setVideoController(mVideoController);

        mVideoAdapter = new VideoAdapter(mVideoList, mContext);
        mVideoAdapter.setOnAdapterListener(this);

        ViewPagerLayoutManager mViewPagerLayoutManager = new ViewPagerLayoutManager(mContext, 1);


        mSwipeRefreshView = (SwipeRefreshRecyclerView) findViewById(R.id.swipeRefresh_home);

        SwipeRefreshLayout mSwipeRefresh = mSwipeRefreshView.getSwipeRefreshLayout();
        mSwipeRefresh.setColorSchemeResources(R.color.c_000000, R.color.base_theme_color);
        // Start and end offsets of the refresh spinner are in pixels.
        mSwipeRefresh.setProgressViewOffset(true, 130, 250);
        mSwipeRefreshView.setLayoutManager(mViewPagerLayoutManager);
        mSwipeRefreshView.setOnListLoadListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setAdapter(mVideoAdapter);
        // The pager listener drives onInitComplete, onPageSelected and onPageRelease, which start
        // and release playback.
        mViewPagerLayoutManager.setOnViewPagerListener(this);

        // Filter sent with every list request; onRefresh overwrites Videoid and Refresh, and
        // onListLoad resets them to these values.
        mFilterVO.ClassId = "2";
        mFilterVO.Videoid = "0";
        mFilterVO.Refresh = 0;

        //广告加载
        if (mAdVideoInsertNum > 0) {
            loadAdVideo();
        }
        if ("1".equals(mAdBanner)) {
            loadBannerAd();
        }
        // First fetch runs with mStartNum 1, so its result replaces the list.
        getVideoData();
    }

    @Override
    public void onClickShare(VideoVO item, TextView tv) {
        // Login state comes from the "is_login" flag; when false the login screen opens instead.
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            getCommonShareInfo(item.videoId, item,tv);
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickLike(VideoVO item, TextView tv) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            // The like state is toggled locally before the request; the count is changed only when
            // likeCountStr is empty, since a formatted string is shown otherwise. Example:
            // likeCount 9 becomes 10 and the label shows "10".
            if (item.isLike == 0){
                if(TextUtils.isEmpty(item.likeCountStr)){
                    item.likeCount ++;
                    tv.setText(""+item.likeCount);
                }

                item.isLike = 1;
                tv.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.ic_video_like_selected),null,null);
            }else{
                if(TextUtils.isEmpty(item.likeCountStr)){
                    item.likeCount --;
                    tv.setText(""+item.likeCount);
                }
                item.isLike = 0;
                tv.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.ic_video_like_unselect),null,null);
            }

            // The same request is sent for like and unlike, and its empty failure handler leaves
            // the local change in place.
            videoHot(item.videoId);
        } else {
            toLogin();
        }
    }

    @Override
    public void onClickMsg(VideoVO item, TextView tv) {
        if (SharePre.getInstance(mContext).getValue("is_login", false)) {
            if (mCommentDialog == null) {
                mCommentDialog = new CommentDialog(mContext, getActivity());
            }
            // The dialog is created once and reused; Integer.valueOf throws if videoId is not
            // numeric.
            mCommentDialog.showDialog(Integer.valueOf(item.videoId));

            // The total listener is set again on each open so updates go to the tapped item and
            // its TextView.
            mCommentDialog.setOnCommentTotalListener(new CommentDialog.OnCommentTotalListener() {
                @Override
                public void commentTotal(int commentCount, String commentCountStr) {
                    item.commentsCount = commentCount;
                    item.commentsCountStr = commentCountStr;
                    // A non-empty formatted string is preferred over the raw comment count.
                    if(TextUtils.isEmpty(item.commentsCountStr)){
                        tv.setText(item.commentsCount + "");
                    }else {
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
            mUrlTransformPddUtil.getRebateUrl(item.productId, item.videoId, item.productName);
        } else {
            toLogin();
        }
    }

    @Override
    public void onInitComplete(int position) {
        // Plays the position given when the pager finishes its first layout.
        startPlay(position);
    }


    @Override
    public void onPageRelease(boolean isNext, int position) {
        // Only the page that is playing releases the player, so releasing an off-screen neighbour
        // does not stop the current video.
        if (mCurrentPosition == position) {
            mVideoView.release();
        }
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        // Reselecting the playing page would restart it, so it is skipped.
        if (mCurrentPosition == position) {
            return;
        }
        startPlay(position);
    }

    /**
     * The parameter shadows the field; the field is only assigned at the end through this.
     */
    private void startPlay(int mCurrentPosition) {
        try {
            // Cleared so the newly started video can report its play time.
            mAutoPPDPosition = -1;
            if (mVideoList.isEmpty()) {
                return;
            }
            //首页当前不是右边时不播放
            if (4 != ((HomeFragment)getParentFragment()).mPlayLeftOrRight) {
                return;
            }

            //滑到其他视频后，不再显示首页引导
            if (mCurrentPosition != 0) {
                SharePreHome.getInstance(mContext).setValue("homeGuide", "1");
            }
            // The holder is read from the tag of the first attached child of the scroll view.
            VideoAdapter.VideoHolder viewHolder = (VideoAdapter.VideoHolder) mSwipeRefreshView.getScrollView().getChildAt(0).getTag();
            // The player must leave its old parent before addView, which throws
            // IllegalStateException for a view that already has a parent.
            mVideoView.release();
            VideoUtils.removeViewFormParent(mVideoView);
            VideoVO item = mVideoList.get(mCurrentPosition);
            // Each item sets its own reporting threshold.
            mReportRefreshTime = item.ReportRefreshTime;
            if (!TextUtils.isEmpty(item.videoUrl)) {
                //非商品视频，显示广告
                if (1 != item.IsGoods) {
                    // The banner container is shown only for playable items whose IsGoods is not
                    // 1.
                    container_banner_ad.setVisibility(View.VISIBLE);
                }else{
                    container_banner_ad.setVisibility(View.INVISIBLE);
                }
                if (1 == item.isHp) {
                    mVideoView.setScreenScaleType(0);
                } else {
                    mVideoView.setScreenScaleType(5);
                }
                // The play URL is resolved through the preload cache for the item's video URL.
                String playUrl = PreloadManager.getInstance(mContext).getPlayUrl(item.videoUrl);
                mVideoView.setUrl(playUrl);
                mVideoController.addControlComponent(viewHolder.mVideoUiView, true);
                // Index 0 puts the player beneath the item's other children in its container.
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
            }else {
                container_banner_ad.setVisibility(View.INVISIBLE);
            }
            // Updated even when the URL is empty, so the selection is still tracked.
            this.mCurrentPosition = mCurrentPosition;
            mFirstVideoDown = true;
        } catch (Exception e) {
        }
    }


    @Override
    public void onListLoad() {
        // Load-more clears the refresh markers so the next page request carries the defaults.
        mFilterVO.Refresh = 0;
        mFilterVO.Videoid = "0";
        // The page is advanced before the fetch; handData steps it back if the result is null.
        mStartNum += 1;
        getVideoData();
        // The listener is told as soon as the fetch starts, before any response.
        if(null != mOnFragmentListener){
            mOnFragmentListener.onRightFragmentRefresh();
        }
    }

    @Override
    public void onRefresh() {
        //记住第一条，用于刷新对比
        if (!mVideoList.isEmpty()) {
            // While the list is not empty, each pull raises Refresh and sends the current first
            // id. Example: two pulls give Refresh 2; only onListLoad resets it to 0.
            mFilterVO.Refresh = mFilterVO.Refresh + 1;
            mFilterVO.Videoid = mVideoList.get(0).videoId;
        }
        //广告刷新
        if (mAdVideoInsertNum > 0) {
            loadAdVideo();
        }
        // Page 1 makes handData replace the list.
        mStartNum = 1;
        getVideoData();
        if(null != mOnFragmentListener){
            mOnFragmentListener.onRightFragmentRefresh();
        }
    }

    //处理数据
    private void handData(List<VideoVO> ls) {
        // The loading state is cleared first; the null branch may then switch it to the empty
        // view.
        mLoadingView.loadSuccess();
        if (null == ls) {//对null处理
            // A null first page shows the empty view; on a later page the page number steps back,
            // e.g. 3 to 2, so the next load-more asks for 3 again.
            if (1 == mStartNum) {
                mLoadingView.loadEmptyData();
                mSwipeRefreshView.setRefreshing(false);
            } else {
                mStartNum--;
                mSwipeRefreshView.setLoading(false);
            }
            return;
        }
        // The list object is shared with the adapter, so it is cleared and refilled in place
        // before notifying. A non-null but empty first page clears the list without the empty
        // view.
        if (1 == mStartNum) {
            mVideoList.clear();
            mVideoList.addAll(ls);
            mVideoAdapter.notifyDataSetChanged();
            mSwipeRefreshView.setRefreshing(false);
        } else {
            // An empty later page marks loading complete; a non-empty one clears that mark and
            // appends through addData.
            if (ls.size() == 0) {
                mSwipeRefreshView.setLoadCompleted(true);
                mSwipeRefreshView.setLoading(false);
            } else {
                mSwipeRefreshView.setLoadCompleted(false);
                mVideoAdapter.addData(ls);
                mSwipeRefreshView.setLoading(false);
            }
        }

    }


    /**
     * 点赞视频
     *
     * @param videoId
     */

    private void videoHot(String videoId) {
        RequestParams params = new RequestParams("");
        params.addBodyParameter("videoid", videoId);
        HttpClientUtils.videoHot(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {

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

    /**
     * 从API获取分享信息
     */

    private void getCommonShareInfo(String paraId, VideoVO item, TextView tv) {
        RequestParams params = new RequestParams("");
        // The JSON body carries ShareInType 1 and the video id as ShareInPara.
        params.setAsJsonContent(true);
        params.addBodyParameter("ShareInType", 1);
        params.addBodyParameter("ShareInPara", paraId);
        HttpClientUtils.getCommonShareInfo(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Code 1 opens the share dialog, code 100 opens the authorization dialog with its
                // Url and SchemaUrl, and any other code shows Msg as a toast.
                if (1 == response.Code) {
                    ShareInfo mShareInfo = JSON.parseObject(response.Data, ShareInfo.class);
                    if (null == mShareDialog) {
                        // The dialog is created once; its dismiss listener is replaced on each
                        // share so it updates the current item.
                        mShareDialog = new ShareDialog(getActivity());
                    }
                    mShareDialog.setShareInfo(mShareInfo);
                    mShareDialog.show();
                    mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The share count rises on every dismissal, and only when no formatted
                            // string is shown.
                            if(TextUtils.isEmpty(item.shareCountStr)){
                                item.shareCount++;
                                tv.setText(item.shareCount+"");
                            }
                        }
                    });
                } else {
                    //授权页面
                    if (100 == response.Code) {
                        RebateUrlPddVO mRebateUrlPddVO = JSON.parseObject(response.Data, RebateUrlPddVO.class);
                        DialogUtil.toPddAuthorization(getActivity(), response.Msg, mRebateUrlPddVO.Url, mRebateUrlPddVO.SchemaUrl);
                    } else {
                        ToastUtil.showText(mContext, response.Msg);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "获取分享信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the share info is requested again with the same arguments.
                getCommonShareInfo(paraId, item,tv);
            }
        });
    }


    /**
     * 获取视频列表
     */
    private void getVideoData() {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getVideoListPage(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                //加载等待
                if (mStartNum == 1 && mVideoList.size() == 0) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                HomeVO homeVO = JSON.parseObject(response.Data, HomeVO.class);
                // A null parse result is handled the same way as a failure.
                handData(null == homeVO ? null : homeVO.List);
            }

            @Override
            public void onFailure(String msg) {
                handData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getVideoData();
            }
        });
    }


    /**
     * 后台上报播放时长，数据分析
     */

    private void getUpdateVideo(String json) {
        RequestParams params = new RequestParams("");
        // The report is sent as a single "json" form field.
        params.addBodyParameter("json", json);
        HttpClientUtils.getUpdateVideo(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });

    }

    /**
     * 播放当前视频
     *
     * @param isUpdate
     */

    public void startPlayer(boolean isUpdate) {
        // With isUpdate true, playback resumes only after an earlier start and while the player is
        // idle; with false it restarts whenever the player exists. Both paths still pass
        // startPlay's own checks.
        if (isUpdate) {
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

    /**
     * 视频销毁
     */
    public void videoRelease() {
        // Release errors are swallowed.
        try {
            if (null != mVideoView) {
                mVideoView.release();
            }
        } catch (Exception e) {
        }
    }

    private void toLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Request code 1002 is matched in onActivityResult to resume playback.
        startActivityForResultWithBottom(intent, 1002);
    }

    @Override
    public void onClickReload() {
        // Reload starts again from page 1 and keeps the current filter values.
        mStartNum = 1;
        getVideoData();
    }

    /*首页 新手引导页回调*/
    @Override
    public void onShowGuide() {
        String mIsGuide = SharePreHome.getInstance(mContext).getValue("homeGuide", "");
        // An empty stored value means the guide has not been shown; it is marked "1" before the
        // popup is created, so it happens once.
        if (TextUtils.isEmpty(mIsGuide)) {
            SharePreHome.getInstance(mContext).setValue("homeGuide", "1");
            PopHomeGuide mPopGuide = new PopHomeGuide(mContext);
        }
    }

    /**
     * 视频播放时长回调，达到上报时长后上报
     */
    @Override
    public void onPlayDuration(int position, int time) {
        // Every callback at or past the threshold calls the report, which deduplicates by
        // position.
        if (time >= mReportRefreshTime) {
            autoPostPlayDurationToNet();
        }
    }

    /**
     * 播放时长，上传到网络，后台更新
     */
    private void autoPostPlayDurationToNet() {
        try {
            //避免同一个视频重复上报
            if (mAutoPPDPosition == mCurrentPosition) {
                return;
            }
            // Only logged-in users post, but the position is marked either way, so the same play
            // never reports later.
            if (SharePre.getInstance(mContext).getValue("is_login", false)) {
                // The threshold is sent, not the actual time. Example: threshold 5000 and time
                // 7300 send VideoTime 5000.
                mUpdateVideo.VideoTime = mReportRefreshTime;
                mUpdateVideo.VideoId = mVideoList.get(mCurrentPosition).videoId;
                getUpdateVideo(JSON.toJSONString(mUpdateVideo));
            }
            mAutoPPDPosition = mCurrentPosition;
        } catch (Exception e) {
        }
    }

    /**
     * 登录返回后继续播放
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for the login request resumes playback if a video was started and is
        // idle.
        if (requestCode == 1002) {
            startPlayer(true);
        }
    }


    /**
     * 视频首页广告
     */
    private void loadAdVideo() {
    }

    private void loadBannerAd() {
    }

    /**
     * 设置刷新回调
     * @param mOnFragmentListener
     */

    public void  setOnFragmentListener(OnFragmentListener mOnFragmentListener) {
        this.mOnFragmentListener = mOnFragmentListener;
    }

    /**
     * Called when a refresh or load-more fetch is started.
     */
    public interface OnFragmentListener {
        void onRightFragmentRefresh();
    }

}
