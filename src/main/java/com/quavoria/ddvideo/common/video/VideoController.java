/*
 * Minimal BaseVideoController subclass that only holds the control components added to it.
 */
package com.quavoria.ddvideo.common.video;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * 首页视频列表的播放控制器：自身没有界面，由各页的 VideoUiView、BottomControlView 显示状态
 */
public class VideoController extends BaseVideoController {

    public VideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Returning 0 gives no layout of its own; everything visible comes from the added
        // components.
        return 0;
    }
}
