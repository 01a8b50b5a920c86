package com.quavoria.ddvideo.common.permission;

import android.Manifest;

/**
 * 描述：动态权限常量 . <br>
 */
public class PermissionsConstants {

    //启动页申请的权限
    public static final String[] permissions_splash = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

}
