/*
 * Single, lazily created controller for the ad SDK. Its five permission checks all return the same
 * consent flag, which stays false until setUserAgree(true) is called.
 */
package com.quavoria.ddvideo.module.ad;

import com.kwad.sdk.api.KsCustomController;

/**
 * 广告 SDK 读取用户信息的开关：用户同意隐私协议前一律不允许
 */
public class UserDataObtainController extends KsCustomController {

    private static UserDataObtainController sInstance;
    /**
     * Defaults to false. Because it lives on the singleton, setting it once affects every caller
     * that uses getInstance().
     */
    private boolean mUserAgree;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized UserDataObtainController getInstance() {
        if (sInstance == null) {
            sInstance = new UserDataObtainController();
        }
        return sInstance;
    }

    public UserDataObtainController setUserAgree(boolean userAgree) {
        mUserAgree = userAgree;
        return this;
    }

    @Override
    public boolean canReadLocation() {
        return mUserAgree;
    }

    @Override
    public boolean canUsePhoneState() {
        return mUserAgree;
    }

    @Override
    public boolean canUseOaid() {
        return mUserAgree;
    }

    @Override
    public boolean canUseMacAddress() {
        return mUserAgree;
    }

    @Override
    public boolean canReadInstalledPackages() {
        return mUserAgree;
    }
}
