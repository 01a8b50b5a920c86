// 替身：代替保利威播放器模块的控制栏 PolyvPlayerMediaController；不画任何按钮，只记着显示、隐藏状态。没有全屏：总是小屏、不锁屏，拖动总是允许。
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PolyvPlayerMediaController extends FrameLayout {

    private ViewGroup mParentLayout;
    private PolyvPlayerAudioCoverView mAudioCoverView;
    private OnFullScreenListener mOnFullScreenListener;
    private boolean mShowing;

    public PolyvPlayerMediaController(Context context) {
        super(context);
    }

    public PolyvPlayerMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initConfig(ViewGroup parentLayout) {
        mParentLayout = parentLayout;
    }

    public void setAudioCoverView(PolyvPlayerAudioCoverView audioCoverView) {
        mAudioCoverView = audioCoverView;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        mOnFullScreenListener = listener;
    }

    public void preparedView() {
    }

    public void resetView() {
    }

    public void show() {
        mShowing = true;
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        mShowing = false;
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public void changeToSmallScreen() {
    }

    public void hideTickTips() {
    }

    public boolean canDragSeek(int position) {
        return true;
    }

    public void updatePictureInPictureActions(int iconId, String title, int controlType, int requestCode) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void disable() {
        hide();
    }

    public interface OnFullScreenListener {
        void onFullOrSmall(boolean isFullScreen);
    }
}
