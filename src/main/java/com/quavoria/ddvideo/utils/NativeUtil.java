/*
 * Decodes an image file at a power-of-two sample size chosen so its longer side is at most 1280
 * pixels.
 */
package com.quavoria.ddvideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按采样率解码图片，长边不超过 MAX_SIZE
 */
public class NativeUtil {

    private static final int MAX_SIZE = 1280;

    /**
     * 解码失败返回 null
     */
    public static Bitmap getBitmapFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the bounds and allocates no pixels; for a missing file or a
        // non-image, the width and height stay non-positive.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // For 4000x3000: 4000/2 = 2000 and 4000/4 = 1000, so the sample size is 4. Integer
        // division lets 2561 px stop at 2, since 2561/2 = 1280.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
