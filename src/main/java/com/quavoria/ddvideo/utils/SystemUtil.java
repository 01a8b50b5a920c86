/*
 * Finds the current process's name by matching its own pid against ActivityManager's list of
 * running app processes, and returns "" when nothing matches.
 */
package com.quavoria.ddvideo.utils;

import android.app.ActivityManager;
import android.content.Context;

public class SystemUtil {
    /**
     * 获取当前进程名
     *
     * @param context 上下文
     * @return 当前进程名，未找到时为空字符串
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The loop does not break, so if several entries share the pid the last one wins.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (pid == process.pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
