/*
 * Reuses the share popup with a different title, and sends the ShareInfo's image and text to
 * WeChat instead of a web page.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Activity;
import android.content.Context;

import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.utils.ShareUtil;

/**
 * 描述：分享图片（海报）到微信的弹窗，分享文案自动复制 . <br>
 */
public class PopForShareImage extends PopForShare {

    public PopForShareImage(Context context) {
        super(context);
        setShareTitle("分享图片到");
    }

    @Override
    public PopForShareImage setShareParams(ShareInfo shareInfo) {
        super.setShareParams(shareInfo);
        return this;
    }

    @Override
    protected void shareToWechat() {
        // Reads ShareImage and ShareContent from the params stored by setShareParams; the parent
        // calls this only when they are non-null.
        ShareUtil.shareImageToWechat((Activity) mContext, mShareInfo.ShareImage, mShareInfo.ShareContent);
    }
}
