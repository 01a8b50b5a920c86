// 替身：代替 OpenInstall SDK 的 AppWakeUpAdapter；应用覆盖 onWakeUp 接收拉起数据。
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {

    public abstract void onWakeUp(AppData appData);
}
