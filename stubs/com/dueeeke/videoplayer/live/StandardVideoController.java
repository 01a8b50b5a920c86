// 替身：代替 DKVideoPlayer（本地改版）的 StandardVideoController；没有自己的界面，不随重力旋转屏幕。
package com.dueeeke.videoplayer.live;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController {

    private boolean mEnableOrientation;

    public StandardVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
    }
}
