/*
 * Callback contract for a runtime permission request: the request code comes back with the
 * permissions that were granted or denied.
 */
package com.quavoria.ddvideo.common.permission.impl;

import java.util.List;

/**
 * 描述：权限申请结果回调 . <br>
 */
public interface PermissionsCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);

}
