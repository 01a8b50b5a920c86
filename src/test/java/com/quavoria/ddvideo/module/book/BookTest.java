/*
 * Robolectric tests of the textbook course screens against the stub server, each run as the
 * logged-in user 13800000001. The screens covered are the order list and its switch to
 * commissions, trial playback then the pay layer, reading, posting and refusing comments, buying
 * by WeChat when WeChat cannot be launched, and the course list's three-level filter. Row counts
 * and texts come from the stub server's fixed data, read through SxyTest's list helpers. wheel,
 * click and find search a dialog's view tree, visiting parents before children.
 */
package com.quavoria.ddvideo.module.book;

import static com.quavoria.ddvideo.TestSupport.toast;
import static com.quavoria.ddvideo.module.sxy.SxyTest.listOf;
import static com.quavoria.ddvideo.module.sxy.SxyTest.open;
import static com.quavoria.ddvideo.module.sxy.SxyTest.row;
import static com.quavoria.ddvideo.module.sxy.SxyTest.rowText;
import static com.quavoria.ddvideo.module.sxy.SxyTest.rows;
import static com.quavoria.ddvideo.module.sxy.SxyTest.text;
import static com.quavoria.ddvideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.book.ui.BookCourseListActivity;
import com.quavoria.ddvideo.module.book.ui.BookOrderListActivity;
import com.quavoria.ddvideo.module.book.ui.BookVideoDetailActivity;
import com.quavoria.ddvideo.module.book.ui.BuyBookCourseActivity;
import com.quavoria.ddvideo.module.book.view.BookCommentsInputMsgDialog;
import com.quavoria.ddvideo.module.sxy.SxyTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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

    /** B1 课本同步学订单（商学院浮动按钮进入）：购买记录分页，右上角切到订单佣金（买家、佣金），点一单打开课程 */
    @Test
    public void bookOrdersToggleToCommissions() {
        BookOrderListActivity a = open(BookOrderListActivity.class, new Intent(mApp, BookOrderListActivity.class).putExtra("from_type", 2));
        ListView list = listOf(a, R.id.lv_content);
        // The first page holds 4 rows. setRefreshingFromEnd triggers the pull-up load, and the
        // appended page brings the list to 5.
        waitFor(() -> rows(list) == 4);
        assertEquals("课本同步学", text(a, R.id.titlebarCommon_tv_title));
        assertEquals("订单佣金", text(a, R.id.titlebarCommon_tv_btnRight));
        assertTrue(rowText(list, 1).contains("四年级语文上册 阅读与写作"));
        // In the purchase view each row's order header is hidden; the commission view below shows
        // buyer and commission instead.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rl_book_order_head).getVisibility());
        ((PullToRefreshBase<?>) a.findViewById(R.id.lv_content)).setRefreshingFromEnd();
        waitFor(() -> rows(list) == 5);

        // The button label flips as soon as it is clicked, before any data arrives. Both views
        // have 5 rows, so the wait also checks the first buyer's name. Otherwise the stale
        // purchase rows could satisfy the row count alone.
        a.findViewById(R.id.titlebarCommon_tv_btnRight).performClick();
        assertEquals("购买记录", text(a, R.id.titlebarCommon_tv_btnRight));
        waitFor(() -> rows(list) == 5 && "钱小花".equals(((TextView) row(list, 0).findViewById(R.id.tv_sxy_order_name)).getText().toString()));
        assertTrue(rowText(list, 0).contains("待结算|"));
        assertTrue(rowText(list, 0).contains("佣金|2.00|"));
        // Clicking row 3's content view opens the course. The started intent carries the course id
        // as a string extra.
        SxyTest.click(list, 3, R.id.ll_sxy_order_content);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3006", next.getStringExtra("course_id"));
    }

    private BookVideoDetailActivity openBook(String courseId) {
        BookVideoDetailActivity a = open(BookVideoDetailActivity.class, new Intent(mApp, BookVideoDetailActivity.class).putExtra("course_id", courseId));
        // The view-count request is sent when an episode starts, so waiting for it means the
        // detail screen has loaded its data before the helper returns.
        waitFor(() -> mServer.lastRequest("TongBuXue/TongBuXue/AddLookCount") != null);
        return a;
    }

    /** B2 看未购买的课本课程：第 1 课可试看，播完自动到第 2 课，出付费层，点它去购买 */
    @Test
    public void bookCourseTrialThenPayWall() {
        BookVideoDetailActivity a = openBook("3006");
        // The first request carries the first episode's id.
        assertEquals("300601", mServer.lastRequest("TongBuXue/TongBuXue/AddLookCount").param("videoid"));
        assertEquals("七年级语文上册 古诗文精讲", text(a, R.id.tv_video_detail_title));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_video_detail_content)).getChildCount());
        View pay = a.findViewById(R.id.ll_video_detail_pay_content);
        // The simulated clock is advanced in two steps to pin the moment the pay layer appears.
        // After 9 minutes it is still hidden. After the 10th minute it shows, and a view-count
        // request for the next episode has been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertFalse(pay.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> pay.getVisibility() == View.VISIBLE);
        assertEquals("300602", mServer.lastRequest("TongBuXue/TongBuXue/AddLookCount").param("videoid"));
        // The pay button's label and the price extra below share the same two-decimal amount.
        assertEquals("¥39.90付费观看", text(a, R.id.tv_video_detail_pay_right));

        a.findViewById(R.id.tv_video_detail_pay_right).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(BuyBookCourseActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("3006", buy.getStringExtra("video_id"));
        assertEquals("39.90", buy.getStringExtra("video_price"));
    }

    private BookCommentsInputMsgDialog openComments(BookVideoDetailActivity a) {
        a.findViewById(R.id.tv_video_detail_plsl).performClick();
        // The comments panel opens with its first page of 5 rows. Only then is the send button
        // clicked, which opens the input dialog returned here.
        waitFor(() -> rows(listOf(a, R.id.lv_content_book_comments)) == 5);
        a.findViewById(R.id.tv_pop_book_comments_send).performClick();
        return (BookCommentsInputMsgDialog) ShadowDialog.getLatestDialog();
    }

    /** B3 课本课程评论：本集评论分页；发表一条后列表重新加载，新评论在最前，总数加一 */
    @Test
    public void bookCommentsReadAndPost() {
        BookVideoDetailActivity a = openBook("3001");
        BookCommentsInputMsgDialog dialog = openComments(a);
        ListView list = listOf(a, R.id.lv_content_book_comments);
        // The total shown is 7 but the first page holds only 5 rows; the pull-up load below brings
        // in the remaining 2.
        assertEquals("(7)", text(a, R.id.tv_pop_book_comments_num));
        assertTrue(rowText(list, 0).startsWith("赵妈妈|1天前|讲得很细，孩子一听就懂|"));
        ((PullToRefreshBase<?>) a.findViewById(R.id.lv_content_book_comments)).setRefreshingFromEnd();
        waitFor(() -> rows(list) == 7);

        ((EditText) dialog.findViewById(R.id.et_input_message)).setText("孩子跟着读了三遍，会背了");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "(8)".equals(text(a, R.id.tv_pop_book_comments_num)));
        assertEquals("评论成功", toast());
        assertEquals("300101", mServer.lastRequest("TongBuXue/TongBuXue/AddComment").param("videoid"));
        // After a successful post the list reloads from its first page, so it is back to 5 rows
        // with the new comment first. Both the panel count and the detail screen's label show 8.
        assertEquals(5, rows(list));
        assertTrue(rowText(list, 0).contains("|孩子跟着读了三遍，会背了|"));
        assertEquals("评论(8)", text(a, R.id.tv_video_detail_plsl));
    }

    /** B3 空评论和超过 100 字的评论不发 */
    @Test
    public void emptyOrLongCommentIsRefused() {
        BookCommentsInputMsgDialog dialog = openComments(openBook("3001"));
        EditText input = dialog.findViewById(R.id.et_input_message);
        input.setText("   ");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入文字", toast());
        // A char array starts filled with '\0', so replacing that character gives 101 copies of 好,
        // one over the 100-character limit.
        input.setText(new String(new char[101]).replace('\0', '好'));
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("超过最大字数限制100", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after both refusals.
        assertTrue(dialog.isShowing());
        // Neither refusal sent a comment request.
        assertNull(mServer.lastRequest("TongBuXue/TongBuXue/AddComment"));
    }

    /** B4 购买课本课程：先选付款方式，微信下单（paytype 6）后调不起微信，页面留在原处 */
    @Test
    public void buyBookCourseEndsUnpaid() {
        BuyBookCourseActivity activity = open(BuyBookCourseActivity.class, new Intent(mApp, BuyBookCourseActivity.class)
                .putExtra("video_id", "3006").putExtra("video_pic", mServer.baseUrl() + "img/book_3006.png")
                .putExtra("video_title", "七年级语文上册 古诗文精讲").putExtra("video_price", "39.90"));
        // The pay-method request is awaited first, so the methods exist before any is chosen.
        waitFor(() -> mServer.lastRequest("PayCenter/Pay/GetPayMethodType") != null);
        assertEquals("七年级语文上册 古诗文精讲", text(activity, R.id.tv_buy_course_item_title));

        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        // Paying before choosing a method gives only the prompt and no pay-info request.
        assertEquals("请选择付款方式", toast());
        assertNull(mServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo"));

        activity.findViewById(R.id.rl_pay_wx).performClick();
        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        waitFor(() -> "调起微信失败".equals(toast()));
        StubServer.Req req = mServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo");
        assertEquals("3006", req.param("videoid"));
        // Choosing WeChat sends paytype 6 with paymethod weixin for course 3006.
        assertEquals("6", req.param("paytype"));
        assertEquals("weixin", req.param("paymethod"));
        // The first record the stub server keeps for pay-method status carries the course price as
        // Amount.
        assertEquals("39.90", ((JSONObject) mServer.records("PayCenter/Pay/GetPayMethodStatus").get(0)).getString("Amount"));
        // The launch failure leaves the purchase screen open.
        assertFalse(activity.isFinishing());
    }

    /** B5 课本课程列表：默认按热门排，三级筛选选“初中/七年级/语文”后只剩那门课，点它打开课程详情 */
    @Test
    public void bookCourseListFiltersByThreeLevels() {
        BookCourseListActivity activity = open(BookCourseListActivity.class, new Intent(mApp, BookCourseListActivity.class));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 5);
        // The default sort puts this course first.
        assertTrue(rowText(list, 0).contains("三年级英语上册 单词与对话"));

        activity.findViewById(R.id.ll_course_filter_two).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only the first wheel is moved, to its second item. Confirming then yields the label
        // 初中/七年级/语文, and the list request carries the level-3 category asserted below.
        wheel(picker, 0).setCurrentItem(1);
        click(picker, "确定");
        // The filtered list holds a single course.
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

    /**
     * Returns the n-th WheelView in tree order, counting from 0. An index past the last one throws
     * IndexOutOfBoundsException.
     */
    private static WheelView wheel(View root, int n) {
        List<WheelView> found = new ArrayList<>();
        find(root, WheelView.class, found);
        return found.get(n);
    }

    /**
     * Clicks the first TextView, in tree order, whose text equals the label exactly. If none
     * matches, the test fails with the label as the message.
     */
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

    /**
     * Collects every view that is an instance of the given type, the root included, walking the
     * tree parents first in child order.
     */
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
