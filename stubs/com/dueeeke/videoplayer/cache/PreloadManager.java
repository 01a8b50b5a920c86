// 替身：代替 DKVideoPlayer（本地改版）的预加载 PreloadManager；不预加载、不缓存，播放地址就是原地址。
package com.dueeeke.videoplayer.cache;

import android.content.Context;

public class PreloadManager {

    private static PreloadManager sInstance;

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreloadManager();
        }
        return sInstance;
    }

    public void addPreloadTask(String rawUrl, int position) {
    }

    public void removePreloadTask(String rawUrl) {
    }

    public String getPlayUrl(String rawUrl) {
        return rawUrl;
    }
}
