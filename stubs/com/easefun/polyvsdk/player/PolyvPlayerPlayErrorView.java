// 替身：代替保利威播放器模块的播放出错页 PolyvPlayerPlayErrorView；不画任何东西，只切换显示与隐藏（替身播放器从不出错）。
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.PolyvVideoView;

/**
 * Only toggles its visibility; show ignores its reason and video view, and the stored listeners
 * are never called.
 */
public class PolyvPlayerPlayErrorView extends FrameLayout {

    private IRetryPlayListener mRetryPlayListener;
    private IShowRouteViewListener mShowRouteViewListener;

    public PolyvPlayerPlayErrorView(Context context) {
        super(context);
    }

    public PolyvPlayerPlayErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(int playErrorReason, PolyvVideoView videoView) {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setRetryPlayListener(IRetryPlayListener listener) {
        mRetryPlayListener = listener;
    }

    public void setShowRouteViewListener(IShowRouteViewListener listener) {
        mShowRouteViewListener = listener;
    }

    public interface IRetryPlayListener {
        void onRetry();
    }

    public interface IShowRouteViewListener {
        void onShow();
    }
}
