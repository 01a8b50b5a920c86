/*
 * Loads one rewarded video from the ad SDK when created, plays it in portrait over this activity,
 * and then closes itself. Control flows from onCreate through loadAd, whose load callback hands
 * the ad list to showRewardVideoAd. That method attaches the interaction listeners before playback
 * starts. Load failure, playback error, end of playback and closing the ad page all end in
 * finishActivity, so the caller gets RESULT_OK on each of those paths; the reward callbacks
 * themselves only log.
 */
package com.quavoria.ddvideo.module.ad.ui;

import android.app.Activity;
import android.os.Bundle;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.statusbar.StatusBarUtil;
import com.quavoria.ddvideo.module.ad.utils.AdPosId;
import com.quavoria.ddvideo.utils.LogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * - @description 激励视频广告<br>
 */
public class AdRewardVideoActivity extends Activity {

    private final static String TAG = "AdRewardVideoActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled before the layout is set, with true passed as the dark-theme
        // flag.
        setStatusBar(true);
        setContentView(R.layout.activity_ad_reward_video);
        init();
    }

    /**
     * - @description 初始化<br>
     */
    private void init() {
        loadAd();
    }

    /**
     * - @description 加载广告数据<br>
     */
    private void loadAd() {
        // The scene is keyed by the reward placement id; orientation 1 asks for portrait, which
        // matches showLandscape(false) at display time.
        KsScene scene = new KsScene.Builder(AdPosId.POSID_REWARD.posId)
                .screenOrientation(1) // 竖屏
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(TAG, "Callback --> onError: " + i + ", " + s);
                finishActivity();
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {
                // Playback is driven from onRewardVideoAdLoad; this callback only logs.
                LogUtil.e(TAG, "Callback --> onRewardVideoResult");

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> rewardVideoAdList) {
                LogUtil.e(TAG, "Callback --> onRewardVideoAdLoad");
                showRewardVideoAd(rewardVideoAdList);
            }
        });
    }

    /**
     * - @description 展示广告<br>
     * - @param 发送请求成功的数据<br>
     */
    private void showRewardVideoAd(List<KsRewardVideoAd> rewardVideoAdList) {
        // Loading is asynchronous, so the activity may already be finishing when the ads arrive;
        // in that case nothing is shown.
        if (isFinishing()) {
            return;
        }
        // A null or empty list shows nothing and leaves the activity open, with no finish call.
        if (rewardVideoAdList != null && !rewardVideoAdList.isEmpty()) {
            // Only the first ad is used, and its listeners are set before it is shown, so that no
            // early event is missed.
            KsRewardVideoAd rewardVideoAd = rewardVideoAdList.get(0);
            setRewardListener(rewardVideoAd);
            rewardVideoAd.showRewardVideoAd(AdRewardVideoActivity.this, new KsVideoPlayConfig.Builder().showLandscape(false).build());
        }
    }

    /**
     * - @description 激励视频广告回调函数设置<br>
     * - @param ad<br>
     */
    private void setRewardListener(KsRewardVideoAd ad) {
        ad.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
            @Override
            public void onAdClicked(KsInnerAd ksInnerAd) {
                LogUtil.e(TAG, "激励视频内部广告点击：" + ksInnerAd.getType());
            }

            @Override
            public void onAdShow(KsInnerAd ksInnerAd) {
                LogUtil.e(TAG, "激励视频内部广告曝光：" + ksInnerAd.getType());
            }
        });
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.e(TAG, "激励视频广告点击");
            }

            @Override
            public void onPageDismiss() {
                LogUtil.e(TAG, "激励视频广告关闭");
                finishActivity();
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                LogUtil.e(TAG, "激励视频广告播放出错");
                finishActivity();
            }

            // The end of playback closes the activity without waiting for the ad page to be
            // dismissed.
            @Override
            public void onVideoPlayEnd() {
                LogUtil.e(TAG, "激励视频广告播放完成");
                finishActivity();
            }

            // Skipping to the end only logs here; closing is left to the other callbacks.
            @Override
            public void onVideoSkipToEnd(long l) {
                LogUtil.e(TAG, "激励视频广告跳过播放完成");
            }

            @Override
            public void onVideoPlayStart() {
                LogUtil.e(TAG, "激励视频广告播放开始");
            }

            // Earning the reward is only logged; nothing about it reaches the activity result.
            @Override
            public void onRewardVerify() {
                LogUtil.e(TAG, "激励视频广告获取激励");
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStep) {

            }
        });
    }

    /**
     * - @description 关闭当前Activity<br>
     */
    private void finishActivity() {
        // Every close path sets RESULT_OK before finishing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 设置状态栏
     */
    protected void setStatusBar(boolean isFullScreen) {
        // 设置沉浸式状态栏
        StatusBarUtil.setTranslucentStatus(this);
        // 0x55000000 is ARGB black at an alpha of 0x55 out of 0xFF, which is about one third
        // opacity.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, isFullScreen)) {
            // 如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            // 这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }
}
