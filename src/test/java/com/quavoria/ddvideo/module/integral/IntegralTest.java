/*
 * Tests the points mall screens under Robolectric against the StubServer, checking both what each
 * screen shows and the server's stored users, exchange logs and wishes. setUp logs in a default
 * account whose server record holds 1200 points, and some tests switch to another account. Flows
 * either start at MainActivity through openPointsMall or build one screen directly with its intent
 * extras. When a screen starts another, the test takes the intent from the shadow and builds the
 * next screen with open, which first checks the target class. rows unwraps the adapter of each
 * pull-to-refresh ListView, and a filter change is detected by that adapter becoming a different
 * object.
 */
package com.quavoria.ddvideo.module.integral;

import static com.quavoria.ddvideo.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quavoria.ddvideo.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.integral.bean.IntegralHomeItemVO;
import com.quavoria.ddvideo.module.integral.bean.IntegralListVO;
import com.quavoria.ddvideo.module.integral.ui.AddWishActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralConfirmOrderActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralGoodDetailActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralHomeActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralListActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralOrderDetailActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralOrderListActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralPaySuccessActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralRechargeActivity;
import com.quavoria.ddvideo.module.integral.ui.IntegralRechargeSuccessActivity;
import com.quavoria.ddvideo.module.integral.ui.WishListActivity;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    /**
     * Besides serving requests, it is read for last request parameters, stored records and user
     * rows by phone.
     */
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
        // This account's TotalIntegral of 1200 is the balance that unchanged-points checks compare
        // against.
        TestSupport.login("13800000001");
        // StorageUtil is initialised with the test context before any screen is built.
        StorageUtil.init(TestSupport.context());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so views outside the content layout are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    /** 列表的数据适配器（PullToRefreshListView 的 ListView 带一个头部） */
    private static ListAdapter rows(PullToRefreshListView list) {
        // Assumes the list has a header view; without one the adapter is not a
        // HeaderViewListAdapter and the cast throws.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static String nextStarted(Activity a) {
        // Consumes the started intent; returns null if the screen started nothing.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** 从启动开始：首页点底部“我的”，再点“积分商城”，等商品读完 */
    private IntegralHomeActivity openPointsMall() {
        // The intent carries no component, so the activity is built directly rather than through
        // an intent that names it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.main_rl_menu_my).performClick();
        // The my tab's content appears after the click, so the points entry is polled for before
        // it is clicked.
        waitFor(() -> main.findViewById(R.id.tv_my_integral_go) != null);
        main.findViewById(R.id.tv_my_integral_go).performClick();
        // The points mall is built from the intent the entry started; its class is not checked
        // here, unlike open.
        IntegralHomeActivity home = Robolectric.buildActivity(IntegralHomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Returns only once the first goods page is bound to the grid.
        waitFor(() -> ((PullToRefreshGridView) home.findViewById(R.id.gv_content)).getRefreshableView().getAdapter() != null);
        return home;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails at once if the started screen is not the one the test expects to build next.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** I4 多多礼金：商品详情（标题、所需积分、首次引导），确认兑换后扣积分、记未领取的兑换记录，转链打开领券页；“去看看”打开商品页 */
    @Test
    public void i4RedeemCouponOpensPdd() {
        // Switches to a second account, whose server record TotalIntegral is checked after the
        // charge.
        TestSupport.login("13800000003");
        IntegralHomeActivity home = openPointsMall();
        PullToRefreshGridView grid = home.findViewById(R.id.gv_content);
        // Grid item 0 is the coupon product 1001; the click listener sits on the item's content
        // view.
        grid.getRefreshableView().getAdapter().getView(0, null, grid.getRefreshableView())
                .findViewById(R.id.ll_integral_home_content).performClick();
        IntegralGoodDetailActivity a = open(IntegralGoodDetailActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> a.findViewById(R.id.tv_gift_good_detail_title) != null);
        assertEquals("5元多多礼金（满29元可用）", text(a, R.id.tv_gift_good_detail_title));
        assertEquals("500积分", text(a, R.id.tv_integral_good_detail_tips));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_integral_good_detail_guide).getVisibility());
        a.findViewById(R.id.rl_integral_good_detail_guide).performClick();
        // Tapping the first-time guide hides it.
        assertEquals(View.GONE, a.findViewById(R.id.rl_integral_good_detail_guide).getVisibility());

        a.findViewById(R.id.tv_integral_good_detail_buy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("兑换将扣除500积分，礼金需在拼多多领取，7天内有效。确认兑换吗？",
                ((TextView) confirm.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        confirm.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        // peekNextStartedActivity waits without consuming, so the next line can still read the
        // intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(mServer.baseUrl() + "page/goods.html?goods_id=1001", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        StubServer.Req req = mServer.lastRequest("good/Good/GetRebateInfo");
        assertEquals("1001", req.param("productid"));
        // The rebate request names the product and the coupon platform value.
        assertEquals("duoduolijin", req.param("platform"));
        // After the 500-point charge this account reads 5100.
        assertEquals("5100", mServer.userByPhone("13800000003").getString("TotalIntegral"));
        // The newest exchange log is at index 0; it belongs to this user and product and is
        // unclaimed.
        JSONObject coupon = (JSONObject) mServer.records("integral/Integral/GetExchangeLog").get(0);
        assertEquals("10003 1001 未领取", coupon.getString("UserId") + " " + coupon.getString("ProductId") + " " + coupon.getString("StatusText"));

        // The title bar's right button opens the coupon page for the same product.
        a.findViewById(R.id.titlebarCommon_tv_btnRight).performClick();
        assertEquals(mServer.baseUrl() + "page/pdd_coupon.html?goods_id=1001", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    /** I4 实物“立即兑换”进确认兑换页；多多礼金的确认框点“再想想”不发请求，引导只出现一次；积分不够时兑换被拒 */
    @Test
    public void i4PhysicalGoesToConfirmAndCouponCanBeDeclined() {
        IntegralGoodDetailActivity cup = Robolectric.buildActivity(IntegralGoodDetailActivity.class,
                new Intent().putExtra("good_id", 1005)).setup().get();
        waitFor(() -> cup.findViewById(R.id.tv_gift_good_detail_title) != null);
        // For physical goods the right title button is invisible.
        assertEquals(View.INVISIBLE, cup.findViewById(R.id.titlebarCommon_tv_btnRight).getVisibility());
        // For physical goods, buy opens the confirm order screen with no dialog and passes good_id
        // through.
        cup.findViewById(R.id.tv_integral_good_detail_buy).performClick();
        Intent order = shadowOf(cup).getNextStartedActivity();
        assertEquals(IntegralConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1005, order.getIntExtra("good_id", 0));

        IntegralGoodDetailActivity first = Robolectric.buildActivity(IntegralGoodDetailActivity.class,
                new Intent().putExtra("good_id", 1001)).setup().get();
        waitFor(() -> first.findViewById(R.id.tv_gift_good_detail_title) != null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_integral_good_detail_guide).getVisibility());
        first.findViewById(R.id.tv_integral_good_detail_buy).performClick();
        // The left button declines; no rebate request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        assertNull(mServer.lastRequest("good/Good/GetRebateInfo"));
        IntegralGoodDetailActivity again = Robolectric.buildActivity(IntegralGoodDetailActivity.class,
                new Intent().putExtra("good_id", 1001)).setup().get();
        waitFor(() -> again.findViewById(R.id.tv_gift_good_detail_title) != null);
        // A second screen for the same product hides the guide, though it was never tapped.
        assertEquals(View.GONE, again.findViewById(R.id.rl_integral_good_detail_guide).getVisibility());

        IntegralGoodDetailActivity dear = Robolectric.buildActivity(IntegralGoodDetailActivity.class,
                new Intent().putExtra("good_id", 1003)).setup().get();
        waitFor(() -> dear.findViewById(R.id.tv_gift_good_detail_title) != null);
        dear.findViewById(R.id.tv_integral_good_detail_buy).performClick();
        // Product 1003 is confirmed; the charge is refused and the account stays at 1200.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        waitFor(() -> "积分不足".equals(toast()));
        assertEquals("1200", mServer.userByPhone("13800000001").getString("TotalIntegral"));
    }

    /** I6 兑换记录：多多礼金分页（5 + 1），未领取的“立即领取”转链打开领券页；实物页签三单，已发货查看物流，“待发货”筛选，点一行进订单详情 */
    @Test
    public void i6ExchangeRecords() {
        IntegralHomeActivity home = openPointsMall();
        home.findViewById(R.id.titlebarCommon_tv_btnRight).performClick();
        // The title bar's right button opens the exchange records.
        IntegralOrderListActivity a = open(IntegralOrderListActivity.class, shadowOf(home).getNextStartedActivity());
        PullToRefreshListView list = a.findViewById(R.id.lv_content);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        // The coupon tab loads first; the same adapter grows from 5 to 6 rows on load-more.
        ListAdapter coupons = rows(list);
        assertEquals(5, coupons.getCount());
        list.setRefreshingFromEnd();
        waitFor(() -> coupons.getCount() == 6);
        View row = coupons.getView(0, null, list.getRefreshableView());
        assertEquals("未领取", text(row, R.id.tv_integral_order_status));
        assertEquals("有效期：2025-06-19", text(row, R.id.tv_integral_order_valid_time));
        // Unclaimed coupons show a claim button.
        assertEquals("立即领取", text(row, R.id.tv_integral_order_btn));
        row.findViewById(R.id.tv_integral_order_btn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(mServer.baseUrl() + "page/goods.html?goods_id=1001", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        assertEquals("duoduolijin", mServer.lastRequest("good/Good/GetRebateInfo").param("platform"));
        // Claiming sends a rebate request but charges no points: still 1200.
        assertEquals("1200", mServer.userByPhone("13800000001").getString("TotalIntegral"));

        a.findViewById(R.id.tv_title_menu_right).performClick();
        // The tab switch binds a new adapter, so the wait compares identity with the coupon
        // adapter.
        waitFor(() -> rows(list) != coupons);
        assertEquals(3, rows(list).getCount());
        // The physical tab asks with Filter.GoodsType 2 and gets three orders.
        assertEquals("2", mServer.lastRequest("integral/Integral/GetExchangeLog").param("Filter.GoodsType"));
        View shipped = rows(list).getView(1, null, list.getRefreshableView());
        assertEquals("已发货", text(shipped, R.id.tv_integral_order_status));
        shipped.findViewById(R.id.tv_integral_order_btn).performClick();
        // The shipped row's button opens the logistics page with the order's tracking number.
        assertEquals(mServer.baseUrl() + "page/logistics.html?no=SF1402236187", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        ListAdapter goods = rows(list);
        a.findViewById(R.id.rl_integral_order_filter_two).performClick();
        waitFor(() -> rows(list) != goods);
        // The pending filter narrows the three orders to one and renames its label.
        assertEquals(1, rows(list).getCount());
        assertEquals("待发货", text(a, R.id.tv_integral_order_filter_two));
        rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.ll_integral_order_content).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking the row passes its order id to the detail screen.
        assertEquals(8003, detail.getIntExtra("order_id", 0));
    }

    /** I7 已发货的实物兑换订单（详情用礼品订单接口）：商品、积分、收货地址、兑换时间，“查看物流”打开物流页 */
    @Test
    public void i7ShippedOrderDetail() {
        IntegralOrderDetailActivity a = Robolectric.buildActivity(IntegralOrderDetailActivity.class,
                new Intent().putExtra("order_id", 8002)).setup().get();
        // The status text is filled in after the detail loads, so the wait is on that text.
        waitFor(() -> "已发货".equals(text(a, R.id.tv_gift_order_detail_status)));
        assertEquals("304不锈钢保温杯 500ml", text(a, R.id.tv_gift_confirm_order_good_title));
        assertEquals("900积分", text(a, R.id.tv_gift_confirm_order_price));
        assertEquals("x1", text(a, R.id.tv_gift_confirm_order_good_num));
        // Worked total: x1 at 900 points gives 900.
        assertEquals("900积分", text(a, R.id.tv_gift_confirm_order_total_price));
        assertEquals("张小店", text(a, R.id.tv_gift_confirm_order_address_name));
        assertEquals("2025-05-28 16:30", text(a, R.id.tv_gift_order_detail_created_time));
        assertEquals("查看物流", text(a, R.id.tv_gift_confirm_order_btn));
        a.findViewById(R.id.tv_gift_confirm_order_btn).performClick();
        assertEquals(mServer.baseUrl() + "page/logistics.html?no=SF1402236187", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    /** I7 刚兑换的实物：确认兑换后从成功页查看记录，实物页签首行是新订单，详情为待发货，带默认地址和备注，没有底部按钮 */
    @Test
    public void i7NewExchangeShowsInRecordsAndDetail() {
        IntegralConfirmOrderActivity confirm = Robolectric.buildActivity(IntegralConfirmOrderActivity.class,
                new Intent().putExtra("good_id", 1006)).setup().get();
        // The title is empty until the product loads.
        waitFor(() -> !text(confirm, R.id.tv_gift_confirm_order_good_title).isEmpty());
        ((EditText) confirm.findViewById(R.id.et_integral_confirm_order_remark)).setText("放门卫室");
        confirm.findViewById(R.id.tv_gift_confirm_order_pay).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        IntegralPaySuccessActivity success = open(IntegralPaySuccessActivity.class, shadowOf(confirm).getNextStartedActivity());
        success.findViewById(R.id.tv_gift_pay_success_right).performClick();

        IntegralOrderListActivity records = open(IntegralOrderListActivity.class, shadowOf(success).getNextStartedActivity());
        PullToRefreshListView list = records.findViewById(R.id.lv_content);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        ListAdapter coupons = rows(list);
        records.findViewById(R.id.tv_title_menu_right).performClick();
        waitFor(() -> rows(list) != coupons);
        // Four physical orders: the three the account already had (as in i6) plus the new one at
        // the top.
        assertEquals(4, rows(list).getCount());
        View row = rows(list).getView(0, null, list.getRefreshableView());
        assertEquals("原木加厚抽纸 3层120抽×6包", text(row, R.id.tv_integral_order_title));
        row.findViewById(R.id.ll_integral_order_content).performClick();

        IntegralOrderDetailActivity a = open(IntegralOrderDetailActivity.class, shadowOf(records).getNextStartedActivity());
        waitFor(() -> "待发货".equals(text(a, R.id.tv_gift_order_detail_status)));
        assertEquals("600积分", text(a, R.id.tv_gift_confirm_order_total_price));
        // No address was picked, so the order uses the account's default address.
        assertEquals("广东省深圳市南山区科技园南区高新南七道数字技术园B2栋", text(a, R.id.tv_gift_confirm_order_address));
        assertEquals("放门卫室", text(a, R.id.tv_gift_order_detail_remark));
        // A pending order shows no bottom menu.
        assertEquals(View.GONE, a.findViewById(R.id.rl_gift_order_detail_bottom_menu).getVisibility());
    }

    /** I8 心愿单：全部心愿分页（5 + 1），“已实现”页签；点一条看回复和上架的商品，点商品进商品详情；“许愿”进许愿页 */
    @Test
    public void i8Wishes() {
        IntegralHomeActivity home = openPointsMall();
        home.findViewById(R.id.iv_integral_home_wish).performClick();
        WishListActivity a = open(WishListActivity.class, shadowOf(home).getNextStartedActivity());
        PullToRefreshListView list = a.findViewById(R.id.lv_content);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        ListAdapter all = rows(list);
        assertEquals(5, all.getCount());
        list.setRefreshingFromEnd();
        waitFor(() -> all.getCount() == 6);

        a.findViewById(R.id.rl_wish_list_filter_two).performClick();
        waitFor(() -> rows(list) != all);
        assertEquals(2, rows(list).getCount());
        assertEquals("1", mServer.lastRequest("integral/Integral/GetWishList").param("Filter.TypeId"));
        rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.ll_wish_list_content).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("您的心愿已实现，商品已上架积分商城！", ((TextView) tips.findViewById(R.id.tv_wish_tips_reply_content)).getText().toString());
        assertEquals("蓝牙耳机 半入耳式", ((TextView) tips.findViewById(R.id.tv_wish_tips_goods_content)).getText().toString());
        tips.findViewById(R.id.ll_wish_tips_goods_content).performClick();
        assertFalse(tips.isShowing());
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralGoodDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(1012, goods.getIntExtra("good_id", 0));

        a.findViewById(R.id.tv_wish_list_confirm).performClick();
        assertEquals(AddWishActivity.class.getName(), nextStarted(a));
    }

    /** I1 积分商城：我的积分、分类、两页商品；搜索、我能兑换、分类筛选；商品进详情，明细、积分说明，充值带上余额 */
    @Test
    public void homeListsGoodsAndOpensScreens() {
        IntegralHomeActivity a = Robolectric.buildActivity(IntegralHomeActivity.class, new Intent()).setup().get();
        PullToRefreshGridView grid = a.findViewById(R.id.gv_content);
        waitFor(() -> grid.getRefreshableView().getAdapter() != null);
        assertEquals("1200", text(a, R.id.tv_integral_home_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_integral_home_filter_content).getVisibility());
        RecyclerView types = a.findViewById(R.id.rv_goods_type);
        // Five type entries.
        assertEquals(5, types.getAdapter().getItemCount());
        ListAdapter goods = grid.getRefreshableView().getAdapter();
        // The first goods page has 10 items, and load-more adds 3 for 13 in all.
        assertEquals(10, goods.getCount());
        View first = goods.getView(0, null, grid.getRefreshableView());
        assertEquals("5元多多礼金（满29元可用）", text(first, R.id.tv_integral_home_title));
        assertEquals("500积分", text(first, R.id.tv_integral_home_tips));
        assertEquals("市场价¥5.00", text(first, R.id.tv_integral_home_price));
        grid.setRefreshingFromEnd();
        waitFor(() -> goods.getCount() == 13);

        ((EditText) a.findViewById(R.id.et_integral_home_search)).setText("坚果");
        a.findViewById(R.id.tv_integral_home_search).performClick();
        // The search for the typed text leaves one item.
        waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 1);
        assertEquals("每日坚果混合装 25g×7袋", ((IntegralHomeItemVO) grid.getRefreshableView().getAdapter().getItem(0)).Title);
        a.findViewById(R.id.ll_integral_home_filter_two).performClick();
        // Filter two leaves nine items.
        waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 9);
        // Child 4, the fifth type, limits the list to one item and sends Filter.TypeId 2.
        types.getChildAt(4).performClick();
        waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 1);
        assertEquals("桌面可折叠手机支架", ((IntegralHomeItemVO) grid.getRefreshableView().getAdapter().getItem(0)).Title);
        assertEquals("2", mServer.lastRequest("integral/Integral/GetIntegralList").param("Filter.TypeId"));

        a.findViewById(R.id.ll_integral_home_filter_one).performClick();
        // Filter one returns to the unfiltered first page of 10.
        waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 10);
        ListAdapter all = grid.getRefreshableView().getAdapter();
        // Item 4 is product 1005, whose id goes to the detail screen as good_id.
        all.getView(4, null, grid.getRefreshableView()).findViewById(R.id.ll_integral_home_content).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("com.quavoria.ddvideo.module.integral.ui.IntegralGoodDetailActivity", detail.getComponent().getClassName());
        assertEquals(1005, detail.getIntExtra("good_id", 0));
        a.findViewById(R.id.tv_integral_home_detail_btn).performClick();
        assertEquals(IntegralListActivity.class.getName(), nextStarted(a));
        a.findViewById(R.id.iv_integral_home_num_help).performClick();
        String explain = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogOneBtn_tv_content)).getText().toString();
        assertTrue(explain, explain.startsWith("1. 积分可通过每日签到"));
        a.findViewById(R.id.tv_integral_home_change_btn).performClick();
        Intent recharge = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen receives the cash balance as the string "128.50".
        assertEquals("128.50", recharge.getStringExtra("balance"));
    }

    /** I1 搜索框为空时提示，不发请求 */
    @Test
    public void homeSearchNeedsText() {
        IntegralHomeActivity a = Robolectric.buildActivity(IntegralHomeActivity.class, new Intent()).setup().get();
        // Waits for the initial list request so the count taken next is stable.
        waitFor(() -> mServer.lastRequest("integral/Integral/GetIntegralList") != null);
        int calls = mServer.requests().size();
        a.findViewById(R.id.tv_integral_home_search).performClick();
        assertEquals("请输入搜索内容", toast());
        // The empty search adds no request at all.
        assertEquals(calls, mServer.requests().size());
    }

    /** I2 积分明细：全部两页，收入、支出分开列出 */
    @Test
    public void pointsHistoryFiltersIncomeAndExpense() {
        IntegralListActivity a = Robolectric.buildActivity(IntegralListActivity.class, new Intent()).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.lv_content);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        ListAdapter all = rows(list);
        // The first history page has 5 rows, and load-more brings 7.
        assertEquals(5, all.getCount());
        View row = all.getView(0, null, list.getRefreshableView());
        assertEquals("每日签到", text(row, R.id.tv_integral_list_title));
        assertEquals("+10", text(row, R.id.tv_integral_list_num));
        list.setRefreshingFromEnd();
        waitFor(() -> all.getCount() == 7);

        a.findViewById(R.id.rl_integral_list_filter_two).performClick();
        waitFor(() -> rows(list) != all);
        // Filter two shows the 4 income rows and filter three the 3 expense rows, adding up to the
        // 7 of the full list.
        assertEquals(4, rows(list).getCount());
        a.findViewById(R.id.rl_integral_list_filter_three).performClick();
        waitFor(() -> rows(list).getCount() == 3);
        IntegralListVO spent = (IntegralListVO) rows(list).getItem(0);
        assertEquals("-1100", spent.Integral);
    }

    /** I3 余额兑换积分：确认弹窗后扣余额、加积分，打开兑换成功页 */
    @Test
    public void rechargeWithBalance() {
        IntegralRechargeActivity a = Robolectric.buildActivity(IntegralRechargeActivity.class,
                new Intent().putExtra("balance", "128.50")).setup().get();
        assertEquals("余额(¥128.50)", text(a, R.id.tv_pay_balance_money));
        // Picks balance payment before the amount is typed.
        a.findViewById(R.id.rl_pay_balance).performClick();
        ((EditText) a.findViewById(R.id.et_integral_recharge)).setText("20000");
        // Worked clamp: 20000 points cost more than the balance allows, so the field drops to
        // 12850, which is 128.50 at 100 points per unit shown by the next check.
        assertEquals("12850", text(a, R.id.et_integral_recharge));
        ((EditText) a.findViewById(R.id.et_integral_recharge)).setText("1000");
        // 1000 points at 100 per unit costs 10.00.
        assertEquals("10.00", text(a, R.id.tv_integral_recharge_money));
        a.findViewById(R.id.tv_integral_recharge_confirm).performClick();
        // The confirm dialog's right button sends the exchange.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralRechargeSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("已成功兑换1000积分", success.getStringExtra("tips"));
        StubServer.Req req = mServer.lastRequest("integral/Integral/ExchangeIntegral");
        assertEquals("10.00", req.param("money"));
        assertEquals("balance", req.param("paymethod"));
        JSONObject user = mServer.userByPhone("13800000001");
        // Worked balances: 128.50 − 10.00 = 118.50 cash, 1200 + 1000 = 2200 points.
        assertEquals("118.50", user.getString("Amount"));
        assertEquals("2200", user.getString("TotalIntegral"));
    }

    /** I3 支付宝充值：下单得到支付参数，支付未完成，积分不到账、不进成功页 */
    @Test
    public void rechargeWithAlipayEndsUnpaid() {
        IntegralRechargeActivity a = Robolectric.buildActivity(IntegralRechargeActivity.class,
                new Intent().putExtra("balance", "128.50")).setup().get();
        ((EditText) a.findViewById(R.id.et_integral_recharge)).setText("500");
        a.findViewById(R.id.rl_pay_ali).performClick();
        a.findViewById(R.id.tv_integral_recharge_confirm).performClick();
        // With the rl_pay_ali method the order is created but payment does not finish here; the
        // screen shows a failure toast.
        waitFor(() -> "支付失败".equals(toast()));

        StubServer.Req req = mServer.lastRequest("integral/Integral/ExchangeIntegral");
        assertEquals("5.00", req.param("money"));
        assertEquals("alipay", req.param("paymethod"));
        JSONObject order = mServer.records("integral/Integral/ExchangeIntegral").getJSONObject(0);
        // The stored order stays unpaid, points stay at 1200 and no success screen starts.
        assertEquals(false, order.getBoolean("Paid"));
        assertEquals("1200", mServer.userByPhone("13800000001").getString("TotalIntegral"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** I3 未填积分、未选兑换方式时提示，不下单 */
    @Test
    public void rechargeNeedsAmountAndMethod() {
        IntegralRechargeActivity a = Robolectric.buildActivity(IntegralRechargeActivity.class,
                new Intent().putExtra("balance", "128.50")).setup().get();
        a.findViewById(R.id.tv_integral_recharge_confirm).performClick();
        // With no amount entered the screen refuses first.
        assertEquals("请输入充值积分", toast());
        ((EditText) a.findViewById(R.id.et_integral_recharge)).setText("0");
        // Entering 0 empties the field.
        assertEquals("", text(a, R.id.et_integral_recharge));
        ((EditText) a.findViewById(R.id.et_integral_recharge)).setText("300");
        a.findViewById(R.id.tv_integral_recharge_confirm).performClick();
        // An amount without a payment method is refused next; no exchange request is sent.
        assertEquals("请选择兑换方式", toast());
        assertNull(mServer.lastRequest("integral/Integral/ExchangeIntegral"));
    }

    /** I5 确认兑换：商品与所需积分，选收货地址、填备注后兑换，扣积分，兑换记录里有新订单 */
    @Test
    public void confirmOrderExchangesWithChosenAddress() {
        // Clearing the stored addresses means no default address loads, hence the prompt to add
        // one.
        mServer.records("Address/Address/List").clear();
        IntegralConfirmOrderActivity a = Robolectric.buildActivity(IntegralConfirmOrderActivity.class,
                new Intent().putExtra("good_id", 1005)).setup().get();
        waitFor(() -> !text(a, R.id.tv_gift_confirm_order_good_title).isEmpty());
        assertEquals("304不锈钢保温杯 500ml", text(a, R.id.tv_gift_confirm_order_good_title));
        assertEquals("900积分", text(a, R.id.tv_gift_confirm_order_total_price));
        assertEquals("请添加收货地址", text(a, R.id.tv_gift_confirm_order_address));

        a.findViewById(R.id.rl_gift_confirm_order_address).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("com.quavoria.ddvideo.module.my.ui.AddressListActivity", pick.getComponent().getClassName());
        // Stands in for the address list returning a pick; the address line shown is address
        // followed by address_detail.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address_id", 31)
                .putExtra("name", "张小店").putExtra("mobile", "13800000001")
                .putExtra("address", "广东省深圳市南山区").putExtra("address_detail", "科技园南路88号"));
        assertEquals("广东省深圳市南山区科技园南路88号", text(a, R.id.tv_gift_confirm_order_address));
        ((EditText) a.findViewById(R.id.et_integral_confirm_order_remark)).setText("工作日送货");
        a.findViewById(R.id.tv_gift_confirm_order_pay).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(IntegralPaySuccessActivity.class.getName(), nextStarted(a));
        // The confirm screen finishes itself after starting the success screen.
        assertTrue(a.isFinishing());
        StubServer.Req req = mServer.lastRequest("integral/Integral/ConfirmExchange");
        assertEquals("31", req.param("addressid"));
        assertEquals("工作日送货", req.param("note"));
        JSONObject order = mServer.records("integral/Integral/GetExchangeLog").getJSONObject(0);
        assertEquals("待发货", order.getString("StatusText"));
        assertEquals(1005, order.getIntValue("ProductId"));
        // Worked charge: 1200 − 900 = 300 points.
        assertEquals("300", mServer.userByPhone("13800000001").getString("TotalIntegral"));
    }

    /** I5 没有收货地址、积分不够时，服务器拒绝，提示其 Msg，留在本页 */
    @Test
    public void confirmOrderRefusedWithoutAddressOrPoints() {
        // No stored addresses, so the first attempt has no address id.
        mServer.records("Address/Address/List").clear();
        IntegralConfirmOrderActivity a = Robolectric.buildActivity(IntegralConfirmOrderActivity.class,
                new Intent().putExtra("good_id", 1012)).setup().get();
        waitFor(() -> !text(a, R.id.tv_gift_confirm_order_good_title).isEmpty());
        a.findViewById(R.id.tv_gift_confirm_order_pay).performClick();
        waitFor(() -> toast() != null);
        // The server's refusal message is shown as the toast.
        assertEquals("请选择收货地址", toast());

        a.findViewById(R.id.rl_gift_confirm_order_address).performClick();
        // The picked address has an empty detail part; the next attempt is refused for points
        // instead.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("address_id", 31)
                .putExtra("name", "张小店").putExtra("mobile", "13800000001").putExtra("address", "广东省深圳市南山区").putExtra("address_detail", ""));
        a.findViewById(R.id.tv_gift_confirm_order_pay).performClick();
        waitFor(() -> "积分不足".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Nothing started and the points are unchanged.
        assertEquals("1200", mServer.userByPhone("13800000001").getString("TotalIntegral"));
    }

    /** I9 许愿：从相册选图、裁剪后上传，提交文字和图片，关闭本页，心愿单里有这条未实现的心愿 */
    @Test
    public void addWishWithPhoto() throws Exception {
        AddWishActivity a = Robolectric.buildActivity(AddWishActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.iv_add_wish_pic).performClick();
        // The picture button first starts an activity whose OK result with no data lets the upload
        // popup show.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf((Application) TestSupport.context()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_upload_image_album).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("wish", ".png");
        // Writes a real 80 by 80 PNG so the picked file can be decoded as an image.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The next started activity is answered with OK and no data, after which the upload runs.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Waits until the upload request is recorded and the latest dialog is no longer showing.
        waitFor(() -> mServer.lastRequest("Common/Img/Upload") != null && !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) a.findViewById(R.id.et_add_wish_content)).setText("想要一套儿童绘本");
        // The submit button reuses the common dialog's right button id.
        a.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        waitFor(a::isFinishing);
        assertEquals("许愿成功，我们会尽快处理您的心愿", toast());
        // The newest wish is first; its image URL points under the server's files/videoimg/ path
        // and its status is 2.
        JSONObject wish = mServer.records("integral/Integral/GetWishList").getJSONObject(0);
        assertEquals("想要一套儿童绘本", wish.getString("content"));
        assertTrue(wish.getString("imgurl").startsWith(mServer.baseUrl() + "files/videoimg/"));
        assertEquals(2, wish.getIntValue("status"));
    }

    /** I9 内容为空时提示，不提交；相册没给出图片路径时提示 */
    @Test
    public void addWishNeedsContent() {
        AddWishActivity a = Robolectric.buildActivity(AddWishActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        // With empty content the submit is refused and nothing is sent.
        assertEquals("请输入内容", toast());
        assertNull(mServer.lastRequest("integral/Integral/AddWish"));

        a.findViewById(R.id.iv_add_wish_pic).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf((Application) TestSupport.context()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_upload_image_album).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("wish.png")));
        // That Uri is refused with a toast and no further activity starts.
        assertEquals("请选择图库图片", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** I10 兑换成功页：查看记录进入兑换记录；充值成功页按支付方式显示标题和服务器的提示 */
    @Test
    public void successScreens() {
        IntegralPaySuccessActivity pay = Robolectric.buildActivity(IntegralPaySuccessActivity.class, new Intent()).setup().get();
        assertEquals("兑换成功", text(pay, R.id.titlebarCommon_tv_title));
        pay.findViewById(R.id.tv_gift_pay_success_right).performClick();
        assertEquals("com.quavoria.ddvideo.module.integral.ui.IntegralOrderListActivity", nextStarted(pay));
        // Viewing the records also finishes the success screen.
        assertTrue(pay.isFinishing());

        IntegralRechargeSuccessActivity balance = Robolectric.buildActivity(IntegralRechargeSuccessActivity.class,
                new Intent().putExtra("tips", "已成功兑换1000积分").putExtra("pay_method", "balance")).setup().get();
        assertEquals("兑换成功", text(balance, R.id.titlebarCommon_tv_title));
        assertEquals("已成功兑换1000积分", text(balance, R.id.tv_integral_pay_success_tips));
        IntegralRechargeSuccessActivity paid = Robolectric.buildActivity(IntegralRechargeSuccessActivity.class,
                new Intent().putExtra("tips", "支付成功后500积分将自动到账").putExtra("pay_method", "alipay")).setup().get();
        // Any pay_method other than balance gives the paid title and recharge label; the left
        // button closes the screen.
        assertEquals("支付成功", text(paid, R.id.titlebarCommon_tv_title));
        assertEquals("充值成功", text(paid, R.id.tv_integral_pay_success_key));
        paid.findViewById(R.id.tv_gift_pay_success_left).performClick();
        assertTrue(paid.isFinishing());
    }
}
