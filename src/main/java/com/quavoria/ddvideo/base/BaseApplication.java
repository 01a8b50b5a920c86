/*
 * Holds process-wide state: onCreate stores a static instance, sets up the xUtils and image loader
 * libraries, starts third-party SDKs only once a privacy agreement value is stored, and counts
 * started activities to detect a return from the background. Other classes reach it through
 * getBaseApplication; the token request, for example, takes its timestamp and nonce from mSdfYear
 * and mRandom, and the request callback uses the login-visible flag so the login page is not
 * opened twice.
 */
package com.quavoria.ddvideo.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavoria.ddvideo.module.ad.utils.AdSDKInitUtil;
import com.quavoria.ddvideo.utils.SharePrePermis;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import org.xutils.x;

/**
 * 描述：Application . <br>
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; it is null before the Application is created, so getBaseApplication must
     * not be used earlier.
     */
    public static BaseApplication application;

    /**
     * Produces a 14-digit year-to-second string, which is sent as the timestamp header.
     */
    public SimpleDateFormat mSdfYear = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    /**
     * Shared source for the nonce header value.
     */
    public Random mRandom = new Random();

    private boolean mLoginActivityVis;//登录页是否已打开
    private boolean mShowHome;//当前是否在首页
    private String mCollectionVideoJson = "";//收藏视频列表
    private OnForegroundListener mOnForegroundListener;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; zero means no activity is
     * started.
     */
    private int mStartedCount;//前台Activity个数

    public static BaseApplication getBaseApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that the SDK set-up and any later caller can reach the instance.
        application = this;

        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        //已同意隐私协议
        if (!TextUtils.isEmpty(SharePrePermis.getInstance(this).getValue("privacy_agreement", ""))) {
            // Runs only when the privacy key holds a non-empty value; otherwise initSdk is left
            // for a later call once the user agrees.
            initSdk();
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                //从后台回到前台
                if (mStartedCount++ == 0 && mOnForegroundListener != null) {
                    // The post-increment compares the old count, so only a start that takes it
                    // from 0 to 1 fires. When moving between two activities the new one starts
                    // before the old one stops, so the count goes 1, 2, 1 and nothing fires.
                    mOnForegroundListener.onAppForegroundToHome();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 同意隐私协议后初始化三方SDK
     */
    public void initSdk() {
        AdSDKInitUtil.initSDK(this);//快手广告
        // Reports consent to MobSDK as granted.
        MobSDK.submitPolicyGrantResult(true, null);//分享、微信登录
    }

    /**
     * CommonRequestCallBack sets this to true before it opens the login page, so a second expired
     * request does not open another one.
     */
    public void setLoginActivityVis(boolean loginActivityVis) {
        mLoginActivityVis = loginActivityVis;
    }

    public boolean isLoginActivityVis() {
        return mLoginActivityVis;
    }

    public void setShowHome(boolean showHome) {
        mShowHome = showHome;
    }

    public boolean getShowHome() {
        return mShowHome;
    }

    /**
     * Defaults to an empty string, not null.
     */
    public void setCollectionVideoJson(String collectionVideoJson) {
        mCollectionVideoJson = collectionVideoJson;
    }

    public String getCollectionVideoJson() {
        return mCollectionVideoJson;
    }

    /**
     * Only one listener is kept; a new one replaces the previous one.
     */
    public void setOnForegroundListener(OnForegroundListener onForegroundListener) {
        mOnForegroundListener = onForegroundListener;
    }

    public interface OnForegroundListener {

        void onAppForegroundToHome();

    }

}
