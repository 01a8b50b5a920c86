/*
 * Base xUtils callback for API calls: the raw string reply is parsed into a Response and passed to
 * onSuccess(Response), and other errors go to onFailure. An HTTP 401 starts a token refresh
 * through HttpClientGetTokenFirstUtils instead. If the refresh succeeds, the subclass is asked to
 * repeat its request; if it fails, the stored login is cleared, the login page is opened once and
 * onFailure is called.
 */
package com.quavoria.ddvideo.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.utils.LogUtil;
import com.quavoria.ddvideo.utils.SharePre;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import com.quavoria.ddvideo.module.common.ui.LoginActivity;

/**
 * 描述：接口请求回调：解析返回数据，token过期(401)时刷新token后让页面重新请求 . <br>
 */
public abstract class CommonRequestCallBack<T> implements Callback.CommonCallback<String> {

    private Context mContext;
    /**
     * May be null; a lost login is then cleared without opening the login page.
     */
    private Activity mActivity;

    public CommonRequestCallBack(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
        // Runs while the subclass is still being constructed, so fields the subclass assigns in
        // its own constructor are not yet set when onStart runs.
        onStart();
    }

    /**
     * 开始请求
     */
    protected void onStart() {
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFailure(String msg);

    /**
     * token刷新成功，页面重新请求
     */
    public abstract void onRefreshTokenRefreshView();

    @Override
    public void onSuccess(String result) {
        Response<T> response = null;
        try {
            // Parsed with the raw Response.class, so T plays no part in parsing and Data stays a
            // JSON string for the subclass to read.
            response = JSON.parseObject(result, Response.class);
        } catch (Exception e) {
            LogUtil.e("HttpClientUtils", "数据解析失败：" + result);
        }
        // Covers both a parse exception and a reply that parses to null; Code is not checked here,
        // so failing business codes still reach onSuccess(Response).
        if (response == null) {
            onFailure("数据解析失败");
            return;
        }
        onSuccess(response);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.e("HttpClientUtils", "请求失败：" + ex.getMessage());
        // Only a 401 HttpException triggers the refresh; a 500 or a timeout goes straight to
        // onFailure with the exception message.
        if (ex instanceof HttpException && 401 == ((HttpException) ex).getCode()) {
            refreshToken();
        } else {
            onFailure(ex.getMessage());
        }
    }

    /**
     * token过期：刷新token，失败则退出登录
     */
    private void refreshToken() {
        HttpClientGetTokenFirstUtils utils = new HttpClientGetTokenFirstUtils();
        utils.setOnGetTokenCallback(new HttpClientGetTokenFirstUtils.OnGetTokenCallback() {
            @Override
            public void onGetTokenSuccess() {
                // The subclass repeats its own request; this callback resends nothing.
                onRefreshTokenRefreshView();
            }

            @Override
            public void onGetTokenError() {
                // loginOut acts only when the user was logged in, so a failed anonymous token just
                // reports the failure.
                loginOut();
                onFailure("登录已过期，请重新登录");
            }
        });
        utils.getToken(mContext);
    }

    private void loginOut() {
        SharePre sp = SharePre.getInstance(mContext);
        // Returns early when already logged out, so several failing requests clear the tokens only
        // once.
        if (!sp.getValue("is_login", false)) {
            return;
        }
        sp.setValue("is_login", false);
        sp.remove("token_id");
        sp.remove("token_refresh");
        BaseApplication application = BaseApplication.getBaseApplication();
        // The flag is set before the activity starts, so another expired request arriving before
        // the login page appears does not open a second one.
        if (!application.isLoginActivityVis() && mActivity != null) {
            application.setLoginActivityVis(true);
            //打开登录页（module.common.ui.LoginActivity）
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            mActivity.overridePendingTransition(R.anim.base_slide_in_bottom, 0);
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
