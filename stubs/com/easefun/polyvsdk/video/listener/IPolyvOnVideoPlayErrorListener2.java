// 替身：代替保利威点播 SDK 的监听接口 IPolyvOnVideoPlayErrorListener2（播放出错；替身从不出错）。
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoPlayErrorListener2 {
    boolean onVideoPlayError(int playErrorReason);
}
