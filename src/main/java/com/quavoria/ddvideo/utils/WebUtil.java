/*
 * Writes the stored login token as a "token=<value>" cookie for the given URL into Tencent's smtt
 * WebView cookie store, then syncs it. Any failure is printed and ignored.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class WebUtil {
    /**
     * 自定义跳转的webview 同步token到cookies
     */
    public static void setCookie(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The token is read from SharePre under "token_id", with "" as the default.
            String cookie = "token=" + SharePre.getInstance(context).getValue("token_id", "");
            cookieManager.setCookie(url, cookie);//指定要修改cookies的URL
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
