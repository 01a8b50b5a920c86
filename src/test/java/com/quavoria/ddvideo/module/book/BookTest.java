package com.quavoria.ddvideo.module.book;

import static com.quavoria.ddvideo.module.sxy.SxyTest.open;
import static com.quavoria.ddvideo.module.sxy.SxyTest.text;
import static com.quavoria.ddvideo.module.sxy.SxyTest.toast;
import static com.quavoria.ddvideo.module.sxy.SxyTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.config.AppConfig;
import com.quavoria.ddvideo.module.book.ui.BuyBookCourseActivity;
import com.quavoria.ddvideo.utils.SharePre;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

    private static StubServer sServer;
    private Application mApp;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        sServer.reset();
        AppConfig.APP_HOST = sServer.baseUrl();
        mApp = RuntimeEnvironment.getApplication();
        JSONObject token = sServer.loginToken("13800000001");
        SharePre.getInstance(mApp).setValue("is_login", true).setValue("token_id", token.getString("access_token"))
                .setValue("token_refresh", token.getString("refresh_token"));
    }

    /** B4 购买课本课程：先选付款方式，微信下单（paytype 6）后调不起微信，页面留在原处 */
    @Test
    public void buyBookCourseEndsUnpaid() {
        BuyBookCourseActivity activity = open(BuyBookCourseActivity.class, new Intent(mApp, BuyBookCourseActivity.class)
                .putExtra("video_id", "3006").putExtra("video_pic", sServer.baseUrl() + "img/book_3006.png")
                .putExtra("video_title", "七年级语文上册 古诗文精讲").putExtra("video_price", "39.90"));
        waitFor(() -> sServer.lastRequest("PayCenter/Pay/GetPayMethodType") != null);
        assertEquals("七年级语文上册 古诗文精讲", text(activity, R.id.tv_buy_course_item_title));

        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        assertEquals("请选择付款方式", toast());
        assertNull(sServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo"));

        activity.findViewById(R.id.rl_pay_wx).performClick();
        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        waitFor(() -> "调起微信失败".equals(toast()));
        StubServer.Req req = sServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo");
        assertEquals("3006", req.param("videoid"));
        assertEquals("6", req.param("paytype"));
        assertEquals("weixin", req.param("paymethod"));
        assertFalse(activity.isFinishing());
    }
}
