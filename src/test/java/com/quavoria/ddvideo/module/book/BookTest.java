package com.quavoria.ddvideo.module.book;

import static com.quavoria.ddvideo.module.sxy.SxyTest.listOf;
import static com.quavoria.ddvideo.module.sxy.SxyTest.open;
import static com.quavoria.ddvideo.module.sxy.SxyTest.rowText;
import static com.quavoria.ddvideo.module.sxy.SxyTest.rows;
import static com.quavoria.ddvideo.module.sxy.SxyTest.text;
import static com.quavoria.ddvideo.module.sxy.SxyTest.toast;
import static com.quavoria.ddvideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.book.ui.BookCourseListActivity;
import com.quavoria.ddvideo.module.book.ui.BookVideoDetailActivity;
import com.quavoria.ddvideo.module.book.ui.BuyBookCourseActivity;
import com.quavoria.ddvideo.module.sxy.SxyTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import widget.WheelView;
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

    /** B5 课本课程列表：默认按热门排，三级筛选选“初中/七年级/语文”后只剩那门课，点它打开课程详情 */
    @Test
    public void bookCourseListFiltersByThreeLevels() {
        BookCourseListActivity activity = open(BookCourseListActivity.class, new Intent(mApp, BookCourseListActivity.class));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 5);
        assertTrue(rowText(list, 0).contains("三年级英语上册 单词与对话"));

        activity.findViewById(R.id.ll_course_filter_two).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        wheel(picker, 0).setCurrentItem(1);
        click(picker, "确定");
        waitFor(() -> rows(list) == 1);
        assertEquals("初中/七年级/语文", text(activity, R.id.tv_course_filter_two));
        assertEquals("271", mServer.lastRequest("TongBuXue/TongBuXue/GetCourseList").param("Filter.category_level_3"));

        SxyTest.click(list, 0, R.id.ll_course_list_content);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3006", next.getStringExtra("course_id"));
    }

    /** B5 搜索框为空时提示 */
    @Test
    public void emptyBookSearchIsRefused() {
        BookCourseListActivity activity = open(BookCourseListActivity.class, new Intent(mApp, BookCourseListActivity.class));
        activity.findViewById(R.id.tv_course_search).performClick();
        assertEquals("请输入课程名称", toast());
    }

    private static WheelView wheel(View root, int n) {
        List<WheelView> found = new ArrayList<>();
        find(root, WheelView.class, found);
        return found.get(n);
    }

    private static void click(View root, String label) {
        List<TextView> found = new ArrayList<>();
        find(root, TextView.class, found);
        for (TextView v : found) {
            if (label.contentEquals(v.getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError(label);
    }

    private static <V> void find(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
