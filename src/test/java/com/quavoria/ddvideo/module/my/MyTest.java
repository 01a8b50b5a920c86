package com.quavoria.ddvideo.module.my;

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
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.common.bean.MessageEvent;
import com.quavoria.ddvideo.module.common.ui.CropImageActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.my.ui.ChooseYourAddressActivity;
import com.quavoria.ddvideo.module.my.ui.DwkMyActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashConfirmActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashMoneyDetailActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashSuccessActivity;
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
import java.util.Map;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
    }

    @After
    public void tearDown() {
        Wechat.setTestClient(null);
        EventBus.getDefault().removeAllStickyEvents();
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
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEdit_tv_btnRight).performClick();
        TestSupport.waitFor(() -> "昵称不能为空".equals(toast()));
        assertEquals("张小店", name.getText().toString());

        activity.findViewById(R.id.rl_my_info_update_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogEdit_et_content)).setText("张大店");
        dialog.findViewById(R.id.dialogEdit_tv_btnRight).performClick();
        TestSupport.waitFor(() -> "张大店".equals(name.getText().toString()));
        assertEquals("张大店", mServer.userByPhone("13800000001").getString("UserName"));
        assertEquals("2", mServer.lastRequest("Account/Account/UpdateHeadOrName").param("Type"));
    }

    /** Y1 换头像：相册选图、压缩、裁剪后上传到 videoimg，再以上传所得地址保存头像 */
    @Test
    public void y1ChangeAvatarUploadsAndSaves() throws Exception {
        TestSupport.login("13800000001");
        StorageUtil.init(TestSupport.context());
        MyInfoActivity activity = start(MyInfoActivity.class, new Intent()
                .putExtra("avatar_url", mServer.baseUrl() + "img/avatar_10001.png").putExtra("user_name", "张小店"));

        activity.findViewById(R.id.rl_my_info_update_head).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsCheckActivity.class.getName(), permission.getComponent().getClassName());
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        PopupWindow pop = popup();
        pop.getContentView().findViewById(R.id.tv_pop_upload_image_album).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("album", ".png");
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> mServer.lastRequest("Account/Account/UpdateHeadOrName") != null);

        StubServer.Req upload = mServer.lastRequest("Common/Img/Upload");
        assertEquals("videoimg", upload.param("foldername"));
        String avatar = mServer.userByPhone("13800000001").getString("AvatarUrl");
        assertTrue(avatar, avatar.startsWith(mServer.baseUrl() + "files/videoimg/"));
        assertEquals("1", mServer.lastRequest("Account/Account/UpdateHeadOrName").param("Type"));
    }

    /** Y2 选择地区：三级滚轮选出“广东省 深圳市 南山区”，保存后关闭，服务器上的地区随之改变 */
    @Test
    public void y2ChooseRegionSaves() {
        TestSupport.login("13800000002");
        ChooseYourAddressActivity activity = start(ChooseYourAddressActivity.class, new Intent());
        TestSupport.waitFor(() -> mServer.lastRequest("Common/CommonArea/GetArea") != null
                && ((widget.WheelView) activity.findViewById(R.id.wheelThree_wv_1)).getChildCount() > 0);

        activity.findViewById(R.id.tv_choose_address_name).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wheelThree_ll_root).getVisibility());
        ((widget.WheelView) activity.findViewById(R.id.wheelThree_wv_1)).setCurrentItem(1);
        ((widget.WheelView) activity.findViewById(R.id.wheelThree_wv_2)).setCurrentItem(1);
        ((widget.WheelView) activity.findViewById(R.id.wheelThree_wv_3)).setCurrentItem(1);
        activity.findViewById(R.id.wheelThree_tv_finish).performClick();
        assertEquals("广东省 深圳市 南山区", ((TextView) activity.findViewById(R.id.tv_choose_address_name)).getText().toString());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tv_choose_address_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("保存成功", toast());
        JSONObject user = mServer.userByPhone("13800000002");
        assertEquals("广东省 深圳市 南山区", user.getString("AreaText"));
        assertEquals("440305", user.getString("AreaDistrictCode"));
    }

    /** Y4 一条提现明细：金额、方式、状态、申请金额、手续费、到账金额 */
    @Test
    public void y4LedgerEntryShowsWithdrawalDetail() {
        TestSupport.login("13800000001");
        GetCashMoneyDetailActivity activity = start(GetCashMoneyDetailActivity.class, new Intent().putExtra("id", 5004));
        TextView money = activity.findViewById(R.id.tv_money_detail_money);
        TestSupport.waitFor(() -> money.getText().length() > 0);

        assertEquals("提现到支付宝", text(activity, R.id.tv_money_detail_title));
        assertEquals("-80.00", money.getText().toString());
        assertEquals("支付宝(138****0001)", text(activity, R.id.tv_money_detail_way));
        assertEquals("已到账", text(activity, R.id.tv_money_detail_status));
        assertEquals("¥80.00", text(activity, R.id.tv_money_detail_apply_money));
        assertEquals("¥0.80", text(activity, R.id.tv_money_detail_tax_money));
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
        assertEquals("-1.00", text(activity, R.id.tv_get_cash_confirm_commissionmoney));
        assertEquals("99.00", text(activity, R.id.tv_get_cash_confirm_aftercommissionwithdrawalamount));

        activity.findViewById(R.id.tv_letao_get_cash_confirm_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_letao_refund_getcode).performClick();
        TestSupport.waitFor(() -> mServer.smsCode("13800000001") != null);
        assertEquals("withdraw", mServer.lastRequest("Common/Sms/SentCode").param("channel"));
        ((EditText) dialog.findViewById(R.id.et_dialog_letao_refund_code)).setText(mServer.smsCode("13800000001"));
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();

        TestSupport.waitFor(activity::isFinishing);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetCashSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("100.00", success.getStringExtra("success_get_money"));
        assertEquals("28.50", success.getStringExtra("success_fc_balance"));
        assertEquals("28.50", mServer.userByPhone("13800000001").getString("Amount"));
        StubServer.Req apply = mServer.lastRequest("Account/Income/ApplyWithdraw");
        assertEquals("2", apply.param("Type"));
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
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();
        assertEquals("请输入验证码", toast());

        ((EditText) dialog.findViewById(R.id.et_dialog_letao_refund_code)).setText("000000");
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(toast()));
        assertNull(mServer.lastRequest("Account/Income/ApplyWithdraw"));
        assertFalse(activity.isFinishing());
    }

    /** Y9 提现成功：显示金额，返回键无效，“确定”发出刷新余额页的粘性事件并关闭 */
    @Test
    public void y9SuccessPagePostsBalanceRefresh() {
        GetCashSuccessActivity activity = start(GetCashSuccessActivity.class, new Intent().putExtra("success_get_money", "100.00")
                .putExtra("success_fc_balance", "28.50").putExtra("success_remark", "提现申请已提交，预计1-3个工作日到账"));
        assertEquals("¥100.00", text(activity, R.id.tv_store_get_cash_success_get_money));
        assertEquals("¥28.50", text(activity, R.id.tv_store_get_cash_success_fc_balance));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tv_letao_get_cash_success_submist).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("GetCashBalanceActivity", EventBus.getDefault().getStickyEvent(MessageEvent.class).getMessage());
    }

    /** Y16 大王卡：推荐记录分页（10 + 2 条），开关切换后提示并保存在服务器 */
    @Test
    public void y16DaWangKaListPagesAndSwitchToggles() {
        TestSupport.login("13800000003");
        DwkMyActivity activity = start(DwkMyActivity.class, new Intent());
        PullToRefreshListView list = activity.findViewById(R.id.lv_content);
        ListView lv = list.getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null && rows(lv).getCount() > 1);
        assertEquals(10, rows(lv).getCount());
        assertEquals("推荐好友办理联通大王卡，好友激活后即可免费升级店主，您可获得推广奖励。",
                ((TextView) lv.findViewById(R.id.tv_dwk_my_remark)).getText().toString());

        list.setRefreshingFromEnd();
        TestSupport.waitFor(() -> rows(lv).getCount() == 12);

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
        TestSupport.waitFor(() -> mServer.lastRequest("Account/Account/GetUserCenter") != null);

        activity.findViewById(R.id.tv_manager_author_save).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, permission.getIntExtra("from_type", 0));
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "保存成功".equals(toast()));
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

        popup().getContentView().findViewById(R.id.tv_pop_share_wechat).performClick();
        TestSupport.waitFor(() -> Wechat.getLastShareParams() != null);
        Platform.ShareParams shared = Wechat.getLastShareParams();
        assertEquals(mServer.baseUrl() + "img/promotion_poster.png", shared.imageUrl);
        assertEquals(2, shared.shareType);
        assertEquals("分享文案已自动复制，请粘贴分享", toast());
    }

    /** 运营中心：经理看到名额和所开店主列表（10 + 3 条，分页），行里有姓名、手机号、佣金、推广人数 */
    @Test
    public void operationsCenterListsShopOwnersByPage() {
        TestSupport.login("13800000003");
        OperationsCenterActivity activity = start(OperationsCenterActivity.class, new Intent());
        PullToRefreshListView list = activity.findViewById(R.id.common_lv_content);
        ListView lv = list.getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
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
        assertEquals("2", mServer.lastRequest("Account/Account/GetOperatioinCenter").param("CurrentPage"));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(TestSupport.context(), cls)).setup().get();
    }

    /** 列表自己的适配器（去掉头尾视图的包装） */
    private static ListAdapter rows(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static PopupWindow popup() {
        return shadowOf((Application) TestSupport.context()).getLatestPopupWindow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 最近一条吐司的文字（ToastUtil.showText 用自定义布局） */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView tv = toast.getView().findViewById(R.id.customToast_tv_message);
            if (tv != null) {
                return tv.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
