/*
 * Shows a new-version dialog built from a NewVersionInfo: the title comes from the version, the
 * body from the description, and the update button opens the APK URL in an external app.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.NewVersionInfo;
import com.quavoria.ddvideo.common.view.VersionUpdateDialog;

public class CheckUpdateUtil {

    // 显示新版本的弹框
    public static void showNewVersionDialog(final Context context, final NewVersionInfo versionInfo) {
        if (context == null) {
            return;
        }
        // Only IsForcedUpdate == 1 makes the dialog non-cancelable; 0 or any other value gives
        // isCancel = true.
        boolean isCancel = !(1 == versionInfo.IsForcedUpdate);
        VersionUpdateDialog dialog = new VersionUpdateDialog(context, R.style.common_dialog, isCancel);
        dialog.setTitleText("V" + versionInfo.ApkVersion + " 抢先体验")
                .setContent(versionInfo.ApkDes)
                .setOnClickButtonListener(new VersionUpdateDialog.OnClickButtonListener() {
                    @Override
                    public void toClose() {
                    }

                    @Override
                    public void toVersionUpdate() {
                        // The download is left to whichever app handles the URL; nothing is
                        // fetched here.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.ApkUrl));
                        context.startActivity(intent);
                    }
                })
                .show();
    }

}
