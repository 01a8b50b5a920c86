/*
 * Holds device facts in static fields and reads device identifiers. init overwrites DEVICE_ID with
 * the telephony ID or a fixed fallback, so it must run before DEVICE_ID is read if the real value
 * is wanted. getDeviceIds instead works out an ID on each call from the SDK levels and does not
 * touch the fields.
 */
package com.quavoria.ddvideo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtil {

    // 设备ID --> default:  868734026370770
    public static String DEVICE_ID = "868734026370770";
    // 手机型号
    public static String DEVICE_MODEL = android.os.Build.MODEL;

    // 操作系统信息
    public static String DEVICE_RELEASE_VERSION = android.os.Build.VERSION.RELEASE;

    // 设备MAC地址
    public static String MAC_ADDRESS;

    public static void init(Context context) {
        try {
            android.telephony.TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is called twice, once to test and once to store. A null or empty result
            // falls back to the default, and so does an exception such as a missing phone-state
            // permission.
            if (!TextUtils.isEmpty(tm.getDeviceId())) {
                DEVICE_ID = tm.getDeviceId();
            } else {
                DEVICE_ID = "868734026370770";
            }
        } catch (Exception e) {
            DEVICE_ID = "868734026370770";
        }

    }

    public static int getWidth(Context mContext) {
        // A null context returns 0 instead of throwing; sizes are in pixels from the current
        // display metrics.
        if (mContext == null) {
            return 0;
        }
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 得到设备的唯一识别号
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceIds(Context context) {
        String deviceIds;
        try {
            //适配android10
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    deviceIds = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // From O on, the IMEI is returned directly, with no ANDROID_ID fallback step.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceIds = tm.getImei();
                    } else if (tm.getDeviceId() != null) {
                        deviceIds = tm.getDeviceId();
                    } else {
                        deviceIds = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceIds = tm.getImei();
                } else if (tm.getDeviceId() != null) {
                    deviceIds = tm.getDeviceId();
                } else {
                    deviceIds = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {
            // Any exception, for example a SecurityException for a missing permission, returns the
            // literal "未知" instead of null.
            deviceIds = "未知";
        }
        return deviceIds;
    }
}
