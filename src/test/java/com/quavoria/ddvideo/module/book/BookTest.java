package com.quavoria.ddvideo.module.book;

import static com.quavoria.ddvideo.module.sxy.SxyTest.open;
import static com.quavoria.ddvideo.module.sxy.SxyTest.text;
import static com.quavoria.ddvideo.module.sxy.SxyTest.toast;
import static com.quavoria.ddvideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.book.ui.BuyBookCourseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

    private StubServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
        mApp = RuntimeEnvironment.getApplication();
        TestSupport.login("13800000001");
    }

    /** B4 购买课本课程：先选付款方式，微信下单（paytype 6）后调不起微信，页面留在原处 */
    @Test
    public void buyBookCourseEndsUnpaid() {
        BuyBookCourseActivity activity = open(BuyBookCourseActivity.class, new Intent(mApp, BuyBookCourseActivity.class)
                .putExtra("video_id", "3006").putExtra("video_pic", mServer.baseUrl() + "img/book_3006.png")
                .putExtra("video_title", "七年级语文上册 古诗文精讲").putExtra("video_price", "39.90"));
        waitFor(() -> mServer.lastRequest("PayCenter/Pay/GetPayMethodType") != null);
        assertEquals("七年级语文上册 古诗文精讲", text(activity, R.id.tv_buy_course_item_title));

        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        assertEquals("请选择付款方式", toast());
        assertNull(mServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo"));

        activity.findViewById(R.id.rl_pay_wx).performClick();
        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        waitFor(() -> "调起微信失败".equals(toast()));
        StubServer.Req req = mServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo");
        assertEquals("3006", req.param("videoid"));
        assertEquals("6", req.param("paytype"));
        assertEquals("weixin", req.param("paymethod"));
        assertFalse(activity.isFinishing());
    }
}
