/*
 * Sends a username and password as a form post to the token endpoint and turns the reply into
 * stored login state plus a single listener notification. getToken builds the headers and form
 * body, then hands the request to xUtils, which reports back asynchronously through the anonymous
 * callback. On a reply carrying both tokens, the tokens and a login flag are written to SharePre
 * before the listener hears of success. Any other outcome, apart from cancellation, is reduced to
 * one error string for the listener.
 */
package com.quavoria.ddvideo.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.common.bean.GetToken;
import com.quavoria.ddvideo.common.bean.ResponseError;
import com.quavoria.ddvideo.config.AppConfig;
import com.quavoria.ddvideo.utils.DeviceUtil;
import com.quavoria.ddvideo.utils.SharePre;

import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpClientLoginUtils {

    /**
     * Read only when a reply arrives, so a listener set after getToken but before the reply still
     * receives it; while null, replies are handled and tokens stored silently.
     */
    private OnLoginCallback mOnLoginCallback;

    // Requests an OAuth token with the password grant and stores it on success.
    public void getToken(final Context context, String username, String password) {
        RequestParams params = new RequestParams(HttpClientUtils.getTokenUrl());
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addHeader("clientid", HttpClientUtils.getClientId());
        params.addHeader("channel", AppConfig.APP_CHANNEL);
        params.addHeader("platform", "android");
        params.addHeader("osversion", DeviceUtil.DEVICE_RELEASE_VERSION);
        params.addHeader("version", AppConfig.APP_VERSION);
        params.addHeader("timestamp", BaseApplication.getBaseApplication().mSdfYear.format(new Date()));
        // nextInt(1000) gives a nonce from 0 to 999 inclusive.
        params.addHeader("nonce", String.valueOf(BaseApplication.getBaseApplication().mRandom.nextInt(1000)));
        params.addHeader("deviceid", DeviceUtil.DEVICE_ID);
        try {
            // If measuring the screen throws, the request is still sent, just without the screen
            // header.
            params.addHeader("screen", DeviceUtil.getWidth(context) + "x" + DeviceUtil.getHeight(context));
        } catch (Exception e) {

        }
        // Keeps the body as form fields, matching the urlencoded Content-Type header set above.
        params.setAsJsonContent(false);
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
        params.addBodyParameter("Scope", "zjltwebapi openid offline_access");
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    GetToken mGetToken = JSON.parseObject(result, GetToken.class);
                    // Both tokens must be non-empty; a reply with only an access token stores
                    // nothing and is reported as a failure.
                    if (!TextUtils.isEmpty(mGetToken.access_token) &&
                            !TextUtils.isEmpty(mGetToken.refresh_token)) {
                        // The flag and both tokens are written before the listener is told, so the
                        // listener can read them at once.
                        SharePre.getInstance(context).setValue("is_login", true);
                        SharePre.getInstance(context).setValue("token_id", mGetToken.access_token);
                        SharePre.getInstance(context).setValue("token_refresh", mGetToken.refresh_token);
                        if (mOnLoginCallback != null) {
                            mOnLoginCallback.onLoginSuccess();
                        }
                    } else {
                        if (mOnLoginCallback != null) {
                            mOnLoginCallback.onLoginError("登录失败");
                        }
                    }
                } catch (Exception e) {
                    if (mOnLoginCallback != null) {
                        mOnLoginCallback.onLoginError("登录失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                try {
                    if (ex instanceof HttpException) {
                        HttpException mHttpException = (HttpException) ex;
                        // For an HTTP error status the response body is kept on the exception;
                        // when present it is parsed as a ResponseError and its error_description
                        // is forwarded as it is, even if that field is empty.
                        String result = mHttpException.getResult();
                        if (!TextUtils.isEmpty(result)) {
                            ResponseError mResponseError = JSON.parseObject(result, ResponseError.class);
                            if (mOnLoginCallback != null) {
                                mOnLoginCallback.onLoginError(mResponseError.error_description);
                            }
                        } else {
                            if (mOnLoginCallback != null) {
                                mOnLoginCallback.onLoginError("登录失败");
                            }
                        }
                    } else {
                        if (mOnLoginCallback != null) {
                            mOnLoginCallback.onLoginError("登录失败");
                        }
                    }
                } catch (Exception e) {
                    if (mOnLoginCallback != null) {
                        mOnLoginCallback.onLoginError("登录失败");
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        this.mOnLoginCallback = onLoginCallback;
    }

    /**
     * Each completed or failed request produces at most one of these calls: success only from a
     * reply holding both tokens, error for all other handled outcomes.
     */
    public interface OnLoginCallback {

        void onLoginSuccess();

        void onLoginError(String msg);

    }

}
