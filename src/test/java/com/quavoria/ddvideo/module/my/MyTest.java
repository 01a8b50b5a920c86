/*
 * Exercises the "my" tab and the account, withdrawal, favourites, gift-order and address screens
 * it opens, each under Robolectric against the StubServer returned by TestSupport.setUp. A test
 * either walks from MainActivity through openMyTab, fromMyTab or myButton, taking each opened
 * screen's Intent from the shadow and starting it with start(), or logs in and starts a screen
 * directly with hand-built extras. It then checks three things: views and toasts, the next started
 * Intent or returned result, and the server's recorded requests and records (lastRequest,
 * findRecord, userByPhone). tearDown resets the WeChat test client, the PayTask test result and
 * the sticky EventBus events that some tests set, so they do not carry over into the next test.
 */
package com.quavoria.ddvideo.module.my;

import static com.quavoria.ddvideo.TestSupport.toast;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quavoria.ddvideo.module.my.ui.GiftConfirmOrderActivity;
import com.quavoria.ddvideo.module.my.ui.GiftGoodDetailActivity;
import com.quavoria.ddvideo.module.my.ui.GiftGoodsActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.module.my.bean.GetCashNeedVO;
import com.quavoria.ddvideo.module.my.ui.GetCashActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashBalanceActivity;
import com.quavoria.ddvideo.module.my.ui.SettingActivity;
import com.quavoria.ddvideo.module.my.ui.UpdatePhoneActivity;
import com.quavoria.ddvideo.utils.SharePre;
import java.util.ArrayList;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.common.bean.MessageEvent;
import com.quavoria.ddvideo.module.common.ui.CropImageActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.my.ui.BecomeFormalTwitterActivity;
import com.quavoria.ddvideo.module.my.ui.AddressListActivity;
import com.quavoria.ddvideo.module.my.ui.ChooseYourAddressActivity;
import com.quavoria.ddvideo.module.common.ui.LoginActivity;
import com.alipay.sdk.app.PayTask;
import com.quavoria.ddvideo.module.book.ui.BookOrderListActivity;
import com.quavoria.ddvideo.module.common.ui.PlayVideoActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.my.bean.MyCollectionSxyVO;
import com.quavoria.ddvideo.module.my.ui.DwkInstructActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashInfoPerfectActivity;
import com.quavoria.ddvideo.module.my.ui.GiftOrderDetailActivity;
import com.quavoria.ddvideo.module.my.ui.GiftPaySuccessActivity;
import com.quavoria.ddvideo.module.my.ui.MyCollectionVideoActivity;
import com.quavoria.ddvideo.module.my.ui.PddOrderActivity;
import com.quavoria.ddvideo.module.my.view.GetCashRealNameDialog;
import com.quavoria.ddvideo.module.sxy.ui.SxyOrderListActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyVideoDetailActivity;
import com.refreshlayout.SwipeRefreshRecyclerView;
import com.quavoria.ddvideo.module.integral.ui.IntegralHomeActivity;
import com.quavoria.ddvideo.module.my.ui.GiftOrderListActivity;
import com.quavoria.ddvideo.module.my.ui.MyCollectionActivity;
import com.quavoria.ddvideo.module.my.ui.MyOrderActivity;
import com.quavoria.ddvideo.module.my.ui.NewUserHelpActivity;
import com.quavoria.ddvideo.module.my.ui.DwkMyActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashConfirmActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashMoneyDetailActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashSuccessActivity;
import com.quavoria.ddvideo.module.my.ui.GiftSetAddressActivity;
import com.quavoria.ddvideo.module.my.ui.ManagerAuthorizationActivity;
import com.quavoria.ddvideo.module.my.ui.MyInfoActivity;
import com.quavoria.ddvideo.module.my.ui.OperationsCenterActivity;
import com.quavoria.ddvideo.module.my.ui.ToPromoteImageActivity;
import com.quavoria.ddvideo.utils.StorageUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyTest {

    /**
     * Fresh server per test, from setUp; tests read its recorded requests and also edit its
     * records to shape a scenario before a screen loads.
     */
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
    }

    @After
    public void tearDown() {
        // These three resets undo global state that individual tests set: y18 and y19 install a
        // WeChat test client, y28 makes PayTask report a payment, and y9 posts a sticky
        // MessageEvent.
        Wechat.setTestClient(null);
        PayTask.setTestResult(null, null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ---------- 从启动开始：“我的”页签与它打开的页面 ----------

    /** 以该手机号登录，启动首页，点底部“我的”，等个人中心读完 */
    private MainActivity openMyTab(String phone) {
        // Logs in before building MainActivity, so the "my" tab click opens the personal page
        // instead of the login screen (compare the guest part of m7OrdinaryUserAndGuest).
        TestSupport.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.main_rl_menu_my).performClick();
        // The grid's adapter being set is the signal that the personal-centre data has loaded; the
        // view itself may be absent until the tab page exists, hence the null check first.
        TestSupport.waitFor(() -> main.findViewById(R.id.gv_my_content) != null
                && ((GridView) main.findViewById(R.id.gv_my_content)).getAdapter() != null);
        return main;
    }

    /** 登录后在“我的”页签点一个入口，返回它打开页面的 Intent */
    private Intent fromMyTab(String phone, int id) {
        MainActivity main = openMyTab(phone);
        main.findViewById(id).performClick();
        // Null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** 点“我的”页签按钮格里的一格（按文字） */
    private static Intent myButton(MainActivity main, String title) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the title, ignoring case; the
        // first match is taken, and a missing title throws IndexOutOfBoundsException.
        main.findViewById(R.id.gv_my_content).findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) views.get(0).getParent()).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String started(Intent intent) {
        // Tolerates null so a missing launch fails as an assertion mismatch instead of a
        // NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** M7 个人中心（经理）：头像、昵称、余额、收益、积分，六格按钮；各入口打开各自的页面并带上个人中心的数据 */
    @Test
    public void m7MyTabShowsDashboardAndOpensScreens() {
        MainActivity main = openMyTab("13800000003");
        assertEquals("王经理", text(main, R.id.tv_my_user_name));
        assertEquals("13800000003", text(main, R.id.tv_my_invitation_code));
        assertEquals("永久有效", text(main, R.id.tv_my_yxq));
        assertEquals("2680.00", text(main, R.id.tv_my_balance));
        assertEquals("9850.00", text(main, R.id.tv_my_ljsy));
        assertEquals("5600", text(main, R.id.tv_my_integral));
        // For this manager account the "become shop owner" prompt is hidden and the gift entry is
        // shown; m7OrdinaryUserAndGuest checks the reverse for an ordinary user.
        assertEquals(View.GONE, main.findViewById(R.id.tv_my_cwzstk).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_my_wdlp).getVisibility());
        GridView grid = main.findViewById(R.id.gv_my_content);
        // Six cells for the manager, against two for the ordinary user below.
        assertEquals(6, grid.getAdapter().getCount());
        // Loading the tab must start nothing for this user; for the ordinary user the same moment
        // opens the region chooser.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Copying only shows a toast and starts no screen.
        main.findViewById(R.id.tv_my_invitation_code_copy).performClick();
        assertEquals("复制成功", toast());
        main.findViewById(R.id.iv_my_head).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), started(info));
        assertEquals("王经理", info.getStringExtra("user_name"));
        main.findViewById(R.id.rl_my_balance).performClick();
        assertEquals(GetCashBalanceActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.rl_my_collection).performClick();
        assertEquals(MyCollectionActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.rl_my_order).performClick();
        assertEquals(MyOrderActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.tv_my_integral_go).performClick();
        assertEquals(IntegralHomeActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.rl_my_wdlp).performClick();
        Intent gifts = shadowOf(main).getNextStartedActivity();
        assertEquals(GiftOrderListActivity.class.getName(), started(gifts));
        // The gift list receives the role as the String "5".
        assertEquals("5", gifts.getStringExtra("user_role"));

        assertEquals(NewUserHelpActivity.class.getName(), started(myButton(main, "新手教程")));
        assertEquals(ToPromoteImageActivity.class.getName(), started(myButton(main, "推广海报")));
        // For the gift-library cell only the from_type extra is checked (1, the same value
        // GiftPaySuccessActivity passes in y28).
        assertEquals(1, myButton(main, "礼品库").getIntExtra("from_type", 0));
        // The authorization image URL comes from the personal-centre data: the server base URL
        // followed by a path carrying this user's id.
        assertEquals(mServer.baseUrl() + "img/manager_author_10003.jpg", myButton(main, "哆哆授权书").getStringExtra("managerAuthorUrl"));
        assertEquals(OperationsCenterActivity.class.getName(), started(myButton(main, "运营中心")));
        assertEquals(DwkMyActivity.class.getName(), started(myButton(main, "大王卡")));
    }

    /** M7 普通用户：升级提示、两格按钮、无“我的礼品”；没选过地区时先打开一次选择地区；游客点“我的”去登录 */
    @Test
    public void m7OrdinaryUserAndGuest() {
        MainActivity main = openMyTab("13800000002");
        assertEquals("升级店主/经理 更多权益", text(main, R.id.tv_my_yxq));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_my_cwzstk).getVisibility());
        // INVISIBLE rather than GONE, so the hidden gift entry still takes up its place in the
        // layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_my_wdlp).getVisibility());
        assertEquals(2, ((GridView) main.findViewById(R.id.gv_my_content)).getAdapter().getCount());
        // A user without a saved region gets the region chooser launched as soon as the tab loads;
        // this reads it from the queue, so the next getNextStartedActivity returns the "become"
        // click.
        assertEquals(ChooseYourAddressActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.tv_my_cwzstk).performClick();
        Intent become = shadowOf(main).getNextStartedActivity();
        assertEquals(BecomeFormalTwitterActivity.class.getName(), started(become));
        // An ordinary user's role travels as "1"; compare "2" in MainTest's renewal case and "5"
        // for the manager above.
        assertEquals("1", become.getStringExtra("user_role"));

        // Clears the login flag directly in SharePre instead of logging out, so a newly built
        // MainActivity behaves as a guest while the server still holds the user.
        SharePre.getInstance(TestSupport.context()).setValue("is_login", false);
        MainActivity guest = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        guest.findViewById(R.id.main_rl_menu_my).performClick();
        assertEquals(LoginActivity.class.getName(), started(shadowOf(guest).getNextStartedActivity()));
    }

    /** 从“我的”→余额→提现，打开提现页（带着服务器的提现信息） */
    private GetCashActivity openGetCash(String phone) {
        GetCashBalanceActivity balance = start(GetCashBalanceActivity.class, fromMyTab(phone, R.id.rl_my_balance));
        // The balance button asks the server first and only then starts the cash page, so the test
        // polls with peek, which leaves the Intent queued, and then takes it with get.
        balance.findViewById(R.id.tv_get_cash_balance_btn).performClick();
        TestSupport.waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
        return start(GetCashActivity.class, shadowOf(balance).getNextStartedActivity());
    }

    /** Y6 提现到已设好的支付宝：可提现与冻结金额，“全部”填入余额，提交后打开确认页（手续费由服务器算出） */
    @Test
    public void y6WithdrawToAlipay() {
        GetCashActivity activity = openGetCash("13800000001");
        // Available and frozen amounts come from the withdrawal info the balance page sent along
        // as the item extra.
        assertEquals("¥128.5", text(activity, R.id.tv_letao_get_cash_money));
        assertEquals("冻结¥35.60", text(activity, R.id.tv_letao_get_cash_money_dj));
        activity.findViewById(R.id.tv_letao_get_cash_money_all).performClick();
        // "All" copies the available amount into the amount field unchanged.
        assertEquals("128.5", text(activity, R.id.et_letao_get_cash_money));
        ((EditText) activity.findViewById(R.id.et_letao_get_cash_money)).setText("100");
        activity.findViewById(R.id.tv_letao_get_cash_submit).performClick();
        // The cash page finishes only after the server has answered the submit, so finishing marks
        // the end of the round trip.
        TestSupport.waitFor(activity::isFinishing);

        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetCashConfirmActivity.class.getName(), started(confirm));
        assertEquals(2, confirm.getIntExtra("get_cash_type", 0));
        JSONObject item = JSON.parseObject(confirm.getStringExtra("item"));
        // The server works out the fee: a request for 100 gives a 1.00 fee and 99.00 to receive,
        // that is 1%.
        assertEquals("99.00", item.getString("ActualAmount"));
        assertEquals("1.00", item.getString("TaxMoney"));
        // The typed amount reaches the server under the parameter name ActualAmount.
        assertEquals("100", mServer.lastRequest("Account/Income/ConfirmWithdraw").param("ActualAmount"));
    }

    /** Y6 金额为空、超过上限、超过可提现、低于下限时只提示，不提交；最多两位小数 */
    @Test
    public void y6AmountChecks() {
        GetCashActivity activity = openGetCash("13800000001");
        EditText money = activity.findViewById(R.id.et_letao_get_cash_money);
        View submit = activity.findViewById(R.id.tv_letao_get_cash_submit);
        // Checks run in a fixed order (empty, upper limit, available amount, lower limit), and
        // each value below is picked to fail just one of them.
        submit.performClick();
        assertEquals("请输入提现金额", toast());
        money.setText("6000");
        submit.performClick();
        // 6000 passes the empty check but exceeds the 5000 upper limit.
        assertEquals("提现金额不可大于5000.0", toast());
        money.setText("200");
        submit.performClick();
        // 200 is under the upper limit but more than the 128.5 available.
        assertEquals("提现金额大于可提现金额", toast());
        money.setText("5");
        submit.performClick();
        // 5 passes both upper checks and fails only the lower limit of 10.
        assertEquals("提现金额不可小于10.0", toast());
        money.setText("12.345");
        // The field truncates to two decimal places as the user types: 12.345 becomes 12.34, not
        // 12.35.
        assertEquals("12.34", money.getText().toString());
        // None of the refused submits reached the server.
        assertNull(mServer.lastRequest("Account/Income/ConfirmWithdraw"));
    }

    /** Y7 设置银行卡：验证码发到绑定手机，两次卡号一致后保存，提现信息重读，银行卡不再是“添加” */
    @Test
    public void y7SetBankCard() {
        GetCashActivity activity = openGetCash("13800000001");
        ListView cards = activity.findViewById(R.id.lv_letao_get_cash_money_cards);
        // Row 1 is the bank-card row; its edit link shows because no card has been set yet.
        assertEquals(View.VISIBLE, row(cards, 1).findViewById(R.id.tv_listitem_get_cash_edit).getVisibility());
        row(cards, 1).findViewById(R.id.tv_listitem_get_cash_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("银行卡提现设置", ((TextView) dialog.findViewById(R.id.dialogCommon_tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_get_code).performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(toast()));
        // The code is requested under the "editcid" channel, so the server knows it is for
        // changing the withdrawal account.
        assertEquals("editcid", mServer.lastRequest("Common/Sms/SentCode").param("channel"));
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_one_content)).setText("6222020200998877665");
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_two_content)).setText("6222020200998877665");
        ((EditText) dialog.findViewById(R.id.et_dialog_code)).setText(mServer.smsCode("13800000001"));
        // The list gets a new adapter when the withdrawal info is re-read; the old one is kept so
        // that the reference change can mark when the reload is done.
        ListAdapter before = rows(cards);
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        TestSupport.waitFor(() -> rows(cards) != before);

        assertFalse(dialog.isShowing());
        StubServer.Req req = mServer.lastRequest("Account/Income/SettingWithdraw");
        assertEquals("1", req.param("Type"));
        assertEquals("6222020200998877665", req.param("CID"));
        // Once a card is saved the row no longer offers the add/edit link.
        assertEquals(View.GONE, row(cards, 1).findViewById(R.id.tv_listitem_get_cash_edit).getVisibility());
    }

    /** Y7 卡号为空、两次不一致、验证码为空时只提示，不保存 */
    @Test
    public void y7AccountChecks() {
        GetCashActivity activity = openGetCash("13800000001");
        row(activity.findViewById(R.id.lv_letao_get_cash_money_cards), 1).findViewById(R.id.tv_listitem_get_cash_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.dialogCommon_tv_btnLeft);
        // Each submit below fails exactly one check, in the order: first number, second number,
        // numbers equal, code; only the last digit differs in the mismatch case.
        submit.performClick();
        assertEquals("请输入银行卡号", toast());
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_one_content)).setText("6222020200998877665");
        submit.performClick();
        assertEquals("请再次输入银行卡号", toast());
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_two_content)).setText("6222020200998877666");
        submit.performClick();
        assertEquals("银行卡两次输入不一致，请重新输入", toast());
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_two_content)).setText("6222020200998877665");
        submit.performClick();
        assertEquals("请输入验证码", toast());
        // No refused submit reached the save endpoint.
        assertNull(mServer.lastRequest("Account/Income/SettingWithdraw"));
    }

    /** Y10 未实名的经理：提现页先弹实名提示，去认证填姓名和身份证号，认证成功返回后提现信息重读，不再弹提示 */
    @Test
    public void y10RealNameFromWithdraw() {
        GetCashActivity cash = openGetCash("13800000003");
        // This manager account is not yet verified, so the cash page opens the real-name dialog on
        // load; its right button goes to the verification screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Intent perfect = shadowOf(cash).getNextStartedActivity();
        assertEquals("13800000003", perfect.getStringExtra("phone"));
        GetCashInfoPerfectActivity activity = start(GetCashInfoPerfectActivity.class, perfect);
        ((EditText) activity.findViewById(R.id.et_letao_get_cash_info_name)).setText("王经理");
        ((EditText) activity.findViewById(R.id.et_letao_get_cash_info_idCard)).setText("110105198001010011");
        activity.findViewById(R.id.tv_letao_get_cash_info_submit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("实名认证成功", toast());
        // The verification screen returns RESULT_OK, which the cash page uses to re-read its data.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        ListView cards = cash.findViewById(R.id.lv_letao_get_cash_money_cards);
        ListAdapter before = rows(cards);
        // Robolectric does not hand a finished activity's result back to its caller by itself, so
        // the test delivers it to the cash page by hand.
        shadowOf(cash).receiveResult(perfect, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> rows(cards) != before);
        // After the reload the server reports the user as verified, so the real-name dialog is not
        // shown again.
        assertFalse(ShadowDialog.getLatestDialog() instanceof GetCashRealNameDialog);
        assertTrue(mServer.findRecord("Account/Income/Withdraw", "UserId", "10003").getBooleanValue("Identified"));
    }

    /** Y10 姓名、身份证号为空只提示；身份证已在别的账号签约时，确认使用后认证 */
    @Test
    public void y10EmptyFieldsAndConfirmUse() {
        TestSupport.login("13800000003");
        // Empty name and id_card extras leave both fields blank, so the submit hits the first
        // check.
        GetCashInfoPerfectActivity activity = start(GetCashInfoPerfectActivity.class, new Intent()
                .putExtra("phone", "13800000003").putExtra("name", "").putExtra("id_card", ""));
        activity.findViewById(R.id.tv_letao_get_cash_info_submit).performClick();
        assertEquals("请输入身份证上的姓名", toast());
        ((EditText) activity.findViewById(R.id.et_letao_get_cash_info_name)).setText("王经理");
        activity.findViewById(R.id.tv_letao_get_cash_info_submit).performClick();
        assertEquals("请输入身份证号", toast());
        // Neither empty-field case sent the identity request.
        assertNull(mServer.lastRequest("Account/Income/SettingIdentity"));

        ((EditText) activity.findViewById(R.id.et_letao_get_cash_info_idCard)).setText("440305199001011234");
        activity.findViewById(R.id.tv_letao_get_cash_info_submit).performClick();
        // This ID number is one the server treats as already signed on another account, so instead
        // of finishing the screen shows a confirm dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该身份证已在其他账号完成签约，是否确认使用该身份信息？",
                ((TextView) dialog.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        dialog.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // Confirming goes to the separate SettingIdentityReplay endpoint, not SettingIdentity,
        // still carrying the same ID number.
        assertEquals("440305199001011234", mServer.lastRequest("Account/Income/SettingIdentityReplay").param("CID"));
        assertTrue(mServer.findRecord("Account/Income/Withdraw", "UserId", "10003").getBooleanValue("Identified"));
    }

    /** Y11 我的收藏：视频两列分页（10 + 2 条）；课程页两个子页各自列出，点课程进课程详情 */
    @Test
    public void y11FavouritesListVideosAndCourses() {
        MyCollectionActivity activity = start(MyCollectionActivity.class, fromMyTab("13800000001", R.id.rl_my_collection));
        // SwipeRefreshRecyclerView wraps the RecyclerView; getScrollView returns the inner view
        // that holds the adapter.
        RecyclerView videos = ((SwipeRefreshRecyclerView) activity.findViewById(R.id.swipeRefresh)).getScrollView();
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() > 0);
        // First page of favourites is 10 videos.
        assertEquals(10, videos.getAdapter().getItemCount());
        assertEquals("夏季清爽冰丝凉席三件套", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_my_collection_title)).getText().toString());
        // Scrolling to the last loaded item triggers the next page, which adds the remaining 2 for
        // 12 in total.
        videos.smoothScrollToPosition(9);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 12);

        // The title's right button switches from the video pane to the course pane with its two
        // sub-lists.
        activity.findViewById(R.id.rl_title_bar_collection_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_right_content).getVisibility());
        ListView left = ((PullToRefreshListView) activity.findViewById(R.id.lv_content_book_left)).getRefreshableView();
        ListView right = ((PullToRefreshListView) activity.findViewById(R.id.lv_content_right)).getRefreshableView();
        TestSupport.waitFor(() -> left.getAdapter() != null && right.getAdapter() != null);
        // Each sub-list loads its own data: 3 courses on the left, 2 on the right.
        assertEquals(3, rows(left).getCount());
        assertEquals(2, rows(right).getCount());
        assertEquals("短视频选品与脚本", rowText(left, 0, R.id.tv_collection_sxy_title));
        // The right sub-list is switched to before its row is clicked.
        activity.findViewById(R.id.tv_book_menu_right).performClick();
        row(right, 1).findViewById(R.id.ll_collection_sxy_content).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(SxyVideoDetailActivity.class.getName(), started(course));
        // The course id extra is taken from the clicked row's own adapter item, not hard-coded.
        assertEquals(((MyCollectionSxyVO) rows(right).getItem(1)).courseId, course.getStringExtra("course_id"));
    }

    /** Y12 收藏视频竖屏播放：从收藏点第 2 个视频进入，点赞（记在收藏上）、分享、商品转链，滑到底加载下一页收藏 */
    @Test
    public void y12FavouriteVideosPager() {
        MyCollectionActivity list = start(MyCollectionActivity.class, fromMyTab("13800000001", R.id.rl_my_collection));
        RecyclerView videos = ((SwipeRefreshRecyclerView) list.findViewById(R.id.swipeRefresh)).getScrollView();
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() > 0);
        videos.getChildAt(1).findViewById(R.id.iv_my_collection).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        // Position is zero-based, so 1 is the second video in the list.
        assertEquals(1, play.getIntExtra("position", 0));

        MyCollectionVideoActivity activity = start(MyCollectionVideoActivity.class, play);
        RecyclerView pager = ((SwipeRefreshRecyclerView) activity.findViewById(R.id.swipeRefresh_home)).getScrollView();
        // The pager's first child is the clicked video, so the player opens at the passed
        // position.
        View page = pager.getChildAt(0);
        assertEquals("家用多功能料理机一键破壁", ((TextView) page.findViewById(R.id.tv_home_goods_title)).getText().toString());
        page.findViewById(R.id.tv_layout_like).performClick();
        // A like is stored on the favourite record itself, found by video id, and the test polls
        // until the server marks it as liked.
        TestSupport.waitFor(() -> mServer.findRecord("Account/Favorite/GetMyFavoriteListPage", "videoId", "30102").getIntValue("isLike") == 1);
        assertEquals(1558, mServer.findRecord("Account/Favorite/GetMyFavoriteListPage", "videoId", "30102").getIntValue("likeCount"));
        page.findViewById(R.id.tv_layout_share).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialogShare_tv_wechat) != null);
        // The share request sends the video id as ShareInPara.
        assertEquals("30102", mServer.lastRequest("Common/Share/GetShareInfo").param("ShareInPara"));
        // The share dialog is closed first so that the goods click below acts on the page.
        ShadowDialog.getLatestDialog().dismiss();
        page.findViewById(R.id.rl_home_goods_content).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The goods area opens a web page whose URL carries the goods id.
        assertEquals(mServer.baseUrl() + "page/goods.html?goods_id=880101", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Scrolling the pager to its last item loads the next favourites page: 10 become 12,
        // fetched with CurrentPage 2.
        pager.smoothScrollToPosition(pager.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> pager.getAdapter().getItemCount() == 12);
        assertEquals("2", mServer.lastRequest("Account/Favorite/GetMyFavoriteListPage").param("CurrentPage"));
    }

    /** Y13 我的订单：生活服务订单三格（点开其网页），拼多多、哆哆学堂、课本同步学、商业宝典四个固定入口 */
    @Test
    public void y13OrdersHub() {
        MyOrderActivity activity = start(MyOrderActivity.class, fromMyTab("13800000001", R.id.rl_my_order));
        GridView grid = activity.findViewById(R.id.gv_my_order_content);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // Three life-service order cells come from the server; the four fixed entries below are
        // separate views.
        assertEquals(3, grid.getAdapter().getCount());
        // getView with a null convertView builds a fresh cell for position 1 without going through
        // the grid's layout.
        View food = grid.getAdapter().getView(1, null, grid);
        assertEquals("外卖订单", ((TextView) food.findViewById(R.id.tv_my_order_btn_title)).getText().toString());
        food.performClick();
        assertEquals(mServer.baseUrl() + "page/life/food_orders.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        activity.findViewById(R.id.ll_my_order_pdd).performClick();
        assertEquals(PddOrderActivity.class.getName(), started(shadowOf(activity).getNextStartedActivity()));
        activity.findViewById(R.id.ll_my_order_ddxt).performClick();
        // The two course-order entries share a target and differ only by category: 0 here, 1 for
        // the other entry below.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("category", -1));
        activity.findViewById(R.id.ll_my_order_book).performClick();
        assertEquals(BookOrderListActivity.class.getName(), started(shadowOf(activity).getNextStartedActivity()));
        activity.findViewById(R.id.ll_my_order_sybd).performClick();
        Intent sybd = shadowOf(activity).getNextStartedActivity();
        assertEquals(SxyOrderListActivity.class.getName(), started(sybd));
        assertEquals(1, sybd.getIntExtra("category", -1));
    }

    /** Y15 大王卡：普通用户在“我的”点成为店主，选“免费升级”进大王卡说明（服务器的说明），按钮打开办卡页 */
    @Test
    public void y15DaWangKaOffer() {
        MainActivity main = openMyTab("13800000002");
        // Takes the region chooser that opens automatically for this user, so the next read
        // returns the "become" screen.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.tv_my_cwzstk).performClick();
        BecomeFormalTwitterActivity become = start(BecomeFormalTwitterActivity.class, shadowOf(main).getNextStartedActivity());
        become.findViewById(R.id.ll_become_twitter).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight) != null);
        // The dialog's right button takes the free-upgrade path; y14 takes the left button to the
        // paid path.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();

        DwkInstructActivity activity = start(DwkInstructActivity.class, shadowOf(become).getNextStartedActivity());
        assertEquals("联通大王卡", text(activity, R.id.titlebarCommon_tv_title));
        // The remark text comes from the server; only its start is compared.
        assertTrue(text(activity, R.id.tv_dwk_instruct_remark).startsWith("1. 办理联通大王卡并激活，即可免费升级店主一年"));
        activity.findViewById(R.id.tv_dwk_instruct_commit).performClick();
        assertEquals(mServer.baseUrl() + "page/dawangka.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /** Y18 新手教程：四条教程；链接教程打开网页，视频教程进播放页，视频教程分享为微信小程序，其余教程分享网页 */
    @Test
    public void y18NewbieTutorials() {
        // A WeChat test client with a unionid is installed for this test; tearDown removes it.
        Wechat.setTestClient(Map.of("unionid", "wxunion10003"));
        NewUserHelpActivity activity = start(NewUserHelpActivity.class, myButton(openMyTab("13800000003"), "新手教程"));
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.lv_content)).getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // Four tutorials; row 1 is a video tutorial and row 2 a link tutorial.
        assertEquals(4, rows(lv).getCount());
        assertEquals("三步成为店主", rowText(lv, 1, R.id.tv_sxy_right_title));
        row(lv, 2).findViewById(R.id.ll_sxy_right_content).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebsiteActivity.class.getName(), started(web));
        assertEquals(mServer.baseUrl() + "page/novice_commission.html", web.getStringExtra("url"));
        // The video tutorial opens the player with the video URL, not a web page.
        row(lv, 1).findViewById(R.id.ll_sxy_right_content).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started(video));
        assertEquals(mServer.baseUrl() + "video/novice_step.mp4", video.getStringExtra("url"));

        // Sharing the video tutorial gives shareType 11 with a wxPath, the mini-program case the
        // test's own comment names.
        row(lv, 1).findViewById(R.id.tv_sxy_right_share).performClick();
        TestSupport.waitFor(() -> Wechat.getLastShareParams() != null);
        assertEquals(11, Wechat.getLastShareParams().shareType);
        assertEquals("pages/novice/step", Wechat.getLastShareParams().wxPath);

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registers a package under this name with the shadow package manager before the second
        // share.
        shadowOf(activity.getPackageManager()).installPackage(wx);
        row(lv, 0).findViewById(R.id.tv_sxy_right_share).performClick();
        // Polls for the type to change, because the last share params still hold the previous
        // share's values until the new one is made.
        TestSupport.waitFor(() -> Wechat.getLastShareParams().shareType == 4);
        assertEquals(mServer.baseUrl() + "page/novice_welcome.html", Wechat.getLastShareParams().url);
    }

    /** Y20 换绑手机：从“我的”进设置，验证原手机号的验证码，再给新号发码提交；设置页显示新号，服务器上的手机号随之改变 */
    @Test
    public void y20ChangeBoundPhone() {
        SettingActivity setting = start(SettingActivity.class, fromMyTab("13800000001", R.id.rl_my_set));
        setting.findViewById(R.id.rl_setting_phone).performClick();
        Intent update = shadowOf(setting).getNextStartedActivity();
        UpdatePhoneActivity activity = start(UpdatePhoneActivity.class, update);
        assertEquals("13800000001", text(activity, R.id.tv_update_phone));
        // Option one is the old-phone route, which titles the next step as verifying the original
        // number.
        activity.findViewById(R.id.rl_update_phone_type_one).performClick();
        assertEquals("验证原手机号", text(activity, R.id.titlebarCommon_tv_title));
        activity.findViewById(R.id.tv_update_phone_step_two_get_code).performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(toast()));
        // The code is sent under the "changePhone" channel.
        assertEquals("changePhone", mServer.lastRequest("Common/Sms/SentCode").param("channel"));
        ((EditText) activity.findViewById(R.id.et_update_phone_step_two_code)).setText(mServer.smsCode("13800000001"));
        activity.findViewById(R.id.tv_update_phone_step_two_commit).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_update_phone_step_three_content).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.et_update_phone_step_three_phone)).setText("13900000009");
        // Clears toasts so the second "sent" toast is a new one; without this the wait would pass
        // at once on the first.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_update_phone_step_three_get_code).performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(toast()));
        ((EditText) activity.findViewById(R.id.et_update_phone_step_three_code)).setText(mServer.smsCode("13900000009"));
        activity.findViewById(R.id.tv_update_phone_step_three_commit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("手机号修改成功", toast());
        // The result is passed back to settings by hand, as Robolectric does not return it by
        // itself.
        shadowOf(setting).receiveResult(update, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Settings masks the new number, keeping the first 3 and last 4 digits: 139****0009.
        assertEquals("139****0009", text(setting, R.id.tv_setting_phone));
        assertEquals("13900000009", mServer.userById("10001").getString("Phone"));
    }

    /** Y20 验证码、新手机号为空时只提示，不校验、不发码、不提交 */
    @Test
    public void y20EmptyFieldsRefused() {
        TestSupport.login("13800000001");
        UpdatePhoneActivity activity = start(UpdatePhoneActivity.class, new Intent().putExtra("phone", "13800000001").putExtra("kfPhone", "400-800-0000"));
        activity.findViewById(R.id.rl_update_phone_type_one).performClick();
        // Submitting an empty code on step two is refused before any check request.
        activity.findViewById(R.id.tv_update_phone_step_two_commit).performClick();
        assertEquals("请输入验证码", toast());
        assertNull(mServer.lastRequest("Common/Sms/CheckSmsCode"));

        activity.findViewById(R.id.tv_update_phone_step_two_get_code).performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(toast()));
        ((EditText) activity.findViewById(R.id.et_update_phone_step_two_code)).setText(mServer.smsCode("13800000001"));
        activity.findViewById(R.id.tv_update_phone_step_two_commit).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_update_phone_step_three_content).getVisibility() == View.VISIBLE);
        // Counts all recorded requests once step three is showing; every empty-field attempt below
        // must leave this count unchanged.
        int sent = mServer.requests().size();
        activity.findViewById(R.id.tv_update_phone_step_three_get_code).performClick();
        assertEquals("请输入新手机号", toast());
        activity.findViewById(R.id.tv_update_phone_step_three_commit).performClick();
        // Submit and get-code share the same new-phone check.
        assertEquals("请输入新手机号", toast());
        ((EditText) activity.findViewById(R.id.et_update_phone_step_three_phone)).setText("13900000009");
        activity.findViewById(R.id.tv_update_phone_step_three_commit).performClick();
        assertEquals("请输入验证码", toast());
        // The count is unchanged, so neither refused step three action reached the server.
        assertEquals(sent, mServer.requests().size());
    }

    /** Y24 礼品订单（经理）：自己的和店主的订单分页（10 + 2）；待付款行去付款（支付宝未付款）；“已完成”页签，查看物流；点一行进详情 */
    @Test
    public void y24GiftOrdersOfMineAndMyShopOwners() {
        GiftOrderListActivity activity = start(GiftOrderListActivity.class, fromMyTab("13800000003", R.id.rl_my_wdlp));
        // The filter button is hidden for this manager; y24FilterShopOwnersOrders changes the
        // server record so that it appears.
        assertEquals(View.GONE, activity.findViewById(R.id.titlebarCommon_tv_btnRight).getVisibility());
        PullToRefreshListView list = activity.findViewById(R.id.lv_content);
        ListView lv = list.getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        assertEquals(10, rows(lv).getCount());
        // Pulling from the end loads the next page: 10 become 12.
        list.setRefreshingFromEnd();
        TestSupport.waitFor(() -> rows(lv).getCount() == 12);
        assertEquals("待付款", rowText(lv, 0, R.id.tv_gift_order_list_status));
        assertEquals("立即付款", rowText(lv, 0, R.id.tv_gift_order_list_btn));

        row(lv, 0).findViewById(R.id.tv_gift_order_list_btn).performClick();
        // The pay popup appears only after an asynchronous step, and popup() returns whichever
        // popup was created last, so the wait also checks it is showing and holds the pay view.
        TestSupport.waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.rl_pay_ali) != null);
        popup().getContentView().findViewById(R.id.rl_pay_ali).performClick();
        popup().getContentView().findViewById(R.id.tv_pay_confirm).performClick();
        // No PayTask test result is set in this test, and payment ends with the failure toast.
        TestSupport.waitFor(() -> "支付失败".equals(toast()));
        assertEquals("LP202612082001", mServer.lastRequest("GiftOrder/GiftOrder/GetPayInfo").param("order_no"));
        // The order stays at status 1 and is not marked paid.
        assertEquals(1, mServer.findRecord("GiftOrder/GiftOrder/OrderList", "OrderNo", "LP202612082001").getIntValue("Status"));

        ListAdapter all = rows(lv);
        // The fourth menu tab filters by status 4 and shows 5 orders.
        activity.findViewById(R.id.rl_gift_order_list_menu_four).performClick();
        TestSupport.waitFor(() -> rows(lv) != all);
        assertEquals(5, rows(lv).getCount());
        assertEquals("4", mServer.lastRequest("GiftOrder/GiftOrder/OrderList").param("Filter.Status"));
        row(lv, 0).findViewById(R.id.tv_gift_order_list_btn).performClick();
        // A completed order's button opens the express page for its tracking number.
        assertEquals(mServer.baseUrl() + "page/express.html?no=SF1000002004", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        row(lv, 0).findViewById(R.id.ll_gift_order_list_content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftOrderDetailActivity.class.getName(), started(detail));
        // The detail screen receives the order id as an int.
        assertEquals(2004, detail.getIntExtra("order_id", 0));
    }

    /** Y24 “筛选”只给角色 3（经理看不到已到站时按 3 进入）：选“店主订单”只列店主的订单 */
    @Test
    public void y24FilterShopOwnersOrders() {
        // With IsGiftList set to 0 the manager enters the list as role 3, which shows the filter
        // button.
        mServer.userByPhone("13800000003").put("IsGiftList", 0);
        GiftOrderListActivity activity = start(GiftOrderListActivity.class, fromMyTab("13800000003", R.id.rl_my_wdlp));
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.lv_content)).getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        activity.findViewById(R.id.titlebarCommon_tv_btnRight).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((widget.WheelView) find(picker.getWindow().getDecorView(), widget.WheelView.class)).setCurrentItem(2);
        // Adapter is kept before confirming so that its replacement marks the reload.
        ListAdapter all = rows(lv);
        clickText(picker.getWindow().getDecorView(), "确定");
        TestSupport.waitFor(() -> rows(lv) != all);
        assertEquals("2", mServer.lastRequest("GiftOrder/GiftOrder/OrderList").param("Filter.UserRoleId"));
        assertEquals(8, rows(lv).getCount());
        assertEquals("张小店", rowText(lv, 0, R.id.tv_gift_order_list_name));
    }

    /** Y25 待付款订单详情：倒计时、地址、礼品与金额；“立即付款”沿用订单号下单，支付宝未付款，订单仍待付款；到时重读为已关闭 */
    @Test
    public void y25UnpaidOrderDetailPaysUnpaid() {
        TestSupport.login("13800000001");
        GiftOrderDetailActivity activity = start(GiftOrderDetailActivity.class, new Intent().putExtra("order_id", 2010));
        TestSupport.waitFor(() -> "待付款".equals(text(activity, R.id.tv_gift_order_detail_status)));
        // The countdown is under 30 minutes and its seconds move, so only the shape is matched:
        // zero hours, twenty-something minutes and any seconds.
        assertTrue(text(activity, R.id.tv_gift_order_detail_not_pay_time).matches("剩余00时2\\d分\\d\\d秒自动关闭"));
        assertEquals("张小店", text(activity, R.id.tv_gift_confirm_order_address_name));
        assertEquals("广东省深圳市南山区科技园南区高新南七道数字技术园B2栋", text(activity, R.id.tv_gift_confirm_order_address));
        assertEquals("智能蓝牙耳机 降噪版", text(activity, R.id.tv_gift_confirm_order_good_title));
        assertEquals("LP202612102010", text(activity, R.id.tv_gift_order_detail_num));
        assertEquals("立即付款", text(activity, R.id.tv_gift_confirm_order_btn));

        activity.findViewById(R.id.tv_gift_confirm_order_btn).performClick();
        TestSupport.waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.rl_pay_ali) != null);
        popup().getContentView().findViewById(R.id.rl_pay_ali).performClick();
        popup().getContentView().findViewById(R.id.tv_pay_confirm).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(toast()));
        StubServer.Req req = mServer.lastRequest("GiftOrder/GiftOrder/GetPayInfo");
        assertEquals("LP202612102010", req.param("order_no"));
        // Paying again reuses the order's own number and address id 103; y23 shows a first order
        // sending an empty order_no.
        assertEquals("103", req.param("address_id"));
        // A failed payment leaves the order waiting for payment.
        assertEquals("待付款", mServer.findRecord("GiftOrder/GiftOrder/OrderList", "OrderId", 2010).getString("StatusText"));

        // Setting CloseAt to now and running the main looper ahead 30 minutes lets the countdown
        // run out, after which the detail re-reads and shows the order closed.
        mServer.findRecord("GiftOrder/GiftOrder/OrderList", "OrderId", 2010).put("CloseAt", System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        TestSupport.waitFor(() -> "已关闭".equals(text(activity, R.id.tv_gift_order_detail_status)));
        // The countdown text is hidden once the order is closed.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_gift_order_detail_not_pay_time).getVisibility());
    }

    /** Y25 免费礼品待填地址：详情里“填写收货地址”，在地址列表选一个确认，返回后详情重读为待发货并显示该地址 */
    @Test
    public void y25FillAddressOfFreeGift() {
        TestSupport.login("13800000001");
        GiftOrderDetailActivity activity = start(GiftOrderDetailActivity.class, new Intent().putExtra("order_id", 2005));
        TestSupport.waitFor(() -> "填写收货地址".equals(text(activity, R.id.tv_gift_confirm_order_btn)));
        assertEquals("请添加收货地址", text(activity, R.id.tv_gift_confirm_order_address));
        activity.findViewById(R.id.tv_gift_confirm_order_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The address list is given the order number so it can attach the picked address to this
        // order.
        assertEquals("LP202612092005", pick.getStringExtra("order_num"));

        AddressListActivity addresses = start(AddressListActivity.class, pick);
        ListView lv = ((PullToRefreshListView) addresses.findViewById(R.id.lv_content)).getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        row(lv, 0).findViewById(R.id.ll_address_content).performClick();
        // In this mode picking a row opens a confirm dialog instead of returning at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_address_confirm).performClick();
        TestSupport.waitFor(addresses::isFinishing);
        // Passes the address list's result back to the detail by hand, which then re-reads the
        // order.
        shadowOf(activity).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        TestSupport.waitFor(() -> "待发货".equals(text(activity, R.id.tv_gift_order_detail_status)));
        assertEquals("广东省深圳市南山区科技园南区高新南七道数字技术园B2栋", text(activity, R.id.tv_gift_confirm_order_address));
        // The bottom action bar is hidden once the order is waiting for shipment.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_gift_order_detail_bottom_menu).getVisibility());
    }

    /** Y28 礼品支付成功（支付宝替身由本测试答已付款）：确认订单页打开支付成功页；“查看订单”进礼品订单，“继续选礼品”进礼品库 */
    @Test
    public void y28GiftPaySuccess() {
        TestSupport.login("13800000003");
        GiftConfirmOrderActivity confirm = start(GiftConfirmOrderActivity.class, new Intent().putExtra("good_id", 2));
        // Total 199.00 shows that the gift and its price have loaded.
        TestSupport.waitFor(() -> "199.00".equals(text(confirm, R.id.tv_gift_confirm_order_total_price)));
        confirm.findViewById(R.id.rl_pay_ali).performClick();
        // Makes PayTask report a successful payment for this test only; tearDown resets it.
        PayTask.setTestResult("9000", "ok");
        confirm.findViewById(R.id.tv_gift_confirm_order_pay).performClick();
        // The success page starts only after the payment finishes on another thread, so the test
        // polls with peek.
        TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        GiftPaySuccessActivity success = start(GiftPaySuccessActivity.class, shadowOf(confirm).getNextStartedActivity());
        assertEquals("支付成功", text(success, R.id.titlebarCommon_tv_title));
        success.findViewById(R.id.tv_gift_pay_success_right).performClick();
        assertEquals(GiftOrderListActivity.class.getName(), started(shadowOf(success).getNextStartedActivity()));
        // The "view orders" button opens the gift list and also closes the success page.
        assertTrue(success.isFinishing());
        // A second success page, started with an empty Intent, tests the other button, since the
        // first one has finished.
        GiftPaySuccessActivity again = start(GiftPaySuccessActivity.class, new Intent());
        again.findViewById(R.id.tv_gift_pay_success_left).performClick();
        Intent gifts = shadowOf(again).getNextStartedActivity();
        assertEquals(GiftGoodsActivity.class.getName(), started(gifts));
        // "Continue choosing" opens the gift library with from_type 1.
        assertEquals(1, gifts.getIntExtra("from_type", 0));
    }

    // ---------- 账户部分：个人信息、地区、余额、提现、大王卡、授权书、推广海报、设置、运营中心 ----------

    /** Y1 改昵称：编辑框输入新昵称，服务器保存后页面显示新昵称；空昵称服务器不收，提示其 Msg，昵称不变 */
    @Test
    public void y1ChangeNickname() {
        TestSupport.login("13800000001");
        MyInfoActivity activity = start(MyInfoActivity.class, new Intent()
                .putExtra("avatar_url", mServer.baseUrl() + "img/avatar_10001.png").putExtra("user_name", "张小店"));
        TextView name = activity.findViewById(R.id.tv_my_info_update_name);
        assertEquals("张小店", name.getText().toString());

        activity.findViewById(R.id.rl_my_info_update_name).performClick();
        // Confirming with the field left empty still sends the request; the server refuses it and
        // its Msg is shown as a toast, while the name stays unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEdit_tv_btnRight).performClick();
        TestSupport.waitFor(() -> "昵称不能为空".equals(toast()));
        assertEquals("张小店", name.getText().toString());

        activity.findViewById(R.id.rl_my_info_update_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogEdit_et_content)).setText("张大店");
        dialog.findViewById(R.id.dialogEdit_tv_btnRight).performClick();
        TestSupport.waitFor(() -> "张大店".equals(name.getText().toString()));
        assertEquals("张大店", mServer.userByPhone("13800000001").getString("UserName"));
        // Type 2 marks a name change; the avatar test below checks Type 1 on the same endpoint.
        assertEquals("2", mServer.lastRequest("Account/Account/UpdateHeadOrName").param("Type"));
    }

    /** Y1 换头像：相册选图、压缩、裁剪后上传到 videoimg，再以上传所得地址保存头像 */
    @Test
    public void y1ChangeAvatarUploadsAndSaves() throws Exception {
        TestSupport.login("13800000001");
        // StorageUtil is initialised with the test context before the image flow, as in y17.
        StorageUtil.init(TestSupport.context());
        MyInfoActivity activity = start(MyInfoActivity.class, new Intent()
                .putExtra("avatar_url", mServer.baseUrl() + "img/avatar_10001.png").putExtra("user_name", "张小店"));

        activity.findViewById(R.id.rl_my_info_update_head).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsCheckActivity.class.getName(), permission.getComponent().getClassName());
        // Granting the permission result opens the upload popup, read from the application shadow.
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        PopupWindow pop = popup();
        pop.getContentView().findViewById(R.id.tv_pop_upload_image_album).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("album", ".png");
        // A real 120×120 PNG is written so that the picked Uri points to a file that can be
        // decoded.
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Cropping returns with no data; the flow goes on to upload and then save.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // The save request is sent only after the upload, so waiting for it means both have
        // happened.
        TestSupport.waitFor(() -> mServer.lastRequest("Account/Account/UpdateHeadOrName") != null);

        StubServer.Req upload = mServer.lastRequest("Common/Img/Upload");
        assertEquals("videoimg", upload.param("foldername"));
        String avatar = mServer.userByPhone("13800000001").getString("AvatarUrl");
        // The saved avatar must be a URL the upload returned under files/videoimg/, not the
        // original file path.
        assertTrue(avatar, avatar.startsWith(mServer.baseUrl() + "files/videoimg/"));
        assertEquals("1", mServer.lastRequest("Account/Account/UpdateHeadOrName").param("Type"));
    }

    /** Y2 选择地区：三级滚轮选出“广东省 深圳市 南山区”，保存后关闭，服务器上的地区随之改变 */
    @Test
    public void y2ChooseRegionSaves() {
        TestSupport.login("13800000002");
        ChooseYourAddressActivity activity = start(ChooseYourAddressActivity.class, new Intent());
        activity.findViewById(R.id.tv_choose_address_name).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.wheelThree_ll_root).getVisibility() == View.VISIBLE);
        ((widget.WheelView) activity.findViewById(R.id.wheelThree_wv_1)).setCurrentItem(1);
        ((widget.WheelView) activity.findViewById(R.id.wheelThree_wv_2)).setCurrentItem(1);
        ((widget.WheelView) activity.findViewById(R.id.wheelThree_wv_3)).setCurrentItem(1);
        activity.findViewById(R.id.wheelThree_tv_finish).performClick();
        assertEquals("广东省 深圳市 南山区", ((TextView) activity.findViewById(R.id.tv_choose_address_name)).getText().toString());

        // Back is ignored until the region is saved, so the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tv_choose_address_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("保存成功", toast());
        JSONObject user = mServer.userByPhone("13800000002");
        assertEquals("广东省 深圳市 南山区", user.getString("AreaText"));
        // Only the district code is checked here; the next test checks that province, city and
        // district codes agree.
        assertEquals("440305", user.getString("AreaDistrictCode"));
    }

    /** Y2 先选到区，再改选没有下级的省份：保存的只有该省，不留先前的市、区 */
    @Test
    public void y2RegionWithoutCitiesDropsOldCodes() {
        // Appends a province with no cities to the area list before the screen loads.
        mServer.entry("Common/CommonArea/GetArea").getJSONArray("data").add(new JSONObject().fluentPut("Code", "810000").fluentPut("Name", "香港特别行政区"));
        TestSupport.login("13800000002");
        ChooseYourAddressActivity activity = start(ChooseYourAddressActivity.class, new Intent());
        widget.WheelView province = activity.findViewById(R.id.wheelThree_wv_1);
        activity.findViewById(R.id.tv_choose_address_name).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.wheelThree_ll_root).getVisibility() == View.VISIBLE);
        // First picks index 1, whose city and district are then set, before switching.
        province.setCurrentItem(1);
        activity.findViewById(R.id.wheelThree_tv_finish).performClick();
        activity.findViewById(R.id.tv_choose_address_name).performClick();
        // Index 4 is the appended province, which has no cities below it.
        province.setCurrentItem(4);
        activity.findViewById(R.id.wheelThree_tv_finish).performClick();
        activity.findViewById(R.id.tv_choose_address_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JSONObject user = mServer.userByPhone("13800000002");
        assertEquals("810000", user.getString("AreaProvinceCode"));
        // Concatenation makes the assertion need both codes as empty strings; a missing key would
        // give "null" text and fail.
        assertEquals("", user.getString("AreaCityCode") + user.getString("AreaDistrictCode"));
    }

    /** Y4 一条提现明细：金额、方式、状态、申请金额、手续费、到账金额 */
    @Test
    public void y4LedgerEntryShowsWithdrawalDetail() {
        TestSupport.login("13800000001");
        GetCashMoneyDetailActivity activity = start(GetCashMoneyDetailActivity.class, new Intent().putExtra("id", 5004));
        TextView money = activity.findViewById(R.id.tv_money_detail_money);
        // The amount text stays empty until the detail loads.
        TestSupport.waitFor(() -> money.getText().length() > 0);

        assertEquals("提现到支付宝", text(activity, R.id.tv_money_detail_title));
        assertEquals("-80.00", money.getText().toString());
        assertEquals("支付宝(138****0001)", text(activity, R.id.tv_money_detail_way));
        assertEquals("已到账", text(activity, R.id.tv_money_detail_status));
        assertEquals("¥80.00", text(activity, R.id.tv_money_detail_apply_money));
        assertEquals("¥0.80", text(activity, R.id.tv_money_detail_tax_money));
        // Receipt is 80.00 applied minus the 0.80 fee, giving 79.20, the same 1% as in y6.
        assertEquals("¥79.20", text(activity, R.id.tv_money_detail_real_money));
    }

    /** Y8 确认提现：短信验证码发到绑定手机，校验后申请提现，余额扣减并打开提现成功页 */
    @Test
    public void y8ConfirmWithdrawalWithSmsCode() {
        TestSupport.login("13800000001");
        GetCashConfirmActivity activity = start(GetCashConfirmActivity.class, new Intent().putExtra("get_cash_type", 2)
                .putExtra("item", "{\"PhoneNumber\":\"13800000001\",\"ApplyAmount\":\"100.00\",\"ActualAmount\":\"99.00\","
                        + "\"TaxMoney\":\"1.00\",\"Remark\":\"提现将收取1%手续费，预计1-3个工作日到账\"}"));
        assertEquals("¥100.00", text(activity, R.id.tv_get_cash_confirm_appwithdrawalamount));
        // The fee is shown as a negative amount.
        assertEquals("-1.00", text(activity, R.id.tv_get_cash_confirm_commissionmoney));
        assertEquals("99.00", text(activity, R.id.tv_get_cash_confirm_aftercommissionwithdrawalamount));

        activity.findViewById(R.id.tv_letao_get_cash_confirm_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_letao_refund_getcode).performClick();
        // The server keeps the code per phone; its appearance marks that the send request went
        // through.
        TestSupport.waitFor(() -> mServer.smsCode("13800000001") != null);
        assertEquals("withdraw", mServer.lastRequest("Common/Sms/SentCode").param("channel"));
        ((EditText) dialog.findViewById(R.id.et_dialog_letao_refund_code)).setText(mServer.smsCode("13800000001"));
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();

        TestSupport.waitFor(activity::isFinishing);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetCashSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("100.00", success.getStringExtra("success_get_money"));
        // Remaining balance is 128.50 minus 100.00, giving 28.50, and the server's stored balance
        // agrees.
        assertEquals("28.50", success.getStringExtra("success_fc_balance"));
        assertEquals("28.50", mServer.userByPhone("13800000001").getString("Amount"));
        StubServer.Req apply = mServer.lastRequest("Account/Income/ApplyWithdraw");
        assertEquals("2", apply.param("Type"));
        // The apply request names the same SMS channel the code was sent under.
        assertEquals("withdraw", apply.param("Sms_Channel"));
    }

    /** Y8 验证码为空只提示；填错则服务器校验不过，提示且不申请提现 */
    @Test
    public void y8EmptyOrWrongCodeIsRefused() {
        TestSupport.login("13800000001");
        GetCashConfirmActivity activity = start(GetCashConfirmActivity.class, new Intent().putExtra("get_cash_type", 2)
                .putExtra("item", "{\"PhoneNumber\":\"13800000001\",\"ApplyAmount\":\"100.00\",\"ActualAmount\":\"99.00\",\"TaxMoney\":\"1.00\"}"));
        activity.findViewById(R.id.tv_letao_get_cash_confirm_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty code is refused before any request.
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();
        assertEquals("请输入验证码", toast());

        ((EditText) dialog.findViewById(R.id.et_dialog_letao_refund_code)).setText("000000");
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(toast()));
        assertNull(mServer.lastRequest("Account/Income/ApplyWithdraw"));
        // The page stays open after a refused code.
        assertFalse(activity.isFinishing());
    }

    /** Y9 提现成功：显示金额，返回键无效，“确定”发出刷新余额页的粘性事件并关闭 */
    @Test
    public void y9SuccessPagePostsBalanceRefresh() {
        GetCashSuccessActivity activity = start(GetCashSuccessActivity.class, new Intent().putExtra("success_get_money", "100.00")
                .putExtra("success_fc_balance", "28.50").putExtra("success_remark", "提现申请已提交，预计1-3个工作日到账"));
        assertEquals("¥100.00", text(activity, R.id.tv_store_get_cash_success_get_money));
        assertEquals("¥28.50", text(activity, R.id.tv_store_get_cash_success_fc_balance));
        // Back is ignored, so leaving only happens through the confirm button.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tv_letao_get_cash_success_submist).performClick();
        assertTrue(activity.isFinishing());
        // The sticky event names the balance page, which re-reads on it; tearDown removes it
        // afterwards.
        assertEquals("GetCashBalanceActivity", EventBus.getDefault().getStickyEvent(MessageEvent.class).getMessage());
    }

    /** Y16 大王卡：推荐记录分页（10 + 2 条），开关切换后提示并保存在服务器 */
    @Test
    public void y16DaWangKaListPagesAndSwitchToggles() {
        TestSupport.login("13800000003");
        DwkMyActivity activity = start(DwkMyActivity.class, new Intent());
        PullToRefreshListView list = activity.findViewById(R.id.lv_content);
        ListView lv = list.getRefreshableView();
        // Waits for more than one row, not just for an adapter, before counting the first page.
        TestSupport.waitFor(() -> lv.getAdapter() != null && rows(lv).getCount() > 1);
        assertEquals(10, rows(lv).getCount());
        assertEquals("推荐好友办理联通大王卡，好友激活后即可免费升级店主，您可获得推广奖励。",
                ((TextView) lv.findViewById(R.id.tv_dwk_my_remark)).getText().toString());

        list.setRefreshingFromEnd();
        // Loading from the end brings the 2 remaining records: 12 in total.
        TestSupport.waitFor(() -> rows(lv).getCount() == 12);

        // lv.findViewById returns the first switch in the list; turning it off stores "0" on the
        // server.
        lv.findViewById(R.id.iv_dwk_my_switch).performClick();
        TestSupport.waitFor(() -> "大王卡推广已关闭".equals(toast()));
        assertEquals("0", mServer.findRecord("dawangka/DaWangKa/UpdateDaWangKaSwitch", "UserId", "10003").getString("DaWangKaSwitch"));
    }

    /** Y17 授权书：未带地址时从个人中心取图，授权存储后下载保存到 PIC_CACHE/managerAuthor.jpg */
    @Test
    public void y17AuthorizationLoadsAndSaves() throws Exception {
        TestSupport.login("13800000003");
        StorageUtil.init(TestSupport.context());
        ManagerAuthorizationActivity activity = start(ManagerAuthorizationActivity.class, new Intent());
        // Loading ends once the authorization image URL has been fetched from the personal centre,
        // since no URL was passed.
        TestSupport.waitFor(() -> activity.findViewById(R.id.common_loading).getVisibility() != View.VISIBLE);

        activity.findViewById(R.id.tv_manager_author_save).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        // Saving first asks for permission, marked from_type 4.
        assertEquals(4, permission.getIntExtra("from_type", 0));
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "保存成功".equals(toast()));
        // The image is written under StorageUtil.PIC_CACHE with this fixed name.
        File saved = new File(StorageUtil.PIC_CACHE, "managerAuthor.jpg");
        assertTrue(Files.size(saved.toPath()) > 0);
    }

    /** Y19 推广海报：取海报和分享信息，分享到微信时复制文案并分享海报图片 */
    @Test
    public void y19PosterSharesImageToWechat() {
        TestSupport.login("13800000001");
        Wechat.setTestClient(Map.of("unionid", "wxunion10001"));
        ToPromoteImageActivity activity = start(ToPromoteImageActivity.class, new Intent());
        TestSupport.waitFor(() -> activity.findViewById(R.id.common_loading).getVisibility() != View.VISIBLE);
        activity.findViewById(R.id.tv_to_promote_image_share).performClick();

        // The share popup offers targets; the WeChat one is picked.
        popup().getContentView().findViewById(R.id.tv_pop_share_wechat).performClick();
        TestSupport.waitFor(() -> Wechat.getLastShareParams() != null);
        Platform.ShareParams shared = Wechat.getLastShareParams();
        assertEquals(mServer.baseUrl() + "img/promotion_poster.png", shared.imageUrl);
        // shareType 2 carries the poster's image URL; the share text is copied to the clipboard,
        // as the toast says.
        assertEquals(2, shared.shareType);
        assertEquals("分享文案已自动复制，请粘贴分享", toast());
    }

    /** Y3 余额明细：本月全部明细分页（10 + 3 条），按“提现”筛选，点一行打开该条明细 */
    @Test
    public void y3BalanceLedgerFiltersAndOpensEntry() {
        TestSupport.login("13800000001");
        GetCashBalanceActivity activity = start(GetCashBalanceActivity.class, new Intent());
        PullToRefreshListView list = activity.findViewById(R.id.common_lv_content);
        ListView lv = list.getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        assertEquals("128.50", text(activity, R.id.tv_get_cash_balance_money));
        assertEquals(10, rows(lv).getCount());
        list.setRefreshingFromEnd();
        // Pulling from the end adds the last 3 of this month's entries: 13 in total.
        TestSupport.waitFor(() -> rows(lv).getCount() == 13);

        activity.findViewById(R.id.tv_get_cash_balance_select_money_type).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((widget.WheelView) find(picker.getWindow().getDecorView(), widget.WheelView.class)).setCurrentItem(2);
        clickText(picker.getWindow().getDecorView(), "确定");
        TestSupport.waitFor(() -> rows(lv).getCount() == 3);
        assertEquals("提现", text(activity, R.id.tv_get_cash_balance_select_money_type));
        assertEquals("2", mServer.lastRequest("Account/Income/Balance").param("Filter.Type"));

        View row = rows(lv).getView(0, null, lv);
        assertEquals("-80.00", ((TextView) row.findViewById(R.id.tv_listitem_get_cash_balance_money)).getText().toString());
        row.findViewById(R.id.ll_listitem_get_cash_balance_content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetCashMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The entry id passed on, 5004, is the one y4 opens directly.
        assertEquals(5004, detail.getIntExtra("id", 0));
    }

    /** Y5 提现：可提现时带着提现信息打开提现页；余额不足的用户看到不可提现的提示框 */
    @Test
    public void y5WithdrawOpensCashPageOrShowsWhyNot() {
        TestSupport.login("13800000001");
        GetCashBalanceActivity activity = start(GetCashBalanceActivity.class, new Intent());
        activity.findViewById(R.id.tv_get_cash_balance_btn).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cash = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetCashActivity.class.getName(), cash.getComponent().getClassName());
        // The item extra is JSON parsed as GetCashNeedVO; its first account entry's Cid is the
        // user's phone number.
        GetCashNeedVO need = JSON.parseObject(cash.getStringExtra("item"), GetCashNeedVO.class);
        assertEquals("128.50", need.Amount);
        assertEquals("13800000001", need.List.get(0).Cid);

        // Logs in as a second user within the same test; this user's balance is under the minimum.
        TestSupport.login("13800000002");
        GetCashBalanceActivity poor = start(GetCashBalanceActivity.class, new Intent());
        poor.findViewById(R.id.tv_get_cash_balance_btn).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogOneBtn_tv_content) != null);
        assertEquals("可提现余额不足10元，暂时无法提现",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogOneBtn_tv_content)).getText().toString());
        // A refused withdrawal shows a dialog and starts nothing.
        assertNull(shadowOf(poor).getNextStartedActivity());
    }

    /** Y14 成为店主：大王卡活动提示里选“付费升级”，选支付宝付 99 元，支付宝替身答未支付，留在本页 */
    @Test
    public void y14BecomeShopOwnerPaymentEndsUnpaid() {
        TestSupport.login("13800000002");
        BecomeFormalTwitterActivity activity = start(BecomeFormalTwitterActivity.class, new Intent()
                .putExtra("user_role", "1").putExtra("friend_num", "0"));
        assertEquals("去成为店主", text(activity, R.id.tv_become_btn_name));
        // The price shown comes from the role and friend_num extras; 99 for a role-1 user with 0
        // friends.
        assertEquals("99", text(activity, R.id.tv_become_btn_money));

        activity.findViewById(R.id.ll_become_twitter).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_content) != null);
        Dialog dwk = ShadowDialog.getLatestDialog();
        assertEquals("领联通大王卡可免费升级店主啦", ((TextView) dwk.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        // The left button takes the paid path and opens the pay popup; y15 takes the right button
        // to the free path.
        dwk.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        TestSupport.waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.rl_pay_ali) != null);

        View pay = popup().getContentView();
        assertEquals("99", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        // Confirming without a payment method only shows a toast.
        assertEquals("请选择付款方式", toast());
        pay.findViewById(R.id.rl_pay_ali).performClick();
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        // Waits for both the pay-info request and the popup closing, which happen on different
        // steps.
        TestSupport.waitFor(() -> mServer.lastRequest("PayCenter/Pay/GetPayInfo") != null && !popup().isShowing());
        StubServer.Req req = mServer.lastRequest("PayCenter/Pay/GetPayInfo");
        // paytype 1 and paymethod alipay mark this as the upgrade payment; the gift order uses a
        // separate pay-info endpoint.
        assertEquals("1", req.param("paytype"));
        assertEquals("alipay", req.param("paymethod"));
        // Only a toast mentioning payment is required, so any payment outcome message passes.
        TestSupport.waitFor(() -> toast() != null && toast().contains("支付"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** 设置（从“我的”进入，带着个人中心的数据）：显示手机号、客服、地区、版本；从选择地区回来重读地区；退出登录清掉令牌回到首页 */
    @Test
    public void settingShowsAccountAndLogsOut() {
        SettingActivity activity = start(SettingActivity.class, fromMyTab("13800000001", R.id.rl_my_set));
        assertEquals("138****0001", text(activity, R.id.tv_setting_phone));
        assertEquals("400-800-0000", text(activity, R.id.tv_setting_kf));
        assertEquals("广东省 深圳市 南山区", text(activity, R.id.tv_setting_address));
        // The version text is read from the app itself.
        assertEquals("V1.4.1", text(activity, R.id.tv_setting_version));

        activity.findViewById(R.id.rl_setting_address).performClick();
        Intent region = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseYourAddressActivity.class.getName(), started(region));
        // Changes the server's area before the chooser returns, so the page can only show it by
        // re-reading.
        mServer.userByPhone("13800000001").put("AreaText", "北京市 北京市 海淀区");
        // Even a cancelled result makes settings re-read the area.
        shadowOf(activity).receiveResult(region, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> "北京市 北京市 海淀区".equals(text(activity, R.id.tv_setting_address)));

        activity.findViewById(R.id.tv_setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Logging out opens the home page with CLEAR_TASK, so the back stack is cleared.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SharePre sp = SharePre.getInstance(TestSupport.context());
        assertFalse(sp.getValue("is_login", true));
        // The token is cleared along with the login flag.
        assertEquals("", sp.getValue("token_id", ""));
        assertTrue(activity.isFinishing());
    }

    /** 设置：注销账号先确认，服务器删去账号后退出登录 */
    @Test
    public void settingAccountOffRemovesUser() {
        TestSupport.login("13800000002");
        // Started with only the updatePhone extra, without the my-tab data.
        SettingActivity activity = start(SettingActivity.class, new Intent().putExtra("updatePhone", "13800000002"));
        activity.findViewById(R.id.tv_setting_account_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("账号已注销", toast());
        // The server removes the user, and the login flag is cleared afterwards.
        assertNull(mServer.userByPhone("13800000002"));
        assertFalse(SharePre.getInstance(TestSupport.context()).getValue("is_login", true));
    }

    /** 运营中心（“我的”按钮格进入）：经理看到名额和所开店主列表（10 + 3 条，分页），行里有姓名、手机号、佣金、推广人数 */
    @Test
    public void operationsCenterListsShopOwnersByPage() {
        OperationsCenterActivity activity = start(OperationsCenterActivity.class, myButton(openMyTab("13800000003"), "运营中心"));
        PullToRefreshListView list = activity.findViewById(R.id.common_lv_content);
        ListView lv = list.getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // Used quota is 13 out of 50, matching the 13 shop owners the list holds over two pages.
        assertEquals("13", text(activity, R.id.tv_operations_use_count));
        assertEquals("50", text(activity, R.id.tv_operations_init_count));
        assertEquals(10, rows(lv).getCount());
        View row = rows(lv).getView(0, null, lv);
        assertEquals("陈小雨", ((TextView) row.findViewById(R.id.tv_listitem_operations_name)).getText().toString());
        assertEquals("13900021000", ((TextView) row.findViewById(R.id.tv_listitem_operations_phone)).getText().toString());
        assertEquals("1860.50", ((TextView) row.findViewById(R.id.tv_listitem_operations_money)).getText().toString());
        assertEquals("48", ((TextView) row.findViewById(R.id.tv_listitem_operations_tdrs)).getText().toString());

        list.setRefreshingFromEnd();
        TestSupport.waitFor(() -> rows(lv).getCount() == 13);
        // The second page is requested with CurrentPage 2.
        assertEquals("2", mServer.lastRequest("Account/Account/GetOperatioinCenter").param("CurrentPage"));
    }

    // ---------- 礼品部分：收货地址 ----------

    /** Y26 收货地址管理：列出地址，设为默认、删除（先确认）后列表重读，点一行把地址带回确认订单页 */
    @Test
    public void y26ManageAndPickAddress() {
        TestSupport.login("13800000003");
        AddressListActivity activity = start(AddressListActivity.class, new Intent());
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.lv_content)).getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, rows(lv).getCount());
        assertEquals("王经理", rowText(lv, 0, R.id.tv_address_name));
        // The default address is shown with the "默认" prefix in front of its text.
        assertEquals("默认北京市北京市朝阳区建国路88号SOHO现代城A座1203", rowText(lv, 0, R.id.tv_address_content));
        assertEquals("北京市北京市海淀区中关村大街27号中关村大厦8层", rowText(lv, 1, R.id.tv_address_content));

        ListAdapter before = rows(lv);
        // Setting row 1 as default sends type 2 and re-reads the list, which keeps its order; row
        // 1 now carries the prefix.
        row(lv, 1).findViewById(R.id.ll_address_is_check).performClick();
        TestSupport.waitFor(() -> rows(lv) != before);
        assertEquals("设置成功", toast());
        assertEquals("2", mServer.lastRequest("Address/Address/Operate").param("type"));
        assertEquals("默认北京市北京市海淀区中关村大街27号中关村大厦8层", rowText(lv, 1, R.id.tv_address_content));

        // Deleting needs a confirm dialog; the request carries row 0's id 101.
        row(lv, 0).findViewById(R.id.tv_address_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该收货地址？", ((TextView) dialog.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        ListAdapter twoRows = rows(lv);
        dialog.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        TestSupport.waitFor(() -> rows(lv) != twoRows);
        assertEquals("101", mServer.lastRequest("Address/Address/Operate").param("id"));
        assertEquals(1, rows(lv).getCount());

        // With no from_type, picking a row returns its address to the caller and closes.
        row(lv, 0).findViewById(R.id.ll_address_content).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries id, name and detail separately, so the caller does not re-fetch the
        // address.
        assertEquals(102, result.getIntExtra("address_id", 0));
        assertEquals("王小雅", result.getStringExtra("name"));
        assertEquals("中关村大街27号中关村大厦8层", result.getStringExtra("address_detail"));
    }

    /** Y26 给礼品订单填地址（from_type 2）：点一行弹出确认框，取消不请求，确定后地址随订单号到服务器，订单转为待发货 */
    @Test
    public void y26AttachAddressToGiftOrder() {
        TestSupport.login("13800000001");
        AddressListActivity activity = start(AddressListActivity.class, new Intent()
                .putExtra("from_type", 2).putExtra("order_num", "LP202612092005"));
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.lv_content)).getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);

        // Row 1 is address id 104; in from_type 2 mode clicking opens a confirm dialog showing
        // that address.
        row(lv, 1).findViewById(R.id.ll_address_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("张妈妈", ((TextView) dialog.findViewById(R.id.tv_dialog_address_name)).getText().toString());
        assertEquals("广东省广州市天河区天河路385号太古汇一座2206",
                ((TextView) dialog.findViewById(R.id.tv_dialog_address_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_address_cancel).performClick();
        // Cancelling sends nothing.
        assertNull(mServer.lastRequest("GiftOrder/GiftOrder/SetOrderAddress"));

        row(lv, 1).findViewById(R.id.ll_address_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_address_confirm).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("收货地址设置成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        StubServer.Req req = mServer.lastRequest("GiftOrder/GiftOrder/SetOrderAddress");
        assertEquals("LP202612092005", req.param("order_no"));
        assertEquals("104", req.param("address_id"));
        JSONObject order = mServer.findRecord("GiftOrder/GiftOrder/OrderList", "OrderNo", "LP202612092005");
        // The server attaches the address to the order and moves it to waiting for shipment.
        assertEquals("待发货", order.getString("StatusText"));
        assertEquals("张妈妈", order.getJSONObject("AddressInfo").getString("AddressName"));
    }

    /** Y27 新增收货地址：空字段逐项提示且不请求；三级联动选地区，保存后新地址在列表里（首个地址即默认） */
    @Test
    public void y27AddAddress() {
        TestSupport.login("13800000002");
        GiftSetAddressActivity activity = start(GiftSetAddressActivity.class, new Intent());
        TestSupport.waitFor(() -> activity.findViewById(R.id.common_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.titlebarCommon_tv_btnRight).getVisibility());

        // Fields are checked in order: recipient, phone, region, detail; each step fills just the
        // field that failed before.
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        assertEquals("请输入收件人", toast());
        ((EditText) activity.findViewById(R.id.et_pick_up_name)).setText("李新人");
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) activity.findViewById(R.id.et_pick_up_phone_number)).setText("13800000002");
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        assertEquals("请选择收货地址", toast());

        activity.findViewById(R.id.tv_pick_up_address).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wheelThree_ll_root).getVisibility());
        // Finishing without turning the wheels takes the first entry at every level.
        activity.findViewById(R.id.wheelThree_tv_finish).performClick();
        assertEquals("北京市北京市东城区", text(activity, R.id.tv_pick_up_address));
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        assertEquals("请输入详细地址", toast());
        // No refused save reached the server.
        assertNull(mServer.lastRequest("Address/Address/EditAddress"));

        ((EditText) activity.findViewById(R.id.et_address_detail)).setText("东直门南大街5号");
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("保存成功", toast());
        // id 0 marks a new address, not an edit.
        assertEquals("0", mServer.lastRequest("Address/Address/EditAddress").param("id"));
        JSONObject saved = mServer.findRecord("Address/Address/List", "UserId", "10002");
        assertEquals("北京市北京市东城区", saved.getString("Address"));
        // The user had no address before, so the server makes the first one the default.
        assertEquals(1, saved.getIntValue("IsDefault"));
    }

    /** Y27 编辑已有地址（从列表的编辑按钮进入）：保存改动，标题栏“删除”确认后删掉该地址 */
    @Test
    public void y27EditAndDeleteAddress() {
        TestSupport.login("13800000003");
        AddressListActivity list = start(AddressListActivity.class, new Intent());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_content)).getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // The edit icon opens the edit screen for row 0, address id 101.
        row(lv, 0).findViewById(R.id.iv_address_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();

        GiftSetAddressActivity activity = start(GiftSetAddressActivity.class, edit);
        TestSupport.waitFor(() -> activity.findViewById(R.id.common_loading).getVisibility() == View.GONE);
        assertEquals("王经理", text(activity, R.id.et_pick_up_name));
        assertEquals("北京市北京市朝阳区", text(activity, R.id.tv_pick_up_address));
        // The title's right button reads "删除" only when editing; when adding (y27AddAddress) it is
        // hidden.
        assertEquals("删除", text(activity, R.id.titlebarCommon_tv_btnRight));
        ((EditText) activity.findViewById(R.id.et_address_detail)).setText("建国路88号SOHO现代城B座501");
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("101", mServer.lastRequest("Address/Address/EditAddress").param("id"));
        // The detail text is stored in the record's Remark field.
        assertEquals("建国路88号SOHO现代城B座501", mServer.findRecord("Address/Address/List", "Id", 101).getString("Remark"));

        // The same edit Intent starts a second screen to test deletion, since the first one has
        // finished.
        GiftSetAddressActivity again = start(GiftSetAddressActivity.class, edit);
        again.findViewById(R.id.titlebarCommon_tv_btnRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        TestSupport.waitFor(again::isFinishing);
        assertEquals("删除成功", toast());
        assertNull(mServer.findRecord("Address/Address/List", "Id", 101));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass replaces the Intent's component, so callers may pass an Intent recorded from
        // another screen or a bare new Intent(); setup() takes the activity through creation to
        // resume.
        return Robolectric.buildActivity(cls, intent.setClass(TestSupport.context(), cls)).setup().get();
    }

    /** 列表自己的适配器（去掉头尾视图的包装） */
    private static ListAdapter rows(AbsListView lv) {
        ListAdapter adapter = lv.getAdapter();
        // Pull-to-refresh lists wrap the list's own adapter with header and footer rows;
        // unwrapping keeps counts free of those rows and lets the "adapter replaced" checks
        // compare the list's real adapter.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Depth-first search of the view tree; returns the first view of that type, or null if there
     * is none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void clickText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Takes the first view whose text contains the given text, ignoring case; throws if there
        // is none.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private static View row(AbsListView lv, int position) {
        // Builds a new row view from the unwrapped adapter instead of reading the list's children,
        // so rows that are not laid out on screen can still be reached.
        return rows(lv).getView(position, null, lv);
    }

    private static String rowText(AbsListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        // The latest popup created in the application, which may be an older one; callers check
        // isShowing where it matters.
        return shadowOf((Application) TestSupport.context()).getLatestPopupWindow();
    }

    private static String text(Activity activity, int id) {
        // Unlike the helper in MainTest, throws if the view is missing instead of returning null.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---------- 礼品部分：礼品库、礼品详情、确认订单 ----------

    /** Y21 礼品库：列出礼品并标出已选；选择模式下换选一件保存到服务器；未保存就返回先确认；普通模式点礼品进详情 */
    @Test
    public void y21ChooseLibraryGift() {
        TestSupport.login("13800000003");
        GiftGoodsActivity activity = start(GiftGoodsActivity.class, new Intent().putExtra("from_type", 1));
        GridView gv = ((PullToRefreshGridView) activity.findViewById(R.id.gv_content)).getRefreshableView();
        TestSupport.waitFor(() -> gv.getAdapter() != null);
        assertEquals("礼品库", text(activity, R.id.titlebarCommon_tv_title));
        assertEquals(6, rows(gv).getCount());
        assertEquals("智能蓝牙耳机 降噪版", rowText(gv, 1, R.id.tv_gift_goods_title));
        assertEquals("199.00", rowText(gv, 1, R.id.tv_gift_goods_price));
        // Row 1 starts as the gift already chosen.
        assertEquals(View.VISIBLE, row(gv, 1).findViewById(R.id.tv_gift_goods_checked).getVisibility());

        // The right button enters choose mode and changes to "取消".
        activity.findViewById(R.id.titlebarCommon_tv_btnRight).performClick();
        assertEquals("取消", text(activity, R.id.titlebarCommon_tv_btnRight));
        row(gv, 3).findViewById(R.id.ll_gift_goods_content).performClick();
        // After picking row 3 without saving, back asks for confirmation instead of leaving; the
        // left button is pressed and the test goes on to save on the same page.
        activity.onBackPressed();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("所选礼品尚未保存，是否继续操作", ((TextView) tip.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        tip.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();

        activity.findViewById(R.id.tv_gift_goods_choose).performClick();
        TestSupport.waitFor(() -> "选择礼品".equals(text(activity, R.id.titlebarCommon_tv_btnRight)));
        assertEquals("保存成功", toast());
        // Saving sends the chosen ids as a JSON array: row 3 is gift 4.
        assertEquals("[4]", mServer.lastRequest("Gift/Gift/CheckGift").param("Ids"));
        // The check mark moves once the list reloads after saving.
        TestSupport.waitFor(() -> row(gv, 3).findViewById(R.id.tv_gift_goods_checked).getVisibility() == View.VISIBLE);

        // With choose mode ended, clicking a row opens the detail, here gift 1 from row 0.
        row(gv, 0).findViewById(R.id.ll_gift_goods_content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("good_id", 0));
    }

    /** Y22 礼品详情：轮播、店主价、原价、介绍与详情图；购买进确认订单，免费礼品（from_type 2）去填写地址 */
    @Test
    public void y22GiftDetailBuyOrClaim() {
        TestSupport.login("13800000003");
        GiftGoodDetailActivity activity = start(GiftGoodDetailActivity.class, new Intent().putExtra("good_id", 2).putExtra("from_type", 1));
        TestSupport.waitFor(() -> activity.findViewById(R.id.tv_gift_good_detail_title) != null);
        assertEquals("智能蓝牙耳机 降噪版", text(activity, R.id.tv_gift_good_detail_title));
        assertEquals("199.00", text(activity, R.id.tv_gift_good_detail_price));
        assertEquals("¥399.00", text(activity, R.id.tv_gift_good_detail_original_price));
        // The banner counter shows the total as "/3", and the detail list holds 3 images.
        assertEquals("/3", text(activity, R.id.tv_good_detail_tb_banner_total));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_gift_good_detail)).getAdapter().getItemCount());
        activity.findViewById(R.id.tv_gift_good_detail_buy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(2, buy.getIntExtra("good_id", 0));

        // Logs in again as a shop owner in the same test to open the free-gift case.
        TestSupport.login("13800000001");
        GiftGoodDetailActivity free = start(GiftGoodDetailActivity.class, new Intent()
                .putExtra("order_num", "LP202612092005").putExtra("good_id", 2).putExtra("from_type", 2));
        TestSupport.waitFor(() -> free.findViewById(R.id.tv_gift_good_detail_price) != null);
        // from_type 2 replaces the price with the free label and changes the button text.
        assertEquals("免费领", text(free, R.id.tv_gift_good_detail_price));
        assertEquals("免费领取", text(free, R.id.tv_gift_good_detail_buy));
        free.findViewById(R.id.tv_gift_good_detail_buy).performClick();
        Intent claim = shadowOf(free).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), claim.getComponent().getClassName());
        // Claiming opens the address list in from_type 2 mode with the order number, the flow
        // y26AttachAddressToGiftOrder covers.
        assertEquals(2, claim.getIntExtra("from_type", 0));
        assertEquals("LP202612092005", claim.getStringExtra("order_num"));
    }

    /** Y23 确认订单：默认地址与店主价，数量加减（不少于 1），未选付款方式只提示；支付宝下单后未付款，订单待付款，再付沿用订单号并按新数量计价 */
    @Test
    public void y23ConfirmOrderEndsUnpaid() {
        TestSupport.login("13800000003");
        GiftConfirmOrderActivity activity = start(GiftConfirmOrderActivity.class, new Intent().putExtra("good_id", 2));
        TestSupport.waitFor(() -> "199.00".equals(text(activity, R.id.tv_gift_confirm_order_total_price)));
        assertEquals("王经理", text(activity, R.id.tv_gift_confirm_order_address_name));
        assertEquals("北京市北京市朝阳区建国路88号SOHO现代城A座1203", text(activity, R.id.tv_gift_confirm_order_address));
        assertEquals("智能蓝牙耳机 降噪版", text(activity, R.id.tv_gift_confirm_order_good_title));
        activity.findViewById(R.id.iv_gift_confirm_order_good_num_plus).performClick();
        // Quantity 2 at 199.00 gives 398.00.
        assertEquals("398.00", text(activity, R.id.tv_gift_confirm_order_total_price));
        activity.findViewById(R.id.iv_gift_confirm_order_good_num_minus).performClick();
        // Two decrements from 2 stop at 1; the quantity never goes below 1.
        activity.findViewById(R.id.iv_gift_confirm_order_good_num_minus).performClick();
        assertEquals("1", text(activity, R.id.tv_gift_confirm_order_good_num));

        activity.findViewById(R.id.tv_gift_confirm_order_pay).performClick();
        // Paying without a method is refused before any request.
        assertEquals("请选择付款方式", toast());
        assertNull(mServer.lastRequest("GiftOrder/GiftOrder/GetPayInfo"));

        activity.findViewById(R.id.rl_pay_ali).performClick();
        ((EditText) activity.findViewById(R.id.et_gift_confirm_order_remark)).setText("周末送达");
        activity.findViewById(R.id.tv_gift_confirm_order_pay).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(toast()));
        StubServer.Req req = mServer.lastRequest("GiftOrder/GiftOrder/GetPayInfo");
        assertEquals("alipay", req.param("paymethod"));
        assertEquals("101", req.param("address_id"));
        // A first payment has no order yet, so order_no is empty and the server creates the order.
        assertEquals("", req.param("order_no"));
        // The test reads the first OrderList record as the order this payment created.
        JSONObject order = (JSONObject) mServer.records("GiftOrder/GiftOrder/OrderList").get(0);
        assertEquals("待付款", order.getString("StatusText"));
        assertEquals("周末送达", order.getString("Note"));
        assertFalse(activity.isFinishing());

        // Clears toasts so that waiting for the second failure does not pass on the first one.
        ShadowToast.reset();
        activity.findViewById(R.id.iv_gift_confirm_order_good_num_plus).performClick();
        activity.findViewById(R.id.tv_gift_confirm_order_pay).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(toast()));
        // Paying again reuses the created OrderNo, and the server updates that order to quantity 2
        // at 398.00.
        assertEquals(order.getString("OrderNo"), mServer.lastRequest("GiftOrder/GiftOrder/GetPayInfo").param("order_no"));
        assertEquals(Arrays.asList(2, "398.00"), Arrays.asList(order.getIntValue("OrderNumber"), order.getString("TotalPrice")));
    }
}
