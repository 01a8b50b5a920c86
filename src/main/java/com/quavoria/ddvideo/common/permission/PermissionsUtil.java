/*
 * Runtime permission helper for an activity that implements PermissionsCallbacks.
 * requestPermissions reports success at once when everything is granted; otherwise it asks the
 * system, first showing a rationale dialog if any missing permission needs one. The activity hands
 * the system result to onRequestPermissionsResult, which splits it into granted and denied lists.
 * It can then call checkDeniedPermissionsNeverAskAgain to send the user to the app settings page
 * after a permanent denial. In the dialogs, isFinish decides whether the activity closes.
 */
package com.quavoria.ddvideo.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quavoria.ddvideo.common.permission.impl.PermissionsCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：动态权限申请工具类 . <br>
 */
public class PermissionsUtil {

    /**
     * 申请权限，已全部授权则直接回调
     *
     * @param isFinish 取消说明弹窗时是否关闭页面
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final boolean isFinish, final String... perms) {
        boolean granted = true;
        boolean showRationale = false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // The |= keeps the flag once any missing permission wants a rationale: one granted
                // permission and one denied earlier still give true.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            }
        }
        // The activity must implement PermissionsCallbacks or the cast throws ClassCastException;
        // the full perms list is reported. With no perms at all, granted stays true and an empty
        // list is reported.
        if (granted) {
            ((PermissionsCallbacks) activity).onPermissionsGranted(requestCode, new ArrayList<>(Arrays.asList(perms)));
        } else if (showRationale) {
            // Uses the system OK and Cancel labels; OK asks the system, while Cancel sends no
            // denial callback and only finishes the activity when isFinish is set.
            showDialog(activity, rationale, android.R.string.ok, android.R.string.cancel, isFinish, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity, perms, requestCode);
                }
            });
        } else {
            // No rationale is wanted, as on a first request or after a permanent denial; the
            // system result arrives in the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * 分发权限申请结果
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionsCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Reads grantResults in parallel with permissions; with empty arrays neither callback
        // fires.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Both callbacks can fire for one request, granted first, when only some permissions were
        // allowed.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * 有权限被永久拒绝时弹窗引导去设置页
     *
     * @return 是否弹出了去设置的弹窗
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String rationale, int positiveBtn,
                                                              int negativeBtn, final boolean isFinish, List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            // After a denial, a false rationale flag means the user chose not to be asked again,
            // so only the settings page can grant the permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showDialog(activity, rationale, positiveBtn, negativeBtn, isFinish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        if (isFinish) {
                            // With isFinish the activity also closes after opening settings.
                            activity.finish();
                        }
                    }
                });
                // Stops at the first such permission, so at most one dialog appears.
                return true;
            }
        }
        // Every denial can still be asked again; the caller decides what to do next.
        return false;
    }

    private static void showDialog(final Activity activity, String message, int positiveBtn, int negativeBtn,
                                   final boolean isFinish, DialogInterface.OnClickListener positiveListener) {
        // Not cancelable, so the user must press a button.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveBtn, positiveListener)
                .setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isFinish) {
                            activity.finish();
                        }
                    }
                }).show();
    }

}
