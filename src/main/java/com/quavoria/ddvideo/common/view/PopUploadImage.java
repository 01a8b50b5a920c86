/*
 * Full-screen bottom menu for choosing an image source. Album and camera taps report menu index 1
 * and 2 to the listener. Every tap, including the top area and cancel, dismisses the menu first,
 * and those two report nothing.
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

import com.quavoria.ddvideo.R;

/**
 * 描述：上传图片菜单弹窗：1-从相册选择，2-拍照 . <br>
 */
public class PopUploadImage extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View conentView;
    private OnPopListener mOnPopListener;

    public PopUploadImage(Context context) {
        mContext = context;
        conentView = LayoutInflater.from(context).inflate(R.layout.pop_upload_image, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popup_animation);
        conentView.findViewById(R.id.view_pop_upload_image_top).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_upload_image_album).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_upload_image_camera).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_upload_image_cancel).setOnClickListener(this);
    }

    public void showPopupWindow() {
        // The anchor is the activity decor view when the context is an Activity, otherwise the
        // popup's own content view.
        View parent = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : conentView;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Without a listener the popup still closes, which is why the return comes after dismiss.
        if (mOnPopListener == null) {
            return;
        }
        // The top view and cancel have no case here, so their click ends with the dismissal alone.
        switch (v.getId()) {
            case R.id.tv_pop_upload_image_album:
                mOnPopListener.onSelectUploadMenu(1);
                break;
            case R.id.tv_pop_upload_image_camera:
                mOnPopListener.onSelectUploadMenu(2);
                break;
        }
    }

    public void setOnPopListener(OnPopListener listener) {
        this.mOnPopListener = listener;
    }

    public interface OnPopListener {
        void onSelectUploadMenu(int menuIndex);
    }
}
