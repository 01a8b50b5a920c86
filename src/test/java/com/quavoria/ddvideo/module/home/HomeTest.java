/*
 * Drives the home screen of MainActivity under Robolectric against the StubServer returned by
 * TestSupport.setUp, checking both what the views show and which requests and stored records the
 * server holds. Each test begins with openHome, which optionally logs in, builds the activity and
 * waits for the default tab's first page. Comment tests continue through openComments, which keeps
 * the dialog and its list in mDialog and mList for the row helpers. Feed helpers reach each tab's
 * RecyclerView through the ViewPager adapter by tab index. The main Looper clock only moves
 * through idle and clickRow, so those durations decide when timers, reports and popups fire.
 */
package com.quavoria.ddvideo.module.home;

import static com.quavoria.ddvideo.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.common.ui.LoginActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.home.comments.CommentDialog;
import com.quavoria.ddvideo.module.home.comments.adapter.CommentAdapter;
import com.quavoria.ddvideo.module.home.ui.NoticeListActivity;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.utils.SharePre;
import com.quavoria.ddvideo.utils.SharePreHome;
import com.refreshlayout.SwipeRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Matched against recorded request paths by lastRequest, records and count; count ignores
     * case.
     */
    private static final String FEED = "video/Video/GetVideoListPage";
    /** 首页的四个页签：爆款、哆赚（默认）、好物、严选 */
    private static final int LEFT = 0, THREE = 1, FOUR = 2, RIGHT = 3;

    /**
     * Besides serving requests, it is queried for the last request's parameters, the stored rows
     * it serves and per-path request counts.
     */
    private StubServer mServer;
    private MainActivity mMain;
    /**
     * Both are set only by openComments; types, texts, text and clickRow read them and throw
     * NullPointerException if it was not called first.
     */
    private CommentDialog mDialog;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
    }

    @After
    public void tearDown() {
        // Clears the static share client that h4 and m3 install, so it does not carry into later
        // tests.
        Wechat.setTestClient(null);
    }

    // ---------------------------------------------- 视频流 ----------------------------------------------

    /** H1 游客打开首页：默认“哆赚”；点各页签看各自分类的视频；“严选”滑到页尾接上第二页，下拉刷新取回第一页并刷新直播入口 */
    @Test
    public void h1FeedTabsPageAndRefresh() throws Exception {
        openHome(null);
        // Tab index 1 is selected as soon as setup finishes, with no click.
        assertEquals(THREE, pager().getCurrentItem());
        assertEquals(Arrays.asList("5630", "15", "1200"), Arrays.asList(feedText(THREE, R.id.tv_layout_like),
                feedText(THREE, R.id.tv_layout_msg), feedText(THREE, R.id.tv_layout_share)));
        assertEquals("夏季冰丝凉席 三件套", feedText(THREE, R.id.tv_home_goods_title));
        assertEquals("¥69.00", feedText(THREE, R.id.tv_home_goods_price));
        assertEquals("月销4.8万", feedText(THREE, R.id.tv_home_goods_sall));

        // Switching tabs does not bring the other tab's list at once: its fragment view and first
        // page arrive later, so the wait needs both the RecyclerView and a first child.
        mMain.findViewById(R.id.view_tab_left).performClick();
        assertEquals(LEFT, pager().getCurrentItem());
        TestSupport.waitFor(() -> feed(LEFT) != null && row(LEFT) != null);
        assertEquals("精选五花肉 2斤装 冷鲜", feedText(LEFT, R.id.tv_home_goods_title));
        mMain.findViewById(R.id.view_tab_four).performClick();
        TestSupport.waitFor(() -> feed(FOUR) != null && row(FOUR) != null);
        assertEquals("床上折叠小桌板 加厚", feedText(FOUR, R.id.tv_home_goods_title));
        mMain.findViewById(R.id.view_tab_right).performClick();
        // This tab's first page has four rows; waiting on that count also proves the list is
        // bound.
        TestSupport.waitFor(() -> rows(RIGHT) == 4);
        assertEquals("316不锈钢保温杯 500ml", feedText(RIGHT, R.id.tv_home_goods_title));
        assertEquals("2", mServer.lastRequest(FEED).param("Filter.ClassId"));

        // Scrolling to position 3, the last of the four rows, makes the tab fetch page 2; the
        // count goes from 4 to 6 and the request carries CurrentPage 2.
        feed(RIGHT).smoothScrollToPosition(3);
        TestSupport.waitFor(() -> rows(RIGHT) == 6);
        assertEquals("2", mServer.lastRequest(FEED).param("CurrentPage"));
        // Position 4 is the first row of page 2, so row(RIGHT) now shows a video from the second
        // page.
        feed(RIGHT).smoothScrollToPosition(4);
        assertEquals("615", feedText(RIGHT, R.id.tv_layout_like));

        // Taken just before the refresh so the later check proves exactly one extra live request.
        int live = count("Live/Live/Index");
        pullToRefresh(RIGHT);
        // A refresh replaces the six rows with a fresh first page of four rather than appending.
        TestSupport.waitFor(() -> rows(RIGHT) == 4);
        StubServer.Req refresh = mServer.lastRequest(FEED);
        assertEquals(Arrays.asList("1", "1", "2001"), Arrays.asList(refresh.param("CurrentPage"),
                refresh.param("Filter.Refresh"), refresh.param("Filter.Videoid")));
        assertEquals(live + 1, count("Live/Live/Index"));
        // Still one bubble request since the screen opened: the refresh asks for the live entry
        // again but not the bubbles.
        assertEquals(1, count("Common/Tip/IndexBubble"));
    }

    /** H2 登录后看满 ReportRefreshTime 即上报观看时长，每个视频一次；滑到下一个视频再报它的 */
    @Test
    public void h2WatchTimeReportedOncePerVideo() {
        openHome("13800000002");
        // Worked timing: after 4000 ms nothing is reported; after 5500 ms in all, one report
        // arrives with VideoTime 5000.
        idle(4000);
        assertEquals(0, count("video/Video/UpdateVideo"));
        idle(1500);
        TestSupport.waitFor(() -> mServer.records("video/Video/UpdateVideo").size() == 1);
        JSONObject report = mServer.records("video/Video/UpdateVideo").getJSONObject(0);
        assertEquals(Arrays.asList("3001", 5000, "10002"), Arrays.asList(report.getString("VideoId"),
                report.getIntValue("VideoTime"), report.getString("UserId")));
        // Ten more seconds on the same video; the count still being 1 at the next check shows it
        // is reported once.
        idle(10000);

        // Worked timing for the next video: 7500 ms gives no report, 8500 ms gives one with
        // VideoTime 8000, so the report time differs per video.
        feed(THREE).smoothScrollToPosition(2);
        idle(7500);
        assertEquals(1, count("video/Video/UpdateVideo"));
        idle(1000);
        TestSupport.waitFor(() -> count("video/Video/UpdateVideo") == 2);
        report = mServer.records("video/Video/UpdateVideo").getJSONObject(1);
        assertEquals(Arrays.asList("3003", 8000), Arrays.asList(report.getString("VideoId"), report.getIntValue("VideoTime")));
    }

    /** H2-H6 游客：点赞、分享、评论、商品都先去登录，什么也不发；看视频也不上报时长 */
    @Test
    public void guestFeedAsksLoginAndReportsNothing() {
        openHome(null);
        // getNextStartedActivity consumes the intent, so each pass checks only the start caused by
        // its own click.
        for (int id : new int[]{R.id.tv_layout_like, R.id.tv_layout_share, R.id.tv_layout_msg, R.id.rl_home_goods_content}) {
            row(THREE).findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        }
        // Six seconds is past the 5000 ms at which a logged-in user's first video was reported in
        // h2, yet a guest sends nothing.
        idle(6000);
        assertEquals("5630", feedText(THREE, R.id.tv_layout_like));
        for (String path : new String[]{"video/Video/Hot", "Common/Share/GetShareInfo", "comment/Comment/GetPage",
                "good/Good/GetRebateInfo", "video/Video/UpdateVideo"}) {
            // The path is the assertion message, so a failure names the endpoint that was called.
            assertEquals(path, 0, count(path));
        }
    }

    /** H3 点赞：图标和数量立即变化并记到服务器，刷新后仍是已赞的数量；再点取消 */
    @Test
    public void h3LikeTogglesAndIsKept() throws Exception {
        openHome("13800000002");
        row(THREE).findViewById(R.id.tv_layout_like).performClick();
        // The count changes as part of the click, before any server reply.
        assertEquals("5631", feedText(THREE, R.id.tv_layout_like));
        // The server keeps its own like count in the stored feed row for video 3001; the wait ends
        // once it reaches 5631.
        TestSupport.waitFor(() -> mServer.findRecord(FEED, "videoId", "3001").getIntValue("likeCount") == 5631);

        pullToRefresh(THREE);
        // Four feed requests in total means the refresh's request has been recorded.
        TestSupport.waitFor(() -> count(FEED) == 4);
        // Waiting for the spinner to stop lets the list rebind with the refreshed page before its
        // text is read.
        TestSupport.waitFor(() -> !refreshLayout(THREE).isRefreshing());
        assertEquals("5631", feedText(THREE, R.id.tv_layout_like));

        row(THREE).findViewById(R.id.tv_layout_like).performClick();
        assertEquals("5630", feedText(THREE, R.id.tv_layout_like));
        TestSupport.waitFor(() -> mServer.findRecord(FEED, "videoId", "3001").getIntValue("likeCount") == 5630);
    }

    /** H4 分享：取分享信息，分享弹窗里点微信，把小程序卡片分享出去，关闭后分享数加一 */
    @Test
    public void h4ShareSendsMiniProgramCard() {
        // Installs a test share client answering with the given map, so sharing completes without
        // a real app.
        Wechat.setTestClient(Map.of("unionid", "wxunion10002"));
        openHome("13800000002");
        row(THREE).findViewById(R.id.tv_layout_share).performClick();
        TestSupport.waitFor(() -> shown(R.id.dialogShare_tv_wechat) != null);
        // The share info request names the content type and the video id.
        assertEquals("1", mServer.lastRequest("Common/Share/GetShareInfo").param("ShareInType"));
        assertEquals("3001", mServer.lastRequest("Common/Share/GetShareInfo").param("ShareInPara"));

        Dialog share = shown(R.id.dialogShare_tv_wechat);
        share.findViewById(R.id.dialogShare_tv_wechat).performClick();
        // idle(0) runs the tasks the click posted, which perform the share and close the dialog.
        idle(0);
        Platform.ShareParams shared = Wechat.getLastShareParams();
        assertEquals(Arrays.asList("gh_ddvideo0001", "pages/video/video?id=3001", "11"),
                Arrays.asList(shared.wxUserName, shared.wxPath, "" + shared.shareType));
        assertFalse(share.isShowing());
        // Closing the share dialog raises the video's share count from 1200 to 1201.
        assertEquals("1201", feedText(THREE, R.id.tv_layout_share));
    }

    /** H5 商品卡：转链后打开返利商品页；需授权的商品弹“去授权”，打开授权页 */
    @Test
    public void h5GoodsCardOpensRebateUrlOrAsksAuthorization() {
        openHome("13800000002");
        row(THREE).findViewById(R.id.rl_home_goods_content).performClick();
        // The goods page starts only after the rebate request answers, so its intent has to be
        // polled for.
        Intent goods = waitForStarted();
        assertEquals(WebsiteActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(mServer.baseUrl() + "page/goods.html?goods_id=5201314031", goods.getStringExtra("url"));
        assertEquals("3001", mServer.lastRequest("good/Good/GetRebateInfo").param("videoid"));

        mMain.findViewById(R.id.view_tab_four).performClick();
        // Position 3 is the last row of this tab's first page, so scrolling to it loads page 2 and
        // the count goes from 4 to 6.
        feed(FOUR).smoothScrollToPosition(3);
        TestSupport.waitFor(() -> rows(FOUR) == 6);
        // Position 5, the last row of page 2, holds goods that need authorization; clicking them
        // shows a dialog instead of opening a page.
        feed(FOUR).smoothScrollToPosition(5);
        row(FOUR).findViewById(R.id.rl_home_goods_content).performClick();
        TestSupport.waitFor(() -> shown(R.id.dialogCommon_tv_content) != null);
        Dialog dialog = shown(R.id.dialogCommon_tv_content);
        assertEquals("拼多多商品无授权，请先授权", ((TextView) dialog.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        assertEquals("去授权", ((TextView) dialog.findViewById(R.id.dialogCommon_tv_btnRight)).getText().toString());
        dialog.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        // The right button of the authorization dialog opens the authorization web page.
        assertEquals(mServer.baseUrl() + "page/pdd_auth.html", shadowOf(mMain).getNextStartedActivity().getStringExtra("url"));
    }

    /** H5 没有商品 id 的商品卡：只复制商品标题，不转链 */
    @Test
    public void h5GoodsWithoutIdCopiesTitle() {
        openHome("13800000002");
        // The row at position 3 carries no goods id.
        feed(THREE).smoothScrollToPosition(3);
        assertEquals("网红小麻花 500g 多口味", feedText(THREE, R.id.tv_home_goods_title));
        row(THREE).findViewById(R.id.rl_home_goods_content).performClick();
        assertEquals("复制商品标题成功", toast());
        ClipboardManager clipboard = (ClipboardManager) TestSupport.context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("网红小麻花 500g 多口味", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // No activity starts and no rebate request is made; the title is only copied to the
        // clipboard.
        assertNull(shadowOf(mMain).getNextStartedActivity());
        assertEquals(0, count("good/Good/GetRebateInfo"));
    }

    // ---------------------------------------------- 评论 ----------------------------------------------

    /** H6 评论按 一级、其回复、“展开更多回复” 排列；展开逐页接上其余回复，不重复，全部展开后可收起 */
    @Test
    public void h6RepliesPageUnderTheirComment() {
        openComments();
        assertEquals("15条评论", ((TextView) mDialog.findViewById(R.id.dialog_bottom_sheet_tv_title)).getText().toString());
        // Item types: 1 is a top-level comment, 2 a reply and 3 the expand-more row after a
        // comment's replies.
        assertEquals(Arrays.asList(1, 2, 3, 1, 1, 2, 3, 1, 2, 1), types());
        assertEquals(Arrays.asList("跟着做了一遍，第一天就有人下单了！", "恭喜恭喜，坚持下去会更好"), texts(0, 2));

        // Row indexes are child positions in mList, which match data positions only while the list
        // sits at its top.
        clickRow(2, R.id.ll_listitem_first_comment_more);
        // Expanding adds three replies: 10 rows become 13 and the expand row moves from index 2 to
        // 5.
        TestSupport.waitFor(() -> types().size() == 13);
        assertEquals(Arrays.asList("恭喜恭喜，坚持下去会更好", "请问分享到朋友圈也算吗？", "回复 阿杰：算的，朋友圈和群里都可以",
                "我也想试试，新手怎么选品？"), texts(1, 5));
        assertEquals("展开更多回复", text(5, R.id.tv_listitem_first_comment_more));

        clickRow(5, R.id.ll_listitem_first_comment_more);
        // The next page adds the single remaining reply (14 rows) and the expand row at index 6
        // switches to collapse.
        TestSupport.waitFor(() -> types().size() == 14);
        assertEquals("回复 爱吃辣的猫：先从自己用过的好物开始分享", text(5, R.id.tv_listitem_second_comment_content));
        assertEquals("收起", text(6, R.id.tv_listitem_first_comment_more));

        clickRow(6, R.id.ll_listitem_first_comment_more);
        // Collapsing restores the exact ten-row order first loaded.
        assertEquals(Arrays.asList(1, 2, 3, 1, 1, 2, 3, 1, 2, 1), types());
    }

    /** H7 写评论放到最前，点一条评论回复它；条数加一，关闭后视频的评论数随之更新，再打开时服务器给出新评论 */
    @Test
    public void h7PostCommentAndReply() {
        openComments();
        mDialog.findViewById(R.id.dialog_bottom_sheet_rl_comment).performClick();
        send("讲得真清楚");
        // The new comment is inserted at the top of the list, so the wait reads row 0.
        TestSupport.waitFor(() -> "讲得真清楚".equals(text(0, R.id.tv_listitem_first_comment_content)));
        assertEquals("16条评论", ((TextView) mDialog.findViewById(R.id.dialog_bottom_sheet_tv_title)).getText().toString());
        assertEquals("3001", mServer.lastRequest("comment/Comment/Add").param("VideoId"));

        // Row 1 is the comment that was first before the insertion; clicking its body opens a
        // reply box for it.
        clickRow(1, R.id.rl_listitem_first_comment);
        send("谢谢鼓励");
        // Worked count: the 10 loaded rows, plus the new comment, plus this reply make 12; the
        // reply lands at row 3 under its comment.
        TestSupport.waitFor(() -> types().size() == 12);
        assertEquals("谢谢鼓励", text(3, R.id.tv_listitem_second_comment_content));
        assertEquals("17条评论", ((TextView) mDialog.findViewById(R.id.dialog_bottom_sheet_tv_title)).getText().toString());

        mDialog.findViewById(R.id.dialog_bottom_sheet_iv_close).performClick();
        // Closing the dialog writes the dialog's total of 17 into the video's message count.
        assertEquals("17", feedText(THREE, R.id.tv_layout_msg));
        row(THREE).findViewById(R.id.tv_layout_msg).performClick();
        // Reopening fetches the first page again, and the server now returns the posted comment
        // first.
        TestSupport.waitFor(() -> mList.getChildCount() > 0 && "讲得真清楚".equals(text(0, R.id.tv_listitem_first_comment_content)));
    }

    /** H7 空评论：提示“请输入文字”，不发出 */
    @Test
    public void h7EmptyCommentRefused() {
        openComments();
        mDialog.findViewById(R.id.dialog_bottom_sheet_rl_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("   ");
        // Three spaces count as empty input.
        input.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入文字", toast());
        assertTrue(input.isShowing());
        // Lets any posted work run before asserting that no add request reached the server.
        idle(200);
        assertNull(mServer.lastRequest("comment/Comment/Add"));
    }

    /** H8 点赞评论：数量加一并记到服务器，再点取消 */
    @Test
    public void h8CommentLikeToggles() {
        openComments();
        clickRow(0, R.id.ll_listitem_first_comment_like);
        // The like count goes from 128 to 129 and the number view becomes selected.
        assertEquals("129", text(0, R.id.tv_listitem_first_comment_like_number));
        assertTrue(mList.getChildAt(0).findViewById(R.id.tv_listitem_first_comment_like_number).isSelected());
        // The server's stored row for comment 510 follows the click: its HotCount becomes 129 and
        // later 128.
        TestSupport.waitFor(() -> mServer.findRecord("comment/Comment/GetPage", "Id", 510).getIntValue("HotCount") == 129);

        clickRow(0, R.id.ll_listitem_first_comment_like);
        assertEquals("128", text(0, R.id.tv_listitem_first_comment_like_number));
        TestSupport.waitFor(() -> mServer.findRecord("comment/Comment/GetPage", "Id", 510).getIntValue("HotCount") == 128);
    }

    // ---------------------------------------------- 公告、弹窗、顶部 ----------------------------------------------

    /** H9 游客点消息图标看公告：第一页 5 条，上拉失败时仍显示这 5 条，再上拉接上其余 2 条，再上拉提示没有更多；点一条打开其网页 */
    @Test
    public void h9NoticesPageAndOpen() {
        openHome(null);
        mMain.findViewById(R.id.iv_home_message).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        // Builds the notice screen from the intent the message icon started, since Robolectric
        // does not launch it by itself.
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.lv_content);
        ListView lv = list.getRefreshableView();
        // The adapter count includes the list's header and footer views, hence the ≥ check;
        // notices() subtracts them.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 5);
        assertEquals("公告", ((TextView) activity.findViewById(R.id.titlebarCommon_tv_title)).getText().toString());
        assertEquals(5, notices(lv));

        boolean[] down = {true};
        // down is a one-element array so the lambda can see it change; while true the notice
        // endpoint returns status 500 with an empty body, otherwise the server's stored data.
        mServer.on("Notice/Notice/GetPage", req -> down[0] ? StubServer.json(500, "") : mServer.read(req));
        list.setRefreshingFromEnd();
        TestSupport.waitFor(() -> !list.isRefreshing());
        // After the failed load the loading view is hidden and the five rows stay.
        assertEquals(View.GONE, activity.findViewById(R.id.common_loading).getVisibility());
        down[0] = false;
        list.setRefreshingFromEnd();
        // With the server answering again, the same load-more appends the other two notices.
        TestSupport.waitFor(() -> notices(lv) == 7);
        list.setRefreshingFromEnd();
        // A load-more past the last page shows a toast instead of a request for more rows.
        TestSupport.waitFor(() -> "没有更多数据了".equals(toast()));
        assertEquals(7, notices(lv));

        // The row is built outside the list; performClick on it opens the page only because the
        // row view carries its own click listener.
        View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("关于端午节期间提现到账时间的通知", ((TextView) first.findViewById(R.id.tv_listitem_notice_title)).getText().toString());
        first.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebsiteActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(mServer.baseUrl() + "page/notice_7.html", web.getStringExtra("url"));
    }

    /** H10 头条公告弹窗：首页打开时弹出最新公告，“查看”打开其网页；同一条公告下次不再弹 */
    @Test
    public void h10HeadlineNoticeShownOnce() {
        // With homeGuide already "1" the guide popup is skipped, so the latest popup is the
        // headline notice.
        SharePreHome.getInstance(TestSupport.context()).setValue("homeGuide", "1");
        openHome("13800000002");
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow notice = popup();
        assertEquals("关于端午节期间提现到账时间的通知",
                ((TextView) notice.getContentView().findViewById(R.id.tv_pop_home_notice_content)).getText().toString());
        notice.getContentView().findViewById(R.id.tv_pop_home_notice_see).performClick();
        assertFalse(notice.isShowing());
        Intent web = shadowOf(mMain).getNextStartedActivity();
        assertEquals(WebsiteActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(mServer.baseUrl() + "page/notice_7.html", web.getStringExtra("url"));

        openHome("13800000002");
        idle(1000);
        // A second MainActivity leaves the latest popup the same object, so no new notice popup
        // was created.
        assertSame(notice, popup());
    }

    /** H11 第一次看视频时弹出滑动引导，点一下关闭；以后不再弹 */
    @Test
    public void h11GuideShownOnce() {
        // Stores 7 under show_notice before the screen opens.
        SharePre.getInstance(TestSupport.context()).setValue("show_notice", 7);
        openHome("13800000002");
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow guide = popup();
        guide.getContentView().findViewById(R.id.rela_content).performClick();
        assertFalse(guide.isShowing());
        // Closing the guide writes "1" under homeGuide, the same value h10 sets to suppress it.
        assertEquals("1", SharePreHome.getInstance(TestSupport.context()).getValue("homeGuide", ""));

        openHome("13800000002");
        idle(1000);
        assertSame(guide, popup());
    }

    /** M3 首页顶部：直播入口可收起展开，点开时确认后打开直播小程序（没装微信时不动）；气泡轮播，快播完时重新取 */
    @Test
    public void m3LiveEntryAndBubbleTicker() {
        openHome("13800000002");
        TestSupport.waitFor(() -> mMain.findViewById(R.id.rl_home_live_content).getVisibility() == View.VISIBLE);
        // The on button collapses the live entry; the off button expands it again.
        mMain.findViewById(R.id.iv_home_live_on).performClick();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.iv_home_live_off).getVisibility());
        assertEquals(View.GONE, mMain.findViewById(R.id.rl_home_live_ing_content).getVisibility());
        mMain.findViewById(R.id.iv_home_live_off).performClick();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.rl_home_live_ing_content).getVisibility());

        mMain.findViewById(R.id.iv_home_live_ing).performClick();
        // With no package installed under the messaging app's name, the live button shows no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers that package with the shadow package manager so the live button asks for
        // confirmation.
        shadowOf(TestSupport.context().getPackageManager()).installPackage(wechat);
        Wechat.setTestClient(Map.of("unionid", "wxunion10002"));
        mMain.findViewById(R.id.iv_home_live_ing).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("即将打开微信", ((TextView) dialog.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        dialog.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Platform.ShareParams shared = Wechat.getLastShareParams();
        assertEquals(Arrays.asList("gh_ddvideo0002", "pages/live/room?id=88", "12"),
                Arrays.asList(shared.wxUserName, shared.wxPath, "" + shared.shareType));

        // The bubble view is a ViewSwitcher; its current view holds the bubble now shown.
        View bubble = mMain.findViewById(R.id.fp_home);
        TestSupport.waitFor(() -> bubble.getVisibility() == View.VISIBLE);
        View shown = ((android.widget.ViewSwitcher) bubble).getCurrentView();
        assertEquals("张**", ((TextView) shown.findViewById(R.id.tv_flip_ad_view_title)).getText().toString());
        assertEquals("刚刚成为店主", ((TextView) shown.findViewById(R.id.tv_flip_ad_view_content)).getText().toString());
        assertEquals(1, count("Common/Tip/IndexBubble"));
        // Advances the clock by five 5000 ms intervals plus 100 ms; a second bubble request must
        // follow.
        idle(5 * 5000 + 100);
        TestSupport.waitFor(() -> count("Common/Tip/IndexBubble") == 2);
    }

    // ---------------------------------------------- 辅助 ----------------------------------------------

    /** 同 SplashActivity.gotoHome 打开 MainActivity（首页页签默认打开），等“哆赚”的第一页视频出现；phone 为 null 即游客 */
    private void openHome(String phone) {
        // Logging in happens before the activity is built, so the screen starts as that user; null
        // leaves a guest.
        if (phone != null) {
            TestSupport.login(phone);
        }
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent(TestSupport.context(), MainActivity.class)).setup().get();
        // Waits for tab 1 to have its pager, list and at least one row; tests read from that tab
        // right after.
        TestSupport.waitFor(() -> pager() != null && feed(THREE) != null && rows(THREE) > 0);
    }

    /** 登录后点“哆赚”第一个视频（3001）的评论图标，打开评论弹窗 */
    private void openComments() {
        openHome("13800000002");
        row(THREE).findViewById(R.id.tv_layout_msg).performClick();
        // The comment icon shows a CommentDialog, so the latest dialog is cast to it.
        mDialog = (CommentDialog) ShadowDialog.getLatestDialog();
        mList = mDialog.findViewById(R.id.dialog_bottom_sheet_rv_content);
        // Waits for the first comment page to bind as child views, since the text helpers read
        // children, not data.
        TestSupport.waitFor(() -> mList.getChildCount() > 0);
    }

    /** 在评论输入框里写下并发送 */
    private void send(String msg) {
        // Targets the latest dialog, which must be the input box opened by the click just before.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText(msg);
        input.findViewById(R.id.tv_confirm).performClick();
    }

    private ViewPager pager() {
        return mMain.findViewById(R.id.view_pager);
    }

    private SwipeRefreshRecyclerView refreshView(int tab) {
        // Returns null while the tab's fragment has no view yet, so waitFor can poll through feed.
        View root = ((FragmentPagerAdapter) pager().getAdapter()).getItem(tab).getView();
        return root == null ? null : (SwipeRefreshRecyclerView) root.findViewById(R.id.swipeRefresh_home);
    }

    private SwipeRefreshLayout refreshLayout(int tab) {
        // No null check: call only once the tab's view exists.
        return refreshView(tab).getSwipeRefreshLayout();
    }

    private RecyclerView feed(int tab) {
        SwipeRefreshRecyclerView view = refreshView(tab);
        return view == null ? null : view.getScrollView();
    }

    private int rows(int tab) {
        return feed(tab).getAdapter().getItemCount();
    }

    /** 页签当前整页显示的视频 */
    private View row(int tab) {
        // Child 0 is taken as the video now shown, as each row fills the page.
        return feed(tab).getChildAt(0);
    }

    private String feedText(int tab, int id) {
        return ((TextView) row(tab).findViewById(id)).getText().toString();
    }

    /** 下拉刷新：同 SwipeRefreshLayout 松手后进入刷新并回调其刷新监听（其回调要等绘制中的动画结束，这里不绘制） */
    private void pullToRefresh(int tab) throws Exception {
        // The private mListener field of SwipeRefreshLayout is read by reflection; a renamed field
        // fails with NoSuchFieldException.
        SwipeRefreshLayout layout = refreshLayout(tab);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set before onRefresh so isRefreshing stays true until the screen's own handler ends the
        // refresh.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** 最近弹出且仍显示的、含该 id 的对话框 */
    private static Dialog shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is showing and contains id, so a wait can tell the
        // wanted dialog from older ones.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    private Intent waitForStarted() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the first non-null result is kept in the
        // array for return.
        TestSupport.waitFor(() -> (next[0] = shadowOf(mMain).getNextStartedActivity()) != null);
        return next[0];
    }

    private int count(String path) {
        int n = 0;
        // Counts every request recorded since setUp, across all screens of the test.
        for (StubServer.Req req : mServer.requests()) {
            if (req.path.equalsIgnoreCase(path)) {
                n++;
            }
        }
        return n;
    }

    private static void idle(long millis) {
        // Runs every task due within that span on the main Looper, timers included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int notices(ListView lv) {
        // Data rows only: the pull-to-refresh list adds header and footer views to its adapter
        // count.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static PopupWindow popup() {
        // Application-wide, so it may return a popup from an earlier activity; h10 and h11 rely on
        // that to prove none was added.
        return shadowOf((Application) TestSupport.context()).getLatestPopupWindow();
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        // Read from the adapter's data, not its views, so rows off screen are counted too.
        for (MultiItemEntity item : ((CommentAdapter) mList.getAdapter()).getData()) {
            types.add(item.getItemType());
        }
        return types;
    }

    private List<String> texts(int from, int to) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < to; i++) {
            // Type 1 rows use the top-level content view and every other type uses the reply
            // content view.
            texts.add(text(i, types().get(i) == 1 ? R.id.tv_listitem_first_comment_content : R.id.tv_listitem_second_comment_content));
        }
        return texts;
    }

    private String text(int row, int id) {
        return ((TextView) mList.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void clickRow(int row, int id) {
        View view = mList.getChildAt(row).findViewById(id);
        view.performClick();
        // Runs what the click posted, so the list has rebound before the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
