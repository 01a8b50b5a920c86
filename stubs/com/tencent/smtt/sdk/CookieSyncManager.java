// 替身：代替腾讯 X5 内核的 CookieSyncManager；sync 让平台 android.webkit.CookieManager 把 cookie 写盘。
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager sInstance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    public static synchronized CookieSyncManager getInstance() {
        // Unlike android.webkit.CookieSyncManager, whose getInstance throws IllegalStateException
        // until createInstance has been called, this stub's getInstance creates the instance
        // itself, and createInstance ignores its Context.
        return createInstance(null);
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
