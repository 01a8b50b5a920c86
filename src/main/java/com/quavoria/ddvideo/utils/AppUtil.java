package com.quavoria.ddvideo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.CommonDialog;

/**
 *  第三方APP相关操作
 */
public class AppUtil {

    /**
     * 打开对应App
      * @param context
     * @param appPacketname 软件包名
     */
    public static void openApp(Context context, String appPacketname) {
        // Any failure to start, such as a package with no launchable activity, lands in the catch,
        // which asks the user to open the app by hand.
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(appPacketname);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showText(context, "请手动打开对应App");
        }
    }

    /**
     * 判断第三方APP是否安装
     * @param context
     * @param packageName
     * @return true=已安装 false=未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // For a missing package the platform throws NameNotFoundException, so the catch, not
            // the null check, is what normally returns false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gp跳转工具
     * @param context
     * @param appPackageName
     */
    public static void gotoMarket(Context context, String appPackageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            ToastUtil.showText(context, "请去应用市场下载");
        }
    }

    /**
     * 弹窗跳转应用市场
     * @param context
     * @param forwardName
     * @param appPackageName
     */
    public static void downLoadApp(Context context, String forwardName, String appPackageName){
        CommonDialog dialog = new CommonDialog(context);
        dialog.setButtonText(R.string.cancel,R.string.confirm);
        dialog.setContent(forwardName);
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {
            }

            @Override
            public void onClickButtonRight() {
                // Only the right-hand (confirm) button acts; the left one does nothing here.
                gotoMarket(context,appPackageName);
            }
        }).show();

    }

    /**
     * Gp跳转工具
     * @param context
     * @param packageName
     */
    public static void gotoAppMarket(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context. gotoMarket sets no such flag, so its callers should pass an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showText(context, "请去应用市场下载");
        }
    }

}
