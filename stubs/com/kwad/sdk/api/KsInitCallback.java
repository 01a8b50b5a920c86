// 替身：代替快手广告 SDK 的初始化回调 KsInitCallback。
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
