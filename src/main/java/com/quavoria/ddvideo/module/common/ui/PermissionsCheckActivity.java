/*
 * Requests one group of runtime permissions chosen by the "from_type" extra and then finishes,
 * setting RESULT_OK only on the granted path. The system result is passed to PermissionsUtil with
 * this activity as its PermissionsCallbacks, and onPermissionsGranted or onPermissionsDenied then
 * decides the follow-up work and the result.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.permission.PermissionsUtil;
import com.quavoria.ddvideo.common.permission.impl.PermissionsCallbacks;
import com.quavoria.ddvideo.common.statusbar.StatusBarUtil;
import com.quavoria.ddvideo.utils.StorageUtil;

import java.util.List;

public class PermissionsCheckActivity extends FragmentActivity implements PermissionsCallbacks {

    private int mFromType;
    private Intent mFromIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(true);
        setContentView(R.layout.activity_permissions_check);

        mFromIntent = getIntent();
        // 0 when the extra is missing, which like any value outside 1 to 4 finishes the screen
        // without asking for anything.
        mFromType = mFromIntent.getIntExtra("from_type", 0);
        requestStoragePermission();
    }

    /**
     * 系统动态权限申请
     * from_type：1 电话，2 定位，3 相机，4 存储
     */
    private void requestStoragePermission() {
        if (1 == mFromType) {
            String[] permission = {Manifest.permission.CALL_PHONE};
            // Every type uses request code 100, so the callbacks tell them apart by mFromType, not
            // by requestCode.
            PermissionsUtil.requestPermissions(this, getString(R.string.permissions_request_content),
                    100, true, permission);
        } else if (2 == mFromType) {
            String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
            PermissionsUtil.requestPermissions(this, getString(R.string.permissions_request_content),
                    100, true, permission);
        } else if(3 == mFromType) {
            String[] permission = {Manifest.permission.CAMERA};
            PermissionsUtil.requestPermissions(this, getString(R.string.permissions_request_content),
                    100, true, permission);
        } else if (4 == mFromType) {
            String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionsUtil.requestPermissions(this, getString(R.string.permissions_request_content),
                    100, true, permission);
        } else {
            finish();
        }
    }

    /**
     * 权限申请成功
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (1 == mFromType) {
            // Type 1 opens the dialer with the "phone" extra filled in; ACTION_DIAL only pre-fills
            // the number and does not place the call.
            String phone = mFromIntent.getStringExtra("phone");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        } else if (4 == mFromType) {
            try {
                // Type 4 sets up StorageUtil now that storage access is granted; an exception here
                // is dropped and the result is still RESULT_OK.
                StorageUtil.init(getApplicationContext());
            } catch (Exception e) {
            }
        }
        // Types 2 and 3 need no follow-up and go straight to the OK result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 权限申请失败
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // A location denial finishes at once with no further prompt.
        if (2 == mFromType){
            finish();
            return;
        }
        // Other types call checkDeniedPermissionsNeverAskAgain with a prompt plus settings and
        // cancel labels, and the screen finishes only when it returns false; since setResult is
        // never called on this path, the caller receives RESULT_CANCELED.
        if (!PermissionsUtil.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permissions_request_again_content),
                R.string.permissions_request_setting, R.string.cancel, true, permissions)) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionsUtil with this activity as the
        // PermissionsCallbacks receiver.
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 设置状态栏
     *
     * @param statusBarDarkTheme 是否设置状态栏字体为黑色
     */
    protected void setStatusBar(boolean statusBarDarkTheme) {
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkTheme)) {
            //如果不支持状态栏字体，则用状态栏背景透明度处理
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

}
