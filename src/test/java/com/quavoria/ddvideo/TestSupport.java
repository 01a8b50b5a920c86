/*
 * Shared test setup for Robolectric tests. One stub server is started per test process and reset
 * for each test, and AppConfig.APP_HOST is pointed at it. The app's static singletons and pending
 * token queue are cleared by reflection. setUp must run first because server() and login read
 * sServer. waitFor drives the paused main looper until a condition holds, login stores the
 * server's tokens the way the app does, and toast reads the latest toast's text.
 */
package com.quavoria.ddvideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quavoria.ddvideo.config.AppConfig;
import com.quavoria.ddvideo.utils.SharePre;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * 测试公用：替身服务器、等待主线程回调、登录。
 * 每个测试开始时调用 TestSupport.setUp()。
 */
public class TestSupport {

    /**
     * Kept across tests, so the server socket is opened once; reset() returns its data to the
     * initial state between tests.
     */
    private static StubServer sServer;

    /** 启动替身服务器（整个测试进程只启动一次），让应用指向它，数据与登录回到初始状态 */
    public static StubServer setUp() throws Exception {
        if (sServer == null) {
            sServer = StubServer.start();
        }
        sServer.reset();
        // Every request the app builds after this point goes to the stub server, including
        // requests from screens that reset the host to the real address.
        AppConfig.APP_HOST = sServer.baseUrl();
        // 应用里的静态状态在各测试间保留：SharePre* 单例换成本测试的 Application，清掉上个测试未完成的取token排队
        resetStatic("utils.SharePre", "instance");
        resetStatic("utils.SharePreHome", "instance");
        resetStatic("utils.SharePrePermis", "instance");
        resetStatic("common.http.HttpClientGetTokenFirstUtils", "sWaitingList");
        return sServer;
    }

    /**
     * Clears a static field in an app class named relative to the app package. The null target
     * passed to set() only works because the field is static.
     */
    private static void resetStatic(String className, String field) throws Exception {
        Field f = Class.forName("com.quavoria.ddvideo." + className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static StubServer server() {
        return sServer;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * 空转（暂停的）主线程 Looper，直到条件成立，最多 10 秒：xUtils 在自己的线程请求，把回调投递到主线程。
     * 每轮让模拟时钟前进 10ms，页面里的延时消息（postDelayed 等）也会按时执行。
     */
    public static void waitFor(BooleanSupplier condition) {
        // The timeout uses wall-clock time: 10000 ms of real time, not simulated time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the simulated clock by 10 ms and runs any messages that are due.
            // The real sleep below gives background request threads time to finish and post their
            // callbacks before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("等待超时");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 以该手机号的用户登录：存下服务器发的令牌，同 HttpClientLoginUtils */
    public static void login(String phone) {
        // The same three keys are written here that the tests read back, such as is_login and
        // token_id, so a screen opened afterwards sends requests as this user.
        JSONObject token = sServer.loginToken(phone);
        SharePre.getInstance(context()).setValue("is_login", true)
                .setValue("token_id", token.getString("access_token"))
                .setValue("token_refresh", token.getString("refresh_token"));
    }

    /** 最近一条吐司的文字（ToastUtil.showText 用自定义布局） */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The message view in the custom toast layout is read first. If the toast has no such
        // view, the shadow's plain text is returned instead.
        if (toast.getView() != null) {
            TextView tv = toast.getView().findViewById(R.id.customToast_tv_message);
            if (tv != null) {
                return tv.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
