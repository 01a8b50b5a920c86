// 替身：代替快手广告 SDK 的激励视频广告 KsRewardVideoAd；替身 SDK 从不返回广告，只提供代码使用的类型。
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsRewardVideoAd {

    void setInnerAdInteractionListener(KsInnerAd.KsInnerAdInteractionListener listener);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStep);
    }
}
