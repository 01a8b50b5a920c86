/*
 * Runs the login screen, which offers phone-number login or WeChat authorization and, after either
 * succeeds, leaves by a route picked from the "isGoHome" extra. Both paths fill mUserName and
 * mPassWord with a prefixed user name and a secret, then call goToLogin, which hands them to
 * HttpClientLoginUtils and reacts through its callback. The phone path first requests an SMS code
 * through sentSmsCode and starts a 60-second resend countdown. The WeChat path runs through
 * ShareSDK, whose listener posts messages to mHandler so the follow-up login runs on the main
 * thread.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientGetTokenFirstUtils;
import com.quavoria.ddvideo.common.http.HttpClientLoginUtils;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyVideoDetailActivity;
import com.quavoria.ddvideo.utils.AppUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

import java.util.HashMap;

import org.xutils.http.RequestParams;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes passed from OtherLoginListener to mHandler; each maps to one case in the
     * handler's switch.
     */
    private final int THIRD_LOGIN_SUCCESS = 1;
    private final int THIRD_LOGIN_FAILED = 2;
    private final int THIRD_LOGIN_CANCEL = 3;

    private LinearLayout ll_choose_login;
    private LinearLayout ll_login_phone;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;

    private TextView tv_title;
    private ImageView iv_btnRight;
    /**
     * Exit route chosen in onCreate: 1 (also the default when the extra is missing) opens
     * MainActivity in a fresh task, 22 reopens a video detail using mCourseId and mVideoId, and
     * any other value just closes this screen.
     */
    private int mIsGoHome;
    private String mCourseId;
    private String mVideoId;

    /**
     * Credentials shared by both login paths: set just before goToLogin and read only there.
     */
    private String mUserName;
    private String mPassWord;

    private HttpClientLoginUtils mHttpLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        // Course and video ids are read only for route 22; for other routes they stay null and
        // finishActivity never uses them.
        mIsGoHome = intent.getIntExtra("isGoHome", 1);
        if (22 == mIsGoHome) {
            mCourseId = intent.getStringExtra("course_id");
            mVideoId = intent.getStringExtra("video_id");
        }
        //获取token
        HttpClientGetTokenFirstUtils utils = new HttpClientGetTokenFirstUtils();
        // A token is requested as the screen opens, whichever login path the user later picks.
        utils.getToken(mContext);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        findViewById(R.id.titlebarCommon_divider_bottom).setVisibility(View.GONE);

        // Despite its name, iv_btnRight holds the title bar's left button; its icon switches
        // between close and back as the phone form is shown and hidden.
        iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnLeft);
        iv_btnRight.setImageResource(R.drawable.titlebar_btn_close);
        iv_btnRight.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("登录");

        ll_choose_login = (LinearLayout) findViewById(R.id.ll_choose_login);
        ll_choose_login.setOnClickListener(this);

        findViewById(R.id.rl_login_wx).setOnClickListener(this);
        findViewById(R.id.rl_login_phone).setOnClickListener(this);

        ll_login_phone = (LinearLayout) findViewById(R.id.ll_login_phone);
        ll_login_phone.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_login_phone);
        et_code = (EditText) findViewById(R.id.et_login_code);
        tv_get_code = (TextView) findViewById(R.id.tv_login_get_code);
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.tv_login_phone_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                // The title-bar button shares the back logic, so it either steps back from the
                // phone form or closes the screen.
                onBackPressed();
                break;
            case R.id.rl_login_phone:
                iv_btnRight.setImageResource(R.drawable.titlebar_btn_back_black);
                tv_title.setText("手机号登录");
                ll_choose_login.setVisibility(View.GONE);
                ll_login_phone.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_login_wx:
                goToWxAuthor();
                break;
            case R.id.tv_login_get_code:
                // An empty trimmed number stops here with a toast, so no SMS request is sent and
                // no countdown starts.
                String phone_get_code = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone_get_code)) {
                    ToastUtil.showText(mContext, "请输入手机号");
                    return;
                }
                getCode(phone_get_code);
                break;
            case R.id.tv_login_phone_btn:
                hideSoftInputFromWindow();
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showText(mContext, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showText(mContext, "请输入验证码");
                    return;
                }
                // The user name carries a "MOBILE" prefix with a full-width colon and the SMS code
                // acts as the password; the WeChat path builds the same shape with its own prefix.
                mUserName = "MOBILE：" + phone;
                mPassWord = code;

                showLD();
                goToLogin();
                break;
        }
    }

    /**
     * 微信登录
     */
    private void goToWxAuthor() {
        boolean appIsInstalled = AppUtil.isAppInstalled(mContext, "com.tencent.mm");//true为已安装
        if (appIsInstalled) {
            Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
            // Any earlier authorization is removed first so showUser starts a new one rather than
            // reusing a cached account; the outcome arrives later in OtherLoginListener.
            weChat.removeAccount(true);//清除之前登录信息
            weChat.SSOSetting(false);
            weChat.setPlatformActionListener(new OtherLoginListener());
            weChat.showUser(null);//授权并获取用户信息
            // The loading dialog stays up through the WeChat step and the following goToLogin
            // call, and is closed by the failure or cancel case in mHandler or by the login
            // callbacks.
            showLD();
        } else {
            // Without the package installed, AppUtil.downLoadApp is called with an install prompt
            // string instead of starting authorization.
            AppUtil.downLoadApp(mContext, getString(R.string.install_we_chat), "com.tencent.mm");
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getCode(String phone) {
        // The request is sent and the countdown starts at once, whatever the server answers.
        sentSmsCode(phone);
        // 60,000 ms in 1,000 ms steps; onTick disables the button and shows whole seconds left by
        // integer division, so 45,300 ms left reads 45, and onFinish restores the text and enables
        // it again.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                tv_get_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_get_code.setText("获取验证码");
                tv_get_code.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    private void sentSmsCode(String phone) {
        // Only the query parameters are set here; the request target is left to
        // HttpClientUtils.sentSmsCode.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("channel", "memberlogin");
        params.addQueryStringParameter("mobile", phone);

        HttpClientUtils.sentSmsCode(mContext, params, new CommonRequestCallBack<String>(mContext, this) {
            @Override
            public void onSuccess(Response<String> response) {
                // A Data value of "noreg" sends the user to LoginErrorActivity; any other success
                // shows the server's Msg text.
                if ("noreg".equals(response.Data)) {
                    startActivity(new Intent(mContext, LoginErrorActivity.class));
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String s) {
                ToastUtil.showText(mContext, "获取验证码失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh, the same request is sent again for the same phone number.
                sentSmsCode(phone);
            }
        });
    }

    /**
     * 登录
     */
    private void goToLogin() {

        // A new HttpClientLoginUtils is made on every attempt, and its callback is where the
        // loading dialog is closed for both login paths.
        mHttpLogin = new HttpClientLoginUtils();
        mHttpLogin.getToken(mContext, mUserName, mPassWord);
        mHttpLogin.setOnLoginCallback(new HttpClientLoginUtils.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                dismissLD();
                ToastUtil.showText(mContext, "登录成功");
                finishActivity();
            }

            @Override
            public void onLoginError(String result) {
                dismissLD();
                // Two specific server messages count as an unregistered account and open
                // LoginErrorActivity; every other error text is shown as a toast.
                if (result.contains("请关注公众号并在公众号注册帐号") || result.contains("用户不存在")) {
                    startActivity(new Intent(mContext, LoginErrorActivity.class));
                } else {
                    ToastUtil.showText(mContext, result);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the choice layout showing, back closes the screen; with the phone form showing, it
        // restores the choice layout, title and close icon and clears both fields.
        if (ll_choose_login.getVisibility() == View.VISIBLE) {
            finishWithBottom();
        } else {
            iv_btnRight.setImageResource(R.drawable.titlebar_btn_close);
            tv_title.setText("登录");
            ll_choose_login.setVisibility(View.VISIBLE);
            ll_login_phone.setVisibility(View.GONE);
            et_code.setText("");
            et_phone.setText("");
        }
    }

    /**
     * 关闭登录界面
     */
    private void finishActivity() {
        // The application-wide flag is cleared before any navigation.
        BaseApplication.application.setLoginActivityVis(false);
        if (1 == mIsGoHome) {
            Intent intent = new Intent(mContext, MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes this activity together with the rest of the old
            // task, so no explicit finish is needed on this route.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (22 == mIsGoHome) {
            // Route 22 opens the video detail with the ids saved in onCreate, then closes this
            // screen.
            Intent intent = new Intent(mContext, SxyVideoDetailActivity.class);
            intent.putExtra("course_id", mCourseId);
            intent.putExtra("video_id", mVideoId);
            startActivity(intent);
            finishWithBottom();
        } else {
            finishWithBottom();
        }
    }

    /**
     * 点击屏幕 软键盘自动隐藏
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed; the keyboard is hidden only when some
        // view holds focus.
        if (null != this.getCurrentFocus()) {
            /**
             * 点击空白位置 隐藏软键盘
             */
            hideSoftInputFromWindow();
        }
        return super.onTouchEvent(event);
    }

    // 第三方登录回调
    private class OtherLoginListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Message message = Message.obtain();
            message.what = THIRD_LOGIN_SUCCESS;
            message.obj = platform;//平台
            mHandler.sendMessage(message);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Message message = Message.obtain();
            message.what = THIRD_LOGIN_FAILED;
            message.obj = platform;//平台
            mHandler.sendMessage(message);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Message message = Message.obtain();
            message.what = THIRD_LOGIN_CANCEL;
            message.obj = platform;//平台
            mHandler.sendMessage(message);
        }
    }

    /**
     * The handler is built while the activity is constructed, so its messages are handled on that
     * thread's looper, the main thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case THIRD_LOGIN_SUCCESS: {
                    // 已经获取到用户信息
                    Platform platform = (Platform) msg.obj;
                    // The WeChat unionid from the platform database is used both as the id in the
                    // "APPWEIXIN" user name and as the password.
                    String userId = platform.getDb().get("unionid");

                    mUserName = "APPWEIXIN：" + userId;
                    mPassWord = userId;

                    goToLogin();
                    break;
                }
                case THIRD_LOGIN_FAILED: {
                    dismissLD();
                    ToastUtil.showToast(mContext, "微信登录失败");
                    break;
                }
                case THIRD_LOGIN_CANCEL: {
                    dismissLD();
                    ToastUtil.showToast(mContext, "微信登录取消");
                    break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

}
