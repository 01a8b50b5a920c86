package com.quavoria.ddvideo.module.life;

import static com.quavoria.ddvideo.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.common.ui.CommonPayActivity;
import com.quavoria.ddvideo.module.life.ui.LifeSearchActivity;
import com.quavoria.ddvideo.module.life.ui.LifeSearchHistoryActivity;
import com.quavoria.ddvideo.module.life.ui.MedicalConfirmOrderActivity;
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

    /** L1 生活搜索：热搜标签来自服务器，搜索词记入历史并打开搜索结果，点标签也打开搜索结果 */
    @Test
    public void lifeSearchHistoryOpensSearch() {
        LifeSearchHistoryActivity a = Robolectric.buildActivity(LifeSearchHistoryActivity.class, new Intent()).setup().get();
        ViewGroup hot = a.findViewById(R.id.flow_layout_search_find);
        ViewGroup history = a.findViewById(R.id.flow_layout_search_history);
        waitFor(() -> hot.getChildCount() == 5);
        assertEquals(View.GONE, history.getVisibility());

        ((EditText) a.findViewById(R.id.et_life_search)).setText(" 话费 ");
        a.findViewById(R.id.tv_life_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(LifeSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("话费", search.getStringExtra("search"));
        assertEquals("话费", ((TextView) history.getChildAt(0)).getText().toString());

        assertEquals("绿通医疗", ((TextView) hot.getChildAt(1)).getText().toString());
        hot.getChildAt(1).performClick();
        assertEquals("绿通医疗", shadowOf(a).getNextStartedActivity().getStringExtra("search"));

        a.findViewById(R.id.iv_life_search_delete).performClick();
        assertEquals(View.GONE, history.getVisibility());
    }

    /** L1 空白搜索词只提示，不打开搜索结果 */
    @Test
    public void lifeSearchNeedsKeyword() {
        LifeSearchHistoryActivity a = Robolectric.buildActivity(LifeSearchHistoryActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.et_life_search)).setText("  ");
        a.findViewById(R.id.tv_life_search).performClick();
        assertEquals("请输入搜索内容", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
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

    private MedicalConfirmOrderActivity confirmOrder() {
        Intent intent = new Intent().putExtra("good_pic", mServer.baseUrl() + "img/lvtong_banner1.png")
                .putExtra("good_title", "绿通医疗·三甲医院就医绿色通道（单次）").putExtra("good_price", "298.00");
        return Robolectric.buildActivity(MedicalConfirmOrderActivity.class, intent).setup().get();
    }

    /** L7 绿通医疗下单：填写就诊人，选支付宝，服务器生成待付款订单，支付未完成 */
    @Test
    public void medicalOrderCreatedAndPaidUnpaid() {
        MedicalConfirmOrderActivity a = confirmOrder();
        assertEquals("绿通医疗·三甲医院就医绿色通道（单次）", text(a, R.id.tv_confirm_order_good_title));
        assertEquals("298.00", text(a, R.id.tv_confirm_order_bottom_total_price));
        ((EditText) a.findViewById(R.id.et_confirm_order_user_name)).setText("赵敏");
        ((EditText) a.findViewById(R.id.et_confirm_order_user_id_card)).setText("440305199203154567");
        ((EditText) a.findViewById(R.id.et_confirm_order_user_phone)).setText("13712345678");
        ((EditText) a.findViewById(R.id.et_confirm_order_remark)).setText("预约神经内科");
        a.findViewById(R.id.tv_confirm_order_pay).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("298.00", text(pop, R.id.tv_pay_money));
        pop.findViewById(R.id.tv_pay_confirm).performClick();
        assertEquals("请选择付款方式", toast());
        pop.findViewById(R.id.rl_pay_ali).performClick();
        pop.findViewById(R.id.tv_pay_confirm).performClick();
        waitFor(() -> "支付失败".equals(toast()));

        StubServer.Req req = mServer.lastRequest("LifeLv/LvTong/GetPayInfo");
        assertEquals("", req.param("order_no"));
        assertEquals("440305199203154567", req.param("idcard"));
        assertEquals("预约神经内科", req.param("note"));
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
        pay.performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) a.findViewById(R.id.et_confirm_order_user_name)).setText("赵敏");
        pay.performClick();
        assertEquals("请输入身份证号", toast());
        ((EditText) a.findViewById(R.id.et_confirm_order_user_id_card)).setText("440305199203154567");
        pay.performClick();
        assertEquals("请输入手机号", toast());
        assertNull(mServer.lastRequest("PayCenter/Pay/GetPayMethodType"));
    }
}
