package com.quavoria.ddvideo.module.sxy;

import static com.quavoria.ddvideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.module.ad.ui.AdRewardVideoActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.sxy.ui.BuyCourseActivity;
import com.quavoria.ddvideo.module.sxy.ui.CancelWaterMarkImageActivity;
import com.quavoria.ddvideo.module.sxy.ui.CancelWaterMarkVideoActivity;
import com.quavoria.ddvideo.module.sxy.ui.CourseListActivity;
import com.quavoria.ddvideo.module.sxy.ui.CourseTeacherDetailActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyDetailActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyOrderListActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyVideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SxyTest {

    private StubServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
        mApp = RuntimeEnvironment.getApplication();
        TestSupport.login("13800000001");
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

        click(list, 1, R.id.ll_course_list_content);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SxyVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("course_id"));
    }

    /** S1 搜索框为空时提示，不发请求 */
    @Test
    public void emptyCourseSearchIsRefused() {
        CourseListActivity activity = open(CourseListActivity.class, new Intent(mApp, CourseListActivity.class).putExtra("category", 1));
        waitFor(() -> rows(listOf(activity, R.id.lv_content)) == 5);
        int before = mServer.requests().size();
        activity.findViewById(R.id.tv_course_search).performClick();
        assertEquals("请输入课程名称或导师姓名", toast());
        assertEquals(before, mServer.requests().size());
    }


    /** S5 导师主页：头像下的名字和简介，导师的课程，点一门打开课程详情 */
    @Test
    public void teacherPageListsHisCourses() {
        CourseTeacherDetailActivity activity = open(CourseTeacherDetailActivity.class,
                new Intent(mApp, CourseTeacherDetailActivity.class).putExtra("teacher_id", 1));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 3);
        assertEquals("张明远", text(activity, R.id.tv_sxy_detail_head_name));
        assertEquals("前知名平台类目运营", text(activity, R.id.tv_sxy_detail_head_tips_two));
        assertTrue(rowText(list, 2).contains("直播间话术训练营"));

        click(list, 0, R.id.ll_course_list_content);
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("course_id"));
    }

    /** S6 购买课程：先选付款方式，支付宝下单后支付替身答“用户取消”，页面留在原处 */
    @Test
    public void buyCourseEndsUnpaid() {
        BuyCourseActivity activity = open(BuyCourseActivity.class, new Intent(mApp, BuyCourseActivity.class)
                .putExtra("video_id", "200301").putExtra("video_pic", mServer.baseUrl() + "img/course_2003.png")
                .putExtra("video_title", "第1讲 课程导读").putExtra("teacher_name", "陈晓雯")
                .putExtra("video_price", "99.00").putExtra("category", 0));
        waitFor(() -> mServer.lastRequest("PayCenter/Pay/GetPayMethodType") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("讲师：陈晓雯", text(activity, R.id.tv_buy_course_item_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pay_ali).getVisibility());

        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        assertEquals("请选择付款方式", toast());
        assertNull(mServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo"));

        activity.findViewById(R.id.rl_pay_ali).performClick();
        activity.findViewById(R.id.ll_buy_course_pay).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        StubServer.Req req = mServer.lastRequest("PayCenter/Pay/GetXueTangPayInfo");
        assertEquals("200301", req.param("videoid"));
        assertEquals("alipay", req.param("paymethod"));
        assertFalse(activity.isFinishing());
    }

    /** S9 专家主页：帖子分页，点一篇在微信里打开它的小程序 */
    @Test
    public void expertPostsPageAndOpenMiniProgram() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(mApp.getPackageManager()).installPackage(wx);
        Wechat.setTestClient(Collections.singletonMap("unionid", "wxunion10001"));
        SxyDetailActivity activity = open(SxyDetailActivity.class, new Intent(mApp, SxyDetailActivity.class).putExtra("detail_id", 1));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 5);
        assertEquals("张明远", text(activity, R.id.tv_sxy_detail_head_name));
        ((PullToRefreshBase<?>) activity.findViewById(R.id.lv_content)).setRefreshingFromEnd();
        waitFor(() -> rows(list) == 7);

        click(list, 6, R.id.ll_sxy_detail_content);
        commonDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        assertEquals("pages/article/article?id=107", Wechat.getLastShareParams().wxPath);
        Wechat.setTestClient(null);
    }

    /** S10 商业宝典已购课程：两页订单，点一单打开它的课程和那一集 */
    @Test
    public void purchasedCoursesOpenTheirEpisode() {
        SxyOrderListActivity activity = open(SxyOrderListActivity.class, new Intent(mApp, SxyOrderListActivity.class).putExtra("category", 1));
        ListView list = listOf(activity, R.id.lv_content);
        waitFor(() -> rows(list) == 5);
        assertEquals("商业宝典", text(activity, R.id.titlebarCommon_tv_title));
        assertTrue(rowText(list, 0).contains("新手开店30天"));
        ((PullToRefreshBase<?>) activity.findViewById(R.id.lv_content)).setRefreshingFromEnd();
        waitFor(() -> rows(list) == 6);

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
        activity.findViewById(R.id.tv_cancel_water_save_left).performClick();
        waitFor(() -> commonDialog() != null);
        assertEquals("看完广告即可下载\n每天仅需看1次，永久免费", ((TextView) commonDialog().findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        commonDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdRewardVideoActivity.class.getName(), ad.getComponent().getClassName());

        shadowOf(activity).receiveResult(ad, Activity.RESULT_OK, null);
        waitFor(() -> mServer.lastRequest("video/Crack/AddRecord") != null);
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsCheckActivity.class.getName(), permission.getComponent().getClassName());
        assertEquals(4, permission.getIntExtra("from_type", 0));

        int checks = count(mServer, "video/Crack/CheckLast");
        activity.findViewById(R.id.tv_cancel_water_save_right).performClick();
        assertEquals(PermissionsCheckActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(checks, count(mServer, "video/Crack/CheckLast"));
    }

    /** S13 保存全部去水印图片：今天不用再看广告，权限通过后逐张下载 */
    @Test
    public void saveAllImages() {
        mServer.entry("video/Crack/CheckLast").put("data", "0");
        String images = "[\"" + mServer.baseUrl() + "img/crack_xhs_1.png\",\"" + mServer.baseUrl() + "img/crack_xhs_2.png\"]";
        CancelWaterMarkImageActivity activity = open(CancelWaterMarkImageActivity.class,
                new Intent(mApp, CancelWaterMarkImageActivity.class).putExtra("images", images));
        assertEquals(2, ((AdapterView<?>) ((PullToRefreshBase<?>) activity.findViewById(R.id.gv_content)).getRefreshableView()).getAdapter().getCount());
        activity.findViewById(R.id.tv_water_marker_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsCheckActivity.class.getName(), permission.getComponent().getClassName());
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("存图成功", toast());
    }

    private static int count(StubServer server, String path) {
        int n = 0;
        for (StubServer.Req r : server.requests()) {
            n += r.path.equalsIgnoreCase(path) ? 1 : 0;
        }
        return n;
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    public static ListView listOf(Activity a, int id) {
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    public static int rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
    }

    public static View row(AdapterView<?> list, int i) {
        int p = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        return list.getAdapter().getView(p, null, list);
    }

    public static String rowText(AdapterView<?> list, int i) {
        return texts(row(list, i));
    }

    public static void click(AdapterView<?> list, int i, int id) {
        row(list, i).findViewById(id).performClick();
    }

    public static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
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
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CommonDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.customToast_tv_message)).getText().toString();
    }
}
