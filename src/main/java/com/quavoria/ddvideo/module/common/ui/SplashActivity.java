/*
 * Acts as the startup screen. Before MainActivity opens, it asks for privacy consent, asks once
 * for permissions and may show a splash ad. checkPrivacyAgreement runs from onCreate and again
 * from onRestart; once consent is stored it calls requestStoragePermission. On the first launch
 * that method requests permissions and continues through the permission callbacks; on later
 * launches it goes straight to startWelcome. startWelcome runs at most once per instance. It then
 * either loads a KsAdSDK splash ad, when the stored "adSplash" value is "1", or waits
 * SPLASH_DISPLAY_LENGHT milliseconds. The timer and the ad's error, skip and end callbacks all
 * call gotoHome, which starts MainActivity and finishes this screen.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.common.permission.PermissionsConstants;
import com.quavoria.ddvideo.common.permission.PermissionsUtil;
import com.quavoria.ddvideo.common.permission.impl.PermissionsCallbacks;
import com.quavoria.ddvideo.common.view.PrivacyAgreTipsDialog;
import com.quavoria.ddvideo.module.ad.utils.AdPosId;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.utils.LogUtil;
import com.quavoria.ddvideo.utils.SharePreHome;
import com.quavoria.ddvideo.utils.SharePrePermis;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.mob.MobSDK;

import java.util.List;

public class SplashActivity extends BaseActivity implements PermissionsCallbacks {

    private FrameLayout ad_container;
    /**
     * Delay in milliseconds, used only on the path without an ad.
     */
    private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟2秒
    private Handler mHandler = new Handler();
    private PrivacyAgreTipsDialog mPrivacyAgreTipsDialog;
    /**
     * Several paths can reach startWelcome, including onRestart re-running the consent check and
     * both permission callbacks. This flag makes the ad load or timer start only once.
     */
    private boolean mWelcomeStarted = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-running the check when the screen comes back to the foreground resumes a consent or
        // permission step that was interrupted. startWelcome's flag prevents a second start.
        checkPrivacyAgreement();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_splash);
        // When this activity is not the root of its task, it closes before any check runs and
        // ad_container is never looked up.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        ad_container = (FrameLayout) findViewById(R.id.splash_ad_container);
        checkPrivacyAgreement();
    }


    private void startWelcome() {
        if (mWelcomeStarted) {
            return;
        }
        mWelcomeStarted = true;
        // The stored value defaults to "0", so the ad is loaded only when the setting is
        // explicitly "1".
        if ("1".equals(SharePreHome.getInstance(mContext).getValue("adSplash", "0"))) {
            loadSplashAd();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoHome();
                }
            }, SPLASH_DISPLAY_LENGHT);
        }
    }

    private void loadSplashAd(){
        KsScene scene = new KsScene.Builder(AdPosId.POSID_SPLASHSCREEN.posId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "SplashAd onError: code=" + code + ", message=" + msg);
                // A failed ad load goes straight to MainActivity, so the screen never waits on a
                // missing ad.
                gotoHome();
            }

            @Override
            public void onRequestResult(int adNumber) {
                LogUtil.e(TAG, "开屏广告广告填充" + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                // The ad path has no timer. Leaving the splash depends on the interaction
                // listener's show-error, skip and end callbacks, or on onError above.
                addView(splashScreenAd);
            }
        });
    }

    private void addView(KsSplashScreenAd ksSplashScreenAd) {
        View mSplashView = ksSplashScreenAd.getView(this, new KsSplashScreenAd.SplashScreenAdInteractionListener() {

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShowError(int code, String extra) {
                LogUtil.e(TAG, "开屏广告显示错误 " + code + " extra " + extra);
                gotoHome();
            }

            @Override
            public void onAdShowEnd() {
                LogUtil.e(TAG, "开屏广告显示结束");
                gotoHome();
            }

            @Override
            public void onAdShowStart() {
                LogUtil.e(TAG, "开屏广告显示开始");
            }

            @Override
            public void onSkippedAd() {
                LogUtil.e(TAG, "用户跳过开屏广告");
                gotoHome();
            }

            @Override
            public void onDownloadTipsDialogShow() {
                LogUtil.e(TAG, "开屏广告显示下载合规弹窗");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                LogUtil.e(TAG, "开屏广告关闭下载合规弹窗");
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                LogUtil.e(TAG, "开屏广告取消下载合规弹窗");
            }
        });
        // The ad can arrive after the activity has started finishing; attaching it then is
        // skipped.
        if (!isFinishing()) {
            ad_container.removeAllViews();
            // Replaces the container's layout params with match-parent ones so the ad view fills
            // its parent.
            ad_container.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ad_container.addView(mSplashView);
        }
    }

    private void gotoHome() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the splash means back from MainActivity does not return here.
        finish();
    }

    private void checkPrivacyAgreement() {
        String privacyAgreement = SharePrePermis.getInstance(mContext).getValue("privacy_agreement", "");
        if (TextUtils.isEmpty(privacyAgreement)) {
            // A new dialog is built only when none exists or the previous one is no longer
            // showing. This stops onRestart from stacking a second dialog over a visible one.
            if (mPrivacyAgreTipsDialog == null ||
                    (mPrivacyAgreTipsDialog != null && !mPrivacyAgreTipsDialog.isShowing())) {
                mPrivacyAgreTipsDialog = new PrivacyAgreTipsDialog(this);
                mPrivacyAgreTipsDialog.setOnDialogListener(new PrivacyAgreTipsDialog.OnDialogListener() {
                    @Override
                    public void onPrivacyAgreConfirm() {
                        // On confirmation, SDK initialisation and the policy grant report happen
                        // first. Then consent is saved as "1", so later launches skip the dialog.
                        BaseApplication.getBaseApplication().initSdk();
                        MobSDK.submitPolicyGrantResult(true, null);
                        SharePrePermis.getInstance(mContext).setValue("privacy_agreement", "1");
                        requestStoragePermission();
                    }
                }).setStep(1).show();
            }
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        String splashFirst = SharePrePermis.getInstance(mContext).getValue("splash_first", "");
        // The "splash_first" flag is written right after the request is issued, before any answer.
        // Even an unanswered request is therefore not repeated on the next launch.
        if (TextUtils.isEmpty(splashFirst)) { // 第一次进入，请求权限
            PermissionsUtil.requestPermissions(SplashActivity.this, getString(R.string.permissions_request_content),
                    100, false, PermissionsConstants.permissions_splash);
            SharePrePermis.getInstance(mContext).setValue("splash_first", "1");
        } else {
            startWelcome();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Continues from here only when the granted list has exactly three entries; any other
        // count leaves continuing to onPermissionsDenied.
        if (perms.size() == 3) {
            startWelcome();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        startWelcome();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionsUtil with this activity as the callback target,
        // which is how the granted and denied methods above get called.
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, SplashActivity.this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key on key-up keeps the user from leaving the splash before it routes
        // to MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
