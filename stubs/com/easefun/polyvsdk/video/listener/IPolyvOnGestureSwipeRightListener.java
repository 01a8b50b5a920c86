// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnGestureSwipeRightListener（滑动手势；替身不识别手势，从不回调）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {
    void callback(boolean start, int times, boolean end);
}
