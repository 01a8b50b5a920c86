/*
 * Hosts the main screen: five bottom tabs, each showing one fragment in a single container. On
 * creation it sets up device and storage helpers, offers an APK download if the launching intent
 * carries a URL, and then builds the layout. The login flag in SharePre decides start-up. When
 * logged out, a loading indicator stays up until the token request ends and handler message 1006
 * builds the fragments. When logged in, the fragments are built at once while a token is fetched
 * alongside. Building the fragments also starts the update check and the ad fetch, which may post
 * message 1001 for an expiry dialog.
 */
package com.quavoria.ddvideo.module.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.common.bean.NewVersionInfo;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientGetTokenFirstUtils;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.config.AppConfig;
import com.quavoria.ddvideo.module.common.bean.AdInfoVO;
import com.quavoria.ddvideo.module.common.ui.LoginActivity;
import com.quavoria.ddvideo.module.main.fragment.HomeFragment;
import com.quavoria.ddvideo.module.main.fragment.LifeFragment;
import com.quavoria.ddvideo.module.main.fragment.MyFragment;
import com.quavoria.ddvideo.module.main.fragment.SxyFragment;
import com.quavoria.ddvideo.module.main.fragment.TeamFragment;
import com.quavoria.ddvideo.module.main.view.ExpiresTipsDialog;
import com.quavoria.ddvideo.module.my.ui.BecomeFormalTwitterActivity;
import com.quavoria.ddvideo.utils.CheckUpdateUtil;
import com.quavoria.ddvideo.utils.DeviceUtil;
import com.quavoria.ddvideo.utils.LogUtil;
import com.quavoria.ddvideo.utils.SharePre;
import com.quavoria.ddvideo.utils.SharePreHome;
import com.quavoria.ddvideo.utils.StorageUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

import org.xutils.http.RequestParams;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MyFragment.OnMyFragmentListener, BaseApplication.OnForegroundListener {

    /**
     * Background of the bottom bar; selectMenu paints it c_000000 for the home tab and c_f9f9f9
     * for every other tab.
     */
    private RelativeLayout rl_menu_bg;

    /**
     * Tab buttons; every branch of selectMenu sets exactly one of them selected and clears the
     * other four.
     */
    private RelativeLayout rl_home, rl_order, rl_team, rl_my, rl_sxy;

    /**
     * All five fragments stay null until initMenu runs, which for a logged-out start happens only
     * after the token request finishes.
     */
    private HomeFragment mHomeFragment = null;
    private LifeFragment mOrderFragment = null;
    private TeamFragment mTeamFragment = null;
    private MyFragment mMyFragment = null;
    private SxyFragment mSxyFragment = null;

    /**
     * Fragment currently shown; switchContent hides it. While it is null, before initMenu, taps
     * change no fragment.
     */
    private Fragment mCcurrentContent;

    /**
     * 首页底部菜单
     */
    public enum MENU {HOME, ORDER, TEAM, MY, SXY}

    /**
     * 退出
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);

        DeviceUtil.init(getApplicationContext());
        StorageUtil.init(getApplicationContext());

        // Only the launching intent is checked; onNewIntent does not call adIntent, so a later
        // intent's download URL is not offered.
        adIntent(getIntent());

        init();

        // Registering here lets onAppForegroundToHome resume home video whenever the app returns
        // to the foreground.
        BaseApplication.getBaseApplication().setOnForegroundListener(this);
    }

    private void init() {
        setContentView(R.layout.activity_main);

        rl_menu_bg = findViewById(R.id.main_rl_menu_bg);
        rl_home = findViewById(R.id.main_rl_menu_home);
        rl_order = findViewById(R.id.main_rl_menu_order);
        rl_team = findViewById(R.id.main_rl_menu_team);
        rl_my = findViewById(R.id.main_rl_menu_my);
        rl_sxy = findViewById(R.id.main_rl_menu_sxy);
        // All five tabs share onClick, which dispatches on the view id.
        rl_home.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_team.setOnClickListener(this);
        rl_my.setOnClickListener(this);
        rl_sxy.setOnClickListener(this);

        //是否登录
        if (!SharePre.getInstance(mContext).getValue("is_login", false)) {
            // A logged-out start shows loading and defers initMenu to handler message 1006; a
            // logged-in start builds the menu now and does not wait for the token.
            showLD();
            noLoginGetToken();
        } else {
            initMenu();
            loginGetToken();
        }

    }

    /**
     * Creates all five fragments but adds only home to the container; switchContent adds each
     * other fragment the first time its tab is chosen.
     */
    private void initMenu() {
        mHomeFragment = new HomeFragment();
        mOrderFragment = new LifeFragment();
        mSxyFragment = new SxyFragment();
        mTeamFragment = new TeamFragment();
        mMyFragment = new MyFragment();
        // Lets MyFragment send the user back to the home tab through onMyToHome.
        mMyFragment.setOnMyFragmentListener(this);

        // commitAllowingStateLoss lets the commit go through even after state is saved, which
        // matters because initMenu can run from a delayed handler message.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, mHomeFragment).commitAllowingStateLoss();
        mCcurrentContent = mHomeFragment;
        selectMenu(MENU.HOME);

        checkUpdate();

        //获取广告
        getAdInfo();
    }

    /**
     * Replaced by each token request, whichever login path started it.
     */
    private HttpClientGetTokenFirstUtils httpClient;

    /**
     * 未登录获取Token
     */
    private void noLoginGetToken() {
        LogUtil.e("HttpClientUtils", "未登录");
        httpClient = new HttpClientGetTokenFirstUtils();
        httpClient.getToken(mContext);
        httpClient.setOnGetTokenCallback(new HttpClientGetTokenFirstUtils.OnGetTokenCallback() {
            @Override
            public void onGetTokenSuccess() {
                // Success and failure both post 1006 after 100 ms, so the loading indicator is
                // dismissed and the menu built either way.
                mHandler.sendEmptyMessageDelayed(1006, 100);
            }

            @Override
            public void onGetTokenError() {
                mHandler.sendEmptyMessageDelayed(1006, 100);
            }
        });
    }

    /**
     * 已登录获取Token
     */
    private void loginGetToken() {
        // No callback is set here: the menu already exists, so nothing waits for the token.
        LogUtil.e("HttpClientUtils", "已登录");
        httpClient = new HttpClientGetTokenFirstUtils();
        httpClient.getToken(mContext);
    }

    @Override
    public void onClick(View v) {
        // Every tab except home needs the login flag; without it the login screen opens with
        // request code 1002 and the tab does not change.
        switch (v.getId()) {
            case R.id.main_rl_menu_home:
                switchContent(mCcurrentContent, mHomeFragment);
                selectMenu(MENU.HOME);
                break;
            case R.id.main_rl_menu_order:
                if (!SharePre.getInstance(mContext).getValue("is_login", false)) {
                    goToLogin();
                } else {
                    switchContent(mCcurrentContent, mOrderFragment);
                    selectMenu(MENU.ORDER);
                }
                break;
            case R.id.main_rl_menu_team:
                if (!SharePre.getInstance(mContext).getValue("is_login", false)) {
                    goToLogin();
                } else {
                    switchContent(mCcurrentContent, mTeamFragment);
                    selectMenu(MENU.TEAM);
                }
                break;
            case R.id.main_rl_menu_my:
                if (!SharePre.getInstance(mContext).getValue("is_login", false)) {
                    goToLogin();
                } else {
                    switchContent(mCcurrentContent, mMyFragment);
                    selectMenu(MENU.MY);
                }
                break;
            case R.id.main_rl_menu_sxy:
                if (!SharePre.getInstance(mContext).getValue("is_login", false)) {
                    goToLogin();
                } else {
                    switchContent(mCcurrentContent, mSxyFragment);
                    selectMenu(MENU.SXY);
                }
                break;
        }
    }

    @Override
    public void onMyToHome() {
        switchContent(mCcurrentContent, mHomeFragment);
        selectMenu(MENU.HOME);
    }

    /**
     * Changes only the bar, the status bar and the application's show-home flag, not the fragment,
     * so callers pair it with switchContent. The status bar gets true only for MY, and setShowHome
     * gets true only for HOME.
     */
    private void selectMenu(MENU menu) {
        switch (menu) {
            case HOME:
                setStatusBar(false);
                rl_menu_bg.setBackgroundResource(R.color.c_000000);
                rl_home.setSelected(true);
                rl_order.setSelected(false);
                rl_team.setSelected(false);
                rl_my.setSelected(false);
                rl_sxy.setSelected(false);

                BaseApplication.getBaseApplication().setShowHome(true);
                break;
            case ORDER:
                setStatusBar(false);
                rl_menu_bg.setBackgroundResource(R.color.c_f9f9f9);
                rl_home.setSelected(false);
                rl_order.setSelected(true);
                rl_team.setSelected(false);
                rl_my.setSelected(false);
                rl_sxy.setSelected(false);

                BaseApplication.getBaseApplication().setShowHome(false);
                break;
            case TEAM:
                setStatusBar(false);
                rl_menu_bg.setBackgroundResource(R.color.c_f9f9f9);
                rl_home.setSelected(false);
                rl_order.setSelected(false);
                rl_team.setSelected(true);
                rl_my.setSelected(false);
                rl_sxy.setSelected(false);

                BaseApplication.getBaseApplication().setShowHome(false);
                break;
            case MY:
                setStatusBar(true);
                rl_menu_bg.setBackgroundResource(R.color.c_f9f9f9);
                rl_home.setSelected(false);
                rl_order.setSelected(false);
                rl_team.setSelected(false);
                rl_my.setSelected(true);
                rl_sxy.setSelected(false);

                BaseApplication.getBaseApplication().setShowHome(false);
                break;
            case SXY:
                setStatusBar(false);
                rl_menu_bg.setBackgroundResource(R.color.c_f9f9f9);
                rl_home.setSelected(false);
                rl_order.setSelected(false);
                rl_team.setSelected(false);
                rl_my.setSelected(false);
                rl_sxy.setSelected(true);

                BaseApplication.getBaseApplication().setShowHome(false);
                break;
        }
    }

    /**
     * Fragments are hidden, never removed, so each keeps its state across tab changes. Example:
     * home to team the first time hides home and adds team; team back to home hides team and shows
     * home, which is already added. Choosing the current tab returns early.
     */
    private void switchContent(Fragment from, Fragment to) {
        if (mCcurrentContent == null || mCcurrentContent == to) return;

        // Updated before the commit so the next switch hides this fragment.
        mCcurrentContent = to;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {    // 先判断是否被add过
            ft.hide(from).add(R.id.fragment_content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            ft.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
        }
    }

    private void goToLogin() {
        // Request code 1002 is shared with the expiry dialog's screen; onActivityResult handles
        // both the same way.
        startActivityForResultWithBottom(new Intent(mContext, LoginActivity.class), 1002);
    }

    // ================================================================版本升级===========================================================================
    /**
     * 检测版本更新
     */
    public void checkUpdate() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getAppUpdateTips(mContext, params, new CommonRequestCallBack(mContext, MainActivity.this) {
            @Override
            public void onSuccess(Response response) {
                // Only Code 1 is parsed; other codes and failures show nothing.
                if (1 == response.Code) {
                    NewVersionInfo newVersionInfo = JSON.parseObject(response.Data, NewVersionInfo.class);
                    // Both conditions must hold. Example with local "1.2.0" and code 12: server
                    // "1.3.0"/13 shows the dialog; server "1.2.0"/13 does not, because the names
                    // match; server "1.1.0"/11 does not, because 11 is not greater than 12.
                    if (!AppConfig.APP_VERSION.equals(newVersionInfo.ApkVersion) && newVersionInfo.ApkCode > Integer.parseInt(AppConfig.APP_VERSIONCODE)) {
                        // 显示新版本提示弹框
                        CheckUpdateUtil.showNewVersionDialog(mContext, newVersionInfo);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 1000 ms to exit. Example: a press at t=5000 shows the
        // toast and stores 5000. A press at 5800 (800 ≤ 1000) finishes and calls System.exit(0). A
        // press at 6200 (1200 > 1000) instead shows the toast again and restarts the window.
        // Because firstTime starts at 0, the first press always shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (System.currentTimeMillis() - firstTime > 1000) {
                ToastUtil.showToast(mContext, "再按一次退出");
                firstTime = secondTime;
            } else {
                ToastUtil.cancelToast();
                finish();
                System.exit(0);
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation to every finish, including the one after a double back press.
        overridePendingTransition(R.anim.activity_standby, R.anim.activity_scale_out);
    }

    @Override
    public void onAppForegroundToHome() {
        onResumeStartVideo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login and BecomeFormalTwitterActivity both return with 1002, and resultCode is ignored,
        // so home video resumes whatever the outcome.
        if (requestCode == 1002) {
            onResumeStartVideo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is neither stored nor inspected; only home video is resumed.
        onResumeStartVideo();
    }

    private void onResumeStartVideo() {
        // The null check covers the logged-out window before initMenu; any exception thrown by the
        // fragment is swallowed so these callbacks carry on.
        try {
            if (mHomeFragment != null) {
                mHomeFragment.onResumeStartVideo();
            }
        } catch (Exception e) {
        }
    }


    // ---------------------------------------------开屏广告相关-----------------------------------------------------
    private void adIntent(Intent intent) {
        // The dialog appears only when the extra is non-empty; the left button has no action of
        // its own.
        String downloadApkUrl = intent.getStringExtra("download_apkUrl");
        if (!TextUtils.isEmpty(downloadApkUrl)) {
            new CommonDialog(mContext).setContent("请确认是否下载安装包").setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                @Override
                public void onClickButtonLeft() {

                }

                @Override
                public void onClickButtonRight() {
                    // Hands the URL to any app that handles ACTION_VIEW.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(downloadApkUrl)));
                }
            }).show();
        }
    }

    /**
     * Filled by getAdInfo just before message 1001 is posted, and read when the handler builds the
     * expiry dialog 600 ms later.
     */
    private String mExpiresTimeTip;
    private String mPromotionNum;

    public void getAdInfo() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getAdInfo(mContext, params, new CommonRequestCallBack(mContext, MainActivity.this) {
            @Override
            public void onSuccess(Response response) {
                if (1 == response.Code) {
                    AdInfoVO mAdInfoVO = JSON.parseObject(response.Data, AdInfoVO.class);
                    SharePreHome sp = SharePreHome.getInstance(mContext);
                    // Stores the three ad settings under adSplash, adBanner and adVideo in
                    // SharePreHome.
                    sp.setValue("adSplash", mAdInfoVO.QiDong);
                    sp.setValue("adBanner", mAdInfoVO.HengFu);
                    sp.setValue("adVideo", mAdInfoVO.Draw);

                    // The expiry dialog is scheduled only when ExpiresTimeTip is non-empty;
                    // otherwise the ad settings are stored and nothing else happens.
                    if (!TextUtils.isEmpty(mAdInfoVO.ExpiresTimeTip)) {
                        mExpiresTimeTip = mAdInfoVO.ExpiresTimeTip;
                        mPromotionNum = mAdInfoVO.PromotionNum;
                        mHandler.sendEmptyMessageDelayed(1001, 600);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    // 1006: 获取token结束后初始化菜单；1001: 显示到期提示弹框
    private Handler mHandler = new Handler() {
        // A Handler built without a Looper binds to the thread that creates the activity, so
        // initMenu and the dialogs below run on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1006:
                    // Ends the logged-out start: removes the loading indicator shown in init and
                    // builds the tabs.
                    dismissLD();
                    initMenu();
                    break;
                case 1001:
                    // The right button opens BecomeFormalTwitterActivity with user_role "2" and
                    // the promotion count; its 1002 result resumes home video.
                    new ExpiresTipsDialog(mContext).setContent(mExpiresTimeTip).setOnClickButtonListener(new ExpiresTipsDialog.OnClickButtonListener() {
                        @Override
                        public void onClickButtonRight() {
                            Intent intent = new Intent(mContext, BecomeFormalTwitterActivity.class);
                            intent.putExtra("user_role", "2");
                            intent.putExtra("friend_num", mPromotionNum);
                            startActivityForResult(intent, 1002);
                        }
                    }).show();
                    break;
            }
        }
    };

}
