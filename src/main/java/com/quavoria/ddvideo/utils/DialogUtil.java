/*
 * Dialog helpers: hiding a dialog's soft keyboard, confirming a phone call before handing it to
 * PermissionsCheckActivity, and an authorization prompt that opens either an installed app's deep
 * link or a web page. Each prompt is a CommonDialog that is built and shown in one call. Its left
 * button does nothing in this code, and its right button performs the action.
 */
package com.quavoria.ddvideo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;

public class DialogUtil {

    public static void hideInputMethod(Context context, Dialog dialog){
        // Does nothing unless the dialog exists and is visible. The keyboard is hidden before
        // dismiss, while the focused view still has a window token. The dialog is dismissed even
        // when nothing has focus.
        if (dialog!=null&&dialog.isShowing()) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != dialog.getCurrentFocus() && dialog.getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            dialog.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideDialogSoftInputFromWindow(Context context, Dialog dialog) {
        // Unlike hideInputMethod, this neither checks dialog for null nor dismisses it, so the
        // dialog stays open.
        View currentFocus = dialog.getCurrentFocus();
        if(null != currentFocus && currentFocus.getWindowToken()!=null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 拨打电话
     * @param context
     * @param phone
     */
    public static void callPhone(final Context context, final String phone) {
        // An empty or null phone number shows no dialog at all.
        if(TextUtils.isEmpty(phone)){
            return;
        }

        final CommonDialog dialog = new CommonDialog(context);
        dialog.setButtonText("取消","拨打");
        dialog.setContent("是否拨打电话："+ phone + " ?");
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {
            }

            @Override
            public void onClickButtonRight() {
                // The number and from_type 1 go to PermissionsCheckActivity as extras; this method
                // places no call itself.
                Intent intent = new Intent(context, PermissionsCheckActivity.class);
                intent.putExtra("phone",phone);
                intent.putExtra("from_type",1);
                context.startActivity(intent);
            }
        }).show();
    }

    /**
     * 拨打电话
     *
     * @param context
     * @param content
     */
    public static void callPhone(final Context context, final String phone, String content) {
        if(TextUtils.isEmpty(phone)){
            return;
        }

        CommonDialog dialog = new CommonDialog(context);
        dialog.setButtonText("取消", "拨打");
        // A non-empty content replaces the default question. For example, content "Call support?"
        // shows that text instead of "是否拨打电话：…".
        if (TextUtils.isEmpty(content)) {
            dialog.setContent("是否拨打电话：" + phone + " ?");
        } else {
            dialog.setContent(content);
        }
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {
            }

            @Override
            public void onClickButtonRight() {
                Intent intent = new Intent(context, PermissionsCheckActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("from_type", 1);
                context.startActivity(intent);
            }
        }).show();
    }

    /**
     * 前往拼多多授权 ： content：提示语
     * @param activity
     * @param content
     */
    public static void toPddAuthorization(Activity activity, String content, String url, String pddUrl) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setButtonText("取消","去授权");
        dialog.setContent(""+ content).setContentGravityLeft();
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {

            }
            @Override
            public void onClickButtonRight() {
                // The deep link is used only when the app with the hard-coded package is installed
                // and pddUrl is non-empty. Otherwise the web page at url is opened, and if url is
                // also empty the button does nothing.
                if(AppUtil.isAppInstalled(activity,"com.xunmeng.pinduoduo") && !TextUtils.isEmpty(pddUrl)){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(pddUrl));
                    activity.startActivity(intent);
                } else { // 拼多多未安装，跳H5授权
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(activity, WebsiteActivity.class);
                        intent.putExtra("url", url);
                        // Started for result with request code 1002, so the calling activity's
                        // onActivityResult receives the page's outcome under that code.
                        activity.startActivityForResult(intent, 1002);
                    }
                }
            }

        }).show();
    }

}
