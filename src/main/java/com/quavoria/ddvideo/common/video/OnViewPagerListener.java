package com.quavoria.ddvideo.common.video;

/**
 * 整页滑动的视频列表回调
 */
public interface OnViewPagerListener {

    /**
     * 第一页显示出来
     */
    void onInitComplete(int position);

    /**
     * 页面移出，isNext 为 true 表示向下一页滑动
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 滑动停下后选中的页面，isBottom 为 true 表示最后一页
     */
    void onPageSelected(int position, boolean isBottom);
}
