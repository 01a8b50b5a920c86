/*
 * Full-screen popup holding a grid of videos to choose from, whose adapter the caller supplies,
 * plus a close button that dismisses it. The constructor inflates the layout and sets up the
 * window, then init wires the close button and finds the grid, so setPopAdapter works once
 * construction has finished. showPopupWindow toggles the window between shown and dismissed.
 */
package com.quavoria.ddvideo.module.sxy.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.adapter.PopChooseVideoAdapter;
import com.quavoria.ddvideo.module.sxy.bean.SxyVideoDetailVideoVO;

public class PopChooseVideo extends PopupWindow implements View.OnClickListener {

    private final View convertView;
    private GridView gv_content;
    private Context mContext;
    private OnPopListener mListener;

    public PopChooseVideo(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.pop_choose_video, null);
        setContentView(convertView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(false);
        // With outside touches disabled, the popup is closed through the close button or a second
        // showPopupWindow call.
        setOutsideTouchable(false);
        update();
        // The literal is octal zero, an all-zero ARGB colour, so the background drawable is fully
        // transparent.
        ColorDrawable dw = new ColorDrawable(0000000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popup_animation);

        init();
    }

    private void init() {
        convertView.findViewById(R.id.iv_pop_choose_video_close).setOnClickListener(this);

        gv_content = (GridView) convertView.findViewById(R.id.gv_pop_choose_video_content);

    }

    /**
     * 弹出大面板
     */
    public void showPopupWindow() {
        // A first call shows the window at the top-left of the screen with no offset; a call while
        // it is showing dismisses it instead.
        if (!this.isShowing()) {
            this.showAtLocation(convertView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pop_choose_video_close:
                dismiss();
                break;
        }
    }

    public void setPopAdapter(PopChooseVideoAdapter adapter) {
        gv_content.setAdapter(adapter);
    }

    /**
     * 选课监听
     */
    public interface OnPopListener {
        void onSelectVideo(SxyVideoDetailVideoVO vo);
    }

    public void setOnPopListener(OnPopListener listener) {
        mListener = listener;
    }
}
