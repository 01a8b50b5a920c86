package com.quavoria.ddvideo.module.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quavoria.ddvideo.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.common.ui.CommonPayActivity;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargeActivity;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargeOrderActivity;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargePaySuccessActivity;
import com.quavoria.ddvideo.utils.SearchHistoryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LifeTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
        TestSupport.login("13800000001");
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.customToast_tv_message)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** L1 搜索历史：最新的在前，重复的移到最前，最多 10 条，空白不记 */
    @Test
    public void searchHistoryKeepsTenNewestWithoutDuplicates() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 11; i++) {
            SearchHistoryUtil.addSearchContent(context, "话费" + i);
        }
        SearchHistoryUtil.addSearchContent(context, "话费5");
        assertFalse(SearchHistoryUtil.addSearchContent(context, "  "));

        List<String> history = SearchHistoryUtil.getSearchHistoryContentInfo(context);
        assertEquals(10, history.size());
        assertEquals(Arrays.asList("话费5", "话费11", "话费10", "话费9"), history.subList(0, 4));
        assertEquals("话费2", history.get(9));
        assertFalse(history.contains("话费1"));

        SearchHistoryUtil.removeContent(context);
        assertEquals(0, SearchHistoryUtil.getSearchHistoryContentInfo(context).size());
    }

    /** L3 话费充值：面额表、慢充切换，选面额后确认进入收银台，支付宝付款未完成 */
    @Test
    public void phoneRechargeChoosesAmountAndPaysUnpaid() {
        PhoneRechargeActivity a = Robolectric.buildActivity(PhoneRechargeActivity.class, new Intent()).setup().get();
        GridView grid = a.findViewById(R.id.gv_phone_recharge_content);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 6);
        assertEquals("快充：支付后10分钟内到账，高峰期可能稍有延迟", text(a, R.id.tv_phone_recharge_remark));

        a.findViewById(R.id.rl_phone_recharge_type_two).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("9.5折", text(a, R.id.tv_phone_recharge_discount));
        a.findViewById(R.id.rl_phone_recharge_type_one).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 6);

        ((EditText) a.findViewById(R.id.et_phone_recharge)).setText("13912345678");
        grid.getChildAt(2).performClick();
        assertEquals("售价 99.50 元", text(grid.getChildAt(2), R.id.tv_phone_recharge_price));
        a.findViewById(R.id.tv_phone_recharge_confirm).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("99.50", pay.getStringExtra("pay_money"));
        assertEquals("13912345678", pay.getStringExtra("phone"));
        assertEquals(0, pay.getIntExtra("recharge_type", -1));

        CommonPayActivity p = Robolectric.buildActivity(CommonPayActivity.class, pay).setup().get();
        p.findViewById(R.id.rl_pay_ali).performClick();
        p.findViewById(R.id.tv_pay_confirm).performClick();
        waitFor(() -> toast() != null);
        assertEquals("支付失败", toast());
        assertEquals("13912345678", mServer.lastRequest("TopUp/TopUp/GetPayInfo").param("Mobile"));
        assertEquals("待支付", mServer.records("TopUp/TopUp/OrderList").getJSONObject(0).getString("StatusText"));
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    /** L3 未填手机号、未选面额时提示，不下单 */
    @Test
    public void phoneRechargeNeedsPhoneAndAmount() {
        PhoneRechargeActivity a = Robolectric.buildActivity(PhoneRechargeActivity.class, new Intent()).setup().get();
        GridView grid = a.findViewById(R.id.gv_phone_recharge_content);
        waitFor(() -> grid.getAdapter() != null);
        a.findViewById(R.id.tv_phone_recharge_confirm).performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) a.findViewById(R.id.et_phone_recharge)).setText("13912345678");
        a.findViewById(R.id.tv_phone_recharge_confirm).performClick();
        assertEquals("请选择充值金额", toast());
        assertNull(mServer.lastRequest("PayCenter/Pay/GetPayMethodType"));
    }

    /** L4 支付成功页：查看订单进入话费订单 */
    @Test
    public void paySuccessOpensOrders() {
        PhoneRechargePaySuccessActivity a = Robolectric.buildActivity(PhoneRechargePaySuccessActivity.class, new Intent()).setup().get();
        assertEquals("支付成功", text(a, R.id.titlebarCommon_tv_title));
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
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 10);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("订单号：TU202406180012", text(row, R.id.tv_phone_recharge_order_no));
        assertEquals("充值中", text(row, R.id.tv_phone_recharge_order_status));
        assertEquals("实付：47.50元", text(row, R.id.tv_phone_recharge_order_pay_money));

        lv.setRefreshingFromEnd();
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);
        assertEquals("2", mServer.lastRequest("TopUp/TopUp/OrderList").param("page"));
    }
}
