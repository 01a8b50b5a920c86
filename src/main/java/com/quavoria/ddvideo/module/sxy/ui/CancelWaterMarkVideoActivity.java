/*
 * Plays one media URL from the launching intent in an embedded player and lets the user save
 * either the cover image or the media file to shared storage. onCreate reads the url and video_img
 * extras and finishes at once if url is empty; otherwise init links the player widgets, registers
 * playback and gesture listeners and starts playback through playVideo. A save tap runs
 * getCrackLast, which may go through a server query, a confirm dialog and an ad activity before a
 * permission activity. onActivityResult chains those steps by request code and ends in saveMedia.
 * The flag mIsLoadAdLogic and the seek accumulator fastForwardPos are the mutable state the
 * callbacks share.
 */
package com.quavoria.ddvideo.module.sxy.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.DialogLoad;
import com.quavoria.ddvideo.module.ad.ui.AdRewardVideoActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.utils.LogUtil;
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

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 去视频水印 播放
 */
public class CancelWaterMarkVideoActivity extends BaseActivity implements View.OnClickListener
        , PolyvPlayerMediaController.OnFullScreenListener {
    /**
     * Title bar container, hidden by onFullOrSmall in full screen and shown again on return to
     * small screen.
     */
    private LinearLayout ll_title_bar_content;
    private TextView tv_title;

    /**
     * Built anew each time the server reply says an ad is required.
     */
    private CommonDialog mTipsDialog;
    /**
     * Download progress dialog, driven only through showLd and dismissLd, which swallow its
     * exceptions.
     */
    private DialogLoad mDialogLoad;
    /**
     * Playback source and also the file downloaded for save type 2 (request 1007); required, since
     * onCreate finishes without it.
     */
    private String mMediaPath;//媒体地址
    /**
     * Image URL downloaded for save type 1 (request 1006); may be null, since only the media path
     * is checked on start.
     */
    private String mVideoPic;//媒体背景图
    /**
     * Starts at 0 and becomes 1 once a save flow passes the server check with no ad needed or the
     * user confirms the ad dialog; from then on every save tap in this activity skips the server
     * query and goes straight to the permission step.
     */
    private int mIsLoadAdLogic = 0;//免广告播放逻辑

    /**
     * Seek target built up across swipe callbacks. 0 means no swipe is in progress, so the next
     * callback seeds it from the current position; -1 stands for a target at or before the start
     * while keeping that seeding from happening again mid-swipe.
     */
    private int fastForwardPos = 0;
    /**
     * Player container; init resizes it to the 16:9 height and hands it to the controller's
     * initConfig.
     */
    private RelativeLayout viewLayout = null;
    private PolyvVideoView videoView = null;
    private PolyvPlayerAudioCoverView coverView = null;
    private PolyvPlayerAudioCoverView audioSourceCoverView = null;//音频源占位图
    private PolyvLoadingLayout loadingLayout = null;
    private PolyvPlayerMediaController mediaController = null;
    private PolyvPlayerLightView lightView = null;
    private PolyvPlayerVolumeView volumeView = null;
    private PolyvPlayerProgressView progressView = null;
    private PolyvPlayerPlayErrorView playErrorView = null;
    private PolyvPlayerPlayRouteView playRouteView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_water_mark_video);
        Intent intent = getIntent();
        mMediaPath = intent.getStringExtra("url");
        mVideoPic = intent.getStringExtra("video_img");
        // Returning right after finish keeps init from running, so every player field stays null;
        // this is why the lifecycle methods below null-check them.
        if (TextUtils.isEmpty(mMediaPath)) {
            finish();
            return;
        }
        // Computes the 16:9 height that init later reads back through getHeight16_9, so it has to
        // run before init.
        PolyvScreenUtils.generateHeight16_9(this);
        mDialogLoad = new DialogLoad(this, false);
        init();
    }

    //初始化
    private void init() {
        ll_title_bar_content = (LinearLayout) findViewById(R.id.ll_title_bar_content);
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);/*返回按钮*/
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("视频解析");

        viewLayout = (RelativeLayout) findViewById(R.id.rl_cancel_water_video_detail);
        videoView = (PolyvVideoView) findViewById(R.id.polyv_video_view);
        coverView = (PolyvPlayerAudioCoverView) findViewById(R.id.polyv_cover_view);
        audioSourceCoverView = (PolyvPlayerAudioCoverView) findViewById(R.id.polyv_source_audio_cover);
        loadingLayout = (PolyvLoadingLayout) findViewById(R.id.loading_layout);
        mediaController = (PolyvPlayerMediaController) findViewById(R.id.polyv_player_media_controller);
        // Full and small screen switches come back to this activity through onFullOrSmall.
        mediaController.setOnFullScreenListener(this);
        lightView = (PolyvPlayerLightView) findViewById(R.id.polyv_player_light_view);
        volumeView = (PolyvPlayerVolumeView) findViewById(R.id.polyv_player_volume_view);
        progressView = (PolyvPlayerProgressView) findViewById(R.id.polyv_player_progress_view);
        playErrorView = (PolyvPlayerPlayErrorView) findViewById(R.id.polyv_player_play_error_view);
        playRouteView = (PolyvPlayerPlayRouteView) findViewById(R.id.polyv_player_play_route_view);

        findViewById(R.id.tv_cancel_water_save_left).setOnClickListener(this);/*保存到本地 按钮*/
        findViewById(R.id.tv_cancel_water_save_right).setOnClickListener(this);/*保存到本地 按钮*/

        mediaController.initConfig(viewLayout);

        mediaController.setAudioCoverView(coverView);
        // The video view, controller and loading layout are linked in both directions so controls
        // and the buffering indicator follow the player state.
        videoView.setMediaController(mediaController);
        videoView.setPlayerBufferingIndicator(loadingLayout);
        loadingLayout.bindVideoView(videoView);
        // Gesture detection has to be on for the brightness, volume, seek and click listeners
        // registered in initVideoListener to receive anything.
        videoView.setNeedGestureDetector(true);
        videoView.setSeekType(0);

        // Listeners are in place before playVideo runs, so the first prepare and any early error
        // reach them.
        initVideoListener();
        // A non-positive height leaves the layout's own size; otherwise the existing params object
        // is edited to full width and the computed height.
        int heightPixels = PolyvScreenUtils.getHeight16_9();
        if (heightPixels > 0) {
            ViewGroup.LayoutParams layoutParams = viewLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = heightPixels;
        }

        playVideo(mMediaPath);
    }

    @Override
    public void onClick(View v) {
        // The left save button saves the cover image (type 1) and the right one the media file
        // (type 2); the type picks the request codes used through the rest of the flow.
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_cancel_water_save_left:/*保存到本地*/
                getCrackLast(1);
                break;
            case R.id.tv_cancel_water_save_right:/*保存到本地*/
                getCrackLast(2);
                break;
        }
    }

    /**
     * 增加破解使用记录
     */
    private void addCrackRecord() {
        RequestParams params = new RequestParams("");
        // Records one use after a completed ad; every callback is empty, so neither success nor
        // failure changes the screen or the save flow.
        HttpClientUtils.addCrackRecord(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
            }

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

    //获取破解使用是否需要展示广告
    private void getCrackLast(final int type) {
        // With the flag set the server is not asked again: type 1 goes to the permission activity
        // with request 1006, any other type with 1007.
        if (1 == mIsLoadAdLogic) {
            if (1 == type) {
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1006);
            } else {
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1007);
            }
            return;
        }
        RequestParams params = new RequestParams("");
        // Otherwise asks the server how many ads are needed, showing a loading indicator from
        // onStart until success or failure.
        HttpClientUtils.getCrackLast(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Data is parsed as an integer count; above zero an ad is required and the count
                // is inserted into the dialog text, e.g. 3 shows 3, while 0 or less goes straight
                // to the permission step.
                Integer adTimes = Integer.valueOf(response.Data);
                if (adTimes > 0) {/*需要广告*/
                    mTipsDialog = new CommonDialog(mContext);
                    mTipsDialog.setButtonText("取消", "确定");
                    mTipsDialog.setContent("看完广告即可下载\n每天仅需看" + adTimes + "次，永久免费").setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                        // Cancel leaves the flag at 0, so the next save tap queries the server
                        // again.
                        @Override
                        public void onClickButtonLeft() {
                        }

                        @Override
                        public void onClickButtonRight() {
                            // The flag is set as soon as the user confirms, before the ad result
                            // comes back, so later taps skip both the query and the ad.
                            mIsLoadAdLogic = 1;
                            if (1 == type) {
                                // Request 1001 or 1002 brings the ad result to onActivityResult,
                                // which then moves on to the permission step for the same type.
                                startActivityForResult(new Intent(mContext, AdRewardVideoActivity.class), 1001);
                            } else {
                                startActivityForResult(new Intent(mContext, AdRewardVideoActivity.class), 1002);
                            }
                        }
                    }).show();
                } else {/*直接保存*/
                    // No ad needed: the flag is set and the permission step starts directly.
                    mIsLoadAdLogic = 1;
                    if (1 == type) {
                        startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1006);
                    } else {
                        startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1007);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Only the indicator is dismissed; the flag stays 0 so the next tap retries the
                // query.
                dismissLD();
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    /**
     * Downloads url with xUtils into the ddvideowater folder, naming the file by the current
     * millisecond time followed by image.png for type 1 or video.mp4 otherwise, so saves made at
     * different milliseconds get different names.
     */
    private void saveMedia(final int type, final String url) {
        try {
            File sdCardDir = new File("/sdcard/ddvideowater/");
            // mkdir creates only this last folder level; the download then writes into it.
            if (!sdCardDir.exists()) {
                sdCardDir.mkdir();
            }
            File file;
            if (1 == type) {
                file = new File("/sdcard/ddvideowater/" + System.currentTimeMillis() + "image.png");
            } else {
                file = new File("/sdcard/ddvideowater/" + System.currentTimeMillis() + "video.mp4");
            }
            // xUtils writes the response body to the given save path and passes that File to
            // onSuccess.
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(file.getAbsolutePath());//保存地址
            final File finalFile = file;
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onStarted() {
                    showLd();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Logs progress as a whole percentage, e.g. current 250 of total 1000 gives
                    // 25.
                    LogUtil.e("download", total + "===" + current + "下载进度：" + ((int) ((current * 100) / total)));
                }

                @Override
                public void onSuccess(File result) {
                    dismissLd();
                    ToastUtil.showText(mContext, "保存成功");
                    // Asks the media scanner to index the new file so it appears in gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(finalFile)));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A download error dismisses the dialog and shows a retry message; the saved
                    // path is not reported.
                    dismissLd();
                    ToastUtil.showText(mContext, "保存失败，请稍后重试！");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onWaiting() {
                }
            });
        } catch (Exception e) {
            // Errors thrown while building the folder, file or request, before the callback takes
            // over, get the same dismiss and failure message.
            dismissLd();
            ToastUtil.showText(mContext, "保存失败，请稍后重试！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) advances the flow, so a cancelled ad or permission activity ends it.
        // Codes 1001 and 1002 lead on to 1006 and 1007 respectively, and 1006 and 1007 start the
        // download of the cover image or the media file.
        if (-1 == resultCode) {
            switch (requestCode) {
                case 1001:/*看完广告结果*/
                    // One usage record is sent per completed ad, before the permission step.
                    addCrackRecord();
                    startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1006);
                    break;
                case 1002:/*看完广告结果*/
                    addCrackRecord();
                    startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1007);
                    break;
                case 1006:/*保存到本地*/
                    // Type 1 saves the cover image as a png; the video case below saves the media
                    // path as an mp4.
                    saveMedia(1, mVideoPic);
                    break;
                case 1007:/*保存到本地*/
                    saveMedia(2, mMediaPath);
                    break;
            }
        }
    }

    /**
     * Forwards resume to the player and controller; the fields are null when onCreate finished
     * early.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onActivityResume();
        }
        if (mediaController != null) {
            mediaController.resume();
        }
    }

    @Override
    protected void onStop() {
        // Forwards stop to the player and pauses the controller.
        super.onStop();
        if (videoView != null) {
            videoView.onActivityStop();
        }
        if (mediaController != null) {
            mediaController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the player, hides the audio cover and disables the controller; the null checks
        // cover the early finish in onCreate.
        super.onDestroy();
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
        // Back is swallowed while the controller is locked, and in full screen it returns to small
        // screen instead of leaving the activity.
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
     * Starts playback of path from a clean state: the previous playback is released and the
     * controller, loading layout, progress circle and audio cover are reset before the new path is
     * set. Empty paths are ignored. The error view's retry also comes through here.
     */
    public void playVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        videoView.release();
        mediaController.hide();
        mediaController.resetView();
        loadingLayout.setVisibility(View.GONE);// 隐藏加载loading
        progressView.resetMaxValue();// 将播放进度圈清空
        audioSourceCoverView.hide();
        videoView.setVideoPath(path); // 设置videoView路径
        // In video priority mode the audio cover is hidden; in other modes it keeps its state.
        if ("video".equals(videoView.getPriorityMode())) {
            coverView.hide();
        }
    }

    /**
     * Registers every player callback; brightness, volume and seek gestures do nothing while the
     * controller is locked, and the method ends by wiring the error and route views.
     */
    private void initVideoListener() {
        ((PolyvVideoViewListenerEvent) videoView)
                .setOnPreparedListener(new IPolyvOnPreparedListener2() {
                    @Override
                    public void onPrepared() {
                        // MP3 sources have no picture, so the audio cover stands in for it; once
                        // prepared, the duration becomes the progress circle's maximum.
                        if (videoView.getVideo() != null && videoView.getVideo().isMp3Source() ) {
                            audioSourceCoverView.onlyShowCover(videoView);
                        } else {
                            audioSourceCoverView.hide();
                        }
                        mediaController.preparedView();
                        progressView.setViewMaxValue(videoView.getDuration());
                    }
                });

        ((PolyvVideoViewListenerEvent) videoView)
                .setOnCompletionListener(new IPolyvOnCompletionListener2() {
                    // Nothing is done here on completion; the play/pause listener's own
                    // onCompletion stops the cover animation.
                    @Override
                    public void onCompletion() {
                    }
                });

        // Keeps the audio cover animation and the picture-in-picture play/pause action in step
        // with the player state.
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
            public void onChangeMode(String mode) {
                coverView.changeModeFitCover(videoView, mode);
            }
        });

        // Shows the error view with the reason; retry and route choices made there come back
        // through initPlayErrorView and initRouteView.
        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
            @Override
            public boolean onVideoPlayError(@PolyvPlayErrorReason.PlayErrorReason int playError) {
                playErrorView.show(playError, videoView);
                return true;
            }
        });

        // An upward swipe on the left side raises brightness by 5, capped at 100, e.g. 97 becomes
        // 100; the light view then shows the new value.
        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean isLandscape, boolean isLeft) {
                if (mediaController.isLocked()) {
                    return;
                }
                int value = videoView.getBrightness(CancelWaterMarkVideoActivity.this) + 5;
                if (value > 100) {
                    value = 100;
                }
                videoView.setBrightness(CancelWaterMarkVideoActivity.this, value);
                lightView.setViewLightValue(value, isLeft);
            }
        });

        // A downward swipe lowers brightness by 5, floored at 0, e.g. 3 becomes 0.
        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean isLandscape, boolean isLeft) {
                if (mediaController.isLocked()) {
                    return;
                }
                int value = videoView.getBrightness(CancelWaterMarkVideoActivity.this) - 5;
                if (value < 0) {
                    value = 0;
                }
                videoView.setBrightness(CancelWaterMarkVideoActivity.this, value);
                lightView.setViewLightValue(value, isLeft);
            }
        });

        // An upward swipe on the right side raises volume by 10, capped at 100, e.g. 95 becomes
        // 100.
        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean isLandscape, boolean isRight) {
                if (mediaController.isLocked()) {
                    return;
                }
                int volume = videoView.getVolume() + 10;
                if (volume > 100) {
                    volume = 100;
                }
                videoView.setVolume(volume);
                volumeView.setViewVolumeValue(volume, isRight);
            }
        });

        // A downward swipe lowers volume by 10, floored at 0, e.g. 4 becomes 0.
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean isLandscape, boolean isRight) {
                if (mediaController.isLocked()) {
                    return;
                }
                int volume = videoView.getVolume() - 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume);
                volumeView.setViewVolumeValue(volume, isRight);
            }
        });

        // A left swipe moves the target back. While the last flag is false each callback subtracts
        // range times 1000; when it is true the built-up target is committed and the accumulator
        // reset. E.g. position 30000 with ranges 2 then 3 gives 28000 then 25000, and the final
        // call seeks to 25000.
        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean isLandscape, int range, boolean isLeft) {
                if (mediaController.isLocked()) {
                    return;
                }
                mediaController.hideTickTips();
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (isLeft) {
                    // A -1 left by the step below becomes 0 here, so the commit seeks to the
                    // start.
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0;
                    }
                    // The controller decides whether dragging to this position is allowed; the
                    // accumulator is reset to 0 either way.
                    if (mediaController.canDragSeek(fastForwardPos)) {
                        videoView.seekTo(fastForwardPos);
                        // 视频已播放结束时，跳转后重新开始播放
                        if (videoView.isCompletedState()) {
                            videoView.start();
                        }
                    }
                    fastForwardPos = 0;
                } else {
                    fastForwardPos = fastForwardPos - range * 1000;
                    // Landing on 0 would read as no swipe in progress and reseed from the current
                    // position on the next callback, so -1 is kept instead; e.g. 1500 minus 2000
                    // gives -1.
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1;
                    }
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), isLeft, false);
            }
        });

        // A right swipe mirrors the left case, adding range times 1000 and capping at the
        // duration, so this side needs no sentinel.
        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean isLandscape, int range, boolean isRight) {
                if (mediaController.isLocked()) {
                    return;
                }
                mediaController.hideTickTips();
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }

                if (isRight) {
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                    if (mediaController.canDragSeek(fastForwardPos)) {
                        // Before completion a plain seek is enough; after completion it seeks and
                        // restarts playback, unless the target is exactly the end, where nothing
                        // happens.
                        if (!videoView.isCompletedState()) {
                            videoView.seekTo(fastForwardPos);
                        } else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {
                            videoView.seekTo(fastForwardPos);
                            videoView.start();
                        }
                    }
                    fastForwardPos = 0;
                } else {
                    fastForwardPos = fastForwardPos + range * 1000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), isRight, true);
            }
        });

        // Taps toggle the controller only while the player is in a playback state or ended by an
        // exception; other taps are ignored.
        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean isPlayingState, boolean isPauseState) {
                if (videoView.isInPlaybackState() || videoView.isExceptionCompleted()) {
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
     * Retry replays the intent's media path from scratch through playVideo; the error view can
     * also open the route picker for the same video view.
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
     * Full screen hides the title bar. Back in small screen it is shown again, the decor is made
     * visible when the video is taller than wide, and the status bar is set in every small-screen
     * case.
     */
    @Override
    public void onFullOrSmall(boolean isFullScreen) {
        if (ll_title_bar_content != null) {
            if (isFullScreen) {
                ll_title_bar_content.setVisibility(View.GONE);
            } else {
                ll_title_bar_content.setVisibility(View.VISIBLE);
                if (videoView.getVideoWidth() < videoView.getVideoHeight()) {/*竖屏视频*/
                    PolyvScreenUtils.setDecorVisible(this);
                }
                setStatusBar(true);
            }
        }
    }

    /**
     * Any exception from showing is swallowed, so a dialog failure cannot interrupt the download
     * callbacks.
     */
    private void showLd() {
        try {
            mDialogLoad.show();
        } catch (Exception e) {
        }
    }

    private void dismissLd() {
        try {
            // Dismissing only when showing means calls from onSuccess, onError or the setup catch
            // do nothing if no dialog is up.
            if (mDialogLoad.isShowing()) {
                mDialogLoad.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
