// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnGestureLeftUpListener（手势；替身不识别手势，从不回调）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftUpListener {
    void callback(boolean start, boolean end);
}
