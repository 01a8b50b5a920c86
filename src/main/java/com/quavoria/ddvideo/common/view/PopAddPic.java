/*
 * Bottom sheet offering two picture sources for a web page upload, shown over the activity's decor
 * view as soon as it is constructed. Choosing either option flags the choice, dismisses, and calls
 * the matching listener method. Closing it any other way, such as cancel or an outside tap, makes
 * onDismiss call removeFileCallback instead.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.utils.PopAnimUtil;

/**
 * 描述：网页上传图片的选择弹窗（拍照、从相册选择），创建即显示 . <br>
 */
public class PopAddPic extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Activity mActivity;
    private OnPopListener mOnPopListener;
    /**
     * This flag must be set before dismiss(), because PopupWindow calls onDismiss during dismiss()
     * and reads it there.
     */
    private boolean mIsChoose = false;

    public PopAddPic(Activity activity) {
        mActivity = activity;
        View conentView = LayoutInflater.from(activity).inflate(R.layout.pop_add_pic, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popup_animation);
        setOnDismissListener(this);
        conentView.findViewById(R.id.tv_pop_add_pic_one).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_add_pic_two).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_add_pic_cancel).setOnClickListener(this);
        // The popup is already visible when the constructor returns, so the listener is attached
        // afterwards through setOnPopListener. If none is set, selections only dismiss.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pop_add_pic_one:
                mIsChoose = true;
                dismiss();
                if (mOnPopListener != null) mOnPopListener.onAddPicOne();
                break;
            case R.id.tv_pop_add_pic_two:
                mIsChoose = true;
                dismiss();
                if (mOnPopListener != null) mOnPopListener.onAddPicTwo();
                break;
            // Cancel lands here, and mIsChoose stays false.
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every close path. When mIsChoose is false, for example after cancel,
        // removeFileCallback fires so the page's pending file request is released; after a pick it
        // is skipped.
        new PopAnimUtil(mActivity).backgroundAlpha(1.0f);
        if (!mIsChoose && mOnPopListener != null) {
            mOnPopListener.removeFileCallback();
        }
    }

    public PopAddPic setOnPopListener(OnPopListener listener) {
        this.mOnPopListener = listener;
        return this;
    }

    public interface OnPopListener {
        /** 拍照 */
        void onAddPicOne();

        /** 从相册选择 */
        void onAddPicTwo();

        /** 未选择就关闭，释放网页的文件回调 */
        void removeFileCallback();
    }
}
