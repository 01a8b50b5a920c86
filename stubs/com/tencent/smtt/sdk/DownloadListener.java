// 替身：代替腾讯 X5 内核的 DownloadListener；平台 WebView 要下载时经 com.tencent.smtt.sdk.WebView 转来。
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
