/*
 * Shows a story-book course: it loads the course detail, builds a header with a playlist, plays
 * one video at a time in the embedded player and offers a paged comments pop-up. onCreate checks
 * the login flag and the course_id extra, then init binds views and player listeners and calls
 * getVideoInfo, whose result reaches handleData. handleData picks the video to play and passes it
 * to copyVideoItem, which playlist taps, the pop-up grid and automatic advance on completion also
 * use. After each switch the isCheck flags in mBluesList are rewritten so only items with the
 * chosen videoId are marked. For a paid course whose current video has no preview, the prepared
 * callback posts a delayed message that pauses playback and shows the pay bar, and onResume then
 * keeps playback paused; comments share mStartNumComments as a 1-based page cursor.
 */
package com.quavoria.ddvideo.module.book.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.quavoria.ddvideo.common.view.LoadingNoBgView;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.common.view.PopForShareImage;
import com.quavoria.ddvideo.module.book.adapter.BookPopChooseVideoAdapter;
import com.quavoria.ddvideo.module.book.adapter.BookPopCommentsLevelOneAdapter;
import com.quavoria.ddvideo.module.book.adapter.BookVideoDetailHeadVideoAdapter;
import com.quavoria.ddvideo.module.book.bean.BookCommentsFilterVO;
import com.quavoria.ddvideo.module.book.bean.BookCommentsSVO;
import com.quavoria.ddvideo.module.book.bean.BookCommentsVO;
import com.quavoria.ddvideo.module.book.bean.BookVideoDetailVO;
import com.quavoria.ddvideo.module.book.bean.BookVideoDetailVideoVO;
import com.quavoria.ddvideo.module.book.view.BookCommentsInputMsgDialog;
import com.quavoria.ddvideo.module.book.view.BookVideoDetailHeaderView;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.module.sxy.adapter.SxyVideoDetailAdapter;
import com.quavoria.ddvideo.utils.SharePre;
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
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.view.PolyvLoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 描述：故事书视频播放详情界面
 */
public class BookVideoDetailActivity extends BaseActivity implements
		View.OnClickListener,
		BookVideoDetailHeadVideoAdapter.OnItemClickListener,
		BookVideoDetailHeaderView.OnHeaderListener,
		BookPopChooseVideoAdapter.OnAdapterListener,
		PolyvPlayerMediaController.OnFullScreenListener,
		LoadingNoBgView.LoadingCallback, PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Back button; handleData swaps its icon between the empty-state and loaded look, and
	 * onFullOrSmall hides it in full screen.
	 */
	private ImageView iv_btnLeft;
	private LoadingView mLoadingView;
	private LoadingNoBgView mLoadingViewComments;
	/**
	 * Runs the delayed messages posted from the prepared callback: one hides the network tip, the
	 * other shows the pay bar.
	 */
	private MyHandler mHandler;
	private TextView tv_tips_network;
	/**
	 * Stays 0 until the mobile-network tip has been shown, then becomes 1, so the tip appears at
	 * most once per activity instance.
	 */
	private int mIsTipsNetWork;
	private DisplayImageOptions mOptions;
	private PullToRefreshListView lv_content;
	private SxyVideoDetailAdapter mDetailAdapter;
	/**
	 * Playlist shared by the header adapter, the pop-up grid adapter and the completion handler;
	 * handleData refills it with clear and addAll so the adapters keep the same list instance.
	 * playSort is read as a 1-based position in this list, so index = playSort - 1.
	 */
	private List<BookVideoDetailVideoVO> mBluesList = new ArrayList<>();
	/**
	 * Built on the first onMoreCourse call and reused afterwards.
	 */
	private BookPopChooseVideoAdapter mPopChooseVideoAdapter;
	private LinearLayout ll_pop_choose_video_content;
	private PullToRefreshListView lv_content_comments;

	private BookPopCommentsLevelOneAdapter mCommentsAdapter;

	private DisplayImageOptions mOptionsRound;

	private BookVideoDetailHeadVideoAdapter mVideoAdapter;

	private BookVideoDetailHeaderView mHeadView;
	private LinearLayout ll_pay_content;
	private TextView tv_pay_right;
	/**
	 * mVideoPic, mVideoTitle and mVideoPrice come from the detail response and are passed to the
	 * purchase screen; the price also appears in the pay bar text.
	 */
	private String mVideoPic;
	private String mVideoTitle;
	private String mVideoPrice;
	/**
	 * Null until the detail has loaded, so onShare does nothing before then.
	 */
	private ShareInfo mShareInfo;
	private GridView gv_pop_choose_video_content;
	private LinearLayout ll_pop_comments_content;
	private TextView tv_pop_comments_num;
	/**
	 * Created on the first send tap and reused for every later comment.
	 */
	private BookCommentsInputMsgDialog mInputMsgDialog;

	/**
	 * Required extra; onCreate finishes the activity when it is null or empty.
	 */
	private String mCourseId;
	/**
	 * Starts as the video_id extra and is then overwritten by copyVideoItem with the playing
	 * video; comment requests and posts use it.
	 */
	private String mVideoId;

	private String mVideoUrl;// 播放的路径
	/**
	 * 1-based position of the playing video; the completion listener increments it to advance.
	 */
	private int mPlaySort;
	private int mWatchStatus;// 0：免费；1：付费
	private int mShikanStatus;// 试看状态，0:不可试看；1：可试看
	/**
	 * Set to 1 when the pay bar is shown and to 0 by copyVideoItem; while it is 1, onResume does
	 * not resume playback.
	 */
	private int mShiKanStop;

	/**
	 * Order matters: the login check runs first, then the extras are read, and
	 * PolyvScreenUtils.generateHeight16_9 runs only after init has set the content view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar(false);
		if (!SharePre.getInstance(mContext).getValue("is_login", false)) {
			Intent intent = new Intent(mContext, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task, so Back
			// cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			// Returning before init leaves every player field null, which is why onResume, onStop
			// and onDestroy check for null.
			return;
		}

		Intent intent = getIntent();
		mCourseId = intent.getStringExtra("course_id");
		mVideoId = intent.getStringExtra("video_id");

		if (TextUtils.isEmpty(mCourseId)) {
			finish();
			return;
		}
		init();
		PolyvScreenUtils.generateHeight16_9(this);
	}

	/**
	 * Builds the image options, binds views, configures the player and its listeners, and only
	 * then requests the detail, so handleData finds every view already bound.
	 */
	private void init() {
		// The rounded options are used for comment images in the comments adapter; mOptions below
		// is used for playlist thumbnails and the pop-up grid. RGB_565 stores two bytes per pixel
		// instead of four.
		mOptionsRound = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1500))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_common_dialog)
				.showImageForEmptyUri(R.drawable.bg_common_dialog).build();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_common_dialog)
				.showImageForEmptyUri(R.drawable.bg_common_dialog).build();

		// Created before any listener that could post to it is registered.
		mHandler = new MyHandler();
		setContentView(R.layout.activity_book_video_detail);
		iv_btnLeft = (ImageView) findViewById(R.id.titlebarCommon_iv_btnLeft);
		iv_btnLeft.setImageResource(R.drawable.titlebar_btn_back_black);
		iv_btnLeft.setOnClickListener(this);
		// 视频布局
		viewLayout = (RelativeLayout) findViewById(R.id.rl_sxy_video_detail);

		// 视频
		videoView = (PolyvVideoView) findViewById(R.id.polyv_video_view);

		// 封面
		coverView = (PolyvPlayerAudioCoverView) findViewById(R.id.polyv_cover_view);

		// 音频源的封面
		audioSourceCoverView = (PolyvPlayerAudioCoverView) findViewById(R.id.polyv_source_audio_cover);

		// 视频加载提示
		loadingLayout = (PolyvLoadingLayout) findViewById(R.id.loading_layout);

		// 媒体控制器
		mediaController = (PolyvPlayerMediaController) findViewById(R.id.polyv_player_media_controller);
		// Full-screen changes are reported to onFullOrSmall.
		mediaController.setOnFullScreenListener(this);

		// 亮度
		lightView = (PolyvPlayerLightView) findViewById(R.id.polyv_player_light_view);

		// 音量
		volumeView = (PolyvPlayerVolumeView) findViewById(R.id.polyv_player_volume_view);

		// 播放进度
		progressView = (PolyvPlayerProgressView) findViewById(R.id.polyv_player_progress_view);

		// 异常
		playErrorView = (PolyvPlayerPlayErrorView) findViewById(R.id.polyv_player_play_error_view);

		// 线路切换
		playRouteView = (PolyvPlayerPlayRouteView) findViewById(R.id.polyv_player_play_route_view);

		lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
		// The detail list does not pull; only the comments list further down uses pull-to-refresh.
		lv_content.setMode(PullToRefreshBase.Mode.DISABLED);

		mLoadingView = (LoadingView) findViewById(R.id.common_loading);
		tv_tips_network = (TextView) findViewById(R.id.ll_video_detail_tips_network);

		ll_pop_choose_video_content = (LinearLayout) findViewById(R.id.ll_pop_choose_video_all_content);
		// Registering a listener makes the panel clickable, so taps on it fall into onClick's
		// default branch instead of reaching the views beneath.
		findViewById(R.id.ll_pop_choose_video_content).setOnClickListener(this);
		findViewById(R.id.iv_pop_choose_video_close).setOnClickListener(this);
		gv_pop_choose_video_content = (GridView) findViewById(R.id.gv_pop_choose_video_content);

		ll_pay_content = (LinearLayout) findViewById(R.id.ll_video_detail_pay_content);
		tv_pay_right = (TextView) findViewById(R.id.tv_video_detail_pay_right);
		// The bar itself goes to the default branch in onClick; only the right-hand text opens the
		// purchase screen.
		ll_pay_content.setOnClickListener(this);
		tv_pay_right.setOnClickListener(this);

		// ==============================================
		ll_pop_comments_content = (LinearLayout) findViewById(R.id.ll_pop_book_comments_all_content);
		// As with the video pop-up, this keeps taps on the panel from passing through.
		findViewById(R.id.ll_pop_book_comments_content).setOnClickListener(this);
		tv_pop_comments_num = (TextView) findViewById(R.id.tv_pop_book_comments_num);
		findViewById(R.id.iv_pop_book_comments_close).setOnClickListener(this);
		findViewById(R.id.tv_pop_book_comments_send).setOnClickListener(this);
		lv_content_comments = (PullToRefreshListView) findViewById(R.id.lv_content_book_comments);
		// BOTH enables pull-down (reload page 1) and pull-up (next page) through
		// onPullDownToRefresh and onPullUpToRefresh.
		lv_content_comments.setMode(PullToRefreshBase.Mode.BOTH);
		lv_content_comments.setOnRefreshListener(this);
		mLoadingViewComments = (LoadingNoBgView) findViewById(R.id.common_loading_comments);
		mLoadingViewComments.setBgColor(Color.parseColor("#ffffff"));
		// The retry action of this loading view arrives in onClickReload.
		mLoadingViewComments.setLoadCallback(this);

		// 设置MediaController
		mediaController.initConfig(viewLayout);
		// 设置音频封面
		mediaController.setAudioCoverView(coverView);
		// 设置MediaController
		videoView.setMediaController(mediaController);
		// 设置缓冲界面
		videoView.setPlayerBufferingIndicator(loadingLayout);
		// 绑定加载界面
		loadingLayout.bindVideoView(videoView);
		// 设置需要手势
		videoView.setNeedGestureDetector(true);
		// 设置跳转方式
		videoView.setSeekType(0);
		// 设置监听
		initVideoListener();

		// true shows the full-page loading view while the first detail request runs.
		getVideoInfo(true);
	}

	/**
	 * Handles the title-bar back button, the pay button, the pop-up close buttons and the comment
	 * send button; the panels registered only to absorb taps end in default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pop_choose_video_close:
			ll_pop_choose_video_content.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_video_detail_pay_right:
			// The purchase screen is opened with request code 1001; a RESULT_OK return makes
			// onActivityResult reload the detail without the loading view.
			Intent intent = new Intent(mContext, BuyBookCourseActivity.class);
			intent.putExtra("video_id", mCourseId);
			intent.putExtra("video_pic", mVideoPic);
			intent.putExtra("video_title", mVideoTitle);
			intent.putExtra("video_price", mVideoPrice);
			startActivityForResult(intent, 1001);
			break;
		case R.id.tv_pop_book_comments_send:
			// The send listener posts the typed text through addBookComment.
			if (mInputMsgDialog == null) {
				mInputMsgDialog = new BookCommentsInputMsgDialog(mContext);
				mInputMsgDialog.setOnTextSendListener(new BookCommentsInputMsgDialog.OnTextSendListener() {

					@Override
					public void onTextSend(String msg) {
						addBookComment(msg);
					}

					@Override
					public void dismiss() {
					}
				});
			}
			mInputMsgDialog.show();
			break;
		case R.id.iv_pop_book_comments_close:
			ll_pop_comments_content.setVisibility(View.INVISIBLE);
			break;
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing while the playlist is empty; the first call builds the grid adapter over
	 * mBluesList, and later calls only notify it, because the list is changed in place.
	 */
	@Override
	public void onMoreCourse() {
		if (mBluesList.size() > 0) {
			if (mPopChooseVideoAdapter == null) {
				mPopChooseVideoAdapter = new BookPopChooseVideoAdapter(
						mContext, mBluesList, mOptions);
				mPopChooseVideoAdapter.setOnAdapterListener(this);
				gv_pop_choose_video_content.setAdapter(mPopChooseVideoAdapter);
			} else {
				mPopChooseVideoAdapter.notifyDataSetChanged();
			}
			ll_pop_choose_video_content.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onShare() {
		if (mShareInfo != null) {
			new PopForShareImage(mContext).setShareParams(mShareInfo).show();
		}
	}

	@Override
	public void onCollection() {
		actionCollectCourse();
	}

	/**
	 * Opens the pop-up and always starts from page 1 with the loading view shown.
	 */
	@Override
	public void onComments() {
		ll_pop_comments_content.setVisibility(View.VISIBLE);
		mStartNumComments = 1;
		getBookCommentInfo(true);
	}

	// ==================================================================================
	@Override
	public void onPopChooseVideoItemClick(BookVideoDetailVideoVO item) {
		copyVideoItem(item);
		for (int i = 0; i < mBluesList.size(); i++) {
			BookVideoDetailVideoVO itemTemp = mBluesList.get(i);
			if (itemTemp.videoId.equals(item.videoId)) {
				itemTemp.isCheck = 1;
			} else {
				itemTemp.isCheck = 0;
			}
		}
		mPopChooseVideoAdapter.notifyDataSetChanged();
		mVideoAdapter.notifyDataSetChanged();
		ll_pop_choose_video_content.setVisibility(View.INVISIBLE);

		mHeadView.setVideoToPosition(item.playSort - 1);
	}

	@Override
	public void OnItemVideoClick(BookVideoDetailVideoVO item) {
		copyVideoItem(item);
		for (int i = 0; i < mBluesList.size(); i++) {
			BookVideoDetailVideoVO itemTemp = mBluesList.get(i);
			if (itemTemp.videoId.equals(item.videoId)) {
				itemTemp.isCheck = 1;
			} else {
				itemTemp.isCheck = 0;
			}
		}
		mVideoAdapter.notifyDataSetChanged();
	}

	/**
	 * Makes the given item current: it copies its URL, position, id and preview status, starts
	 * playback and reports a view. Resetting mShiKanStop and hiding the pay bar clears any block
	 * left by the previous video; onPrepared of the new video checks the paywall again. The header
	 * comment count comes from the item's cached commentsCount.
	 */
	private void copyVideoItem(BookVideoDetailVideoVO videoVO) {
		mVideoUrl = videoVO.videoUrl;
		mPlaySort = videoVO.playSort;
		mVideoId = videoVO.videoId;
		mShikanStatus = videoVO.shikanStatus;

		mShiKanStop = 0;
		// playVideo returns at once for an empty URL, but the pay bar is still hidden and a view
		// is still reported.
		playVideo(mVideoUrl);
		ll_pay_content.setVisibility(View.INVISIBLE);

		addLookCount(mVideoId);

		mHeadView.setCommentsNum(videoVO.commentsCount);
	}

	/**
	 * Leaves full screen and pauses before showing the bar; the flag it sets stops onResume from
	 * restarting playback. The text is the currency string, the price, then the fixed suffix.
	 */
	private void showNeedPayContent() {
		mediaController.changeToSmallScreen();
		videoView.pause();
		mShiKanStop = 1;
		tv_pay_right.setText(getString(R.string.money_unit) + mVideoPrice
				+ "付费观看");
		ll_pay_content.setVisibility(View.VISIBLE);
	}

	/**
	 * A null detail, from a failed request or an unparsable body, shows the empty state with the
	 * dark back icon and skips everything else.
	 */
	private void handleData(BookVideoDetailVO vo) {
		if (vo == null) {
			iv_btnLeft.setImageResource(R.drawable.titlebar_btn_back_black);
			mLoadingView.loadCourseEmptyData();
			return;
		}
		iv_btnLeft.setImageResource(R.drawable.ic_sxy_detail_back);
		mVideoPic = vo.ImageUrl;
		mVideoTitle = vo.title;
		mVideoPrice = vo.price;
		mWatchStatus = vo.watchStatus;
		mShareInfo = vo.shareInfo;

		// 设置header头
		if (lv_content.getRefreshableView().getHeaderViewsCount() >= 2) {
			lv_content.getRefreshableView().removeHeaderView(mHeadView);
		}
		mHeadView = new BookVideoDetailHeaderView(mContext);
		mHeadView.setOnHeaderListener(this);
		lv_content.getRefreshableView().addHeaderView(mHeadView);
		mHeadView.setHeadData(vo);

		// 播放列表
		List<BookVideoDetailVideoVO> list = vo.bluesList;
		if (list != null && list.size() > 0) {
			// With a known video id every item is compared; the match is marked and played. If
			// nothing matches, no item is marked and nothing new plays.
			if (!TextUtils.isEmpty(mVideoId)) {
				for (int i = 0; i < list.size(); i++) {
					BookVideoDetailVideoVO itemTemp = list.get(i);
					if (mVideoId.equals(itemTemp.videoId)) {
						itemTemp.isCheck = 1;
						// 默认为选中状态的视频进行播放
						copyVideoItem(itemTemp);
					} else {
						itemTemp.isCheck = 0;
					}
				}
			} else {
				// 默认播放第一个视频
				BookVideoDetailVideoVO videoVO = list.get(0);
				videoVO.isCheck = 1;
				copyVideoItem(videoVO);
			}

			// The list is refilled only after selection, and a new adapter is built on each load
			// for the new header.
			mBluesList.clear();
			mBluesList.addAll(list);
			mVideoAdapter = new BookVideoDetailHeadVideoAdapter(mContext,
					mBluesList, mOptions);
			mVideoAdapter.setOnItemClickListener(this);
			mHeadView.setVideoAdapter(mVideoAdapter);

			// The header already starts at the first item, so it scrolls only for later ones;
			// mPlaySort keeps its old value when no item matched.
			if (mPlaySort > 1) {
				mHeadView.setVideoToPosition(mPlaySort - 1);
			}
		}

		// Synopsis images fill the body list; without any, the adapter gets a single-entry list
		// and its flag set to true.
		List<String> list2 = vo.synopsisImageList;
		if (list2 != null && list2.size() > 0) {
			mDetailAdapter = new SxyVideoDetailAdapter(mContext, list2, false);
			lv_content.setAdapter(mDetailAdapter);
		} else {
			List<String> list3 = new ArrayList<>();
			list3.add("");
			mDetailAdapter = new SxyVideoDetailAdapter(mContext, list3, true);
			lv_content.setAdapter(mDetailAdapter);
		}
		mLoadingView.loadSuccess();
	}

	/**
	 * Null means failure: on later pages the cursor moves back, so a failed page 3 becomes 2 and
	 * the next pull-up asks for 3 again, while on page 1 the empty state appears.
	 * onRefreshComplete runs on every path to stop the pull indicator.
	 */
	private void handleCommentsData(List<BookCommentsVO> list) {
		if (list == null) {
			if (mStartNumComments > 1) {
				mStartNumComments--;
			} else {
				mLoadingViewComments.loadEmptyData();
			}
			lv_content_comments.onRefreshComplete();
			return;
		}
		if (mStartNumComments == 1) {
			if (list.size() == 0) {
				mLoadingViewComments.loadEmptyData();
				lv_content_comments.onRefreshComplete();
				return;
			} else {
				// Page 1 replaces both the list and the adapter; later pages append to this list.
				mCommentsList = list;
				mCommentsAdapter = new BookPopCommentsLevelOneAdapter(mContext,
						mCommentsList, mOptionsRound);
				lv_content_comments.setAdapter(mCommentsAdapter);
			}
		} else {
			// An empty later page keeps the advanced cursor, so the next pull-up asks for the page
			// after it.
			if (list.size() == 0) {
				lv_content_comments.onRefreshComplete();
				return;
			} else {
				mCommentsList.addAll(list);
				mCommentsAdapter.notifyDataSetChanged();
			}
		}
		lv_content_comments.onRefreshComplete();
		mLoadingViewComments.loadSuccess();
	}

	/** 获取视频信息 */
	private void getVideoInfo(final boolean isLoad) {
		RequestParams params = new RequestParams("");
		// setAsJsonContent sends the body parameters as a JSON body.
		params.setAsJsonContent(true);
		params.addBodyParameter("courseId", mCourseId);
		HttpClientUtils.getBookVideoInfo(mContext, params,
				new CommonRequestCallBack(mContext, this) {

					@Override
					protected void onStart() {
						if (isLoad) {
							mLoadingView.loading();
						}
					}

					@Override
					public void onSuccess(Response response) {
						BookVideoDetailVO vo = JSON.parseObject(response.Data,
								BookVideoDetailVO.class);
						handleData(vo);
					}

					@Override
					public void onFailure(String error) {
						handleData(null);
					}

					@Override
					public void onRefreshTokenRefreshView() {
						getVideoInfo(isLoad);
					}
				});
	}

	/** 故事书添加收藏 */
	private void actionCollectCourse() {
		RequestParams params = new RequestParams("");
		params.addQueryStringParameter("courseid", mCourseId);
		HttpClientUtils.bookCollectCourse(mContext, params,
				new CommonRequestCallBack(mContext, this) {

					@Override
					public void onSuccess(Response response) {
						if (1 == response.Code) {
							mHeadView.setCollectionStatus(response.Data);
						} else {
							ToastUtil.showText(mContext, response.Msg);
						}
					}

					@Override
					public void onFailure(String error) {
						ToastUtil.showText(mContext, "操作失败，请稍后重试");
					}

					@Override
					public void onRefreshTokenRefreshView() {
					}
				});
	}

	/** 故事书添加浏览量 */
	private void addLookCount(final String videoId) {
		RequestParams params = new RequestParams("");
		params.addQueryStringParameter("videoid", videoId);
		HttpClientUtils.bookAddLookCount(mContext, params,
				new CommonRequestCallBack(mContext, this) {

					@Override
					public void onSuccess(Response response) {
					}

					@Override
					public void onFailure(String error) {
					}

					@Override
					public void onRefreshTokenRefreshView() {
					}
				});
	}

	/** 故事书添加评论 */
	private void addBookComment(final String content) {
		RequestParams params = new RequestParams("");
		params.addQueryStringParameter("videoid", mVideoId);
		params.addQueryStringParameter("content", content);
		HttpClientUtils.AddBookComment(mContext, params,
				new CommonRequestCallBack(mContext, this) {

					@Override
					public void onSuccess(Response response) {
						if (1 == response.Code) {
							hideSoftInputFromWindow();
							mStartNumComments = 1;
							getBookCommentInfo(false);
						}
						ToastUtil.showText(mContext, response.Msg);
					}

					@Override
					public void onFailure(String error) {
						ToastUtil.showText(mContext, "发布失败，请稍后重试");
					}

					@Override
					public void onRefreshTokenRefreshView() {
					}
				});
	}

	/** 故事书评论信息 */
	private int mStartNumComments = 1;
	private List<BookCommentsVO> mCommentsList = new ArrayList<>();
	/**
	 * One filter object reused for every request; its videoId is refreshed each time so it follows
	 * the playing video.
	 */
	private BookCommentsFilterVO mCommentsFilterVO = new BookCommentsFilterVO();

	/**
	 * Sends the page and filter as a JSON body. On success the total appears in the pop-up as
	 * "(n)" and in the header, and is cached into the playing item's commentsCount, so
	 * copyVideoItem shows the new count when the user returns to that video.
	 */
	private void getBookCommentInfo(final boolean isLoad) {
		mCommentsFilterVO.videoId = mVideoId;
		RequestParams params = new RequestParams("");
		params.setAsJsonContent(true);
		params.addBodyParameter("CurrentPage", mStartNumComments);
		params.addBodyParameter("Filter", mCommentsFilterVO);
		HttpClientUtils.getBookCommentInfo(mContext, params,
				new CommonRequestCallBack(mContext, this) {

					@Override
					protected void onStart() {
						if (isLoad) {
							mLoadingViewComments.loading();
						}
					}

					@Override
					public void onSuccess(Response response) {
						BookCommentsSVO vo = JSON.parseObject(response.Data,
								BookCommentsSVO.class);
						// An unparsable body is handled like a failure, and the totals stay as
						// they were.
						if (vo == null) {
							handleCommentsData(null);
							return;
						}
						handleCommentsData(vo.List);
						tv_pop_comments_num.setText("(" + vo.Total + ")");
						mHeadView.setCommentsNum(vo.Total);

						for (int i = 0; i < mBluesList.size(); i++) {
							BookVideoDetailVideoVO itemTemp = mBluesList.get(i);
							if (mVideoId.equals(itemTemp.videoId)) {
								itemTemp.commentsCount = vo.Total;
							}
						}

					}

					@Override
					public void onFailure(String error) {
						handleCommentsData(null);
					}

					@Override
					public void onRefreshTokenRefreshView() {
						getBookCommentInfo(isLoad);
					}
				});
	}

	/**
	 * Only the purchase request (1001) with RESULT_OK reloads the detail, quietly, so the new
	 * watch status and prices apply.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (requestCode == 1001) {
				getVideoInfo(false);
			}
		}
	}

	/**
	 * 1006 hides the network tip 3000 ms after it was shown; 1007 shows the pay bar.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1006:
				tv_tips_network.setVisibility(View.INVISIBLE);
				break;
			case 1007:
				showNeedPayContent();
				break;
			default:
				break;
			}
		}
	}

	/** 当前是否是移动网络 */
	private boolean isMobileNetWork() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			} else {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info == null) {
					return false;
				}
				if (!info.isConnected()) {
					return false;
				}
				int netType = info.getType();
				return (netType == ConnectivityManager.TYPE_MOBILE);
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 恢复视频播放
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
		// 暂停视频播放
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
		// 释放视频播放资源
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
		// 视频横屏的时候按返回键，首先变回竖屏
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 锁屏时
			if (mediaController != null && mediaController.isLocked()) {
				return true;
			}
			// 全屏时
			if (mediaController != null && mediaController.isFullScreen()) {
				mediaController.changeToSmallScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 播放器设置
	private int fastForwardPos = 0;
	private RelativeLayout viewLayout = null;

	private PolyvVideoView videoView = null;
	private PolyvPlayerAudioCoverView coverView = null;
	private PolyvPlayerAudioCoverView audioSourceCoverView = null;
	private PolyvLoadingLayout loadingLayout = null;
	private PolyvPlayerMediaController mediaController = null;
	private PolyvPlayerLightView lightView = null;
	private PolyvPlayerVolumeView volumeView = null;
	private PolyvPlayerProgressView progressView = null;
	private PolyvPlayerPlayErrorView playErrorView = null;
	private PolyvPlayerPlayRouteView playRouteView = null;

	/**
	 * Releases the old playback and resets the controller, loader, progress maximum and audio
	 * cover before setting the new path; the cover is hidden only when the player prefers video
	 * mode.
	 */
	public void playVideo(String videoUrl) {
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}

		videoView.release();
		mediaController.hide();
		mediaController.resetView();
		loadingLayout.setVisibility(View.GONE);
		progressView.resetMaxValue();
		audioSourceCoverView.hide();

		videoView.setVideoPath(videoUrl);
		if ("video".equals(videoView.getPriorityMode()))
			coverView.hide();
	}

	/**
	 * Wires the player callbacks: preparation, completion, play/pause, mode, error, the six
	 * gestures and a tap, then the error and route views.
	 */
	private void initVideoListener() {
		((PolyvVideoViewListenerEvent) videoView)
				.setOnPreparedListener(new IPolyvOnPreparedListener2() {
					@Override
					public void onPrepared() {
						// Audio-only (mp3) sources keep a cover over the player; other sources
						// hide it.
						if (videoView.getVideo() != null
								&& videoView.getVideo().isMp3Source()) {
							audioSourceCoverView.onlyShowCover(videoView);
						} else {
							audioSourceCoverView.hide();
						}
						mediaController.preparedView();
						progressView.setViewMaxValue(videoView.getDuration());

						// The tip shows only on a mobile network and only once, and is hidden
						// after 3000 ms.
						if (isMobileNetWork() && mIsTipsNetWork == 0) {
							mIsTipsNetWork = 1;
							tv_tips_network.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessageDelayed(1006, 3000);
						}
						
						// A course that is not free, with a current video that has no preview, is
						// blocked 100 ms after it is ready.
						if (mWatchStatus != 0 && mShikanStatus == 0) {
							mHandler.sendEmptyMessageDelayed(1007, 100);
						}
					}
				});

		((PolyvVideoViewListenerEvent) videoView)
				.setOnCompletionListener(new IPolyvOnCompletionListener2() {
					@Override
					public void onCompletion() {
						// Advances along the playlist: with 3 items, playSort 2 becomes 3 and
						// index 2 plays; at 3 it becomes 4, which is past the end, so nothing
						// plays and mPlaySort stays 4 until another item is chosen.
						mPlaySort++;
						if (mPlaySort <= mBluesList.size()) {
							int index = mPlaySort - 1;
							BookVideoDetailVideoVO vo= mBluesList.get(index);

							copyVideoItem(vo);
							for (int i = 0; i < mBluesList.size(); i++) {
								BookVideoDetailVideoVO itemTemp = mBluesList
										.get(i);
								if (itemTemp.videoId.equals(vo.videoId)) {
									itemTemp.isCheck = 1;
								} else {
									itemTemp.isCheck = 0;
								}
							}
							mVideoAdapter.notifyDataSetChanged();

							mHeadView.setVideoToPosition(index);
						}
					}
				});

		// Keeps the cover animation and the picture-in-picture actions in step with the play
		// state.
		videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
			@Override
			public void onPause() {
				coverView.stopAnimation();
				mediaController.updatePictureInPictureActions(
						R.drawable.polyv_btn_play_port, "pause", 1, 1);
			}

			@Override
			public void onPlay() {
				coverView.startAnimation();
				mediaController.updatePictureInPictureActions(
						R.drawable.polyv_btn_pause_port, "start", 2, 2);
			}

			@Override
			public void onCompletion() {
				coverView.stopAnimation();
				mediaController.updatePictureInPictureActions(
						R.drawable.polyv_btn_play_port, "pause", 1, 1);
			}
		});

		videoView.setOnChangeModeListener(new IPolyvOnChangeModeListener() {
			@Override
			public void onChangeMode(String mode) {
				coverView.changeModeFitCover(videoView, mode);
			}
		});

		videoView
				.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
					@Override
					public boolean onVideoPlayError(
							@PolyvPlayErrorReason.PlayErrorReason int reason) {
						// Shows the error view for the given reason instead of the player output.
						playErrorView.show(reason, videoView);
						return true;
					}
				});

		// Each left-side upward gesture raises brightness by 5, capped at 100; the downward one
		// lowers it by 5 down to 0. Gestures are ignored while locked.
		videoView
				.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
					@Override
					public void callback(boolean isStart, boolean isEnd) {
						if (mediaController.isLocked()) {
							return;
						}
						int brightness = videoView
								.getBrightness(BookVideoDetailActivity.this) + 5;
						if (brightness > 100) {
							brightness = 100;
						}
						videoView.setBrightness(BookVideoDetailActivity.this,
								brightness);
						lightView.setViewLightValue(brightness, isEnd);
					}
				});

		videoView
				.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
					@Override
					public void callback(boolean isStart, boolean isEnd) {
						if (mediaController.isLocked()) {
							return;
						}
						int brightness = videoView
								.getBrightness(BookVideoDetailActivity.this) - 5;
						if (brightness < 0) {
							brightness = 0;
						}
						videoView.setBrightness(BookVideoDetailActivity.this,
								brightness);
						lightView.setViewLightValue(brightness, isEnd);
					}
				});

		// The right side changes volume by 10 per callback, kept within 0 to 100.
		videoView
				.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
					@Override
					public void callback(boolean isStart, boolean isEnd) {
						if (mediaController.isLocked()) {
							return;
						}
						int volume = videoView.getVolume() + 10;
						if (volume > 100) {
							volume = 100;
						}
						videoView.setVolume(volume);
						volumeView.setViewVolumeValue(volume, isEnd);
					}
				});

		videoView
				.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
					@Override
					public void callback(boolean isStart, boolean isEnd) {
						if (mediaController.isLocked()) {
							return;
						}
						int volume = videoView.getVolume() - 10;
						if (volume < 0) {
							volume = 0;
						}
						videoView.setVolume(volume);
						volumeView.setViewVolumeValue(volume, isEnd);
					}
				});

		// Each callback moves the target back by setp seconds; e.g. from 3000 ms with setp 5 it
		// gives -2000, which is stored as -1. At the end, -1 becomes 0 before the seek, and a
		// completed video restarts.
		videoView
				.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
					@Override
					public void callback(boolean isStart, int setp,
							boolean isEnd) {
						if (mediaController.isLocked()) {
							return;
						}
						mediaController.hideTickTips();
						if (fastForwardPos == 0) {
							fastForwardPos = videoView.getCurrentPosition();
						}
						if (isEnd) {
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
							fastForwardPos -= setp * 1000;
							if (fastForwardPos <= 0) {
								fastForwardPos = -1;
							}
						}
						progressView.setViewProgressValue(fastForwardPos,
								videoView.getDuration(), isEnd, false);
					}
				});

		videoView
				.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
					@Override
					public void callback(boolean isStart, int setp, boolean isEnd) {
						if (mediaController.isLocked()) {
							return;
						}
						mediaController.hideTickTips();
						if (fastForwardPos == 0) {
							fastForwardPos = videoView.getCurrentPosition();
						}
						if (isEnd) {
							// The target is clamped to the duration; after completion it seeks and
							// restarts only when the target is not the very end, so swiping fully
							// right does not replay.
							if (fastForwardPos > videoView.getDuration()) {
								fastForwardPos = videoView.getDuration();
							}
							if (mediaController.canDragSeek(fastForwardPos)) {
								if (!videoView.isCompletedState()) {
									videoView.seekTo(fastForwardPos);
								} else if (videoView.isCompletedState()
										&& fastForwardPos != videoView
												.getDuration()) {
									videoView.seekTo(fastForwardPos);
									videoView.start();
								}
							}
							fastForwardPos = 0;
						} else {
							fastForwardPos += setp * 1000;
							if (fastForwardPos > videoView.getDuration()) {
								fastForwardPos = videoView.getDuration();
							}
						}
						progressView.setViewProgressValue(fastForwardPos,
								videoView.getDuration(), isEnd, true);
					}
				});

		// The controller is toggled only while playing or after an exceptional completion.
		videoView
				.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
					@Override
					public void callback(boolean isStart, boolean isEnd) {
						if (videoView.isInPlaybackState()
								|| videoView.isExceptionCompleted()) {
							if (mediaController != null) {
								if (mediaController.isShowing()) {
									mediaController.hide();
								} else {
									mediaController.show();
								}
							}
						}
					}
				});

		initPlayErrorView();

		initRouteView();
	}

	/**
	 * Retry replays the current URL; the error view can also open the route chooser.
	 */
	private void initPlayErrorView() {
		playErrorView
				.setRetryPlayListener(new PolyvPlayerPlayErrorView.IRetryPlayListener() {
					@Override
					public void onRetry() {
						playVideo(mVideoUrl);
					}
				});

		playErrorView
				.setShowRouteViewListener(new PolyvPlayerPlayErrorView.IShowRouteViewListener() {
					@Override
					public void onShow() {
						playRouteView.show(videoView);
					}
				});

	}

	private void initRouteView() {
		playRouteView
				.setChangeRouteListener(new PolyvPlayerPlayRouteView.IChangeRouteListener() {
					@Override
					public void onChange(int route) {
						// Hides the error before switching the player to the chosen route.
						playErrorView.hide();
						videoView.changeRoute(route);
					}
				});
	}

	@Override
	public void onFullOrSmall(boolean isFull) {
		if (iv_btnLeft != null) {
			if (isFull) {
				iv_btnLeft.setVisibility(View.INVISIBLE);
			} else {
				iv_btnLeft.setVisibility(View.VISIBLE);
			}
		}
	}

	// ===================下拉刷新和加载更多===================
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down restarts at page 1; pull-up asks for the next page, and handleCommentsData
		// moves the cursor back if that request fails.
		mStartNumComments = 1;
		getBookCommentInfo(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mStartNumComments++;
		getBookCommentInfo(false);
	}

	@Override
	public void onClickReload() {
		mStartNumComments = 1;
		getBookCommentInfo(true);
	}
}
