/*
 * Collects fixed values shared across the app: storage paths for watermark and web images, request
 * codes for picking, shooting and cropping photos, package names of other apps, and Universal
 * Image Loader display options. All four option sets cache in memory and on disk and decode to
 * RGB_565, which uses half the pixel memory of ARGB_8888. They differ only in corner rounding and
 * in whether a fallback drawable appears for failed or empty URIs. The 1500 corner radius exceeds
 * half the size of typical images, so those images are drawn fully rounded.
 */
package com.quavoria.ddvideo.constant;

import android.graphics.Bitmap;

import com.quavoria.ddvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 描述：常量 . <br>
 */
public final class Constants {

    // 保存的水印照片文件地址
    public static final String FILE_WATER_MARK_PATH = "/sdcard/ddvideowater/";

    // 保存的图文用到的图片网络地址
    public static final String FILE_WEB_IMAGE_PATH = "/sdcard/ddvideowebpic/";

    // 拍照或选照片
    public static final int PHOTO = 0x128;
    // 拍照
    public static final int CAMERA = 0x125;
    // 裁切图片上传
    public static final int CROP_IMAGE = 0x158;

    // 微信
    public static final String WE_CHAT_PACKAGE = "com.tencent.mm";
    /**
     * Android package names of third-party apps, which other code can match against.
     */
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String PDD_PACKAGE = "com.xunmeng.pinduoduo";
    public static final String TB_PACKAGE = "com.taobao.taobao";

    public static final String GD_MAP_PACKAGE = "com.autonavi.minimap";

    /*********** 图片加载配置 ****************************/

    /**
     * 圆图
     */
    public static DisplayImageOptions options_round = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(1500))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.bg_common_dialog)
            .showImageForEmptyUri(R.drawable.bg_common_dialog).build();
    /**
     * 小圆角图
     */
    public static DisplayImageOptions options_rectangle = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(6))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.bg_common_dialog)
            .showImageForEmptyUri(R.drawable.bg_common_dialog).build();
    /**
     * 方形图<br>
     * 默认加载图
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.bg_common_dialog)
            .showImageForEmptyUri(R.drawable.bg_common_dialog).build();
    /**
     * 无加载失败图的配置
     */
    public static DisplayImageOptions options_nofail = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
