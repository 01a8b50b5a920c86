/*
 * Tests the request contract shared by every screen: HttpClientUtils sends the call and
 * CommonRequestCallBack routes the outcome. Each callback records an event in mEvents, so the
 * tests check both which callbacks ran and in what order. The cases covered are: code 1 reaching
 * onSuccess with Data as JSON, an unreachable host reaching onFailure, an expired token refreshed
 * before the screen retries, and a refused refresh that logs out and opens the login screen only
 * once.
 */
package com.quavoria.ddvideo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.common.bean.NewVersionInfo;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.config.AppConfig;
import com.quavoria.ddvideo.utils.SharePre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** 请求回调的规则：所有页面的接口调用都经过 HttpClientUtils 与 CommonRequestCallBack */
@RunWith(RobolectricTestRunner.class)
public class CommonHttpTest {

    private StubServer mServer;
    private Activity mActivity;
    /**
     * The events in arrival order: "success", "failure" or "refresh".
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * The Response from the most recent onSuccess, kept so a test can parse Data.
     */
    private Response mResponse;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 同页面的写法：onRefreshTokenRefreshView 里重新请求 */
    private void getUserCenter(boolean retry) {
        // Passing retry as false on the retry means a second expiry would only record another
        // "refresh" instead of looping.
        HttpClientUtils.getUserCenter(mActivity, new RequestParams(""), new CommonRequestCallBack(mActivity, mActivity) {
            @Override
            public void onSuccess(Response response) {
                mResponse = response;
                mEvents.add("success");
            }

            @Override
            public void onFailure(String msg) {
                mEvents.add("failure");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                mEvents.add("refresh");
                if (retry) {
                    getUserCenter(false);
                }
            }
        });
    }

    private void getAppUpdateTips() {
        HttpClientUtils.getAppUpdateTips(mActivity, new RequestParams(""), new CommonRequestCallBack(mActivity, mActivity) {
            @Override
            public void onSuccess(Response response) {
                mResponse = response;
                mEvents.add("success");
            }

            @Override
            public void onFailure(String msg) {
                mEvents.add("failure");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                mEvents.add("refresh");
            }
        });
    }

    @Test
    public void codeOneReachesOnSuccessWithData() {
        getAppUpdateTips();
        // The loop waits until the first callback arrives. The assertion then requires that it was
        // the only one.
        TestSupport.waitFor(() -> !mEvents.isEmpty());
        assertEquals(List.of("success"), mEvents);
        assertEquals(1, mResponse.Code);
        // Data is a JSON string, so it is parsed into NewVersionInfo to read the version code the
        // stub server returns.
        assertEquals(141, JSON.parseObject(mResponse.Data, NewVersionInfo.class).ApkCode);
    }

    @Test
    public void failedRequestReachesOnFailure() {
        // Port 1 on loopback has no listener, so the connection fails and the callback takes its
        // failure path.
        AppConfig.APP_HOST = "http://127.0.0.1:1/";
        getAppUpdateTips();
        TestSupport.waitFor(() -> !mEvents.isEmpty());
        assertEquals(List.of("failure"), mEvents);
    }

    @Test
    public void expiredTokenIsRefreshedAndScreenRetries() {
        TestSupport.login("13800000001");
        String oldToken = SharePre.getInstance(mActivity).getValue("token_id", "");
        // Tokens stored before this call stop being accepted, which forces the refresh path on the
        // next request.
        mServer.expireTokens();
        getUserCenter(true);
        TestSupport.waitFor(() -> mEvents.contains("success"));
        // "refresh" must come before "success", and no "failure" may appear. This shows the
        // refresh completed before the screen's retry, and that the retry used the new token saved
        // below.
        assertEquals(List.of("refresh", "success"), mEvents);
        assertEquals("张小店", JSON.parseObject(mResponse.Data).getString("UserName"));
        assertNotEquals(oldToken, SharePre.getInstance(mActivity).getValue("token_id", ""));
        assertTrue(SharePre.getInstance(mActivity).getValue("is_login", false));
    }

    @Test
    public void refusedRefreshLogsOutAndOpensLoginOnce() {
        TestSupport.login("13800000001");
        // The refresh token is refused as well, so the refresh cannot succeed.
        mServer.revokeTokens();
        // Two requests are in flight together, so both run into the refused refresh. The test then
        // checks that they produce one logout and one login screen, not two.
        getUserCenter(false);
        getUserCenter(false);
        TestSupport.waitFor(() -> mEvents.size() == 2);
        assertTrue(mEvents.contains("failure"));
        assertFalse(SharePre.getInstance(mActivity).getValue("is_login", false));
        assertEquals("", SharePre.getInstance(mActivity).getValue("token_refresh", ""));
        assertEquals("com.quavoria.ddvideo.module.common.ui.LoginActivity",
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // The second read returning null is what shows LoginActivity was started only once for the
        // two failed requests.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
