/*
 * Shows the user's shipping addresses in a pull-to-refresh list fetched from the server, and lets
 * the user pick, add, edit, delete or set a default address. onCreate reads the launch extras,
 * then init finds the views and starts the first fetch. Every fetch ends in handleData, which
 * either shows the empty state or builds a new adapter over the returned list. A successful add or
 * edit (request code 1001) reloads the list, and so does a successful delete or set-default.
 * Picking an address either returns it to the caller or, when opened from a gift order, attaches
 * it to that order after a confirmation dialog.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.my.adapter.AddressListAdapter;
import com.quavoria.ddvideo.module.my.bean.AddressVO;
import com.quavoria.ddvideo.module.my.view.AddressSetTipsDialog;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 收货地址 - 列表页
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, AddressListAdapter.OnAdapterListener {

    /**
     * Replaced as a whole on each non-empty load rather than merged; the adapter is built directly
     * over this list.
     */
    private List<AddressVO> mBeans = new ArrayList<>();
    private AddressListAdapter mAdapter;
    private TextView tv_title;
    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;
    private CommonDialog mDeleteTipsDialog; //删除地址弹窗
    private AddressSetTipsDialog mAddressSetTipsDialog; //地址设置提示弹窗
    /**
     * Stays 1 when the caller passes no from_type extra, so tapping an address returns it as a
     * result by default.
     */
    private int mFromType = 1; //来源：1-收货地址管理；2-礼物订单
    private int mIsSetActivity = 0; //是否是地址设置页面：1-地址设置页面
    /**
     * Stays empty unless a non-empty order_num extra arrives; it is sent as order_no by
     * setOrderAddress.
     */
    private String mOrderNum = ""; //订单编号；当是从礼物订单页面跳转时需要

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        Intent intent = getIntent();
        mFromType = intent.getIntExtra("from_type", 1);
        mIsSetActivity = intent.getIntExtra("is_set_activity", 0);
        String orderNum = intent.getStringExtra("order_num");
        if (!TextUtils.isEmpty(orderNum)) {
            mOrderNum = orderNum;
        }
        // Runs after setContentView because init looks up views from the inflated layout.
        init();
    }

    /**
     * 布局初始化
     */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("收货地址管理");
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // Only pull-from-start is enabled, so the empty onPullUpToRefresh callback is not reached
        // through a pull gesture.
        lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content.setOnRefreshListener(this);
        findViewById(R.id.tv_address_add).setOnClickListener(this);

        mLoadingView = findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);
        // Passing true shows the full loading view, since the list is still empty on the first
        // fetch.
        getAddressList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft: //返回
                finish();
                break;
            case R.id.tv_address_add: //添加地址
                Intent intent = new Intent(mContext, GiftSetAddressActivity.class);
                // Request code 1001 is the one onActivityResult checks, so a saved new address
                // triggers a reload.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    /**
     * 地址item点击回调
     *
     * @param item 地址item
     */
    @Override
    public void onAddressClick(final AddressVO item) {
        // On the settings page a tap does nothing; edit, delete and set-default still work through
        // their own callbacks.
        if (1 == mIsSetActivity) {
            return;
        }

        if (2 == mFromType) { //来源：礼物订单
            mAddressSetTipsDialog = new AddressSetTipsDialog(mContext);
            // The dialog shows the full address as the region text followed directly by the Remark
            // detail.
            mAddressSetTipsDialog.setInfo(item.AddressName, item.AddressMobile, item.Address + item.Remark);
            mAddressSetTipsDialog.setOnClickButtonListener(new AddressSetTipsDialog.OnClickButtonListener() {
                @Override
                public void onClickConfirm() {
                    // The order is updated only after confirmation; dismissing the dialog leaves
                    // the order unchanged.
                    setOrderAddress(item.Id);
                }
            }).show();
        } else { //来源：收货地址管理
            // The result uses the same keys that onAddressEdit sends to the editor, so a caller
            // can read both the same way.
            Intent intent = new Intent();
            intent.putExtra("address_id", item.Id);
            intent.putExtra("name", item.AddressName);
            intent.putExtra("mobile", item.AddressMobile);
            intent.putExtra("address", item.Address);
            intent.putExtra("address_detail", item.Remark);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 地址item编辑按钮点击回调
     *
     * @param item 地址item
     */
    @Override
    public void onAddressEdit(AddressVO item) {
        // The editor opens prefilled, and address_id lets it tell an edit apart from a new
        // address; code 1001 reloads the list after saving.
        Intent intent = new Intent(mContext, GiftSetAddressActivity.class);
        intent.putExtra("name", item.AddressName);
        intent.putExtra("mobile", item.AddressMobile);
        intent.putExtra("address", item.Address);
        intent.putExtra("address_detail", item.Remark);
        intent.putExtra("address_id", item.Id);
        startActivityForResult(intent, 1001);
    }

    /**
     * 地址item删除按钮点击回调
     *
     * @param item 地址item
     */
    @Override
    public void onAddressDelete(final AddressVO item) {
        mDeleteTipsDialog = new CommonDialog(mContext);
        mDeleteTipsDialog.setContent("是否删除该收货地址？");
        mDeleteTipsDialog.setButtonText("取消", "删除");
        mDeleteTipsDialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {

            }

            @Override
            public void onClickButtonRight() {
                // Only the right button deletes; the left button just closes the dialog.
                addressOperate(item.Id, 1); //操作：1-删除;2-设为默认
            }
        }).show();
    }

    /**
     * 地址item设为默认点击回调
     *
     * @param item 地址item
     */
    @Override
    public void onAddressSetDefault(AddressVO item) {
        addressOperate(item.Id, 2); //操作：1-删除;2-设为默认
    }

    /**
     * PullToRefreshListView 下拉刷新回调
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getAddressList(false);
    }

    /**
     * PullToRefreshListView 上拉加载更多回调
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * 数据处理
     */
    private void handleData(List<AddressVO> list) {
        // A null list comes from a failed request or from parsing; the empty state is shown and
        // the spinner stopped, and the list view keeps its current adapter.
        if (list == null) {
            mLoadingView.loadEmptyData();
            lv_content.onRefreshComplete();
            return;
        }
        // An empty server list is treated the same as null: empty state, spinner stopped.
        if (list.size() == 0) {
            mLoadingView.loadEmptyData();
            lv_content.onRefreshComplete();
            return;
        }
        mBeans = list;

        // A new adapter is created on each load, so the listener has to be registered again every
        // time.
        mAdapter = new AddressListAdapter(mContext, mBeans);
        mAdapter.setOnAdapterListener(this);
        lv_content.setAdapter(mAdapter);

        // The pull spinner is stopped before the loading view switches to showing the content.
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 1001 with RESULT_OK reloads; backing out of the editor leaves the list as it
        // is.
        if ((RESULT_OK == resultCode) && (requestCode == 1001)) {
            getAddressList(false);
        }
    }

    /**
     * 设置礼物收货地址
     *
     * @param addressId 地址id
     */
    private void setOrderAddress(final int addressId) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("order_no", mOrderNum);
        params.addQueryStringParameter("address_id", addressId);
        HttpClientUtils.setOrderAddress(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                // showLD here is paired with dismissLD in both onSuccess and onFailure, so the
                // dialog closes whatever the outcome.
                showLD();
            }

            @Override
            public void onRefreshTokenRefreshView() {
                //token过期
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();

                // The server message is shown in both branches, but only Code 1 returns RESULT_OK
                // and closes the page, which tells the caller the order now has an address.
                if (1 == response.Code) {
                    ToastUtil.showText(mContext, response.Msg);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }

            }

            @Override
            public void onFailure(String result) {
                dismissLD();
                // A transport failure keeps the page open so the user can pick again.
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }
        });
    }

    /**
     * 收货地址操作
     *
     * @param addressId 地址id
     * @param type      类型：1-删除;2-设为默认
     */
    private void addressOperate(final int addressId, final int type) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", addressId);
        params.addQueryStringParameter("type", type);
        HttpClientUtils.addressOperate(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same operation is sent again with the same id and
                // type.
                addressOperate(addressId, type);
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // The server message is shown whatever the Code; the list reloads only on Code 1,
                // so a failed delete keeps the row on screen.
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    getAddressList(false);
                }

            }

            @Override
            public void onFailure(String result) {
                dismissLD();
                ToastUtil.showText(mContext, "操作失败，请稍后重试");
            }
        });
    }

    /**
     * 获取收货地址列表接口
     */
    private void getAddressList(final boolean isLoad) {
        // The list request adds no parameters of its own.
        RequestParams params = new RequestParams("");
        HttpClientUtils.getAddressList(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                // isLoad is true for the first load and for reload, so the full loading view
                // appears; pull-to-refresh and reloads after edits pass false and keep the current
                // list visible.
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // The retry keeps the same isLoad, so it shows the same loading style as the first
                // attempt.
                getAddressList(isLoad);
            }

            @Override
            public void onSuccess(Response response) {
                // Data is parsed as a JSON array of AddressVO; null or empty results go to the
                // empty state in handleData.
                List<AddressVO> list = JSON.parseArray(response.Data, AddressVO.class);
                handleData(list);
            }

            @Override
            public void onFailure(String result) {
                // A failed fetch shows the empty state with no error toast, and the reload button
                // in that view calls onClickReload.
                handleData(null);
            }
        });
    }

    @Override
    public void onClickReload() {
        // A reload from the loading view's error or empty state uses the full loading view again.
        getAddressList(true);
    }
}
