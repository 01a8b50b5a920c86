// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnChangeModeListener（视频/音频模式切换；替身从不切换）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnChangeModeListener {
    void onChangeMode(String changedMode);
}
