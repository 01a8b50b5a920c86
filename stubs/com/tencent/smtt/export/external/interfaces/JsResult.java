// 替身：代替腾讯 X5 内核的 JsResult；由 com.tencent.smtt.sdk.WebView 包着平台 android.webkit.JsResult 交给 onJsAlert。
package com.tencent.smtt.export.external.interfaces;

/**
 * Only cancel is declared in this stub; the X5 JsResult also has confirm.
 */
public interface JsResult {
    void cancel();
}
