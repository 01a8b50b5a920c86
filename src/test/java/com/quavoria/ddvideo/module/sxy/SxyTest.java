/*
 * Robolectric tests for the school tab, which covers video channels, live and expert lists, course
 * detail with trial, pay wall, favorites, WeChat sharing and PDF courseware. They also cover the
 * link-based watermark tools and the saving of their media, course and teacher lists, course
 * purchase, expert posts and purchased orders. Every test runs against the stub server from
 * TestSupport.setUp after a login. Each reads back started intents, toasts and recorded requests
 * or stored records. The static helpers at the end are shared with LifeTest. Those helpers open
 * activities, read and click adapter rows by data index with ListView headers skipped, flatten a
 * view's texts, and find the dialog on show.
 */
package com.quavoria.ddvideo.module.sxy;

import static com.quavoria.ddvideo.TestSupport.toast;
import static com.quavoria.ddvideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.module.ad.ui.AdRewardVideoActivity;
import com.quavoria.ddvideo.module.book.ui.BookOrderListActivity;
import com.quavoria.ddvideo.module.common.ui.PdfActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.module.my.ui.BecomeFormalTwitterActivity;
import com.quavoria.ddvideo.module.sxy.ui.BuyCourseActivity;
import com.quavoria.ddvideo.module.sxy.ui.CancelWaterMarkActivity;
import com.quavoria.ddvideo.module.sxy.ui.CancelWaterMarkImageActivity;
import com.quavoria.ddvideo.module.sxy.ui.CancelWaterMarkVideoActivity;
import com.quavoria.ddvideo.module.sxy.ui.CourseListActivity;
import com.quavoria.ddvideo.module.sxy.ui.CourseTeacherDetailActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyDetailActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyOrderListActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyVideoDetailActivity;
import com.quavoria.ddvideo.utils.SharePre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SxyTest {

    private StubServer mServer;
    /**
     * Application context, used to build intents and to reach the clipboard, package manager and
     * shared preferences.
     */
    private Application mApp;

    /**
     * Runs before every test: starts a fresh server, keeps the application, then logs in with the
     * default account. A test may switch to another account afterwards.
     */
    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
        mApp = RuntimeEnvironment.getApplication();
        TestSupport.login("13800000001");
    }

    /**
     * Same helper as in LifeTest: consumes one queued intent and checks its target class.
     */
    private Intent started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** M5 商学院页签：视频的频道与课程，直播、专家子页签；各入口打开课程列表、课程、专家主页、去水印和课本订单；下拉刷新换下头部 */
    @Test
    public void schoolTabOpensCoursesExpertsAndTools() {
        // Opens the main screen on the school tab. Its video list is the first one shown.
        MainActivity main = openTab(R.id.main_rl_menu_sxy);
        ListView videos = listOf(main, R.id.lv_content_right);
        waitFor(() -> rows(videos) == 3);
        // findViewById on the list searches its attached children, which is how the channel grid
        // inside the header is reached.
        AdapterView<?> channels = videos.findViewById(R.id.gv_sxy_head_content);
        assertEquals(3, channels.getAdapter().getCount());
        // The second channel opens the course list with type_id "102" and category 1.
        channels.getChildAt(1).findViewById(R.id.ll_sxy_home_one_head_content).performClick();
        Intent list = started(main, CourseListActivity.class);
        assertEquals("102", list.getStringExtra("type_id"));
        assertEquals(1, list.getIntExtra("category", -1));
        AdapterView<?> courses = videos.findViewById(R.id.gv_sxy_home_one_content);
        // texts() flattens the first course cell into its texts, each followed by "|".
        assertEquals("张明远|新手开店30天|", texts(courses.getChildAt(0)));
        courses.getChildAt(0).findViewById(R.id.ll_sxy_home_one_content).performClick();
        assertEquals("1001", started(main, SxyVideoDetailActivity.class).getStringExtra("course_id"));

        main.findViewById(R.id.tv_sxy_menu_two).performClick();
        // The live list comes up after its menu is chosen, which loads two rows.
        ListView live = listOf(main, R.id.lv_content_one);
        waitFor(() -> rows(live) == 2);
        // The "more" link of a live row opens the course list by type name with category 0.
        click(live, 1, R.id.tv_sxy_home_one_more);
        list = started(main, CourseListActivity.class);
        assertEquals("主播成长", list.getStringExtra("type_name"));
        assertEquals(0, list.getIntExtra("category", -1));

        main.findViewById(R.id.tv_sxy_menu_three).performClick();
        ListView experts = listOf(main, R.id.lv_content_left);
        waitFor(() -> rows(experts) == 4);
        assertTrue(rowText(experts, 1).startsWith("李思涵|"));
        click(experts, 1, R.id.ll_sxy_left_content);
        assertEquals(2, started(main, SxyDetailActivity.class).getIntExtra("detail_id", 0));
        // The head image in the expert list's header opens the watermark tool.
        experts.findViewById(R.id.iv_sxy_home_left_head).performClick();
        started(main, CancelWaterMarkActivity.class);
        // The floating button opens the book order list with from_type 2.
        main.findViewById(R.id.iv_book_float_btn).performClick();
        assertEquals(2, started(main, BookOrderListActivity.class).getIntExtra("from_type", 0));

        Adapter shown = experts.getAdapter();
        ((PullToRefreshBase<?>) main.findViewById(R.id.lv_content_left)).setRefreshing();
        // A new adapter instance marks the end of the refresh. The header count must then still be
        // 2, so the headers are not added twice.
        waitFor(() -> experts.getAdapter() != shown);
        assertEquals(2, experts.getHeaderViewsCount());
    }

    /**
     * Notes the number of view-count requests and waits until it grows. The returned page has then
     * loaded and logged one episode. A null videoId leaves the episode choice to the page.
     */
    private SxyVideoDetailActivity openCourse(String courseId, String videoId) {
        int looks = count(mServer, "xuetang/XueTang/AddLookCount");
        SxyVideoDetailActivity a = open(SxyVideoDetailActivity.class, new Intent(mApp, SxyVideoDetailActivity.class)
                .putExtra("course_id", courseId).putExtra("video_id", videoId));
        waitFor(() -> count(mServer, "xuetang/XueTang/AddLookCount") > looks);
        return a;
    }

    /**
     * getChildAt reaches only laid-out children, so n must be an episode already on screen.
     */
    private static View episode(Activity a, int n) {
        return ((RecyclerView) a.findViewById(R.id.rv_video_detail_content)).getChildAt(n).findViewById(R.id.rl_video_detail_video_content);
    }

    /** S2 普通用户看课程：自动播第一集，提示可试看 2 分钟，试看完出付费层；第二集没有试看，一开就是付费层；每切一集记一次播放 */
    @Test
    public void courseTrialEndsAtPayWall() {
        // Switches to the second account, which gets the trial and the pay wall.
        TestSupport.login("13800000002");
        SxyVideoDetailActivity a = openCourse("1002", null);
        // With no video id given, the first episode is chosen and logged.
        assertEquals("100201", mServer.lastRequest("xuetang/XueTang/AddLookCount").param("videoid"));
        waitFor(() -> a.findViewById(R.id.ll_video_detail_tips_try_see).getVisibility() == View.VISIBLE);
        assertEquals("2分钟", text(a, R.id.tv_video_detail_tips_try_see));
        assertEquals("店铺爆款打造方法论", text(a, R.id.tv_video_detail_title));
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_video_detail_content)).getChildCount());
        View pay = a.findViewById(R.id.ll_video_detail_pay_content);
        // Traced: the trial is 2 minutes. After 118 s the pay layer is still hidden, and 2 s more
        // make 120 s, when it appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118));
        assertNotEquals(View.VISIBLE, pay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals("成为店主免费看", text(a, R.id.tv_video_detail_pay_left));
        assertEquals("¥199.00付费观看", text(a, R.id.tv_video_detail_pay_right));

        // The right button buys this episode, passing its id and its price.
        a.findViewById(R.id.tv_video_detail_pay_right).performClick();
        Intent buy = started(a, BuyCourseActivity.class);
        assertEquals("100201", buy.getStringExtra("video_id"));
        assertEquals("199.00", buy.getStringExtra("video_price"));
        // The left button opens the become-shopkeeper page with from_type 2.
        a.findViewById(R.id.tv_video_detail_pay_left).performClick();
        assertEquals(2, started(a, BecomeFormalTwitterActivity.class).getIntExtra("from_type", 0));

        // Switching episodes first hides the pay layer. The second episode has no trial, so the
        // layer comes back on its own and the switch logs 100202.
        episode(a, 1).performClick();
        assertNotEquals(View.VISIBLE, pay.getVisibility());
        waitFor(() -> pay.getVisibility() == View.VISIBLE);
        assertEquals("100202", mServer.lastRequest("xuetang/XueTang/AddLookCount").param("videoid"));
    }

    /** S2 游客打开课程（如深链接）：回到首页，不取课程 */
    @Test
    public void guestCourseGoesHome() {
        // Clears the login flag that setUp set, so the detail page treats the user as a guest.
        SharePre.getInstance(mApp).setValue("is_login", false);
        SxyVideoDetailActivity a = open(SxyVideoDetailActivity.class, new Intent(mApp, SxyVideoDetailActivity.class).putExtra("course_id", "1002"));
        // A guest is sent to the main screen and the detail page finishes.
        started(a, MainActivity.class);
        assertTrue(a.isFinishing());
        // No video-info request is made for a guest.
        assertNull(mServer.lastRequest("xuetang/XueTang/GetVideoInfo"));
    }

    /** S3 收藏课程：图标变为已收藏，再打开这门课仍是已收藏；在那里取消收藏，服务器的收藏列表里又没了 */
    @Test
    public void favoriteAndUnfavoriteCourse() {
        ImageView icon = openCourse("1001", null).findViewById(R.id.iv_video_detail_head_collection);
        // The icon state is read through the resource id its drawable was created from.
        assertEquals(R.drawable.ic_sxy_video_detail_collection, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_sxy_video_detail_collection_checked);
        // Favoriting sends category "1" and stores a record with the course and the user.
        assertEquals("1", mServer.lastRequest("xuetang/XueTang/CollectCourse").param("category"));
        JSONObject fav = mServer.records("xuetang/XueTang/GetFavoriteList").getJSONObject(0);
        assertEquals("1001", fav.getString("courseId"));
        assertEquals("10001", fav.getString("UserId"));

        // A second detail page is built for the same course. Its checked icon comes from the
        // server, not from the first page.
        ImageView again = openCourse("1001", null).findViewById(R.id.iv_video_detail_head_collection);
        assertEquals(R.drawable.ic_sxy_video_detail_collection_checked, shadowOf(again.getDrawable()).getCreatedFromResId());
        again.performClick();
        waitFor(() -> shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.ic_sxy_video_detail_collection);
        // After unfavoriting, 1001 is gone, and another stored favorite heads the list.
        assertEquals("1003", mServer.records("xuetang/XueTang/GetFavoriteList").getJSONObject(0).getString("courseId"));
    }

    /** S4 分享课程到微信：没装微信时什么也不做；装了则分享课程网页 */
    @Test
    public void shareCourseToWechat() {
        SxyVideoDetailActivity a = openCourse("1001", null);
        // Without a WeChat client set and with no WeChat package installed, the share click sends
        // nothing.
        Wechat.setTestClient(null);
        a.findViewById(R.id.iv_video_detail_head_share).performClick();
        assertNull(Wechat.getLastShareParams());

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name on the shadow package manager, plus a test
        // client, makes sharing go ahead.
        shadowOf(mApp.getPackageManager()).installPackage(wx);
        Wechat.setTestClient(Collections.singletonMap("unionid", "wxunion10001"));
        a.findViewById(R.id.iv_video_detail_head_share).performClick();
        assertEquals(mServer.baseUrl() + "page/course.html?id=1001", Wechat.getLastShareParams().url);
        assertEquals("哆哆商学院：新手开店30天", Wechat.getLastShareParams().title);
        // The share type is asserted as 4.
        assertEquals(4, Wechat.getLastShareParams().shareType);
        // The WeChat test client is static, so it is cleared to keep it out of later tests.
        Wechat.setTestClient(null);
    }

    /** S8 从已购订单打开第 3 集，播完自动到第 4 集课件（PDF）：点封面要存储权限，之后记播放并打开 PDF */
    @Test
    public void pdfEpisodeOpensAfterPermission() {
        // Opens the course at its third episode, as a purchased order does.
        SxyVideoDetailActivity a = openCourse("1001", "100103");
        assertEquals("100103", mServer.lastRequest("xuetang/XueTang/AddLookCount").param("videoid"));
        // Ten minutes of looper time lets the third episode play out and move on to the PDF
        // episode, which shows a cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        View cover = a.findViewById(R.id.iv_video_detail_pdf_img);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Showing the PDF cover logs nothing, so the last logged episode is still the third.
        assertEquals("100103", mServer.lastRequest("xuetang/XueTang/AddLookCount").param("videoid"));

        cover.performClick();
        Intent permission = started(a, PermissionsCheckActivity.class);
        // Opening the PDF first asks for permission with from_type 4.
        assertEquals(4, permission.getIntExtra("from_type", 0));
        shadowOf(a).receiveResult(permission, Activity.RESULT_OK, null);
        Intent pdf = started(a, PdfActivity.class);
        assertEquals(mServer.baseUrl() + "doc/courseware.pdf", pdf.getStringExtra("url"));
        assertEquals("课件：课程讲义", pdf.getStringExtra("title"));
        // Only after the PDF opens is the fourth episode logged.
        waitFor(() -> "100104".equals(mServer.lastRequest("xuetang/XueTang/AddLookCount").param("videoid")));
    }

    private CancelWaterMarkActivity openWaterMark() {
        CancelWaterMarkActivity a = open(CancelWaterMarkActivity.class, new Intent(mApp, CancelWaterMarkActivity.class));
        // The tool page is ready once its recycler shows four items.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_cancel_water_marker)).getChildCount() == 4);
        return a;
    }

    /** S11 去水印：粘贴抖音链接解析出视频，小红书链接解析出图片；不支持的平台提示 */
    @Test
    public void waterMarkLinkOpensVideoOrImages() {
        CancelWaterMarkActivity a = openWaterMark();
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text holds a short-video link inside other words.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "看看这个 https://v.douyin.com/iRk3bY 复制打开抖音"));
        // The copy button pastes the clipboard into the field. The whole pasted text, words
        // included, is sent as the content parameter.
        a.findViewById(R.id.tv_water_marker_copy).performClick();
        a.findViewById(R.id.tv_water_marker_confirm).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // A short-video link resolves to the video page with the media URL.
        Intent video = started(a, CancelWaterMarkVideoActivity.class);
        assertEquals(mServer.baseUrl() + "media/crack_douyin.mp4", video.getStringExtra("url"));
        assertEquals("看看这个 https://v.douyin.com/iRk3bY 复制打开抖音", mServer.lastRequest("video/Crack/GetMedia").param("content"));

        EditText link = a.findViewById(R.id.et_cancel_water_marker);
        // A link from the image platform resolves to the image page, whose images extra lists the
        // file names.
        link.setText("http://xhslink.com/a/7Pq2");
        a.findViewById(R.id.tv_water_marker_confirm).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(started(a, CancelWaterMarkImageActivity.class).getStringExtra("images").contains("crack_xhs_4.png"));

        // A link from any other site only shows the unsupported-platform toast.
        link.setText("https://www.example.com/v/1");
        a.findViewById(R.id.tv_water_marker_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("暂不支持该平台的链接", toast());
    }

    /** S11 没有链接（剪贴板空、输入框空或被清掉）：提示先复制链接，可看如何复制，不去解析 */
    @Test
    public void waterMarkNeedsLink() {
        CancelWaterMarkActivity a = openWaterMark();
        // The clipboard is empty here, so copying opens the no-link dialog.
        a.findViewById(R.id.tv_water_marker_copy).performClick();
        assertEquals("没有检测到有效链接，请先复制链接", ((TextView) commonDialog().findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        // Dismissing is needed because commonDialog returns the first dialog still showing. The
        // next dialog would otherwise be hidden behind this one.
        commonDialog().dismiss();
        ((EditText) a.findViewById(R.id.et_cancel_water_marker)).setText("https://v.douyin.com/iRk3bY");
        // The delete icon clears the typed link, so confirming finds no link either.
        a.findViewById(R.id.iv_water_marker_delete).performClick();
        a.findViewById(R.id.tv_water_marker_confirm).performClick();
        // The dialog's left button opens the how-to-copy help page.
        commonDialog().findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        assertEquals(mServer.baseUrl() + "page/crack_help.html", started(a, WebsiteActivity.class).getStringExtra("url"));
        // None of the empty cases sent a parse request.
        assertNull(mServer.lastRequest("video/Crack/GetMedia"));
    }

    /** S1 从频道进入课程列表：只列该分类的课程，点一门打开课程详情 */
    @Test
    public void courseListFromChannelOpensCourse() {
        CourseListActivity activity = open(CourseListActivity.class, new Intent(mApp, CourseListActivity.class)
                .putExtra("type_id", "102").putExtra("type_name", "短视频带货").putExtra("category", 1));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 3);
        assertEquals("短视频带货", text(activity, R.id.tv_course_filter_one));
        assertTrue(rowText(list, 0).contains("短视频选品与脚本"));
        assertEquals("102", mServer.lastRequest("xuetang/XueTang/GetCourseList").param("Filter.TypeId"));

        // The second course row opens the detail of course 1004.
        click(list, 1, R.id.ll_course_list_content);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SxyVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("course_id"));
    }

    /** S1 搜索框为空时提示，不发请求 */
    @Test
    public void emptyCourseSearchIsRefused() {
        CourseListActivity activity = open(CourseListActivity.class, new Intent(mApp, CourseListActivity.class).putExtra("category", 1));
        // Without a type filter, five courses load. Waiting for them keeps the initial requests
        // out of the count taken below.
        waitFor(() -> rows(listOf(activity, R.id.lv_content)) == 5);
        int before = mServer.requests().size();
        activity.findViewById(R.id.tv_course_search).performClick();
        assertEquals("请输入课程名称或导师姓名", toast());
        // An empty search box sends no request at all.
        assertEquals(before, mServer.requests().size());
    }


    /** S5 导师主页：头像下的名字和简介，导师的课程，点一门打开课程详情 */
    @Test
    public void teacherPageListsHisCourses() {
        CourseTeacherDetailActivity activity = open(CourseTeacherDetailActivity.class,
                new Intent(mApp, CourseTeacherDetailActivity.class).putExtra("teacher_id", 1));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 3);
        // Name and intro come from the teacher record, and the list holds that teacher's three
        // courses.
        assertEquals("张明远", text(activity, R.id.tv_sxy_detail_head_name));
        assertEquals("前知名平台类目运营", text(activity, R.id.tv_sxy_detail_head_tips_two));
        assertTrue(rowText(list, 2).contains("直播间话术训练营"));

        click(list, 0, R.id.ll_course_list_content);
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("course_id"));
    }

    /** S6 购买课程：先选付款方式，支付宝下单（按课程的价格）后支付替身答“用户取消”，页面留在原处 */
    @Test
    public void buyCourseEndsUnpaid() {
        BuyCourseActivity activity = open(BuyCourseActivity.class, new Intent(mApp, BuyCourseActivity.class)
                .putExtra("video_id", "200101").putExtra("video_pic", mServer.baseUrl() + "img/course_2001.png")
                .putExtra("video_title", "第1讲 课程导读").putExtra("teacher_name", "张明远")
                .putExtra("video_price", "199.00").putExtra("category", 0));
        // The page asks for pay methods on open. idle() then runs the reply's handling so the
        // Alipay option is shown.
        waitFor(() -> mServer.lastRequest("PayCenter/Pay/GetPayMethodType") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("讲师：张明远", text(activity, R.id.tv_buy_course_item_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pay_ali).getVisibility());

        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        assertEquals("请选择付款方式", toast());
        // Paying before a method is chosen only shows a toast and sends no pay-info request.
        assertNull(mServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo"));

        activity.findViewById(R.id.rl_pay_ali).performClick();
        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        // With Alipay chosen, the order is created and the payment ends in the failure toast.
        waitFor(() -> "支付失败".equals(toast()));
        StubServer.Req req = mServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo");
        assertEquals("200101", req.param("videoid"));
        assertEquals("alipay", req.param("paymethod"));
        JSONObject order = (JSONObject) mServer.records("PayCenter/Pay/GetPayMethodStatus").get(0);
        // The stored order's amount matches the video_price extra.
        assertEquals("199.00", order.getString("Amount"));
        // After the failed payment the purchase page stays open.
        assertFalse(activity.isFinishing());
    }

    /** S9 专家主页：帖子分页，点一篇在微信里打开它的小程序 */
    @Test
    public void expertPostsPageAndOpenMiniProgram() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installs a package under WeChat's name and sets a test client, so opening a post can
        // reach WeChat.
        shadowOf(mApp.getPackageManager()).installPackage(wx);
        Wechat.setTestClient(Collections.singletonMap("unionid", "wxunion10001"));
        SxyDetailActivity activity = open(SxyDetailActivity.class, new Intent(mApp, SxyDetailActivity.class).putExtra("detail_id", 1));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 5);
        assertEquals("张明远", text(activity, R.id.tv_sxy_detail_head_name));
        ((PullToRefreshBase<?>) activity.findViewById(R.id.lv_content)).setRefreshingFromEnd();
        // Pull-up loading adds the second page, growing the list from 5 to 7 posts.
        waitFor(() -> rows(list) == 7);

        // The last post, index 6, asks through a dialog. Confirming opens its mini-program path.
        click(list, 6, R.id.ll_sxy_detail_content);
        commonDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        assertEquals("pages/article/article?id=107", Wechat.getLastShareParams().wxPath);
        // Clears the static WeChat client for later tests.
        Wechat.setTestClient(null);
    }

    /** S10 商业宝典已购课程：两页订单，点一单打开它的课程和那一集 */
    @Test
    public void purchasedCoursesOpenTheirEpisode() {
        // Category 1 titles the page accordingly and lists that category's orders.
        SxyOrderListActivity activity = open(SxyOrderListActivity.class, new Intent(mApp, SxyOrderListActivity.class).putExtra("category", 1));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 5);
        assertEquals("商业宝典", text(activity, R.id.titlebarCommon_tv_title));
        assertTrue(rowText(list, 0).contains("新手开店30天"));
        ((PullToRefreshBase<?>) activity.findViewById(R.id.lv_content)).setRefreshingFromEnd();
        // The second page adds one order, making 6.
        waitFor(() -> rows(list) == 6);

        // The appended order opens its course at the purchased episode.
        click(list, 5, R.id.ll_sxy_order_content);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SxyVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1005", next.getStringExtra("course_id"));
        assertEquals("100502", next.getStringExtra("video_id"));
    }

    /** S12 保存去水印视频的封面：先看一次广告（记录到服务器）再要存储权限；同一页再存视频不再查次数、不再看广告 */
    @Test
    public void saveCoverAfterWatchingAd() {
        CancelWaterMarkVideoActivity activity = open(CancelWaterMarkVideoActivity.class, new Intent(mApp, CancelWaterMarkVideoActivity.class)
                .putExtra("url", mServer.baseUrl() + "media/crack_douyin.mp4").putExtra("video_img", mServer.baseUrl() + "img/crack_douyin_cover.png"));
        assertEquals("视频解析", text(activity, R.id.titlebarCommon_tv_title));
        // The left save button first offers the ad dialog.
        activity.findViewById(R.id.tv_cancel_water_save_left).performClick();
        waitFor(() -> commonDialog() != null);
        assertEquals("看完广告即可下载\n每天仅需看1次，永久免费", ((TextView) commonDialog().findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        // Accepting starts the reward-ad page.
        commonDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdRewardVideoActivity.class.getName(), ad.getComponent().getClassName());

        // A RESULT_OK from the ad page makes the page record the view on the server and then ask
        // for storage permission with from_type 4.
        shadowOf(activity).receiveResult(ad, Activity.RESULT_OK, null);
        waitFor(() -> mServer.lastRequest("video/Crack/AddRecord") != null);
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsCheckActivity.class.getName(), permission.getComponent().getClassName());
        assertEquals(4, permission.getIntExtra("from_type", 0));

        // CheckLast requests are counted before the second save.
        int checks = count(mServer, "video/Crack/CheckLast");
        activity.findViewById(R.id.tv_cancel_water_save_right).performClick();
        assertEquals(PermissionsCheckActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On the same page the right save goes straight to permission, and no new CheckLast
        // request is sent.
        assertEquals(checks, count(mServer, "video/Crack/CheckLast"));
    }

    /** S13 保存全部去水印图片：今天不用再看广告，权限通过后逐张下载到 /sdcard/ddvideowater/ */
    @Test
    public void saveAllImages() {
        // The stub answers CheckLast with "0". With that answer, saving goes straight to the
        // permission page without an ad.
        mServer.entry("video/Crack/CheckLast").put("data", "0");
        // The images extra is a JSON array of two image URLs.
        String images = "[\"" + mServer.baseUrl() + "img/crack_xhs_1.png\",\"" + mServer.baseUrl() + "img/crack_xhs_2.png\"]";
        CancelWaterMarkImageActivity activity = open(CancelWaterMarkImageActivity.class,
                new Intent(mApp, CancelWaterMarkImageActivity.class).putExtra("images", images));
        // The image grid shows one item per URL in the array.
        assertEquals(2, ((AdapterView<?>) ((PullToRefreshBase<?>) activity.findViewById(R.id.gv_content)).getRefreshableView()).getAdapter().getCount());
        activity.findViewById(R.id.tv_water_marker_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsCheckActivity.class.getName(), permission.getComponent().getClassName());
        // The folder is emptied and removed before granting, so the final count sees only this
        // run's downloads.
        File dir = new File("/sdcard/ddvideowater/");
        for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
            f.delete();
        }
        dir.delete();
        dir.getParentFile().delete();//空的 /sdcard 也删去，同没有 /sdcard 的机器
        // Granting permission starts the downloads, which end in the success toast.
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("存图成功", toast());
        // Both images are written into the folder.
        assertEquals(2, dir.list().length);
    }

    /** S13 有图下载不到：关掉加载框，提示保存失败，不报存图成功 */
    @Test
    public void saveImagesReportsFailedDownload() {
        mServer.entry("video/Crack/CheckLast").put("data", "0");
        // The single image URL points at a file the stub server does not serve.
        CancelWaterMarkImageActivity activity = open(CancelWaterMarkImageActivity.class, new Intent(mApp, CancelWaterMarkImageActivity.class)
                .putExtra("images", "[\"" + mServer.baseUrl() + "media/crack_gone.png\"]"));
        activity.findViewById(R.id.tv_water_marker_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Grants the queued permission intent in the same step as taking it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The failed download gives the failure toast instead of the success toast.
        assertEquals("保存失败，请稍后重试！", toast());
    }

    /**
     * Counts every recorded request whose path matches. equalsIgnoreCase makes the match ignore
     * letter case.
     */
    private static int count(StubServer server, String path) {
        int n = 0;
        for (StubServer.Req r : server.requests()) {
            n += r.path.equalsIgnoreCase(path) ? 1 : 0;
        }
        return n;
    }

    /** 已登录用户在首页（MainActivity）点底部页签 */
    public static MainActivity openTab(int menuId) {
        // Builds the main screen, clicks the menu, then idles the main looper so work posted by
        // the tab switch runs before returning.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(menuId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist and its
        // first requests have started.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    public static ListView listOf(Activity a, int id) {
        // The id must belong to a PullToRefreshBase wrapping a ListView. The inner ListView is
        // returned.
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    public static int rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // A list with no adapter yet counts as 0. Only a ListView has its headers subtracted; for
        // example, a count of 5 with 2 headers gives 3. Grids count all items.
        return adapter == null ? 0 : adapter.getCount() - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
    }

    public static View row(AdapterView<?> list, int i) {
        // Adds the header count to turn a data index into an adapter position, then builds a new,
        // unattached view with a null convertView.
        int p = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        return list.getAdapter().getView(p, null, list);
    }

    public static String rowText(AdapterView<?> list, int i) {
        // Flattens the built row with texts().
        return texts(row(list, i));
    }

    public static void click(AdapterView<?> list, int i, int id) {
        // Clicks inside a freshly built row. This works only when the adapter attaches listeners
        // in getView.
        row(list, i).findViewById(id).performClick();
    }

    public static String texts(View v) {
        // Any TextView, EditText included, gives its text followed by "|". Two text views holding
        // "A" and "B" give "A|B|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // Child groups are walked depth-first in child order. Other leaf views add nothing, and
        // hidden views are still read.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static Dialog commonDialog() {
        // Returns the first CommonDialog still showing in the shown-dialogs list. A dismissed one
        // is skipped, and null means none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CommonDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
