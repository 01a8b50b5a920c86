/*
 * Holds app-wide settings that can be changed at runtime; the debug label is built once at class
 * load from the version name, giving 1.4.1_debug.
 */
package com.quavoria.ddvideo.config;

/**
 * 描述：app配置类 . <br>
 */
public class AppConfig {

    public static String APP_VERSION = "1.4.1";
    public static String APP_VERSIONCODE = "141";

    public static String APP_DEBUG_VERSION = APP_VERSION + "_debug";

    public static String APP_NAME = "DdVideo";
    public static String APP_CHANNEL = "benzhan";

    //是否为测试版本
    public static boolean isDebug = false;

    //接口地址，非空时代替固定域名（以/结尾）
    public static String APP_HOST = "";

}
