/*
 * Shows one course's detail screen: it loads the course by the `course_id` from the intent, builds
 * a list header of episodes and a list of synopsis images, and plays the selected episode in an
 * embedded player. Every episode change goes through copyVideoItem, whether it comes from the
 * header strip, the pop-up grid, the first load or the end of the previous episode. copyVideoItem
 * caches the episode's fields in the activity and calls playVideo. The player listeners and
 * showNeedPayContent later read those cached fields (watch status, trial flags, price, media
 * category) to pause playback and offer paid or upgrade options once a trial runs out. Purchase,
 * upgrade and teacher screens are started for a result, and a successful return reloads the
 * course; MyHandler hides timed tips and shows the pay bar after short delays.
 */
package com.quavoria.ddvideo.module.sxy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.PdfActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.module.my.ui.BecomeFormalTwitterActivity;
import com.quavoria.ddvideo.module.sxy.adapter.PopChooseVideoAdapter;
import com.quavoria.ddvideo.module.sxy.adapter.SxyVideoDetailAdapter;
import com.quavoria.ddvideo.module.sxy.adapter.SxyVideoDetailHeadVideoAdapter;
import com.quavoria.ddvideo.module.sxy.bean.SxyVideoDetailVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyVideoDetailVideoVO;
import com.quavoria.ddvideo.module.sxy.view.SxyVideoDetailHeaderView;
import com.quavoria.ddvideo.utils.SharePre;
import com.quavoria.ddvideo.utils.ShareUtil;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.easefun.polyvsdk.player.PolyvPlayerAudioCoverView;
import com.easefun.polyvsdk.player.PolyvPlayerLightView;
import com.easefun.polyvsdk.player.PolyvPlayerMediaController;
import com.easefun.polyvsdk.player.PolyvPlayerPlayErrorView;
import com.easefun.polyvsdk.player.PolyvPlayerPlayRouteView;
import com.easefun.polyvsdk.player.PolyvPlayerProgressView;
import com.easefun.polyvsdk.player.PolyvPlayerVolumeView;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.video.PolyvPlayErrorReason;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.easefun.polyvsdk.video.listener.IPolyvOnChangeModeListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGetCurrentPositionListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.view.PolyvLoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 视频详情页
 */
public class SxyVideoDetailActivity extends BaseActivity implements View.OnClickListener, SxyVideoDetailHeadVideoAdapter.OnItemClickListener, SxyVideoDetailHeaderView.OnHeaderListener, PopChooseVideoAdapter.OnAdapterListener, PolyvPlayerMediaController.OnFullScreenListener {

	private ImageView iv_btnLeft;
	private LinearLayout ll_tips_try_see, ll_pop_choose_video_content;
	private TextView tv_tips_try_see, tv_tips_network;
	private ImageView iv_pdf_img;
	private GridView gv_pop_choose_video_content;
	private LinearLayout ll_pay_content;
	private TextView tv_pay_left, tv_pay_right;
	private LoadingView mLoadingView;

	private PullToRefreshListView lv_content;

	private MyHandler mHandler;
	private PopChooseVideoAdapter mPopChooseVideoAdapter;
	private SxyVideoDetailHeaderView mHeadView;
	private SxyVideoDetailHeadVideoAdapter mVideoAdapter;
	private SxyVideoDetailAdapter mDetailAdapter;

	/**
	 * `mCourseId` is the only id sent when loading or collecting the course. `mVideoId` starts as
	 * the optional intent extra, and after that it and the fields for picture, title, price and
	 * sort mirror the episode last passed to copyVideoItem. `mUserRoleId` and `mFriendNum` come
	 * from the course response and are forwarded to the upgrade screen.
	 */
	private String mCourseId, mVideoId, mVideoPic, mVideoTitle, mVideoPrice, mUserRoleId, mFriendNum; //主id ,详情id
	private String mTeacherName;
	private int mCategory;
	/**
	 * Holds the player vid for media category 0 and a URL for every other category; retry and the
	 * PDF viewer both reuse it.
	 */
	private String mMediaPath;
	private int mMediaCategory;
	/**
	 * `mShiKanDuration` is in milliseconds, since it is compared with the player position and
	 * divided by 1000 and 60 to get minutes. `mPlaySort` is the episode's 1-based position in
	 * mBluesList.
	 */
	private int mShiKanStatus, mShiKanDuration, mPlaySort; //试看状态:0没有开启试看;1开启试看
	private int mWatchStatus; // 观看权限 0 免费观看 1 成为店主付费观看 2 经理免费观看
	/**
	 * Set to 1 by showNeedPayContent and reset to 0 by copyVideoItem; onResume reads it so a
	 * stopped trial is not resumed.
	 */
	private int mShiKanStop; //0正常;1停止
	/**
	 * Nothing resets this flag, so the mobile-network tip appears at most once per activity
	 * instance.
	 */
	private int mIsTipsNetWork; //0 未提示; 1 提示
	/**
	 * Reset by copyVideoItem, so each newly selected episode may show its trial-length tip once.
	 */
	private int mIsTipsShiKan; //0 未提示; 1 提示
	private int mTeacherId; //老师id
	/**
	 * Written by showNeedPayContent as 2 or 3 and forwarded to the upgrade screen as `from_type`.
	 */
	private int mPayFromType; //购买来源
	private ShareInfo mShareInfo;
	private DisplayImageOptions mOptionsRound, mOptions;

	/**
	 * Ordered episode list shared by the header adapter and the pop-up adapter. handleData clears
	 * and refills it in place rather than reassigning it, so both adapters keep the same list
	 * object.
	 */
	private List<SxyVideoDetailVideoVO> mBluesList = new ArrayList<>();

	/**
	 * Accumulated seek target in milliseconds during a swipe; 0 means no swipe is in progress, and
	 * -1 marks a left swipe that has reached the start.
	 */
	private int fastForwardPos = 0;
	private RelativeLayout viewLayout;
	private PolyvVideoView videoView;
	private PolyvPlayerAudioCoverView coverView, audioSourceCoverView;
	private PolyvLoadingLayout loadingLayout = null;
	private PolyvPlayerMediaController mediaController;
	private PolyvPlayerLightView lightView;
	private PolyvPlayerVolumeView volumeView;
	private PolyvPlayerProgressView progressView;
	private PolyvPlayerPlayErrorView playErrorView;
	private PolyvPlayerPlayRouteView playRouteView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar(false);
		// Without the stored login flag the user goes to MainActivity in a fresh task, and this
		// screen closes before any view or player is set up.
		if (!SharePre.getInstance(mContext).getValue("is_login", false)) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return;
		}
		Intent intent = getIntent();
		mCourseId = intent.getStringExtra("course_id");
		mVideoId = intent.getStringExtra("video_id");
		// `video_id` may be absent, because handleData then falls back to the first episode.
		// `course_id` is required, since every request here is keyed by it.
		if (TextUtils.isEmpty(mCourseId)) {
			finish();
			return;
		}
		init();

		// Asks the player SDK helper to compute a 16:9 height for the player area from this
		// activity.
		PolyvScreenUtils.generateHeight16_9(this);
	}

	private void init() {
		// The rounded options feed the header view; the plain options are used for episode
		// thumbnails, the pop-up grid and the PDF cover image. Both fall back to the same drawable
		// when a load fails or the URI is empty.
		mOptionsRound = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1500)).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_common_dialog)
				.showImageForEmptyUri(R.drawable.bg_common_dialog)
				.build();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_common_dialog)
				.showImageForEmptyUri(R.drawable.bg_common_dialog)
				.build();
		// Created on the thread running onCreate, so the delayed tip and pay-bar messages are
		// handled on the UI thread.
		mHandler = new MyHandler();

		setContentView(R.layout.activity_sxy_video_detail);
		iv_btnLeft = (ImageView) findViewById(R.id.titlebarCommon_iv_btnLeft);
		iv_btnLeft.setImageResource(R.drawable.titlebar_btn_back_black);
		iv_btnLeft.setOnClickListener(this);

		viewLayout = (RelativeLayout) findViewById(R.id.rl_sxy_video_detail);
		videoView = (PolyvVideoView) findViewById(R.id.polyv_video_view);
		coverView = (PolyvPlayerAudioCoverView) findViewById(R.id.polyv_cover_view);
		audioSourceCoverView = (PolyvPlayerAudioCoverView) findViewById(R.id.polyv_source_audio_cover);
		loadingLayout = (PolyvLoadingLayout) findViewById(R.id.loading_layout);
		mediaController = (PolyvPlayerMediaController) findViewById(R.id.polyv_player_media_controller);
		mediaController.setOnFullScreenListener(this);
		lightView = (PolyvPlayerLightView) findViewById(R.id.polyv_player_light_view);
		volumeView = (PolyvPlayerVolumeView) findViewById(R.id.polyv_player_volume_view);
		progressView = (PolyvPlayerProgressView) findViewById(R.id.polyv_player_progress_view);
		playErrorView = (PolyvPlayerPlayErrorView) findViewById(R.id.polyv_player_play_error_view);
		playRouteView = (PolyvPlayerPlayRouteView) findViewById(R.id.polyv_player_play_route_view);

		lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
		// Pull-to-refresh is turned off; the list only carries the course header and the synopsis
		// image rows.
		lv_content.setMode(PullToRefreshBase.Mode.DISABLED);
		mLoadingView = (LoadingView) findViewById(R.id.common_loading);

		iv_pdf_img = (ImageView) findViewById(R.id.iv_video_detail_pdf_img);
		iv_pdf_img.setOnClickListener(this);

		ll_tips_try_see = (LinearLayout) findViewById(R.id.ll_video_detail_tips_try_see);
		tv_tips_try_see = (TextView) findViewById(R.id.tv_video_detail_tips_try_see);
		tv_tips_network = (TextView) findViewById(R.id.ll_video_detail_tips_network);

		ll_pop_choose_video_content = (LinearLayout) findViewById(R.id.ll_pop_choose_video_all_content);
		// This inner container's id has no case in onClick, so tapping it does nothing; only the
		// close icon hides the pop-up.
		findViewById(R.id.ll_pop_choose_video_content).setOnClickListener(this);
		findViewById(R.id.iv_pop_choose_video_close).setOnClickListener(this);
		gv_pop_choose_video_content = (GridView) findViewById(R.id.gv_pop_choose_video_content);
		ll_pay_content = (LinearLayout) findViewById(R.id.ll_video_detail_pay_content);
		tv_pay_left = (TextView) findViewById(R.id.tv_video_detail_pay_left);
		tv_pay_right = (TextView) findViewById(R.id.tv_video_detail_pay_right);
		// The bar has a listener but no matching case in onClick, so taps on it outside its two
		// buttons do nothing.
		ll_pay_content.setOnClickListener(this);
		tv_pay_left.setOnClickListener(this);
		tv_pay_right.setOnClickListener(this);

		// The controller is configured against the parent layout before the player is bound to it.
		// All listeners are installed before the first request, so the first episode's onPrepared
		// is handled.
		mediaController.initConfig(viewLayout);
		mediaController.setAudioCoverView(coverView);
		videoView.setMediaController(mediaController);
		videoView.setPlayerBufferingIndicator(loadingLayout);
		loadingLayout.bindVideoView(videoView);
		videoView.setNeedGestureDetector(true);
		videoView.setSeekType(0);
		initVideoListener();

		// The first load shows the full loading view; reloads after returning from other screens
		// pass false.
		getVideoInfo(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.titlebarCommon_iv_btnLeft:
				finish();
				break;
			case R.id.iv_pop_choose_video_close:
				ll_pop_choose_video_content.setVisibility(View.INVISIBLE);
				break;
			// Acts only after a course response has supplied a role id. `mPayFromType` is filled
			// in by showNeedPayContent when the pay bar is shown, and request code 1002 reloads
			// the course on success.
			case R.id.tv_video_detail_pay_left:
				// 成为店主 / 成为经理
				if (!TextUtils.isEmpty(mUserRoleId)) {
					Intent intentPay = new Intent(mContext, BecomeFormalTwitterActivity.class);
					intentPay.putExtra("user_role", mUserRoleId);
					intentPay.putExtra("friend_num", mFriendNum);
					intentPay.putExtra("from_type", mPayFromType); //付费来源:2 成为店主;3 成为经理
					startActivityForResult(intentPay, 1002);
				}
				break;
			// The purchase screen gets the current episode's cached fields plus the course
			// category; request code 1001 reloads the course when it returns `RESULT_OK`.
			case R.id.tv_video_detail_pay_right:
				// 付费观看
				Intent intent = new Intent(mContext, BuyCourseActivity.class);
				intent.putExtra("video_id", mVideoId);
				intent.putExtra("video_pic", mVideoPic);
				intent.putExtra("video_title", mVideoTitle);
				intent.putExtra("teacher_name", mTeacherName);
				intent.putExtra("video_price", mVideoPrice);
				intent.putExtra("category", mCategory);
				startActivityForResult(intent, 1001);
				break;
			// The PDF is opened only after the permission screen returns `RESULT_OK` under request
			// code 1108; see onActivityResult.
			case R.id.iv_video_detail_pdf_img:
				// PDF图片点击
				Intent intent2 = new Intent(mContext, PermissionsCheckActivity.class);
				intent2.putExtra("from_type", 4);
				startActivityForResult(intent2, 1108);
				break;
		}
	}

	/**
	 * Does nothing until episodes are loaded. The grid adapter is created once over mBluesList;
	 * later calls only refresh it so that selection marks made elsewhere show up.
	 */
	@Override
	public void onMoreCourse() {
		// 更多课程
		if (mBluesList.size() > 0) {
			if (mPopChooseVideoAdapter == null) {
				mPopChooseVideoAdapter = new PopChooseVideoAdapter(mContext, mBluesList, mOptions);
				mPopChooseVideoAdapter.setOnAdapterListener(this);
				gv_pop_choose_video_content.setAdapter(mPopChooseVideoAdapter);
			} else {
				mPopChooseVideoAdapter.notifyDataSetChanged();
			}
			ll_pop_choose_video_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * `mShareInfo` stays null until a course response is handled, so sharing before that is
	 * ignored.
	 */
	@Override
	public void onShare() {
		// 分享
		if (mShareInfo != null) {
			ShareUtil.shareWebPageToWechat(mContext, mShareInfo);
		}
	}

	@Override
	public void onCollection() {
		// 收藏或取消收藏
		actionCollectCourse();
	}

	/**
	 * Request code 1109 reloads the course when the teacher screen returns `RESULT_OK`.
	 */
	@Override
	public void onTeacherDetail() {
		// 查看老师详情
		Intent intent = new Intent(mContext, CourseTeacherDetailActivity.class);
		intent.putExtra("teacher_id", mTeacherId);
		startActivityForResult(intent, 1109);
	}

	/**
	 * Plays the chosen episode and marks as checked only the items whose `videoId` equals it. It
	 * then refreshes both lists, closes the pop-up and scrolls the header strip. `playSort` is
	 * 1-based, so `playSort` 3 scrolls to position 2.
	 */
	@Override
	public void onPopChooseVideoItemClick(SxyVideoDetailVideoVO videoVO) {
		// 选择弹出视频
		SxyVideoDetailVideoVO checkVideoVO = videoVO;
		copyVideoItem(checkVideoVO);
		for (int j = 0; j < mBluesList.size(); j++) {
			SxyVideoDetailVideoVO tempVO = mBluesList.get(j);
			if (tempVO.videoId.equals(checkVideoVO.videoId)) {
				tempVO.isCheck = 1;
			} else {
				tempVO.isCheck = 0;
			}
		}
		mPopChooseVideoAdapter.notifyDataSetChanged();
		mVideoAdapter.notifyDataSetChanged();
		ll_pop_choose_video_content.setVisibility(View.INVISIBLE);
		mHeadView.setVideoToPosition(checkVideoVO.playSort - 1);
	}

	/**
	 * Same selection as the pop-up path, except that the header strip is not scrolled and the
	 * pop-up adapter is not refreshed.
	 */
	@Override
	public void OnItemVideoClick(SxyVideoDetailVideoVO videoVO) {
		SxyVideoDetailVideoVO checkVideoVO = videoVO;
		copyVideoItem(checkVideoVO);
		for (int j = 0; j < mBluesList.size(); j++) {
			SxyVideoDetailVideoVO tempVO = mBluesList.get(j);
			if (tempVO.videoId.equals(checkVideoVO.videoId)) {
				tempVO.isCheck = 1;
			} else {
				tempVO.isCheck = 0;
			}
		}
		mVideoAdapter.notifyDataSetChanged();
	}

	//点击某个视频信息做缓存
	private void copyVideoItem(SxyVideoDetailVideoVO videoVO) {
		// Every episode change passes through here. It copies the episode's fields into the
		// activity and clears the trial-stop and trial-tip flags so the new episode is judged on
		// its own trial, then starts playback.
		mPlaySort = videoVO.playSort;
		mVideoId = videoVO.videoId;
		mVideoPic = videoVO.ImageUrl;
		mVideoTitle = videoVO.title;
		mVideoPrice = videoVO.price;
		mWatchStatus = videoVO.watchStatus;
		mShiKanStatus = videoVO.shikanStatus;
		mShiKanDuration = videoVO.shikanDuration;
		mShiKanStop = 0;
		mIsTipsShiKan = 0;
		mMediaCategory = videoVO.category;
		// Category 0 plays by the platform vid. Every other category uses the URL, which for
		// category 2 is the PDF later handed to PdfActivity.
		if (0 == mMediaCategory) {
			mMediaPath = videoVO.vid;
		} else {
			mMediaPath = videoVO.videoUrl;
		}
		// playVideo returns early on an empty path, but the pay bar and trial tip below are still
		// hidden either way.
		playVideo(mMediaPath);
		//隐藏底部的“支付观看”栏
		ll_pay_content.setVisibility(View.INVISIBLE);
		//隐藏试看提示
		ll_tips_try_see.setVisibility(View.INVISIBLE);
		//添加播放量
		if (2 != mMediaCategory) {//媒体类型(0:视频;1:课件;2:pdf;3:音频)
			// PDFs are not counted on selection; they are counted in onActivityResult when
			// actually opened.
			addLookCount(mVideoId);
		}
	}

	/*显示付费试看结束页*/
	private void showNeedPayContent() {
		// Leaves fullscreen and pauses so the bar can be seen, then sets the stop flag so onResume
		// will not restart playback. Watch status 1 and 2 offer an upgrade (pay source 2 and 3),
		// and add the paid button only when the price string is not "0". Status 3 shows just the
		// paid button; other statuses leave both buttons' visibility unchanged.
		mediaController.changeToSmallScreen();
		videoView.pause();
		mShiKanStop = 1;
		if (1 == mWatchStatus) {
			// 成为店主
			mPayFromType = 2;
			tv_pay_left.setText("成为店主免费看");
			// 价格为0时不显示付费观看按钮
			if ("0".equals(mVideoPrice)) {
				tv_pay_left.setVisibility(View.VISIBLE);
				tv_pay_right.setVisibility(View.GONE);
			} else {
				tv_pay_left.setVisibility(View.VISIBLE);
				tv_pay_right.setVisibility(View.VISIBLE);
			}
		} else if (2 == mWatchStatus) {
			mPayFromType = 3;
			// 成为经理
			tv_pay_left.setText("成为经理免费看");
			if ("0".equals(mVideoPrice)) {
				tv_pay_left.setVisibility(View.VISIBLE);
				tv_pay_right.setVisibility(View.GONE);
			} else {
				tv_pay_left.setVisibility(View.VISIBLE);
				tv_pay_right.setVisibility(View.VISIBLE);
			}
		} else if (3 == mWatchStatus) {
			// 付费观看
			tv_pay_left.setVisibility(View.GONE);
			tv_pay_right.setVisibility(View.VISIBLE);
		}
		// The right label is always rebuilt from the cached price, even when that button is
		// hidden.
		tv_pay_right.setText(getString(R.string.money_unit) + mVideoPrice + "付费观看");
		ll_pay_content.setVisibility(View.VISIBLE);
	}

	private void handleData(SxyVideoDetailVO mData) {
		// Null comes from an empty parse or from onFailure; the back icon is restored to its dark
		// form and the empty state is shown.
		if (mData == null) {
			iv_btnLeft.setImageResource(R.drawable.titlebar_btn_back_black);
			mLoadingView.loadCourseEmptyData();
			return;
		}
		iv_btnLeft.setImageResource(R.drawable.ic_sxy_detail_back);
		mShareInfo = mData.shareInfo;
		mTeacherId = mData.mentorId;
		mTeacherName = mData.mentorName;
		mUserRoleId = mData.UserRoleId;
		mFriendNum = mData.FriendNum;
		mCategory = mData.category;

		// A count of two or more means a header from an earlier load is still attached; it is
		// removed so a reload does not stack a second header.
		if (lv_content.getRefreshableView().getHeaderViewsCount() >= 2) {
			lv_content.getRefreshableView().removeHeaderView(mHeadView);
		}

		mHeadView = new SxyVideoDetailHeaderView(mContext, mOptionsRound);
		mHeadView.setOnHeaderListener(this);
		lv_content.getRefreshableView().addHeaderView(mHeadView);
		mHeadView.setHeadData(mData);
		List<SxyVideoDetailVideoVO> bluesList = mData.bluesList;
		if (bluesList != null && bluesList.size() > 0) {
			// When an episode id is known, items are marked by id and the match is played; if
			// nothing matches, nothing is checked or played. On a reload after purchase `mVideoId`
			// holds the current episode, so that episode restarts with its refreshed watch status.
			if(!TextUtils.isEmpty(mVideoId)){
                for (int i = 0; i < bluesList.size(); i++) {
                    SxyVideoDetailVideoVO sxyVideoDetailVideoVO = bluesList.get(i);
                    if(mVideoId.equals(sxyVideoDetailVideoVO.videoId)){
                        sxyVideoDetailVideoVO.isCheck = 1;
						copyVideoItem(sxyVideoDetailVideoVO);
                    } else {
						sxyVideoDetailVideoVO.isCheck = 0;
					}
                }
            } else {
                SxyVideoDetailVideoVO sxyVideoDetailVideoVO = bluesList.get(0);
                sxyVideoDetailVideoVO.isCheck = 1;
				copyVideoItem(sxyVideoDetailVideoVO);
            }

			mBluesList.clear();
			mBluesList.addAll(bluesList);
			mVideoAdapter = new SxyVideoDetailHeadVideoAdapter(mContext, mBluesList, mOptions);
			mVideoAdapter.setOnItemClickListener(this);
			mHeadView.setVideoAdapter(mVideoAdapter);
			// Position 0 needs no scroll, so only later episodes move the strip; for example
			// `mPlaySort` 4 scrolls to index 3.
			if(mPlaySort > 1){
			    mHeadView.setVideoToPosition(mPlaySort - 1);
            }
		}
		List<String> mDetailImgList = mData.synopsisImageList;
		if (mDetailImgList != null && mDetailImgList.size() > 0) {
			mDetailAdapter = new SxyVideoDetailAdapter(mContext, mDetailImgList, false);
			lv_content.setAdapter(mDetailAdapter);
		} else {
			// With no synopsis images, a single empty entry is passed together with the adapter's
			// boolean set to true, so the list still gets one row.
			List<String> mImgList = new ArrayList<>();
			mImgList.add("");
			mDetailAdapter = new SxyVideoDetailAdapter(mContext, mImgList, true);
			lv_content.setAdapter(mDetailAdapter);
		}

		mLoadingView.loadSuccess();
	}

	/**
	 * 获取视频详情
	 */
	private void getVideoInfo(final boolean isLoad) {
		// `isLoad` only decides whether the full loading view appears at start. On success the
		// response's Data string is parsed by fastjson into the course bean; on failure
		// handleData(null) shows the empty state.
		RequestParams params = new RequestParams("");
		params.setAsJsonContent(true);
		params.addBodyParameter("courseId", mCourseId);
		HttpClientUtils.getVideoInfo(mContext, params, new CommonRequestCallBack(mContext, this) {
			@Override
			protected void onStart() {
				if (isLoad) {
					mLoadingView.loading();
				}
			}

			@Override
			public void onSuccess(Response obj) {
				SxyVideoDetailVO mData = JSON.parseObject(obj.Data, SxyVideoDetailVO.class);
				handleData(mData);
			}

			@Override
			public void onRefreshTokenRefreshView() {
				// After the callback reports a refreshed token, the same request is sent again
				// with the same `isLoad`.
				getVideoInfo(isLoad);
			}

			@Override
			public void onFailure(String message) {
				handleData(null);
			}
		});
	}

	/**
	 * 收藏或取消收藏
	 */
	private void actionCollectCourse() {
		// Toggles the course's collected state on the server. Code 1 means success, and Data then
		// carries the new status for the header; any other code shows the server's message.
		RequestParams params = new RequestParams("");
		params.addQueryStringParameter("courseid", mCourseId);
		params.addQueryStringParameter("category", mCategory);
		HttpClientUtils.actionCollectCourse(mContext, params, new CommonRequestCallBack(mContext, this) {
			@Override
			public void onSuccess(Response response) {
				if (1 == response.Code) {
					mHeadView.setCollectionStatus(response.Data);
				} else {
					ToastUtil.showText(mContext, response.Msg);
				}
			}

			@Override
			public void onFailure(String message) {
				ToastUtil.showText(mContext, "操作失败，请稍后重试");
			}

			@Override
			public void onRefreshTokenRefreshView() {

			}
		});
	}

	/**
	 * 增加播放量
	 *
	 * @param videoid
	 */
	private void addLookCount(String videoid) {
		// Fire-and-forget: success, failure and token refresh are all ignored, so a failed count
		// never affects playback.
		RequestParams params = new RequestParams("");
		params.addQueryStringParameter("videoid", videoid);
		HttpClientUtils.addLookCount(mContext, params, new CommonRequestCallBack(mContext, this) {
			@Override
			public void onSuccess(Response obj) {

			}

			@Override
			public void onFailure(String message) {

			}

			@Override
			public void onRefreshTokenRefreshView() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only `RESULT_OK` is handled. Purchase (1001), upgrade (1002) and teacher detail (1109)
		// reload the course silently so access changes appear. 1108 is the permission check that
		// must pass before the cached PDF path and title are opened.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 1001:
					getVideoInfo(false);
					break;
				case 1002:
					getVideoInfo(false);
					break;
				case 1109:
					getVideoInfo(false);
					break;
				case 1108:
					addLookCount(mVideoId);
					Intent intent = new Intent(mContext, PdfActivity.class);
					intent.putExtra("url", mMediaPath);
					intent.putExtra("title", mVideoTitle);
					startActivity(intent);
					break;
			}
		}
	}

	/**
	 * 1006 hides the mobile-network tip and 1007 hides the trial-length tip, both posted 3 seconds
	 * after showing; 1008 shows the pay bar, posted 100 ms after shiKanLogic finds no usable
	 * trial.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1006:
					tv_tips_network.setVisibility(View.INVISIBLE);
					break;
				case 1007:
					ll_tips_try_see.setVisibility(View.INVISIBLE);
					break;
				case 1008:
					showNeedPayContent();
					break;
			}
		}
	}

	/**
	 * Returns true only when the active network exists, is connected and is of mobile type. A
	 * missing service, no active network, a disconnected network or any exception all give false.
	 */
	private boolean isMobileNetWork() {
		boolean isMobileNetWork = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return isMobileNetWork;
			}
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null) {
				return isMobileNetWork;
			}
			if (!ni.isConnected()) {
				return isMobileNetWork;
			}
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				isMobileNetWork = true;
			}
		} catch (Exception e) {
			isMobileNetWork = false;
		}
		return isMobileNetWork;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the pay bar has stopped a trial, returning to the screen keeps the player and
		// controller paused.
		if (videoView != null && mShiKanStop == 0) {
			videoView.onActivityResume();
		}
		if (mediaController != null && mShiKanStop == 0) {
			mediaController.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Player and controller are paused whenever the screen is hidden, whatever the trial
		// state.
		if (videoView != null) {
			videoView.onActivityStop();
		}
		if (mediaController != null) {
			mediaController.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover an onCreate that finished early (not logged in or no course id)
		// before init created any views.
		if (videoView != null) {
			videoView.destroy();
		}
		if (coverView != null) {
			coverView.hide();
		}
		if (mediaController != null) {
			mediaController.disable();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while the controller is locked, and in fullscreen it first returns to
		// small screen. Only unlocked small-screen mode lets the activity handle it normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaController != null && mediaController.isLocked()) {
				return true;
			}
			if (mediaController != null && mediaController.isFullScreen()) {
				mediaController.changeToSmallScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The parameter is the media path, a vid or a URL depending on `mMediaCategory`. Each call
	 * first releases the player and resets the controller, loading layout, progress view and audio
	 * cover, so nothing from the last episode carries over.
	 */
	public void playVideo(String videoId) {
		if (TextUtils.isEmpty(videoId)) {
			return;
		}

		videoView.release();
		mediaController.hide();
		mediaController.resetView();
		loadingLayout.setVisibility(View.GONE);
		progressView.resetMaxValue();
		audioSourceCoverView.hide();

		if (0 == mMediaCategory) {
			//媒体类型(0:视频;1:课件;2:pdf;3:音频)
			iv_pdf_img.setVisibility(View.GONE);
			videoView.setVid(videoId);
			if ("video".equals(videoView.getPriorityMode())) {
				coverView.hide();
			}
		} else if (1 == mMediaCategory) {
			//媒体类型(0:视频;1:课件;2:pdf;3:音频)
			iv_pdf_img.setVisibility(View.GONE);
			videoView.setVideoPath(videoId);
			if ("video".equals(videoView.getPriorityMode())) {
				coverView.hide();
			}
		} else if (2 == mMediaCategory) {
			//媒体类型(0:视频;1:课件;2:pdf;3:音频)
			iv_pdf_img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mVideoPic, iv_pdf_img, mOptions);
			shiKanLogic();
		} else if (3 == mMediaCategory) {
			//媒体类型(0:视频;1:课件;2:pdf;3:音频)
			iv_pdf_img.setVisibility(View.GONE);
			videoView.setVideoPath(videoId);
			// Audio is played from its URL, with the audio cover shown over the player area.
			coverView.changeCustomModeFitCover("audio", "", mOptions);
		}
	}

	/*试看逻辑*/
	private void shiKanLogic() {
		// Free episodes (watch status 0) are never limited. For others with an enabled trial of
		// positive length, the length is shown in minutes once per episode and hidden after 3
		// seconds; otherwise the pay bar is posted. Example: 180000 ms gives 180000/1000/60 = 3
		// minutes. 45000 ms gives 0 minutes, so no tip appears, but the method still returns
		// without posting the pay bar.
		if (mWatchStatus != 0) {
			if (1 == mShiKanStatus) {
				if (mShiKanDuration > 0) {
					// 毫秒转换为分钟
					int shikanMinute = mShiKanDuration / 1000 / 60;
					if (shikanMinute > 0 && mIsTipsShiKan == 0) {
						mIsTipsShiKan = 1;
						ll_tips_try_see.setVisibility(View.VISIBLE);
						tv_tips_try_see.setText(shikanMinute + "分钟");
						mHandler.sendEmptyMessageDelayed(1007, 3000);
					}
					return;
				}
			}
			mHandler.sendEmptyMessageDelayed(1008, 100);
		}
	}

	private void initVideoListener() {
		((PolyvVideoViewListenerEvent) videoView).setOnPreparedListener(new IPolyvOnPreparedListener2() {
			@Override
			public void onPrepared() {
				// An MP3 source gets a cover over the video area; any other source has that cover
				// hidden.
				if (videoView.getVideo() != null && videoView.getVideo().isMp3Source()) {
					audioSourceCoverView.onlyShowCover(videoView);
				} else {
					audioSourceCoverView.hide();
				}
				mediaController.preparedView();
				progressView.setViewMaxValue(videoView.getDuration());
				// The network tip appears only on mobile data and only once per activity instance.
				if (isMobileNetWork() && mIsTipsNetWork == 0) {
					mIsTipsNetWork = 1;
					tv_tips_network.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(1006, 3000);
				}
				// Trial rules run again each time an episode is prepared.
				shiKanLogic();
			}
		});

		((PolyvVideoViewListenerEvent) videoView).setOnCompletionListener(new IPolyvOnCompletionListener2() {
			@Override
			public void onCompletion() {
				// Advances by playSort. After episode 2 of 5, `mPlaySort` becomes 3 and index 2 is
				// played, checked and scrolled to. After the last episode the counter passes the
				// list size and nothing plays.
				mPlaySort += 1;
				if (mPlaySort <= mBluesList.size()) {
					int temp = mPlaySort - 1;
					SxyVideoDetailVideoVO checkVideoVO = mBluesList.get(temp);
					SxyVideoDetailActivity.this.copyVideoItem(checkVideoVO);
					for (int j = 0; j < mBluesList.size(); j++) {
						SxyVideoDetailVideoVO tempVO = mBluesList.get(j);
						if (tempVO.videoId.equals(checkVideoVO.videoId)) {
							tempVO.isCheck = 1;
						} else {
							tempVO.isCheck = 0;
						}
					}
					mVideoAdapter.notifyDataSetChanged();
					mHeadView.setVideoToPosition(temp);
				}
			}
		});

		// Checked on every position report for non-free episodes. With a trial, the pay bar
		// appears once the position in ms reaches the trial length; without one, it appears on the
		// first report.
		videoView.setOnGetCurrentPositionListener(new IPolyvOnGetCurrentPositionListener() {
			@Override
			public void onGet(String vid, int currentPosition) {
				if (mWatchStatus != 0) {
					if (1 == mShiKanStatus && mShiKanDuration > 0) {
						if (currentPosition >= mShiKanDuration) {
							showNeedPayContent();
						}
					} else {
						showNeedPayContent();
					}
				}

			}
		});

		// Keeps the cover animation and the picture-in-picture button in step with play, pause and
		// completion.
		videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
			@Override
			public void onPause() {
				coverView.stopAnimation();
				mediaController.updatePictureInPictureActions(R.drawable.polyv_btn_play_port, "pause", 1, 1);
			}

			@Override
			public void onPlay() {
				coverView.startAnimation();
				mediaController.updatePictureInPictureActions(R.drawable.polyv_btn_pause_port, "start", 2, 2);
			}

			@Override
			public void onCompletion() {
				coverView.stopAnimation();
				mediaController.updatePictureInPictureActions(R.drawable.polyv_btn_play_port, "pause", 1, 1);
			}
		});

		videoView.setOnChangeModeListener(new IPolyvOnChangeModeListener() {
			@Override
			public void onChangeMode(String newMode) {
				coverView.changeModeFitCover(videoView, newMode);
			}
		});

		// Shows the error view for the given reason; its retry and route actions are wired in
		// initPlayErrorView.
		videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
			@Override
			public boolean onVideoPlayError(@PolyvPlayErrorReason.PlayErrorReason int reason) {
				playErrorView.show(reason, videoView);
				return true;
			}
		});

		// Each upward step on the left side raises brightness by 5, clamped at 100, so 98 becomes
		// 100. Like every gesture below, it is ignored while the controller is locked.
		videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
			@Override
			public void callback(boolean begin, boolean isFullScreen) {
				if (mediaController.isLocked()) {
					return;
				}
				int currentBrightness = videoView.getBrightness(SxyVideoDetailActivity.this);
				currentBrightness += 5;
				if (currentBrightness > 100)
					currentBrightness = 100;
				videoView.setBrightness(SxyVideoDetailActivity.this, currentBrightness);
				lightView.setViewLightValue(currentBrightness, isFullScreen);
			}
		});

		// Each downward step lowers brightness by 5, clamped at 0, so 3 becomes 0.
		videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {

			@Override
			public void callback(boolean begin, boolean isFullScreen) {
				if (mediaController.isLocked()) {
					return;
				}
				int currentBrightness = videoView.getBrightness(SxyVideoDetailActivity.this);
				currentBrightness -= 5;
				if (currentBrightness < 0)
					currentBrightness = 0;
				videoView.setBrightness(SxyVideoDetailActivity.this, currentBrightness);
				lightView.setViewLightValue(currentBrightness, isFullScreen);
			}
		});

		// Each upward step on the right side raises volume by 10, clamped at 100.
		videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {

			@Override
			public void callback(boolean begin, boolean isFullScreen) {
				if (mediaController.isLocked()) {
					return;
				}
				int currentVolume = videoView.getVolume();
				currentVolume += 10;
				if (currentVolume > 100)
					currentVolume = 100;
				videoView.setVolume(currentVolume);
				volumeView.setViewVolumeValue(currentVolume, isFullScreen);
			}
		});

		// Each downward step lowers volume by 10, clamped at 0.
		videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {

			@Override
			public void callback(boolean begin, boolean isFullScreen) {
				if (mediaController.isLocked()) {
					return;
				}
				int currentVolume = videoView.getVolume();
				currentVolume -= 10;
				if (currentVolume < 0)
					currentVolume = 0;
				videoView.setVolume(currentVolume);
				volumeView.setViewVolumeValue(currentVolume, isFullScreen);
			}
		});

		// The first event of a swipe takes the current position, and each later event moves back
		// `second`*1000 ms. A target at or below 0 is kept as -1, so the next event does not read
		// it as a fresh swipe and reload the position. On release the target is clamped to 0 and
		// seeked if the controller allows, restarting a completed video. Example: at 30000 ms, a
		// 40-second step gives -10000, stored as -1, then seeked to 0.
		videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {

			@Override
			public void callback(boolean begin, int second, boolean stopOrStart) {
				if (mediaController.isLocked()) {
					return;
				}
				// 移动的距离转换为快进快退几秒
				mediaController.hideTickTips();
				if (fastForwardPos == 0) {
					fastForwardPos = videoView.getCurrentPosition();
				}

				if (stopOrStart) {
					if (fastForwardPos < 0) {
						fastForwardPos = 0;
					}
					if (mediaController.canDragSeek(fastForwardPos)) {
						videoView.seekTo(fastForwardPos);
						if (videoView.isCompletedState()) {
							videoView.start();
						}
					}
					fastForwardPos = 0;
				} else {
					fastForwardPos -= second * 1000;
					if (fastForwardPos <= 0) {
						fastForwardPos = -1;
					}
				}
				progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), stopOrStart, false);
			}
		});

		// Moves forward `second`*1000 ms per event, clamped to the duration. On release, a video
		// that has not completed is simply seeked. A completed one is seeked and restarted only
		// when the target is before the end, so dragging to the very end after completion does
		// nothing.
		videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {

			@Override
			public void callback(boolean begin, int second, boolean stopOrStart) {
				if (mediaController.isLocked()) {
					return;
				}
				// 移动的距离转换为快进快退几秒
				mediaController.hideTickTips();
				if (fastForwardPos == 0) {
					fastForwardPos = videoView.getCurrentPosition();
				}

				if (stopOrStart) {
					if (fastForwardPos > videoView.getDuration()) {
						fastForwardPos = videoView.getDuration();
					}
					if (mediaController.canDragSeek(fastForwardPos)) {
						if (!videoView.isCompletedState()) {
							videoView.seekTo(fastForwardPos);
						} else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {
							videoView.seekTo(fastForwardPos);
							videoView.start();
						}
					}

					fastForwardPos = 0;
				} else {
					fastForwardPos += second * 1000;
					if (fastForwardPos > videoView.getDuration()) {
						fastForwardPos = videoView.getDuration();
					}
				}
				progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), stopOrStart, true);
			}
		});

		// A tap toggles the controller, but only while playing or after an exceptional completion.
		videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {

			@Override
			public void callback(boolean begin, boolean isFullScreen) {
				if ((videoView.isInPlaybackState() || videoView.isExceptionCompleted()) && mediaController != null) {
					if (mediaController.isShowing()) {
						mediaController.hide();
					} else {
						mediaController.show();
					}
				}
			}
		});

		initPlayErrorView();
		initRouteView();
	}

	/**
	 * Retry replays the cached media path through playVideo, which resets the player first; the
	 * error view can also open the route chooser.
	 */
	private void initPlayErrorView() {
		playErrorView.setRetryPlayListener(new PolyvPlayerPlayErrorView.IRetryPlayListener() {
			@Override
			public void onRetry() {
				playVideo(mMediaPath);
			}
		});

		playErrorView.setShowRouteViewListener(new PolyvPlayerPlayErrorView.IShowRouteViewListener() {
			@Override
			public void onShow() {
				playRouteView.show(videoView);
			}
		});
	}

	/**
	 * Choosing a route hides the error view and switches the player to that route.
	 */
	private void initRouteView() {
		playRouteView.setChangeRouteListener(new PolyvPlayerPlayRouteView.IChangeRouteListener() {
			@Override
			public void onChange(int route) {
				playErrorView.hide();
				videoView.changeRoute(route);
			}
		});
	}

	/**
	 * The title bar's back button is hidden in fullscreen and shown again in small screen.
	 */
	@Override
	public void onFullOrSmall(boolean isFullScreen) {
		if (null != iv_btnLeft) {
			if (isFullScreen) {
				iv_btnLeft.setVisibility(View.INVISIBLE);
			} else {
				iv_btnLeft.setVisibility(View.VISIBLE);
			}
		}
	}
}
