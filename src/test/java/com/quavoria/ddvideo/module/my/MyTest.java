package com.quavoria.ddvideo.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.my.ui.AddressListActivity;
import com.quavoria.ddvideo.module.my.ui.GiftSetAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.setUp();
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
        assertEquals("默认北京市北京市朝阳区建国路88号SOHO现代城A座1203", rowText(lv, 0, R.id.tv_address_content));
        assertEquals("北京市北京市海淀区中关村大街27号中关村大厦8层", rowText(lv, 1, R.id.tv_address_content));

        ListAdapter before = rows(lv);
        row(lv, 1).findViewById(R.id.ll_address_is_check).performClick();
        TestSupport.waitFor(() -> rows(lv) != before);
        assertEquals("设置成功", toast());
        assertEquals("2", mServer.lastRequest("Address/Address/Operate").param("type"));
        assertEquals("默认北京市北京市海淀区中关村大街27号中关村大厦8层", rowText(lv, 1, R.id.tv_address_content));

        row(lv, 0).findViewById(R.id.tv_address_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该收货地址？", ((TextView) dialog.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        ListAdapter twoRows = rows(lv);
        dialog.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        TestSupport.waitFor(() -> rows(lv) != twoRows);
        assertEquals("101", mServer.lastRequest("Address/Address/Operate").param("id"));
        assertEquals(1, rows(lv).getCount());

        row(lv, 0).findViewById(R.id.ll_address_content).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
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

        row(lv, 1).findViewById(R.id.ll_address_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("张妈妈", ((TextView) dialog.findViewById(R.id.tv_dialog_address_name)).getText().toString());
        assertEquals("广东省广州市天河区天河路385号太古汇一座2206",
                ((TextView) dialog.findViewById(R.id.tv_dialog_address_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_address_cancel).performClick();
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
        activity.findViewById(R.id.wheelThree_tv_finish).performClick();
        assertEquals("北京市北京市东城区", text(activity, R.id.tv_pick_up_address));
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        assertEquals("请输入详细地址", toast());
        assertNull(mServer.lastRequest("Address/Address/EditAddress"));

        ((EditText) activity.findViewById(R.id.et_address_detail)).setText("东直门南大街5号");
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("0", mServer.lastRequest("Address/Address/EditAddress").param("id"));
        JSONObject saved = mServer.findRecord("Address/Address/List", "UserId", "10002");
        assertEquals("北京市北京市东城区", saved.getString("Address"));
        assertEquals(1, saved.getIntValue("IsDefault"));
    }

    /** Y27 编辑已有地址（从列表的编辑按钮进入）：保存改动，标题栏“删除”确认后删掉该地址 */
    @Test
    public void y27EditAndDeleteAddress() {
        TestSupport.login("13800000003");
        AddressListActivity list = start(AddressListActivity.class, new Intent());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_content)).getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        row(lv, 0).findViewById(R.id.iv_address_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();

        GiftSetAddressActivity activity = start(GiftSetAddressActivity.class, edit);
        TestSupport.waitFor(() -> activity.findViewById(R.id.common_loading).getVisibility() == View.GONE);
        assertEquals("王经理", text(activity, R.id.et_pick_up_name));
        assertEquals("北京市北京市朝阳区", text(activity, R.id.tv_pick_up_address));
        assertEquals("删除", text(activity, R.id.titlebarCommon_tv_btnRight));
        ((EditText) activity.findViewById(R.id.et_address_detail)).setText("建国路88号SOHO现代城B座501");
        activity.findViewById(R.id.tv_pick_up_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("101", mServer.lastRequest("Address/Address/EditAddress").param("id"));
        assertEquals("建国路88号SOHO现代城B座501", mServer.findRecord("Address/Address/List", "Id", 101).getString("Remark"));

        GiftSetAddressActivity again = start(GiftSetAddressActivity.class, edit);
        again.findViewById(R.id.titlebarCommon_tv_btnRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        TestSupport.waitFor(again::isFinishing);
        assertEquals("删除成功", toast());
        assertNull(mServer.findRecord("Address/Address/List", "Id", 101));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(TestSupport.context(), cls)).setup().get();
    }

    /** 列表自己的适配器（去掉头尾视图的包装） */
    private static ListAdapter rows(AbsListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(AbsListView lv, int position) {
        return rows(lv).getView(position, null, lv);
    }

    private static String rowText(AbsListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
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
