// 替身：代替保利威点播 SDK 的视频信息 PolyvVideoVO；替身只播放视频，没有 mp3 音频源。
package com.easefun.polyvsdk.vo;

public class PolyvVideoVO {

    public boolean isMp3Source() {
        return false;
    }
}
