// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnPlayPauseListener（暂停、播放、播放完成）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPlayPauseListener {
    void onPause();

    void onPlay();

    void onCompletion();
}
