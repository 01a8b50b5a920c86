// 替身：代替 DKVideoPlayer 的控制组件接口 IControlComponent；组件加到控制器后，收到播放状态和每秒的进度。
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {

    /** 加到控制器时调用；组件通过 ControlWrapper 控制播放 */
    void attach(ControlWrapper controlWrapper);

    View getView();

    /** 播放状态改变，取值见 VideoView.STATE_* */
    void onPlayStateChanged(int playState);

    /** 播放中每秒一次，单位毫秒 */
    void setProgress(int duration, int position);
}
