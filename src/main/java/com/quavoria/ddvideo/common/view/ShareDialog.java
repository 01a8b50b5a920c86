/*
 * Bottom, full-width share dialog. The WeChat button shares a mini-program card when the ShareInfo
 * has a non-empty XCXID, and a web page otherwise. Every button press then dismisses the dialog.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.utils.ShareUtil;

/**
 * 描述：视频分享弹窗：有小程序信息时分享小程序卡片，否则分享网页；分享后关闭 . <br>
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private ShareInfo mShareInfo;

    public ShareDialog(Activity activity) {
        super(activity, R.style.common_dialog);
        mActivity = activity;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        // Sizing the window here makes it full width and only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.dialogShare_tv_wechat).setOnClickListener(this);
        findViewById(R.id.dialogShare_tv_cancel).setOnClickListener(this);
    }

    public void setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    @Override
    public void onClick(View v) {
        // Without share info the WeChat button only closes the dialog, the same as cancel.
        if (v.getId() == R.id.dialogShare_tv_wechat && mShareInfo != null) {
            if (!TextUtils.isEmpty(mShareInfo.XCXID)) {
                ShareUtil.shareWxMiniProgram(mShareInfo);
            } else {
                ShareUtil.shareWebPageToWechat(mActivity, mShareInfo);
            }
        }
        dismiss();
    }
}
