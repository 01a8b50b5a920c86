/*
 * Robolectric tests that drive the life-services screens against a stub HTTP server. Covered
 * screens are the life tab, search history and search results, phone recharge and its orders, and
 * the medical product, order confirm, order list and order detail pages. Each test builds real
 * activities and clicks real views. It then checks the intents queued on the shadow activity, the
 * latest toast, and the requests and stored records held by the StubServer that TestSupport.setUp
 * returns. Screens that fill from network replies are polled with waitFor before anything is read.
 * Row lookups go through SxyTest's static helpers, which skip ListView headers.
 */
package com.quavoria.ddvideo.module.life;

import static com.quavoria.ddvideo.TestSupport.toast;
import static com.quavoria.ddvideo.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.common.ui.CommonPayActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.module.life.ui.LifeSearchActivity;
import com.quavoria.ddvideo.module.life.ui.LifeSearchHistoryActivity;
import com.quavoria.ddvideo.module.life.ui.MedicalConfirmOrderActivity;
import com.quavoria.ddvideo.module.life.ui.MedicalGoodDetailActivity;
import com.quavoria.ddvideo.module.life.ui.MedicalOrderDetailActivity;
import com.quavoria.ddvideo.module.life.ui.MedicalOrderListActivity;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargeActivity;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargeOrderActivity;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargePaySuccessActivity;
import com.quavoria.ddvideo.module.sxy.SxyTest;
import com.quavoria.ddvideo.utils.SearchHistoryUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LifeTest {

    /**
     * Fresh stub server for each test. baseUrl() prefixes every expected page, image and document
     * URL. requests(), lastRequest() and records() show what the app sent and what the server now
     * stores.
     */
    private StubServer mServer;

    /**
     * Runs before every test and logs in with a fixed number before any activity is built, so
     * screens that check login state find an account.
     */
    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
        TestSupport.login("13800000001");
    }

    /**
     * PayTask.setTestResult is called statically, so a result set by one test would stay for the
     * next unless it is cleared here. medicalProductCallsBuysAndOpensOrders is the test in this
     * class that sets one.
     */
    @After
    public void resetPayTask() {
        PayTask.setTestResult(null, null);
    }

    /**
     * Casts the found view to TextView. A wrong id fails with ClassCastException and a missing one
     * with NullPointerException, and either failure fails the test.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so views anywhere in the window, such as title bars, are
     * found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * getNextStartedActivity removes the oldest queued intent, so each call consumes one start.
     * Calls must follow click order. If nothing was started, next is null and the test fails on
     * getComponent.
     */
    private Intent started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** M4 生活页签：轮播、四个热门、分类图标，各自打开对应页面；定位类服务第一次先要定位权限；下拉刷新重取首页 */
    @Test
    public void lifeTabOpensServices() {
        // Opens the main screen and switches to the tab behind this menu id, which holds the life
        // list.
        MainActivity main = SxyTest.openTab(R.id.main_rl_menu_order);
        ListView list = SxyTest.listOf(main, R.id.lv_life_content);
        // rows() excludes the list's header views, so 3 counts only the category rows loaded from
        // the server.
        waitFor(() -> SxyTest.rows(list) == 3);
        assertEquals("绿通医疗", text(main, R.id.tv_life_head_hot_two_title));
        assertEquals("9.9元起", text(main, R.id.tv_life_head_hot_four_des));
        // The row is built through the adapter at position 1 plus the header count, not taken from
        // the laid-out children.
        View travel = SxyTest.row(list, 1);
        assertEquals("出行旅游", text(travel, R.id.tv_life_item_title));
        assertEquals(4, ((GridView) travel.findViewById(R.id.gv_life_item_content)).getAdapter().getCount());

        main.findViewById(R.id.iv_life_banner_left).performClick();
        assertEquals(mServer.baseUrl() + "page/life/movie.html", started(main, WebsiteActivity.class).getStringExtra("url"));
        main.findViewById(R.id.rl_life_head_hot_one_content).performClick();
        started(main, PhoneRechargeActivity.class);
        main.findViewById(R.id.rl_life_head_hot_two_content).performClick();
        started(main, MedicalGoodDetailActivity.class);
        main.findViewById(R.id.rl_life_head_hot_three_content).performClick();
        // The third hot item does not open its page at once. It first starts the permission check
        // with from_type 2.
        Intent permission = started(main, PermissionsCheckActivity.class);
        assertEquals(2, permission.getIntExtra("from_type", 0));
        // Returning RESULT_OK from the permission page is what makes the life tab go on to the web
        // page with locat=true.
        shadowOf(main).receiveResult(permission, Activity.RESULT_OK, null);
        String food = mServer.baseUrl() + "page/life/food.html?locat=true";
        assertEquals(food, started(main, WebsiteActivity.class).getStringExtra("url"));
        // A second click on the same item skips the permission step and opens the same URL
        // directly.
        main.findViewById(R.id.rl_life_head_hot_three_content).performClick();
        assertEquals(food, started(main, WebsiteActivity.class).getStringExtra("url"));

        GridView icons = SxyTest.row(list, 0).findViewById(R.id.gv_life_item_content);
        // getView with a null convertView builds a new item view that is not attached to the grid.
        // The click works only because that view carries its own click listener.
        icons.getAdapter().getView(0, null, icons).performClick();
        started(main, PhoneRechargeActivity.class);
        icons.getAdapter().getView(1, null, icons).performClick();
        assertEquals(mServer.baseUrl() + "page/life/power.html", started(main, WebsiteActivity.class).getStringExtra("url"));
        main.findViewById(R.id.tv_life_head_search).performClick();
        started(main, LifeSearchHistoryActivity.class);

        // The request count is noted first, so get(before) is the first request the refresh sends.
        int before = mServer.requests().size();
        // Keeps the current adapter. The refresh counts as finished once the list holds a
        // different adapter instance.
        ListAdapter shown = list.getAdapter();
        ((PullToRefreshBase<?>) main.findViewById(R.id.lv_life_content)).setRefreshing();
        waitFor(() -> list.getAdapter() != shown);
        // After reloading, the list still has exactly two headers, so a refresh must not add the
        // header views again.
        assertEquals(2, list.getHeaderViewsCount());
        assertEquals("Life/Life/Index", mServer.requests().get(before).path);
        assertEquals("绿通医疗", text(main, R.id.tv_life_head_hot_two_title));
        assertEquals(3, SxyTest.rows(list));
    }

    /** L1 搜索历史：最新的在前，重复的移到最前，最多 10 条，空白不记 */
    @Test
    public void searchHistoryKeepsTenNewestWithoutDuplicates() {
        Context context = RuntimeEnvironment.getApplication();
        // Adds eleven entries, 话费1 to 话费11, one more than the cap of ten. The oldest one, 话费1, is
        // dropped.
        for (int i = 1; i <= 11; i++) {
            SearchHistoryUtil.addSearchContent(context, "话费" + i);
        }
        // Re-adding an entry that is already present moves it to the front instead of storing it
        // twice.
        SearchHistoryUtil.addSearchContent(context, "话费5");
        // A whitespace-only word is refused, and addSearchContent reports that by returning false.
        assertFalse(SearchHistoryUtil.addSearchContent(context, "  "));

        List<String> history = SearchHistoryUtil.getSearchHistoryContentInfo(context);
        assertEquals(10, history.size());
        // Traced: after the loop the newest-first list is 11, 10 … 2. Re-adding 5 moves it to the
        // front, giving 5, 11, 10, 9, 8, 7, 6, 4, 3, 2.
        assertEquals(Arrays.asList("话费5", "话费11", "话费10", "话费9"), history.subList(0, 4));
        // From that trace, the tenth and last entry is 话费2.
        assertEquals("话费2", history.get(9));
        assertFalse(history.contains("话费1"));

        // removeContent clears the whole list, so reading it back gives zero entries.
        SearchHistoryUtil.removeContent(context);
        assertEquals(0, SearchHistoryUtil.getSearchHistoryContentInfo(context).size());
    }

    /** L1 生活搜索：热搜标签来自服务器，搜索词记入历史并打开搜索结果，点标签也打开搜索结果 */
    @Test
    public void lifeSearchHistoryOpensSearch() {
        LifeSearchHistoryActivity a = Robolectric.buildActivity(LifeSearchHistoryActivity.class, new Intent()).setup().get();
        ViewGroup hot = a.findViewById(R.id.flow_layout_search_find);
        ViewGroup history = a.findViewById(R.id.flow_layout_search_history);
        // The hot-tag layout fills from a server reply, so the test waits for its five tags.
        waitFor(() -> hot.getChildCount() == 5);
        // With no saved history, the history section starts hidden.
        assertEquals(View.GONE, history.getVisibility());

        ((EditText) a.findViewById(R.id.et_life_search)).setText(" 话费 ");
        // The field holds a padded word. The extra and the new history chip both carry it trimmed.
        a.findViewById(R.id.tv_life_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(LifeSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("话费", search.getStringExtra("search"));
        // The searched word shows as the first history chip straight after the search.
        assertEquals("话费", ((TextView) history.getChildAt(0)).getText().toString());

        assertEquals("绿通医疗", ((TextView) hot.getChildAt(1)).getText().toString());
        // Clicking a hot tag opens the search results with the tag's own text as the search extra.
        hot.getChildAt(1).performClick();
        assertEquals("绿通医疗", shadowOf(a).getNextStartedActivity().getStringExtra("search"));

        // The delete icon clears the history and hides the history section again.
        a.findViewById(R.id.iv_life_search_delete).performClick();
        assertEquals(View.GONE, history.getVisibility());
    }

    /** L1 空白搜索词只提示，不打开搜索结果 */
    @Test
    public void lifeSearchNeedsKeyword() {
        LifeSearchHistoryActivity a = Robolectric.buildActivity(LifeSearchHistoryActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.et_life_search)).setText("  ");
        // A whitespace-only word only shows a toast. No activity is queued, so the next started
        // intent is null.
        a.findViewById(R.id.tv_life_search).performClick();
        assertEquals("请输入搜索内容", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** L2 搜索结果：关键词匹配的服务，点话费充值进充值页，点网页类服务打开网页 */
    @Test
    public void lifeSearchResultsOpenServices() {
        // The keyword arrives through the "search" extra and is sent to the server as the keywords
        // parameter.
        LifeSearchActivity a = Robolectric.buildActivity(LifeSearchActivity.class, new Intent().putExtra("search", "充值")).setup().get();
        ListView list = SxyTest.listOf(a, R.id.lv_content);
        waitFor(() -> SxyTest.rows(list) == 3);
        assertEquals("充值", mServer.lastRequest("Life/Life/Search").param("keywords"));
        // rowText joins every TextView in the row, each followed by "|". Two filled text views
        // therefore give two bars.
        assertEquals("话费充值|最高立减5元|", SxyTest.rowText(list, 0));
        SxyTest.click(list, 0, R.id.rl_listitem_content);
        started(a, PhoneRechargeActivity.class);
        // The third result is a web-type service, so it opens the website page with its page URL.
        SxyTest.click(list, 2, R.id.rl_listitem_content);
        assertEquals(mServer.baseUrl() + "page/life/gas.html", started(a, WebsiteActivity.class).getStringExtra("url"));
    }

    /** L2 没有匹配的服务时显示空页 */
    @Test
    public void lifeSearchWithoutResultShowsEmpty() {
        LifeSearchActivity a = Robolectric.buildActivity(LifeSearchActivity.class, new Intent().putExtra("search", "火星旅行")).setup().get();
        // The Search request is required as well, so an empty view shown before the search was
        // sent cannot pass the check.
        waitFor(() -> mServer.lastRequest("Life/Life/Search") != null && a.findViewById(R.id.loadingView_ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无相关商品", text(a, R.id.loadingView_tv_empty));
    }

    /** L3 话费充值：面额表、慢充切换，选面额后确认进入收银台，支付宝付款未完成 */
    @Test
    public void phoneRechargeChoosesAmountAndPaysUnpaid() {
        PhoneRechargeActivity a = Robolectric.buildActivity(PhoneRechargeActivity.class, new Intent()).setup().get();
        GridView grid = a.findViewById(R.id.gv_phone_recharge_content);
        // Both conditions are needed: getChildCount counts only laid-out items, and getChildAt(2)
        // below needs the six amounts in place.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 6);
        assertEquals("快充：支付后10分钟内到账，高峰期可能稍有延迟", text(a, R.id.tv_phone_recharge_remark));

        // Switching to the second recharge type reloads the grid with four amounts and shows its
        // discount.
        a.findViewById(R.id.rl_phone_recharge_type_two).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("9.5折", text(a, R.id.tv_phone_recharge_discount));
        // Switching back restores the six amounts of the first type.
        a.findViewById(R.id.rl_phone_recharge_type_one).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 6);

        ((EditText) a.findViewById(R.id.et_phone_recharge)).setText("13912345678");
        grid.getChildAt(2).performClick();
        // The price text is read from the same laid-out item that was clicked.
        assertEquals("售价 99.50 元", text(grid.getChildAt(2), R.id.tv_phone_recharge_price));
        a.findViewById(R.id.tv_phone_recharge_confirm).performClick();
        // Confirm sends a request before it starts the pay page. peekNextStartedActivity waits
        // without consuming the intent, which is taken on the next line.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("99.50", pay.getStringExtra("pay_money"));
        assertEquals("13912345678", pay.getStringExtra("phone"));
        // The recharge_type extra is 0 after choosing from the first type's tab.
        assertEquals(0, pay.getIntExtra("recharge_type", -1));

        // The pay page is built from the exact intent that confirm produced, so the amount, phone
        // and type extras reach it unchanged.
        CommonPayActivity p = Robolectric.buildActivity(CommonPayActivity.class, pay).setup().get();
        p.findViewById(R.id.rl_pay_ali).performClick();
        p.findViewById(R.id.tv_pay_confirm).performClick();
        waitFor(() -> toast() != null);
        // No PayTask test result is set in this test, and the Alipay path ends in the failure
        // toast.
        assertEquals("支付失败", toast());
        assertEquals("13912345678", mServer.lastRequest("TopUp/TopUp/GetPayInfo").param("Mobile"));
        // After the failed payment, the server's recharge order list holds the new order as
        // unpaid.
        assertEquals("待支付", mServer.records("TopUp/TopUp/OrderList").getJSONObject(0).getString("StatusText"));
        // A failed payment starts no further page.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    /** L3 未填手机号、未选面额时提示，不下单 */
    @Test
    public void phoneRechargeNeedsPhoneAndAmount() {
        PhoneRechargeActivity a = Robolectric.buildActivity(PhoneRechargeActivity.class, new Intent()).setup().get();
        GridView grid = a.findViewById(R.id.gv_phone_recharge_content);
        // Waits only for the amount grid's adapter. The checks below do not depend on the amounts
        // being laid out.
        waitFor(() -> grid.getAdapter() != null);
        // The phone number is checked before the amount, so with both missing the phone message
        // comes first.
        a.findViewById(R.id.tv_phone_recharge_confirm).performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) a.findViewById(R.id.et_phone_recharge)).setText("13912345678");
        a.findViewById(R.id.tv_phone_recharge_confirm).performClick();
        assertEquals("请选择充值金额", toast());
        // Neither failed check reached the pay-method request, so no order was started.
        assertNull(mServer.lastRequest("PayCenter/Pay/GetPayMethodType"));
    }

    /** L4 支付成功页：查看订单进入话费订单 */
    @Test
    public void paySuccessOpensOrders() {
        PhoneRechargePaySuccessActivity a = Robolectric.buildActivity(PhoneRechargePaySuccessActivity.class, new Intent()).setup().get();
        assertEquals("支付成功", text(a, R.id.titlebarCommon_tv_title));
        // The right-hand button opens the recharge order list and finishes the success page in the
        // same step.
        a.findViewById(R.id.tv_gift_pay_success_right).performClick();
        assertEquals(PhoneRechargeOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** L5 话费订单：第一页 10 条，上拉加载第二页 */
    @Test
    public void rechargeOrdersPage() {
        PhoneRechargeOrderActivity a = Robolectric.buildActivity(PhoneRechargeOrderActivity.class, new Intent()).setup().get();
        PullToRefreshListView lv = a.findViewById(R.id.lv_content);
        ListView list = lv.getRefreshableView();
        // Waits until the adapter count minus headers reaches the first page of 10.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 10);
        // The first data row sits at the position equal to the header count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("订单号：TU202406180012", text(row, R.id.tv_phone_recharge_order_no));
        assertEquals("充值中", text(row, R.id.tv_phone_recharge_order_status));
        assertEquals("实付：47.50元", text(row, R.id.tv_phone_recharge_order_pay_money));

        // setRefreshingFromEnd triggers the pull-up load of the next page.
        lv.setRefreshingFromEnd();
        // 12 rows means the first page's 10 plus the 2 rows of page two, which are appended.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);
        assertEquals("2", mServer.lastRequest("TopUp/TopUp/OrderList").param("page"));
    }

    /**
     * Builds the confirm page with the same three extras the product detail page sends: picture,
     * title and price.
     */
    private MedicalConfirmOrderActivity confirmOrder() {
        Intent intent = new Intent().putExtra("good_pic", mServer.baseUrl() + "img/lvtong_banner1.png")
                .putExtra("good_title", "绿通医疗·三甲医院就医绿色通道（单次）").putExtra("good_price", "298.00");
        return Robolectric.buildActivity(MedicalConfirmOrderActivity.class, intent).setup().get();
    }

    /** 填写就诊人，点去支付，返回弹出的支付方式窗口 */
    private static View payPopup(MedicalConfirmOrderActivity a) {
        ((EditText) a.findViewById(R.id.et_confirm_order_user_name)).setText("赵敏");
        ((EditText) a.findViewById(R.id.et_confirm_order_user_id_card)).setText("440305199203154567");
        ((EditText) a.findViewById(R.id.et_confirm_order_user_phone)).setText("13712345678");
        // Pay is clicked only after name, ID card and phone are filled, because missing fields
        // stop at a toast instead.
        a.findViewById(R.id.tv_confirm_order_pay).performClick();
        // The pay-method popup may appear after a request, so the test polls the application's
        // latest popup window.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // Returns the popup's content view, so callers can pick a pay method and press confirm
        // inside it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** L7 绿通医疗下单：填写就诊人，选支付宝，服务器生成待付款订单，支付未完成 */
    @Test
    public void medicalOrderCreatedAndPaidUnpaid() {
        MedicalConfirmOrderActivity a = confirmOrder();
        assertEquals("绿通医疗·三甲医院就医绿色通道（单次）", text(a, R.id.tv_confirm_order_good_title));
        // The bottom total shows the good_price extra unchanged.
        assertEquals("298.00", text(a, R.id.tv_confirm_order_bottom_total_price));
        ((EditText) a.findViewById(R.id.et_confirm_order_remark)).setText("预约神经内科");
        View pop = payPopup(a);
        assertEquals("298.00", text(pop, R.id.tv_pay_money));
        // Confirming before a pay method is chosen only shows a toast.
        pop.findViewById(R.id.tv_pay_confirm).performClick();
        assertEquals("请选择付款方式", toast());
        pop.findViewById(R.id.rl_pay_ali).performClick();
        pop.findViewById(R.id.tv_pay_confirm).performClick();
        waitFor(() -> "支付失败".equals(toast()));

        StubServer.Req req = mServer.lastRequest("LifeLv/LvTong/GetPayInfo");
        // A new order sends an empty order_no, while paying an existing order sends its number.
        assertEquals("", req.param("order_no"));
        assertEquals("440305199203154567", req.param("idcard"));
        assertEquals("预约神经内科", req.param("note"));
        // The first stored order is the one just created. It keeps the patient name and stays
        // awaiting payment after the failed payment.
        JSONObject order = mServer.records("LifeLv/LvTong/OrderList").getJSONObject(0);
        assertEquals("赵敏", order.getString("UserName"));
        assertEquals("待付款", order.getString("StatusText"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** L7 姓名、身份证号、手机号依次必填 */
    @Test
    public void medicalOrderNeedsPatient() {
        MedicalConfirmOrderActivity a = confirmOrder();
        View pay = a.findViewById(R.id.tv_confirm_order_pay);
        // The fields are checked in order: name, then ID card, then phone. Each fill moves the
        // message on to the next missing field.
        pay.performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) a.findViewById(R.id.et_confirm_order_user_name)).setText("赵敏");
        pay.performClick();
        assertEquals("请输入身份证号", toast());
        ((EditText) a.findViewById(R.id.et_confirm_order_user_id_card)).setText("440305199203154567");
        pay.performClick();
        assertEquals("请输入手机号", toast());
        // No pay-method request was made, so none of the incomplete forms reached the pay step.
        assertNull(mServer.lastRequest("PayCenter/Pay/GetPayMethodType"));
    }

    /** L6 绿通医疗商品：详情，客服电话，购买须知后去下单，我的订单；下单付款成功后详情页也关闭 */
    @Test
    public void medicalProductCallsBuysAndOpensOrders() {
        MedicalGoodDetailActivity a = Robolectric.buildActivity(MedicalGoodDetailActivity.class, new Intent()).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_gift_good_detail);
        // The detail list is built after a server reply, so the test waits for its adapter.
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(4, rv.getAdapter().getItemCount());
        // texts() ends each text with "|", so the title is matched with that bar included.
        assertTrue(SxyTest.texts(rv.getChildAt(0)).contains("绿通医疗·三甲医院就医绿色通道（单次）|"));

        a.findViewById(R.id.tv_medical_good_detail_call).performClick();
        assertTrue(text(SxyTest.commonDialog().getWindow().getDecorView(), R.id.dialogCommon_tv_content).startsWith("是否拨打绿通医疗客服电话"));
        // The right button of the call dialog leads to the permission page, which carries the
        // phone number and from_type 1.
        SxyTest.commonDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Intent call = started(a, PermissionsCheckActivity.class);
        assertEquals("4008001234", call.getStringExtra("phone"));
        assertEquals(1, call.getIntExtra("from_type", 0));

        a.findViewById(R.id.tv_integral_good_detail_buy).performClick();
        assertTrue(text(SxyTest.commonDialog().getWindow().getDecorView(), R.id.dialogCommon_tv_content).startsWith("购买须知："));
        // The right button of the purchase-notice dialog starts the confirm page for a result with
        // request code 1001.
        SxyTest.commonDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, forResult.requestCode);
        Intent order = forResult.intent;
        assertEquals(MedicalConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("298.00", order.getStringExtra("good_price"));
        assertEquals(mServer.baseUrl() + "img/lvtong_banner1.png", order.getStringExtra("good_pic"));

        // The title bar's right button opens the medical order list.
        a.findViewById(R.id.titlebarCommon_tv_btnRight).performClick();
        started(a, MedicalOrderListActivity.class);

        // Sets the PayTask stub's result before the confirm page is built. With this result the
        // confirm page finishes after paying.
        PayTask.setTestResult("9000", "ok");
        // Built from the very intent the detail page sent, so this confirm page gets the product's
        // extras.
        MedicalConfirmOrderActivity confirm = Robolectric.buildActivity(MedicalConfirmOrderActivity.class, order).setup().get();
        View pop = payPopup(confirm);
        pop.findViewById(R.id.rl_pay_ali).performClick();
        pop.findViewById(R.id.tv_pay_confirm).performClick();
        // The test polls until the confirm page is finishing, which happens once payment
        // completes.
        waitFor(confirm::isFinishing);
        started(confirm, MedicalOrderListActivity.class);
        // Passes the confirm page's own result code back to the detail page under the same intent.
        // The detail page then finishes as well.
        shadowOf(a).receiveResult(order, shadowOf(confirm).getResultCode(), null);
        assertTrue(a.isFinishing());
    }

    /** L8 我的医疗订单：分页，按“待支付”筛选，去付款（支付宝未完成）；进行中的联系客服；点一单看详情 */
    @Test
    public void medicalOrdersFilterAndPayUnpaid() {
        MedicalOrderListActivity a = Robolectric.buildActivity(MedicalOrderListActivity.class, new Intent()).setup().get();
        ListView list = SxyTest.listOf(a, R.id.lv_content);
        // The first page of the order list has 10 rows.
        waitFor(() -> SxyTest.rows(list) == 10);
        assertEquals("进行中", text(SxyTest.row(list, 1), R.id.tv_integral_order_status));
        assertEquals("联系客服", text(SxyTest.row(list, 1), R.id.tv_integral_order_btn));
        // The third row has no action button, so that button is hidden for its order's status.
        assertEquals(View.GONE, SxyTest.row(list, 2).findViewById(R.id.tv_integral_order_btn).getVisibility());
        ((PullToRefreshBase<?>) a.findViewById(R.id.lv_content)).setRefreshingFromEnd();
        // Pull-up loading appends one more order, making 11.
        waitFor(() -> SxyTest.rows(list) == 11);

        // On an order in progress, the button offers the customer-service call dialog.
        SxyTest.click(list, 1, R.id.tv_integral_order_btn);
        assertTrue(text(SxyTest.commonDialog().getWindow().getDecorView(), R.id.dialogCommon_tv_content).startsWith("是否拨打绿通医疗客服电话"));
        // Clicking the row body instead opens the order detail with that order's id.
        SxyTest.click(list, 1, R.id.ll_integral_order_content);
        assertEquals(3011, started(a, MedicalOrderDetailActivity.class).getIntExtra("order_id", 0));

        // The third filter reloads with Filter.Status "2", leaving a single order that has a pay
        // button.
        a.findViewById(R.id.rl_integral_order_filter_three).performClick();
        waitFor(() -> SxyTest.rows(list) == 1);
        assertEquals("2", mServer.lastRequest("LifeLv/LvTong/OrderList").param("Filter.Status"));
        assertEquals("去付款", text(SxyTest.row(list, 0), R.id.tv_integral_order_btn));
        SxyTest.click(list, 0, R.id.tv_integral_order_btn);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The pay popup shows that order's amount.
        assertEquals("298.00", text(pop, R.id.tv_pay_money));
        pop.findViewById(R.id.rl_pay_ali).performClick();
        pop.findViewById(R.id.tv_pay_confirm).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        StubServer.Req req = mServer.lastRequest("LifeLv/LvTong/GetPayInfo");
        // Paying an existing order sends its order number. The name parameter is empty because no
        // patient form was filled here.
        assertEquals("LT202406180012", req.param("order_no"));
        assertEquals("", req.param("name"));
        // The failed payment leaves the stored order awaiting payment.
        assertEquals("待付款", mServer.findRecord("LifeLv/LvTong/OrderList", "OrderNo", "LT202406180012").getString("StatusText"));
    }

    /** L9 医疗订单详情：待付款倒计时（还剩一分钟），到 0 时重新取详情，订单已关闭，不再有付款按钮 */
    @Test
    public void medicalOrderDetailCountsDownToClose() {
        // Edits the server's stored record directly, so the next detail fetch returns the changed
        // close time.
        JSONObject order = mServer.findRecord("LifeLv/LvTong/OrderList", "Id", 3012);
        // Closing one minute from now keeps the countdown below an hour, so its text starts with
        // zero hours and zero minutes.
        order.put("CloseAt", System.currentTimeMillis() + 60000);
        MedicalOrderDetailActivity a = Robolectric.buildActivity(MedicalOrderDetailActivity.class, new Intent().putExtra("order_id", 3012)).setup().get();
        waitFor(() -> text(a, R.id.tv_gift_order_detail_not_pay_time).startsWith("剩余00时00分"));
        assertEquals("待付款", text(a, R.id.tv_gift_order_detail_status));
        assertEquals("LT202406180012", text(a, R.id.tv_gift_order_detail_num));
        assertEquals("希望预约心内科专家", text(a, R.id.tv_gift_order_detail_remark));
        assertEquals("去付款", text(a, R.id.tv_gift_confirm_order_btn));

        // Moves the close time to now, so the next fetch reports the order as closed.
        order.put("CloseAt", System.currentTimeMillis());
        // Advancing the main looper by a minute runs the countdown down to zero. That is the point
        // at which the page fetches the detail again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> "已取消".equals(text(a, R.id.tv_gift_order_detail_status)));
        // A closed order hides the bottom menu and makes the countdown invisible, so no pay button
        // is left.
        assertEquals(View.GONE, a.findViewById(R.id.rl_gift_order_detail_bottom_menu).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_gift_order_detail_not_pay_time).getVisibility());
    }
}
