/*
 * Full-screen notice popup with text, a close action and a "see" action that passes the stored URL
 * to OnPopListener. It shows itself from the constructor, anchored at the bottom of the activity's
 * decor view, so the context must be an Activity. Callers fill the text and URL afterwards through
 * setPopData, and set a listener if the "see" tap should reach them.
 */
package com.quavoria.ddvideo.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

public class PopHomeNotice extends PopupWindow implements View.OnClickListener {

    private TextView tv_content;
    private Context mContext;
    private View conentView;
    private OnPopListener mOnPopListener;
    /**
     * Set by setPopData and passed to the listener on "see"; null until setPopData is called.
     */
    private String mUrl;

    public PopHomeNotice(Context mContext) {
        this.mContext = mContext;
        conentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_home_notice, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();// 应用信息改变
        setClippingEnabled(false);// 防止状态栏遮挡在弹出框最原上面，超过边框。
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        // Showing may be deferred when the decor view has no window yet, so the popup can appear
        // after the constructor returns.
        showPopWindow(((Activity) mContext).getWindow().getDecorView(), this);
        init();
    }

    private void init() {
        conentView.findViewById(R.id.tv_pop_home_notice_close).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_home_notice_see).setOnClickListener(this);
        tv_content = (TextView) conentView.findViewById(R.id.tv_pop_home_notice_content);
    }

    /**
     * Can be called right after construction because init has already found tv_content, even while
     * the popup is showing.
     */
    public void setPopData(String url, String content) {
        tv_content.setText(content);
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_pop_home_notice_close:
            dismiss();
            break;
        case R.id.tv_pop_home_notice_see:
            // The listener is optional, and the popup closes either way.
            if(null != mOnPopListener) mOnPopListener.onNoticeClick(mUrl);
            dismiss();
            break;
        }
    }
    
    public void setOnPopListener(OnPopListener listener) {
        mOnPopListener = listener;
    }
    
    public interface OnPopListener {
        void onNoticeClick(String url);
    }
    
    /**
     * showAtLocation needs the anchor to be attached to a window, which is checked through its
     * window token; otherwise the popup retries a single time after 200 ms.
     */
    private void showPopWindow(final View anchor,final PopupWindow menuPopupWindow){
        if(null!=anchor.getWindowToken()){
            menuPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }else{
            // retry once the anchor has been attached to a window
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // If the anchor still has no window token after the delay, the popup is never
                    // shown and nothing reports it.
                    if(null!=anchor.getWindowToken()){
                        menuPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                    }
                }
            },200);
        }
    }
}
