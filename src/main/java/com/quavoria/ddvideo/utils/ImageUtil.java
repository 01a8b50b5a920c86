/*
 * Static image helpers. They write a bitmap to a JPEG file, test a path's extension against a
 * fixed list, decode a file, and shrink a bitmap by re-encoding it at falling JPEG quality until
 * it fits a size limit.
 */
package com.quavoria.ddvideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具：保存、格式判断、解码、按质量压缩
 */
public class ImageUtil {

    /**
     * Each entry is compared with endsWith against the lower-cased path, so .JPG counts, but
     * anything after the extension makes the test fail.
     */
    private static final String[] PICTURE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};

    /**
     * 把图片以 JPEG 写入文件，成功返回 true
     */
    public static boolean bitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Encodes at quality 90 and returns compress's own result, so false can also mean the
            // file opened but encoding failed.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // A missing directory or an unwritable path ends up here and returns false.
            LogUtil.e("ImageUtil", "保存图片失败：" + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 按扩展名判断是否图片
     */
    public static boolean isPicture(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        for (String suffix : PICTURE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap decodeFile(File file) {
        // BitmapFactory gives null for a file it cannot decode; a null file throws
        // NullPointerException.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 按质量压缩到不超过 maxKb
     */
    public static Bitmap compressByQuality(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 and never goes below 10. For example, with maxKb 200 and sizes
        // of 350 KB at 100, 260 KB at 90 and 180 KB at 80, the loop stops at 80. If even quality
        // 10 is too big, the result stays over the limit.
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The limit applies to the encoded JPEG bytes; the decoded bitmap keeps the input's pixel
        // size, and the input bitmap is left untouched.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
