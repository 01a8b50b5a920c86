/*
 * Starts the KsAdSDK with a fixed app configuration and logs whether initialization succeeded or
 * failed; initSDK is the only entry point and the class keeps no state of its own.
 */
package com.quavoria.ddvideo.module.ad.utils;

import android.content.Context;

import com.quavoria.ddvideo.module.ad.UserDataObtainController;
import com.quavoria.ddvideo.utils.LogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

/**
 * @类 描述：广告SDK初始化工具类
 */
public final class AdSDKInitUtil {

    private static final String TAG = "AdSDKInitUtil";

    /**
     * 初始化SDK
     *
     * @param context
     */
    public static void initSDK(Context context) {
        // The shared UserDataObtainController instance is passed as the custom controller once
        // setUserAgree(true) has been applied to it. Debug output is off, and the result arrives
        // only through the callback below, which just logs it.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")//应用ID
                .appName("哆哆店主")
                .showNotification(true)
                .customController(UserDataObtainController.getInstance().setUserAgree(true))
                .debug(false)
                .setInitCallback(new KsInitCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e(TAG, "init success");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.e(TAG, "init fail code:" + code + "--msg:" + msg);
                    }
                })
                .build());//快手SDK配置
    }

}
