/*
 * Robolectric tests for the order list page that is reached from the my-orders screen. A shared
 * setup logs in, opens the page by clicking its entry on MyOrderActivity, and waits until the
 * first page of ten rows has loaded from the stub server. Each test then drives the real views
 * (pull from the end, the filter popup, the search box). It checks both what the page shows and
 * the parameters the server received. Private helpers read rows out of the wrapped list adapter
 * and pick a date on the wheel dialog.
 */
package com.quavoria.ddvideo.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.my.ui.MyOrderActivity;
import com.quavoria.ddvideo.module.my.ui.PddOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Path of the order list endpoint. It is used both to read the stub's canned reply and to find
     * the last request the page sent.
     */
    private static final String ORDERS = "Account/Order/GetOrderListPage";

    /**
     * Stub server returned by TestSupport.setUp. Tests read its canned entries and the requests it
     * recorded.
     */
    private StubServer mServer;
    private Activity mActivity;
    /**
     * Pull-to-refresh wrapper around the order list. rows() and row() read the ListView inside it.
     */
    private PullToRefreshListView mList;

    /** 店主登录，我的订单 → 拼多多订单 */
    @Before
    public void openPddOrders() throws Exception {
        mServer = TestSupport.setUp();
        TestSupport.login("13800000001");
        // The order page is not built directly. The click on the entry produces the intent, so the
        // page starts with whatever extras that screen puts in it.
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        orders.findViewById(R.id.ll_my_order_pdd).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue. If the click started
        // nothing, it is null and the assertion fails with NullPointerException.
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(PddOrderActivity.class.getName(), intent.getComponent().getClassName());
        mActivity = Robolectric.buildActivity(PddOrderActivity.class, intent).setup().get();
        mList = mActivity.findViewById(R.id.lv_order_content);
        // Ten rows are the first page of the 14 orders in the totals. Every test starts after this
        // load has been applied.
        TestSupport.waitFor(() -> rows() == 10);
    }

    /** O1 订单列表：合计与行内容，上拉接第二页，“共N单”弹出说明 */
    @Test
    public void ordersListWithTotalsAndSecondPage() {
        assertEquals("订单", text(mActivity.findViewById(R.id.tv_order_title)));
        assertEquals("共14单,", text(mActivity.findViewById(R.id.tv_order_total)));
        assertEquals("49.19", text(mActivity.findViewById(R.id.tv_order_commission_total)));
        assertEquals("460", text(mActivity.findViewById(R.id.tv_order_integral_total)));
        View row = row(0);
        assertEquals("小鱼儿", text(row.findViewById(R.id.tv_listitem_order_name)));
        assertEquals("百亿补贴维达抽纸原木纯品3层120抽24包整箱", text(row.findViewById(R.id.tv_listitem_order_title)));
        assertEquals("待审核", text(row.findViewById(R.id.tv_listitem_order_status)));
        assertEquals("预估佣金 ¥3.25", text(row.findViewById(R.id.tv_listitem_order_money)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_listitem_first_order_icon).getVisibility());

        // Triggers load-more as if the user pulled up at the end. The second page adds the
        // remaining 4 orders, so rows go from 10 to 14 and the last one sits at index 13.
        mList.setRefreshingFromEnd();
        TestSupport.waitFor(() -> rows() == 14);
        assertEquals("公牛插座USB插线板3米", text(row(13).findViewById(R.id.tv_listitem_order_title)));

        mActivity.findViewById(R.id.tv_order_total).performClick();
        // The tip dialog must show TipContent from the same canned reply that fed the list, so the
        // expected text is read from the stub.
        assertEquals(mServer.entry(ORDERS).getJSONObject("data").getString("TipContent"), dialogContent());
    }

    /** O1 筛选：状态“订单失效”和下单日期送到服务器、列表只剩其订单、点状态看失效原因；“取消”清掉筛选 */
    @Test
    public void filterNarrowsListAndCancelResets() {
        mActivity.findViewById(R.id.ll_order_right_title).performClick();
        // The filter opens as a PopupWindow, taken from the application shadow as the latest one
        // shown.
        View pop = shadowOf((Application) TestSupport.context()).getLatestPopupWindow().getContentView();
        // Index 3 is the fourth status cell. The request checked below must then carry "3" as
        // Filter.OrderStatus.
        click(((GridView) pop.findViewById(R.id.hv_pop_order_status_content)), 3);
        pop.findViewById(R.id.tv_pop_order_start_time).performClick();
        pickDate(2025, 6, 1);
        assertEquals("2025-06-01", text(pop.findViewById(R.id.tv_pop_order_start_time)));
        pop.findViewById(R.id.tv_pop_order_confirm).performClick();
        // Only one order matches both the status and the start date, so the list shrinks to a
        // single row.
        TestSupport.waitFor(() -> rows() == 1);

        StubServer.Req req = mServer.lastRequest(ORDERS);
        assertEquals("3", req.param("Filter.OrderStatus"));
        assertEquals("2025-06-01", req.param("Filter.OrderBegin"));
        assertEquals("共1单,", text(mActivity.findViewById(R.id.tv_order_total)));
        row(0).findViewById(R.id.ll_listitem_order_status).performClick();
        assertEquals("买家已申请退款，订单佣金失效", dialogContent());

        // Reopening the filter and tapping cancel clears the choices and reloads. Status goes back
        // to "0", the start date to an empty string, and the full first page of 10 rows returns.
        mActivity.findViewById(R.id.ll_order_right_title).performClick();
        PopupWindow again = shadowOf((Application) TestSupport.context()).getLatestPopupWindow();
        again.getContentView().findViewById(R.id.tv_pop_order_cancel).performClick();
        TestSupport.waitFor(() -> rows() == 10);
        assertEquals("0", mServer.lastRequest(ORDERS).param("Filter.OrderStatus"));
        assertEquals("", mServer.lastRequest(ORDERS).param("Filter.OrderBegin"));
        assertEquals("共14单,", text(mActivity.findViewById(R.id.tv_order_total)));
    }

    /** O1 搜索：按商品名找到一单；找不到时显示空页 */
    @Test
    public void searchFindsOrderOrShowsEmpty() {
        EditText search = mActivity.findViewById(R.id.et_order_search);
        search.setText("洗衣液");
        mActivity.findViewById(R.id.tv_order_search).performClick();
        TestSupport.waitFor(() -> rows() == 1);
        assertEquals("订单失效", text(row(0).findViewById(R.id.tv_listitem_order_status)));

        search.setText("不存在的商品");
        mActivity.findViewById(R.id.tv_order_search).performClick();
        // The wait is on the total text, which changes only once the empty reply has been applied.
        TestSupport.waitFor(() -> "共0单,".equals(text(mActivity.findViewById(R.id.tv_order_total))));
        // With no results, the lv_loading view stays visible as the empty page.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.lv_loading).getVisibility());
        assertEquals("不存在的商品", mServer.lastRequest(ORDERS).param("Filter.SearchKey"));
    }

    /**
     * Counts data rows only. The ListView wraps its adapter in a HeaderViewListAdapter, so header
     * and footer views are left out. Returns 0 while no adapter is set, which lets waitFor poll
     * before the first load.
     */
    private int rows() {
        ListView list = mList.getRefreshableView();
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Builds row i from the wrapped adapter with no convertView. The view is freshly made rather
     * than taken from the screen, and i is a data index, not a list position.
     */
    private View row(int i) {
        ListView list = mList.getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the content text of the most recently created dialog. It only works for dialogs whose
     * layout has dialogOneBtn_tv_content.
     */
    private static String dialogContent() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.dialogOneBtn_tv_content));
    }

    /**
     * Clicks the checkbox in a freshly built cell view, so the click goes to whatever listener
     * getView attached, without the grid being laid out.
     */
    private static void click(GridView grid, int i) {
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_listitem_order_filter_state).performClick();
    }

    /** 在弹出的日期滚轮上选年月日，点“确定” */
    private static void pickDate(int year, int month, int day) {
        // The date dialog is the latest one shown. All its views are flattened and the WheelViews
        // are taken in tree order, which is treated as year, month, day.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<WheelView> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof WheelView) {
                wheels.add((WheelView) v);
            }
        }
        // Wheel items count from zero. The year wheel is taken to start at 1900 and month and day
        // at 1, so 2025-06-01 selects items 125, 5 and 0.
        wheels.get(0).setCurrentItem(year - 1900);
        wheels.get(1).setCurrentItem(month - 1);
        wheels.get(2).setCurrentItem(day - 1);
        // The confirm control is found by its text. Each TextView in the dialog whose text matches
        // is clicked.
        for (View v : views) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // Runs work posted to the main looper, so the chosen date reaches the popup before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks depth-first with the parent before its children, so the list keeps the views in tree
     * order.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
