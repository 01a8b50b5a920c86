/*
 * Estimates the navigation bar height as the display's real height minus the height the app window
 * can use, and treats any positive result as a visible bar.
 */
package com.quavoria.ddvideo.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 虚拟导航栏
 */
public class NavigationBarUtil {

    /**
     * 当前是否显示虚拟导航栏
     */
    public static boolean isNavigationBarVisible(Activity activity) {
        return getCurrentNavigationBarHeight(activity) > 0;
    }

    /**
     * 当前虚拟导航栏的高度：屏幕实际高度减去应用可用高度
     */
    public static int getCurrentNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Only heights are compared, so a bar that takes width instead of height gives 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
