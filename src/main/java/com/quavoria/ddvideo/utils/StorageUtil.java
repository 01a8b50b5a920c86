/*
 * Creates pic and pdf folders under the app's external cache directory, or under the internal
 * cache when the external one is null, and publishes their absolute paths in static fields.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录：图片（拍照、裁剪、保存）和 PDF 下载
 */
public class StorageUtil {

    /** 图片缓存目录 */
    public static String PIC_CACHE;
    /** PDF 下载目录 */
    public static String PDF_CACHE;

    /**
     * 创建缓存目录，优先用外部存储的应用缓存目录
     */
    public static void init(Context context) {
        // Must run before either path is read; both stay null until then.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        PIC_CACHE = mkdir(root, "pic");
        PDF_CACHE = mkdir(root, "pdf");
    }

    private static String mkdir(File root, String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
