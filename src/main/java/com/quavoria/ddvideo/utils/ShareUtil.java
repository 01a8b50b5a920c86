/*
 * Sends content to WeChat through ShareSDK: a mini-program card, a mini-program launch, a web
 * page, an image or plain text. Each method looks up the Wechat platform, fills a new ShareParams
 * from ShareInfo fields or the given strings, sets a share type and calls share, so nothing is
 * kept between calls. The two mini-program methods pick the mini-program type from
 * AppConfig.isDebug. The launch and web-page methods first check that the com.tencent.mm package
 * is installed, and the image method first copies its caption through StringUtil.copyText.
 */
package com.quavoria.ddvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.config.AppConfig;

public class ShareUtil {
    /**
     * 分享微信小程序卡片
     */
    public static void shareWxMiniProgram(ShareInfo shareInfo) {
        // The platform is fetched again on every call rather than held in a field.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // 分享小程序到微信好友
        sp.setWxUserName(shareInfo.XCXID);// 小程序原始ID
        sp.setWxPath(shareInfo.XCXItemUrl);// 小程序页面数据路径
        sp.setTitle(shareInfo.XCXInfo);
        sp.setText(shareInfo.XCXInfo);
        sp.setImageUrl(shareInfo.XCXPictUrl);
        // XCXItemUrl feeds both the mini-program path and the web page URL, so the two values
        // always match.
        String shareWebPage = shareInfo.XCXItemUrl;
        sp.setUrl(shareWebPage);
        sp.setShareType(11);
        // The share ticket is set to true in both branches, so the build flag changes only the
        // mini-program type: 2 in debug builds and 0 otherwise.
        if (AppConfig.isDebug) {
            //0为正式版，1为测试版，2为体验版
            sp.setWxWithShareTicket(true);
            sp.setWxMiniProgramType(2);
        } else {
            //0为正式版，1为测试版，2为体验版
            sp.setWxWithShareTicket(true);
            sp.setWxMiniProgramType(0);
        }
        wechat.share(sp);
    }

    /**
     * 一键打开商品小程序
     *
     * @param shareInfo
     */
    public static void openWxMiniProgram(Context context, final ShareInfo shareInfo) {
        // Returns silently when WeChat is not installed, so no dialog appears and the caller gets
        // no signal.
        if (!AppUtil.isAppInstalled(context, "com.tencent.mm")) {
            return;
        }
        // Nothing is sent until the user presses the right-hand 打开 button, and the left-hand 取消
        // handler is empty.
        CommonDialog dialog = new CommonDialog(context);
        dialog.setButtonText("取消", "打开");
        dialog.setContent(context.getString(R.string.open_wx_tips));
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {
            }

            @Override
            public void onClickButtonRight() {
                // The parameters are built inside the click handler, so shareInfo is read when the
                // user confirms rather than when the dialog opens.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                Platform.ShareParams sp = new Platform.ShareParams();
                // 分享小程序到微信好友
                sp.setWxUserName(shareInfo.XCXID);// 小程序原始ID
                sp.setWxPath(shareInfo.XCXItemUrl);// 小程序页面数据路径
                // Only the user name, path and type are set here, with no title, text or image,
                // and the type is 12 instead of the 11 used by shareWxMiniProgram.
                sp.setShareType(12);
                if (AppConfig.isDebug) {
                    //0为正式版，1为测试版，2为体验版
                    sp.setWxWithShareTicket(true);
                    sp.setWxMiniProgramType(2);
                } else {
                    //0为正式版，1为测试版，2为体验版
                    sp.setWxWithShareTicket(true);
                    sp.setWxMiniProgramType(0);
                }
                wechat.share(sp);
            }
        }).show();

    }

    /**
     * 微信分享网页
     */
    public static void shareWebPageToWechat(Context context, ShareInfo shareInfo) {
        // Like openWxMiniProgram, this returns without feedback when WeChat is missing.
        if (!AppUtil.isAppInstalled(context, "com.tencent.mm")) {
            return;
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setUrl(shareInfo.ShareUrl);
        sp.setImageUrl(shareInfo.ShareImage);
        sp.setTitle(shareInfo.ShareTitle);
        sp.setText(shareInfo.ShareContent);
        sp.setShareType(4);
        wechat.share(sp);
    }

    /**
     * 分享图片到微信
     *
     * @param imgUrl         图片路径
     * @param autoCopyString 自动复制的文案内容
     */
    public static void shareImageToWechat(Activity activity, String imgUrl, String autoCopyString) {
        // An empty image path returns before the clipboard is touched.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        //自动复制内容到剪贴板
        StringUtil.copyText(activity, autoCopyString, "分享文案已自动复制，请粘贴分享");
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageUrl(imgUrl);
        // The app name serves as both title and text because the caller supplies only the image.
        sp.setTitle(activity.getString(R.string.app_name));
        sp.setText(activity.getString(R.string.app_name));
        sp.setShareType(2);
        wechat.share(sp);
    }

    /**
     * 分享文本到微信好友
     *
     * @param Text 需要分享的信息
     */
    public static void shareTextToWechat(Activity activity, String Text) {
        // Empty text returns without sharing.
        if (TextUtils.isEmpty(Text)) {
            return;
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getString(R.string.app_name));
        sp.setText(Text);
        sp.setShareType(1);
        wechat.share(sp);
    }

}
