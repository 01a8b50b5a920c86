// 替身：代替腾讯 X5 内核的 SslErrorHandler；由 com.tencent.smtt.sdk.WebView 包着平台 android.webkit.SslErrorHandler 交给 onReceivedSslError。
package com.tencent.smtt.export.external.interfaces;

/**
 * Only cancel is declared in this stub; the X5 SslErrorHandler also has proceed.
 */
public interface SslErrorHandler {
    void cancel();
}
