/*
 * Shows a paged list of gift orders from the server, filtered by a status tab and, when the
 * "user_role" extra is "3", by an order-owner role chosen in a bottom picker. mFilterVO and
 * mStartNum are the shared state sent with each list request. Filter changes, pull-down, a
 * RESULT_OK return from a child screen, reload and a successful payment all reset mStartNum to 1
 * and call getGiftOrderList, while pull-up increments it to append the next page. Each list
 * response goes through handleLife, which decides between replacing, appending and showing the
 * empty state. An item's button can start a two-step payment: getPayMethodType fills PopCommonPay,
 * then getGiftPayInfo fetches pay data and routes it to pay or payOther, whose success posts 1001
 * to mHandler to reload.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.pay.WXPay;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.common.view.PopCommonPay;
import com.quavoria.ddvideo.module.my.adapter.GiftOrderListAdapter;
import com.quavoria.ddvideo.module.my.bean.GiftOrderListFilterVO;
import com.quavoria.ddvideo.module.my.bean.GiftOrderListItemVO;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.linkagePicker.view.SinglePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The activity is its own listener for clicks, both pull directions, the loading view's reload
 * button and the adapter's row and button callbacks.
 */
public class GiftOrderListActivity extends BaseActivity
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, GiftOrderListAdapter.OnAdapterListener {
    /**
     * Read from the "user_role" extra and used only to decide whether the filter button is shown;
     * the role actually sent to the server lives in mFilterVO.UserRoleId.
     */
    private String mUserRoleId;
    private TextView tv_title, tv_btnRight;
    private PullToRefreshListView lv_content;
    private RelativeLayout rl_menu_one, rl_menu_two, rl_menu_three, rl_menu_four, rl_menu_five;
    private View view_menu_one, view_menu_two, view_menu_three, view_menu_four, view_menu_five;
    private LoadingView mLoadingView;
    private DisplayImageOptions mOptionsRound;
    private DisplayImageOptions mOptionsRectangle;
    private SinglePicker<SelectItemVO> mSinglePicker;
    /**
     * Sent whole as the "Filter" body field. Status holds a tab code (0, 2, 3, 4 or 8) and
     * UserRoleId a picker value ("0", "3" or "2").
     */
    private GiftOrderListFilterVO mFilterVO = new GiftOrderListFilterVO();//自定义过滤类
    /**
     * One-based page number sent as "CurrentPage". Pull-up raises it before the request, and
     * handleLife lowers it again if that request fails.
     */
    private int mStartNum = 1;
    private GiftOrderListAdapter mAdapter;
    /**
     * The adapter is built on this same list, so appending to it and notifying the adapter shows
     * later pages; page 1 replaces it with a new list.
     */
    private List<GiftOrderListItemVO> mBeans = new ArrayList<>();
    private List<SelectItemVO> mFilterList = new ArrayList<>();
    /**
     * Kept as a field so getGiftPayInfo can dismiss the method popup once pay data arrives; a new
     * popup replaces it on each successful method fetch.
     */
    private PopCommonPay mPopCommonPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_order_list);
        mUserRoleId = getIntent().getStringExtra("user_role");
        // Defaults for the first request: every role ("0") and the status-0 tab.
        mFilterVO.UserRoleId = "0";
        mFilterVO.Status = 0;
        // init must run after the defaults because it sends the first list request.
        init();
    }

    private void init() {
        // Both option sets go to the adapter. The very large radius rounds the whole image, while
        // the 12 px set below only softens the corners; RGB_565 drops alpha and uses half the
        // memory of ARGB_8888.
        mOptionsRound = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
        mOptionsRectangle = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(12))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();

        this.findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = this.findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("订单列表");
        tv_btnRight = findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setTextColor(Color.parseColor("#636363"));
        tv_btnRight.setText("筛选");
        tv_btnRight.setOnClickListener(this);
        //只有角色为3时显示筛选按钮
        if (!TextUtils.isEmpty(mUserRoleId) && "3".equals(mUserRoleId)) {
            tv_btnRight.setVisibility(View.VISIBLE);
        } else {
            tv_btnRight.setVisibility(View.GONE);
        }

        rl_menu_one = this.findViewById(R.id.rl_gift_order_list_menu_one);
        rl_menu_two = this.findViewById(R.id.rl_gift_order_list_menu_two);
        rl_menu_three = this.findViewById(R.id.rl_gift_order_list_menu_three);
        rl_menu_four = this.findViewById(R.id.rl_gift_order_list_menu_four);
        rl_menu_five = this.findViewById(R.id.rl_gift_order_list_menu_five);
        view_menu_one = this.findViewById(R.id.view_gift_order_list_menu_one);
        view_menu_two = this.findViewById(R.id.view_gift_order_list_menu_two);
        view_menu_three = this.findViewById(R.id.view_gift_order_list_menu_three);
        view_menu_four = this.findViewById(R.id.view_gift_order_list_menu_four);
        view_menu_five = this.findViewById(R.id.view_gift_order_list_menu_five);
        rl_menu_one.setOnClickListener(this);
        rl_menu_two.setOnClickListener(this);
        rl_menu_three.setOnClickListener(this);
        rl_menu_four.setOnClickListener(this);
        rl_menu_five.setOnClickListener(this);

        lv_content = findViewById(R.id.lv_content);
        // BOTH turns on pull-down (reload page 1) and pull-up (load the next page), delivered to
        // the two OnRefreshListener2 methods.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);
        // Fills mFilterList before the picker can be built from it in showFilterPop.
        initFilterData();//初始化筛选数据 用户角色 0=全部，3=自购，2=店主
        // Only this first load and onClickReload pass true, so the full-screen loading view shows
        // only for them; pulls and filter changes keep the list visible.
        getGiftOrderList(true);
    }


    @Override
    public void onClick(View v) {
        // The five tabs map in order to status codes 0, 2, 3, 4 and 8, which setMenuType stores in
        // mFilterVO.Status.
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.titlebarCommon_tv_btnRight:
                showFilterPop();
                break;
            case R.id.rl_gift_order_list_menu_one:
                setMenuType(0);
                break;
            case R.id.rl_gift_order_list_menu_two:
                setMenuType(2);
                break;
            case R.id.rl_gift_order_list_menu_three:
                setMenuType(3);
                break;
            case R.id.rl_gift_order_list_menu_four:
                setMenuType(4);
                break;
            case R.id.rl_gift_order_list_menu_five:
                setMenuType(8);
                break;
        }
    }

    @Override
    public void onItemClick(GiftOrderListItemVO itemVO) {
        //点击item
        Intent intent = new Intent(mContext, GiftOrderDetailActivity.class);
        intent.putExtra("order_id", itemVO.OrderId);
        // Request code 1007; onActivityResult reloads page 1 when the detail screen returns
        // RESULT_OK.
        startActivityForResult(intent, 1007);
    }

    @Override
    public void onItemBtnClick(GiftOrderListItemVO itemVO) {
        //点击按钮
        if (1 == itemVO.Status) {
            //待付款
            getPayMethodType(itemVO.TotalPrice, itemVO.GiftId, itemVO.OrderNumber, itemVO.OrderNo, itemVO.AddressID);
        } else if (3 == itemVO.Status || 4 == itemVO.Status) {
            // Statuses 3 and 4 open the row's express tracking URL in the web screen.
            Intent intent = new Intent(mContext, WebsiteActivity.class);
            intent.putExtra("url", itemVO.ExpressUrl);//快递查询地址
            startActivity(intent);
        } else if (8 == itemVO.Status && 1 == itemVO.IsMyOrder) {//只处理自己的订单
            // Status 8 acts only on the user's own orders (IsMyOrder 1) and opens the address list
            // with from_type 2; a RESULT_OK return under code 1006 reloads page 1. Other statuses
            // do nothing.
            Intent intent = new Intent(mContext, AddressListActivity.class);
            intent.putExtra("from_type", 2);
            intent.putExtra("order_num", itemVO.OrderNo);//订单编号
            startActivityForResult(intent, 1006);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        mStartNum = 1;
        getGiftOrderList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // For example, with pages 1 to 3 loaded mStartNum goes 3 to 4; if that request fails
        // handleLife puts it back to 3 so the next pull-up asks for page 4 again.
        mStartNum++;
        getGiftOrderList(false);
    }

    /**
     * 展示过滤
     */
    private void showFilterPop() {
        // The picker is built once and reused, so it keeps the current role choice across
        // openings.
        if (mSinglePicker == null) {
            mSinglePicker = new SinglePicker<>(this, mFilterList);
            mSinglePicker.setAnimationStyle(R.style.linkage_picker_animation_bottom_fade);
            mSinglePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SelectItemVO>() {
                @Override
                public void onItemPicked(int index, SelectItemVO item) {
                    // The picked Value becomes the role filter while the status tab stays as it
                    // is, and the list restarts at page 1.
                    mFilterVO.UserRoleId = item.Value;
                    mStartNum = 1;
                    getGiftOrderList(false);
                }
            });
        }
        mSinglePicker.show();
    }

    private void initFilterData() {
        //过滤 用户角色 0=全部，3=自购，2=店主
        SelectItemVO item = new SelectItemVO();
        item.Key = "全部";
        item.Value = "0";
        SelectItemVO item2 = new SelectItemVO();
        item2.Key = "自购订单";
        item2.Value = "3";
        SelectItemVO item3 = new SelectItemVO();
        item3.Key = "店主订单";
        item3.Value = "2";
        mFilterList.add(item);
        mFilterList.add(item2);
        mFilterList.add(item3);
    }

    /**
     * Stores the status, marks the matching tab selected and shows only its underline. A code
     * other than the five listed still sets Status and reloads, but leaves the tabs unchanged.
     */
    private void setMenuType(int type) {//切换状态标签 0、2、3、4、8
        mFilterVO.Status = type;
        if (type == 0) {
            rl_menu_one.setSelected(true);
            rl_menu_two.setSelected(false);
            rl_menu_three.setSelected(false);
            rl_menu_four.setSelected(false);
            rl_menu_five.setSelected(false);
            view_menu_one.setVisibility(View.VISIBLE);
            view_menu_two.setVisibility(View.INVISIBLE);
            view_menu_three.setVisibility(View.INVISIBLE);
            view_menu_four.setVisibility(View.INVISIBLE);
            view_menu_five.setVisibility(View.INVISIBLE);
        } else if (2 == type) {
            rl_menu_one.setSelected(false);
            rl_menu_two.setSelected(true);
            rl_menu_three.setSelected(false);
            rl_menu_four.setSelected(false);
            rl_menu_five.setSelected(false);
            view_menu_one.setVisibility(View.INVISIBLE);
            view_menu_two.setVisibility(View.VISIBLE);
            view_menu_three.setVisibility(View.INVISIBLE);
            view_menu_four.setVisibility(View.INVISIBLE);
            view_menu_five.setVisibility(View.INVISIBLE);
        } else if (3 == type) {
            rl_menu_one.setSelected(false);
            rl_menu_two.setSelected(false);
            rl_menu_three.setSelected(true);
            rl_menu_four.setSelected(false);
            rl_menu_five.setSelected(false);
            view_menu_one.setVisibility(View.INVISIBLE);
            view_menu_two.setVisibility(View.INVISIBLE);
            view_menu_three.setVisibility(View.VISIBLE);
            view_menu_four.setVisibility(View.INVISIBLE);
            view_menu_five.setVisibility(View.INVISIBLE);
        } else if (4 == type) {
            rl_menu_one.setSelected(false);
            rl_menu_two.setSelected(false);
            rl_menu_three.setSelected(false);
            rl_menu_four.setSelected(true);
            rl_menu_five.setSelected(false);
            view_menu_one.setVisibility(View.INVISIBLE);
            view_menu_two.setVisibility(View.INVISIBLE);
            view_menu_three.setVisibility(View.INVISIBLE);
            view_menu_four.setVisibility(View.VISIBLE);
            view_menu_five.setVisibility(View.INVISIBLE);
        } else if (8 == type) {
            rl_menu_one.setSelected(false);
            rl_menu_two.setSelected(false);
            rl_menu_three.setSelected(false);
            rl_menu_four.setSelected(false);
            rl_menu_five.setSelected(true);
            view_menu_one.setVisibility(View.INVISIBLE);
            view_menu_two.setVisibility(View.INVISIBLE);
            view_menu_three.setVisibility(View.INVISIBLE);
            view_menu_four.setVisibility(View.INVISIBLE);
            view_menu_five.setVisibility(View.VISIBLE);
        }
        // Resetting to page 1 makes handleLife replace the rows instead of appending them under
        // the old filter.
        this.mStartNum = 1;
        getGiftOrderList(false);
    }

    /**
     * A null list means the request failed. On a later page the page counter is rolled back and
     * the rows stay as they are; on page 1 the empty state is shown. The refresh indicator is
     * stopped on every path.
     */
    private void handleLife(List<GiftOrderListItemVO> mList) {
        if (mList == null) {
            if (mStartNum > 1) {
                mStartNum--;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }
        // Page 1 rebuilds the adapter on the new list. An empty first page shows the empty state
        // and leaves the adapter as it was.
        if (mStartNum == 1) {
            if (mList.size() == 0) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            this.mBeans = mList;
            mAdapter = new GiftOrderListAdapter(mContext, mBeans, mOptionsRectangle, mOptionsRound);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            // An empty later page only stops the refresh indicator; mStartNum keeps its
            // incremented value.
            if (mList.size() == 0) {
                lv_content.onRefreshComplete();
                return;
            } else {
                mBeans.addAll(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
        lv_content.onRefreshComplete();
        // Runs only after rows have been set or appended, so the loading view hides only when
        // there is data.
        mLoadingView.loadSuccess();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload page 1, and only on RESULT_OK; cancelled returns leave the
        // list as it is.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1006) {
                //从地址列表返回
                mStartNum = 1;
                getGiftOrderList(false);
            } else if (requestCode == 1007) {//从详情中返回
                mStartNum = 1;
                getGiftOrderList(false);
            }
        }
    }

    /**
     * Sends the page and filter as a JSON body. isLoad only decides whether onStart shows the full
     * loading view, and a retry after a token refresh keeps the same value.
     */
    private void getGiftOrderList(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getGiftOrderList(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (isLoad)
                    mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response bResp) {
                // Data is parsed as a JSON array of order rows for the current mStartNum.
                List<GiftOrderListItemVO> mList = JSON.parseArray(bResp.Data, GiftOrderListItemVO.class);
                handleLife(mList);
            }

            @Override
            public void onFailure(String errMsg) {
                // A failure is passed to handleLife as a null page, which gives the page rollback
                // and empty-state handling.
                handleLife(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Repeats the same request after the token is refreshed, with the same page and
                // filter.
                getGiftOrderList(isLoad);
            }
        });
    }

    /**
     * Step one of payment: fetch the available methods and show them with the amount in
     * PopCommonPay. The order fields are captured so the chosen method can be passed on to
     * getGiftPayInfo. Code 1 means success; any other code shows the server's Msg.
     */
    private void getPayMethodType(final String payMoney, final int giftId, final int buyNum, final String orderNo, final int AddressId) {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                // Paired with dismissLD in both onSuccess and onFailure, so the dialog closes
                // whatever the outcome.
                showLD();
            }

            @Override
            public void onSuccess(Response bResp) {
                dismissLD();
                if (1 == bResp.Code) {
                    mPopCommonPay = new PopCommonPay(mContext);
                    mPopCommonPay.setInfo(bResp.Data, payMoney);//传进json数据 和支付价格
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payMethod) {
                            //微信支付：weixin  支付宝支付：alipay
                            getGiftPayInfo(payMethod, giftId, buyNum, orderNo, AddressId);
                        }
                    });
                    mPopCommonPay.show();
                } else {
                    ToastUtil.showText(mContext, bResp.Msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    /**
     * Step two of payment: send the order, address and method as query parameters and start the
     * matching payment channel with the returned data.
     */
    private void getGiftPayInfo(final String payMethod, int giftId, int buyNum, final String orderNo, int addressId) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", giftId);//礼品ID
        params.addQueryStringParameter("number", buyNum);//数量
        params.addQueryStringParameter("order_no", orderNo);//订单号
        params.addQueryStringParameter("address_id", addressId);//收货地址id
        params.addQueryStringParameter("paymethod", payMethod);//支付类型
        HttpClientUtils.getGiftPayInfo(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response bResp) {
                dismissLD();
                if (1 == bResp.Code) {
                    // Closes the method popup before a payment channel opens.
                    if (mPopCommonPay != null && mPopCommonPay.isShowing())
                        mPopCommonPay.dismiss();
                    GiftPayInfoVO mVO = JSON.parseObject(bResp.Data, GiftPayInfoVO.class);
                    // WechatInfo is used as the PayInfo for both "weixin" and "alipay";
                    // "sxy_alipay" uses SxyPayString instead, and any other method string starts
                    // no payment.
                    PayInfo mInfo = mVO.WechatInfo;
                    if ("weixin".equals(payMethod)) {
                        // 3 and 1 are the codes that getPayment maps to WXPay and Alipay.
                        pay(mInfo, 3);//3=微信
                    } else if ("alipay".equals(payMethod)) {
                        pay(mInfo, 1);//1=支付宝
                    } else if ("sxy_alipay".equals(payMethod)) {
                        payOther(mVO.SxyPayString, orderNo, payMethod);
                    }
                } else {
                    ToastUtil.showText(mContext, bResp.Msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dismissLD();
                ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    private void payOther(String signString, String orderNo, String sxy_alipay) {
        // A response Code of 1 means paid and triggers a list reload through mHandler; any other
        // code only shows the response's Msg.
        PaymentManagerOther.getInstance().invokePay(mContext, this, sxy_alipay, signString, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response bResp) {
                ToastUtil.showText(mContext, bResp.Msg);
                if (1 == bResp.Code) {//1=支付成功
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }


    private void pay(PayInfo mInfo, int payType) {
        Payment mPayment;
        // Only 3 and 1 select a channel; any other value leaves mPayment null.
        if (payType == 3) {
            mPayment = getPayment(3);
        } else if (payType == 1) mPayment = getPayment(1);
        else
            mPayment = null;
        // Success posts 1001, which reloads page 1. Failure posts 1002, which mHandler has no case
        // for, so the list stays as it is.
        PaymentManager.getInstance().invokePay(mPayment, mInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                ToastUtil.showText(mContext, "支付成功");
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int errorCode, String errorMessage) {
                ToastUtil.showText(mContext, errorMessage);
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Created while the activity is built, so it uses the main thread's looper and the reload
     * after payment runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    mStartNum = 1;
                    getGiftOrderList(false);
                    break;
            }
        }
    };

    /**
     * Maps 1 to Alipay and 3 to WXPay and attaches this activity to the chosen channel; any other
     * value returns null.
     */
    private Payment getPayment(int platform) {
        Payment payment = null;
        switch (platform) {
            case 1:
                payment = new Alipay();
                break;
            case 3:
                payment = new WXPay();
                break;
        }
        if (payment != null) {
            payment.setActivity(this);
        }
        return payment;
    }

    @Override
    public void onClickReload() {
        // The reload button on the error or empty view starts again at page 1 with the full
        // loading view.
        mStartNum = 1;
        getGiftOrderList(true);
    }
}
