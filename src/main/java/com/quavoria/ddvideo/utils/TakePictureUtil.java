/*
 * Turns an image-picker Uri into a file-system path, or null. Document Uris from the
 * external-storage provider on the primary volume are joined to the external storage root.
 * Media-provider documents are looked up by image ID in MediaStore's DATA column. Plain content
 * Uris are queried for DATA directly, and file Uris give their path.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册选图：把返回的 Uri 转成文件路径
 */
public class TakePictureUtil {

    /**
     * 取得图片的绝对路径，取不到时返回 null
     */
    public static String getPicPathForKITKAT(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document IDs have the form type:rest, such as primary:DCIM/a.jpg or image:42.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Any volume other than primary falls through to null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // split[1] is the MediaStore row ID, matched through a ?-bound selection.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            // Document Uris from any other provider give null, with no content query.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Requests only the DATA column. A provider without it makes getColumnIndexOrThrow
            // throw, which is caught below and returns null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogUtil.e("TakePictureUtil", "取图片路径失败：" + e.getMessage());
        } finally {
            if (cursor != null) {
                // Runs on every path, including the early return.
                cursor.close();
            }
        }
        return null;
    }
}
