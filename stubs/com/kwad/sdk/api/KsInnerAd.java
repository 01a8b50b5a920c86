// 替身：代替快手广告 SDK 的激励视频内部广告 KsInnerAd。
package com.kwad.sdk.api;

public interface KsInnerAd {

    int getType();

    interface KsInnerAdInteractionListener {
        void onAdClicked(KsInnerAd ad);

        void onAdShow(KsInnerAd ad);
    }
}
