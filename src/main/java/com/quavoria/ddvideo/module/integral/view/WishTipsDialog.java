/*
 * Dialog that shows one wish-list entry: its text, an optional picture, an optional reply and an
 * optional linked product row. setInfo fills the views from a WishListVO and hides each optional
 * part whose field is empty, or the product row when productid is 0. Tapping the product row calls
 * OnClickButtonListener.onGoodsClick and then dismisses, and the close button only dismisses.
 * WishListActivity sets the listener again before each show.
 */
package com.quavoria.ddvideo.module.integral.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.integral.bean.WishListVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 心愿单提示对话框
 */
public class WishTipsDialog extends Dialog implements View.OnClickListener{
    /**
     * Decides both whether a touch outside cancels the dialog and whether the back key reaches the
     * default handling.
     */
    private boolean isBackAvailable = true;

    private TextView tv_content, tv_reply_content, tv_goods_content;
    private ImageView iv_pic, iv_goods_pic;

    private LinearLayout ll_goods_content;

    private OnClickButtonListener mOnClickButtonListener;

    public WishTipsDialog(Context context) {
        this(context, true);
    }


    public WishTipsDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        // The window is centred after the layout has been loaded.
        getWindow().setGravity(Gravity.CENTER);
    }


    // 加载布局
    private void loadLayout() {
        setContentView(R.layout.dialog_wish_tips);
        tv_content = (TextView) findViewById(R.id.tv_wish_tips_content);
        iv_pic = (ImageView) findViewById(R.id.iv_wish_tips_pic);
        tv_reply_content = (TextView) findViewById(R.id.tv_wish_tips_reply_content);
        ll_goods_content = (LinearLayout) findViewById(R.id.ll_wish_tips_goods_content);
        iv_goods_pic = (ImageView) findViewById(R.id.iv_wish_tips_goods_pic);
        tv_goods_content = (TextView) findViewById(R.id.tv_wish_tips_goods_content);

        ll_goods_content.setOnClickListener(this);

        findViewById(R.id.tv_wish_tips_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wish_tips_goods_content:
                // Requires a listener set through setOnClickButtonListener; it is called before
                // the dialog dismisses.
                mOnClickButtonListener.onGoodsClick();
                dismiss();
                break;
            case R.id.tv_wish_tips_close:
                dismiss();
                break;
        }
    }

    public void setInfo(WishListVO item, DisplayImageOptions options) {
        // Any exception while filling the views, such as a null item, dismisses the dialog instead
        // of leaving it half filled.
        try {
            tv_content.setText(item.content);
            // Images load through the shared ImageLoader with the caller's options, which decide
            // the placeholder for failed or empty URLs.
            if(!TextUtils.isEmpty(item.imgurl)) {
                iv_pic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.imgurl, iv_pic, options);
            } else {
                iv_pic.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.reply)) {
                tv_reply_content.setVisibility(View.VISIBLE);
                tv_reply_content.setText(item.reply);
            } else {
                tv_reply_content.setVisibility(View.GONE);
            }

            // A productid of 0 means no linked product; any other value shows the product image
            // and name.
            if(0 != item.productid) {
                ll_goods_content.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.productimg, iv_goods_pic, options);
                tv_goods_content.setText(item.productname);
            } else {
                ll_goods_content.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            dismiss();
        }
    }

    /**
     * 设置点击监听回调
     */
    public WishTipsDialog setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        // Returns this so show() can be chained, as WishListActivity does.
        mOnClickButtonListener = onClickButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onGoodsClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When back is allowed, the default Dialog handling runs; otherwise the key is consumed
        // and the dialog stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(isBackAvailable) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
