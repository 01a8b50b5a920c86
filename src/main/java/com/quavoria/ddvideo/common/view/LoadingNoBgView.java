/*
 * Reuses the loading-state view but starts with a transparent background. Callers can set any
 * background color, and there is an extra empty message for comments.
 */
package com.quavoria.ddvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：默认透明背景的加载状态视图，可设置背景色 . <br>
 */
public class LoadingNoBgView extends LoadingView {

    public LoadingNoBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the parent constructor has painted the view white, so this replaces that
        // color.
        setBackgroundColor(0x00000000);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void loadCommentEmptyData() {
        showEmpty("暂无评论，快来抢沙发吧");
    }

    public interface LoadingCallback extends LoadingView.LoadingCallback {
    }
}
