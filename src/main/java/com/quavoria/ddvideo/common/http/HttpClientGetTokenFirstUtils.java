/*
 * Fetches an access token before API calls, either as an anonymous client or by exchanging the
 * saved refresh token when logged in. Concurrent callers are merged: the first getToken call
 * creates a static waiting list and sends the request, and later calls only join that list. When
 * the reply arrives, onGetTokenFinish clears the list and gives every waiting instance's callback
 * the same result. Tokens are written to SharePre under token_id and token_refresh, and a caller
 * sets its callback before calling getToken.
 */
package com.quavoria.ddvideo.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.common.bean.GetToken;
import com.quavoria.ddvideo.config.AppConfig;
import com.quavoria.ddvideo.utils.DeviceUtil;
import com.quavoria.ddvideo.utils.LogUtil;
import com.quavoria.ddvideo.utils.SharePre;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：请求接口前先获取token：未登录取匿名token，已登录用refresh_token刷新 . <br>
 */
public class HttpClientGetTokenFirstUtils {

    //正在获取token时，后来的请求排队等同一个结果
    private static List<HttpClientGetTokenFirstUtils> sWaitingList;

    private OnGetTokenCallback mOnGetTokenCallback;

    public void getToken(final Context context) {
        // A request is already in flight, so this instance waits for that result instead of
        // sending a second request.
        if (sWaitingList != null) {
            sWaitingList.add(this);
            return;
        }
        // The first caller creates the list and adds itself, so it is notified in the same way as
        // any later caller.
        sWaitingList = new ArrayList<>();
        sWaitingList.add(this);

        final SharePre sp = SharePre.getInstance(context);
        RequestParams params = new RequestParams(HttpClientUtils.getTokenUrl());
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addHeader("clientid", HttpClientUtils.getClientId());
        params.addHeader("channel", AppConfig.APP_CHANNEL);
        params.addHeader("platform", "android");
        params.addHeader("osversion", DeviceUtil.DEVICE_RELEASE_VERSION);
        params.addHeader("version", AppConfig.APP_VERSION);
        // 14-digit time string from the shared formatter.
        params.addHeader("timestamp", BaseApplication.getBaseApplication().mSdfYear.format(new Date()));
        // nextInt(1000) gives a nonce from 0 to 999.
        params.addHeader("nonce", String.valueOf(BaseApplication.getBaseApplication().mRandom.nextInt(1000)));
        params.addHeader("deviceid", DeviceUtil.DEVICE_ID);
        try {
            // The header reads width x height, such as 1080x1920; if the size cannot be read, the
            // header is left out.
            params.addHeader("screen", DeviceUtil.getWidth(context) + "x" + DeviceUtil.getHeight(context));
        } catch (Exception e) {

        }
        // Form-encoded body, matching the Content-Type header above.
        params.setAsJsonContent(false);
        params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
        // is_login chooses the grant: a logged-in user sends the saved token_refresh (an empty
        // string if none is stored), and anyone else gets client_credentials with a scope.
        if (sp.getValue("is_login", false)) {
            params.addBodyParameter("grant_type", "refresh_token");
            params.addBodyParameter("refresh_token", sp.getValue("token_refresh", ""));
        } else {
            params.addBodyParameter("grant_type", "client_credentials");
            params.addBodyParameter("Scope", "zjltwebapi");
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                boolean success = false;
                try {
                    GetToken mGetToken = JSON.parseObject(result, GetToken.class);
                    // A reply without access_token counts as failure; so does an unparsable body
                    // or a null parse result, which throws inside the try. The stored refresh
                    // token is replaced only when the reply carries a new one.
                    if (!TextUtils.isEmpty(mGetToken.access_token)) {
                        sp.setValue("token_id", mGetToken.access_token);
                        if (!TextUtils.isEmpty(mGetToken.refresh_token)) {
                            sp.setValue("token_refresh", mGetToken.refresh_token);
                        }
                        success = true;
                    }
                } catch (Exception e) {
                    LogUtil.e("HttpClientUtils", "获取token失败：" + e.getMessage());
                }
                // Called after the tokens are stored, so callers that repeat their request read
                // the new token_id.
                onGetTokenFinish(success);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HttpClientUtils", "获取token失败：" + ex.getMessage());
                onGetTokenFinish(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation counts as failure so the waiting list is always released; if it
                // were not, later getToken calls would only queue and never send.
                onGetTokenFinish(false);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private static void onGetTokenFinish(boolean success) {
        // The list is taken and cleared before anyone is notified, so a callback that calls
        // getToken again starts a new request instead of joining the finished one.
        List<HttpClientGetTokenFirstUtils> list = sWaitingList;
        sWaitingList = null;
        // A second finish call finds null and does nothing.
        if (list == null) {
            return;
        }
        for (HttpClientGetTokenFirstUtils utils : list) {
            // Instances without a callback are skipped.
            if (utils.mOnGetTokenCallback == null) {
                continue;
            }
            if (success) {
                utils.mOnGetTokenCallback.onGetTokenSuccess();
            } else {
                utils.mOnGetTokenCallback.onGetTokenError();
            }
        }
    }

    public void setOnGetTokenCallback(OnGetTokenCallback onGetTokenCallback) {
        this.mOnGetTokenCallback = onGetTokenCallback;
    }

    public interface OnGetTokenCallback {

        void onGetTokenSuccess();

        void onGetTokenError();

    }

}
