// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnPreparedListener2（视频准备好）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
