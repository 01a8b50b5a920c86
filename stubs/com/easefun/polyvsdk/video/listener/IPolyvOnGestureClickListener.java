// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnGestureClickListener（单击手势；替身不识别手势，从不回调）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean isPlayingState, boolean isPauseState);
}
