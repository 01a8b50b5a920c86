/*
 * Shows a full-screen guide popup at the bottom of the activity's decor view as soon as it is
 * constructed, and closes it when its content area is tapped. The constructor casts the context to
 * Activity to reach the window, so callers must pass an Activity and never call show themselves.
 */
package com.quavoria.ddvideo.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quavoria.ddvideo.R;

public class PopHomeGuide extends PopupWindow implements View.OnClickListener {
	
    private RelativeLayout rela_content;
    private Context mContext;
    private View view;

    public PopHomeGuide(Context mContext) {
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_home_guide, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);// 设置这个弹出框是否可以获得手机的焦点
        setOutsideTouchable(true);// 设置一下这个menupop之外是否可点击的，如果你在这里设置为false，那么是不能对menuPop以外的位置进行点击时间的
        update();// 应用信息改变
        setClippingEnabled(false);// 防止状态栏遮挡在弹出框最原上面，超过边框。
        // The popup is already visible before init attaches the click listener.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        init();
    }

    private void init() {
    	rela_content = (RelativeLayout) view.findViewById(R.id.rela_content);
    	rela_content.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Any tap on the content layout dismisses the guide; this is the only close path in the
        // view itself.
        case R.id.rela_content:
            dismiss();
            break;
        }
    }
}
