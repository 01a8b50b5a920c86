/*
 * Full-screen bottom popup that shares a web page to WeChat, using the ShareInfo set beforehand.
 * show() anchors it to the activity's decor view, or to its own content view when the context
 * isn't an Activity. Taps on the top area, share or cancel each dismiss the popup first.
 * Subclasses change the title through setShareTitle and the sharing action by overriding
 * shareToWechat.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.utils.ShareUtil;

/**
 * 描述：分享网页到微信的弹窗 . <br>
 */
public class PopForShare extends PopupWindow implements View.OnClickListener {

    protected Context mContext;
    protected ShareInfo mShareInfo;
    private View conentView;

    public PopForShare(Context context) {
        mContext = context;
        conentView = LayoutInflater.from(context).inflate(R.layout.pop_for_share, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Disabling clipping lets the MATCH_PARENT window extend beyond the screen bounds instead
        // of being clipped to them.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popup_animation);
        // The top view only dismisses, like cancel, because onClick shares only for the WeChat
        // button.
        conentView.findViewById(R.id.view_pop_share_top).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_share_wechat).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_share_cancel).setOnClickListener(this);
    }

    protected void setShareTitle(String title) {
        ((TextView) conentView.findViewById(R.id.tv_pop_share_title)).setText(title);
    }

    public PopForShare setShareParams(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
        return this;
    }

    public void show() {
        View parent = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : conentView;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Without share params the WeChat button just closes the popup.
        if (v.getId() == R.id.tv_pop_share_wechat && mShareInfo != null) {
            shareToWechat();
        }
    }

    /**
     * 分享到微信好友 . <br>
     */
    protected void shareToWechat() {
        ShareUtil.shareWebPageToWechat(mContext, mShareInfo);
    }
}
