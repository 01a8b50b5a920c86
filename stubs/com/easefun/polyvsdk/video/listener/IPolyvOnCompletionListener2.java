// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnCompletionListener2（播放完成）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnCompletionListener2 {
    void onCompletion();
}
