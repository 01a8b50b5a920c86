// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnGetCurrentPositionListener（播放中每秒报告当前位置）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGetCurrentPositionListener {
    void onGet(String vid, int currentPosition);
}
