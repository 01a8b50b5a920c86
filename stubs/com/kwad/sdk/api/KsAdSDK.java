// 替身：代替快手广告 SDK 的 KsAdSDK；初始化成功，所有广告加载都报告无广告。
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    private static final KsLoadManager sLoadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
        if (config != null && config.initCallback != null) {
            config.initCallback.onSuccess();
        }
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }
}
