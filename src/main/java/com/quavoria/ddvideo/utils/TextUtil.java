/*
 * Reads and clears clipboard text using the content ClipboardManager. The reader returns "" for a
 * missing service, an empty clip, empty text or any exception. The clearer swallows exceptions
 * after printing them.
 */
package com.quavoria.ddvideo.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class TextUtil {
    /**
     * 获取剪切板内容
     *
     * @param context
     * @return
     */
    public static String getShearPlateContent(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                if (clipboard.getPrimaryClip().getItemCount() > 0) {
                    // Only the first item of the primary clip is read.
                    CharSequence sequence = clipboard.getPrimaryClip().getItemAt(0).getText();
                    String email = String.valueOf(sequence);

                    if (!TextUtils.isEmpty(email)) {
                        return email;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 清空剪切板
     */
    public static void clearShearPlateContent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // The current clip is written back first, then replaced with an empty plain-text
                // clip so that later reads see "".
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
