/*
 * Robolectric tests drive MainActivity's team tab against a StubServer that records requests. Each
 * test logs in a phone number, opens the tab, clicks views, and checks shown text, list row counts
 * and the parameters of the last team or pay-info request. setUp must run first, and openTeamTab
 * sets mActivity for the helpers. A list is reached from a header view in the same fragment, and
 * rows are read from the adapter that HeaderViewListAdapter wraps, so header views are not
 * counted.
 */
package com.quavoria.ddvideo.module.team;

import static com.quavoria.ddvideo.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * These endpoint paths are keys for mServer.lastRequest, which gives null when no request to
     * that path was recorded.
     */
    private static final String TEAM = "Account/Account/GetMyTeam";
    private static final String PAY_INFO = "PayCenter/Pay/GetPayInfo";

    private StubServer mServer;
    /**
     * Only openTeamTab sets this field, and text(int), rows, row, list and visible all read it, so
     * each test opens the tab before using them.
     */
    private FragmentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
    }

    /** 登录后的首页点底部“团队”页签 */
    private void openTeamTab(String phone) {
        TestSupport.login(phone);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mActivity.findViewById(R.id.main_rl_menu_team).performClick();
        // The wait ends when the team list has rows (the leader case) or layout_team_fragment
        // shows (the non-leader case). rows returns 0 while tv_team_name is absent, so polling
        // before either appears does not throw.
        TestSupport.waitFor(() -> rows(R.id.tv_team_name) > 0 || visible(R.id.layout_team_fragment));
    }

    /** T1 我的团队（团长）：团队信息与成员，上拉第二页，“已付费店主”只列付费店主 */
    @Test
    public void leaderSeesTeamMembers() {
        openTeamTab("13800000003");
        assertEquals("我的团队：王经理的团队", text(R.id.tv_team_name));
        assertEquals("王经理", text(R.id.tv_team_leader_name));
        assertEquals("138****0003", text(R.id.tv_team_leader_phone));
        assertEquals("团队信息\u200016", text(R.id.tv_team_mes_number));
        assertEquals("已付费店主\u20007/30", text(R.id.tv_team_payment_twitter_number));
        // The first page shows 10 of the 16 members counted in the team info. The pull from the
        // end below must bring the total to 16.
        assertEquals(10, rows(R.id.tv_team_name));
        View row = row(R.id.tv_team_name, 0);
        assertEquals("张小店", text(row, R.id.tv_listitem_team_name));
        assertEquals("推广12人 · 累计佣金 ¥356.20", text(row, R.id.tv_listitem_team_number));

        list(R.id.tv_team_name).setRefreshingFromEnd();
        TestSupport.waitFor(() -> rows(R.id.tv_team_name) == 16);

        mActivity.findViewById(R.id.tv_team_payment_twitter_number).performClick();
        // The paid-owner filter replaces the list instead of appending to it: 7 rows, matching the
        // 7 in the 7/30 counter.
        TestSupport.waitFor(() -> rows(R.id.tv_team_name) == 7);
        // This query sends its filter as dotted fields, unlike the referrer tab's JSON Filter
        // parameter checked later.
        assertEquals("1", mServer.lastRequest(TEAM).param("Filter.TeamType"));
        assertEquals("0", mServer.lastRequest(TEAM).param("Filter.selectType"));
        assertEquals("陈晓丽", text(row(R.id.tv_team_name, 1), R.id.tv_listitem_team_name));
    }

    /** M6 团长在团队页右上角续费：1980 元，微信支付 paytype=2，未装微信而未付 */
    @Test
    public void leaderRenewsFromTitle() {
        openTeamTab("13800000003");
        TestSupport.waitFor(() -> visible(R.id.tv_team_right_title));
        mActivity.findViewById(R.id.tv_team_right_title).performClick();
        View pay = waitForPayPop();
        assertEquals("1980", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());
        pay.findViewById(R.id.rl_pay_wx).performClick();
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        TestSupport.waitFor(() -> "调起微信失败".equals(toast()));
        StubServer.Req req = mServer.lastRequest(PAY_INFO);
        assertEquals("2", req.param("paytype"));
        assertEquals("weixin", req.param("paymethod"));

        mActivity.findViewById(R.id.rl_team_menu_two).performClick();
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_team_right_title).getVisibility());
    }

    /** T2 非团长：好友人数与“成为团长”；不选付款方式有提示，支付宝支付 paytype=2，用户未付 */
    @Test
    public void ownerPaysToBecomeLeaderButStaysUnpaid() {
        openTeamTab("13800000001");
        assertEquals("当前好友人数:12人", text(R.id.tv_become_team_current_friend_number));
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_team_right_title).getVisibility());
        mActivity.findViewById(R.id.ll_become_team_leader).performClick();
        View pay = waitForPayPop();
        // This check runs without waitFor: the toast must show at once, and no pay-info request
        // may have been sent.
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        assertEquals("请选择付款方式", toast());
        assertEquals(null, mServer.lastRequest(PAY_INFO));

        pay.findViewById(R.id.rl_pay_ali).performClick();
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(toast()));
        assertEquals("2", mServer.lastRequest(PAY_INFO).param("paytype"));
        assertEquals("alipay", mServer.lastRequest(PAY_INFO).param("paymethod"));
        // The become-leader layout still shows after the failed Alipay payment, so the user stayed
        // a non-leader.
        assertTrue(visible(R.id.layout_team_fragment));
    }

    /** T3 推荐人：推荐人信息与我推广的人，按“已付费店主”重新查询 */
    @Test
    public void referrerAndMyFriendsFilterByRole() {
        openTeamTab("13800000001");
        mActivity.findViewById(R.id.rl_team_menu_two).performClick();
        // rows is 0 until the referrer header exists, so 10 rows proves both that the second tab
        // is built and that its first page has loaded.
        TestSupport.waitFor(() -> rows(R.id.tv_twitter_team_name) == 10);
        assertEquals("推荐人：王经理", text(R.id.tv_twitter_team_name));
        assertEquals("138****0003", text(R.id.tv_twitter_phone));
        assertEquals("(12人)", text(R.id.tv_twitter_number));
        View row = row(R.id.tv_twitter_team_name, 0);
        assertEquals("李新人", text(row, R.id.tv_listitem_twitter_name));
        assertEquals("推广人数", text(row, R.id.tv_listitem_twitter_tgrs_key));

        mActivity.findViewById(R.id.tv_twitter_total_list).performClick();
        // The role picker is a dialog. Its decor view is searched for the WheelView by type and
        // for the confirm button by text.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Index 2 selects the paid-owner role, as the label checked after the reload confirms.
        find(picker, WheelView.class).setCurrentItem(2);
        clickText(picker, "确定");
        TestSupport.waitFor(() -> rows(R.id.tv_twitter_team_name) == 4);
        assertEquals("已付费店主", text(R.id.tv_twitter_total_list));
        // The referrer tab sends the whole filter as one JSON string, so it is parsed before its
        // fields are compared.
        JSONObject filter = JSONObject.parseObject(mServer.lastRequest(TEAM).param("Filter"));
        assertEquals(1, filter.getIntValue("selectType"));
        assertEquals(2, filter.getIntValue("UserRoleId"));
        assertEquals("周雨婷", text(row(R.id.tv_twitter_team_name, 0), R.id.tv_listitem_twitter_name));
    }

    /** 页签里与该头部同在一个 Fragment 的列表 */
    private PullToRefreshListView list(int headId) {
        View head = mActivity.findViewById(headId);
        // The loop climbs from the header to the nearest ancestor that contains an lv_content
        // view. This returns the list beside this header, not the first lv_content in the window.
        while (head.getParent() instanceof View && ((View) head.getParent()).findViewById(R.id.lv_content) == null) {
            head = (View) head.getParent();
        }
        return ((View) head.getParent()).findViewById(R.id.lv_content);
    }

    /**
     * Only data rows are counted. The result is 0 while the header is absent or the list has no
     * adapter, so polling before the tab loads returns 0 instead of throwing.
     */
    private int rows(int headId) {
        if (mActivity.findViewById(headId) == null) {
            return 0;
        }
        ListView lv = list(headId).getRefreshableView();
        return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Builds a fresh view for data item i with no convertView, so the row need not be on screen. i
     * counts data items only, not header views.
     */
    private View row(int headId, int i) {
        ListView lv = list(headId).getRefreshableView();
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    /**
     * Returns false for an id that is not in the activity, so the check can be polled before the
     * view exists.
     */
    private boolean visible(int id) {
        View v = mActivity.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return text(mActivity.getWindow().getDecorView(), id);
    }

    /**
     * An id that is not under parent gives a NullPointerException, which fails the test at that
     * point.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View waitForPayPop() {
        // The wait requires tv_pay_money in the latest popup, so a different popup shown first
        // does not end it.
        TestSupport.waitFor(() -> shadowOf((Application) TestSupport.context()).getLatestPopupWindow() != null
                && shadowOf((Application) TestSupport.context()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pay_money) != null);
        return shadowOf((Application) TestSupport.context()).getLatestPopupWindow().getContentView();
    }

    /**
     * Searches depth-first, parent before children, and returns the first view of the given type
     * or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(View view, String text) {
        // Every matching TextView is clicked, not only the first one.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        // Runs the main looper's pending tasks after each visited view, so work posted by click
        // handlers finishes before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
