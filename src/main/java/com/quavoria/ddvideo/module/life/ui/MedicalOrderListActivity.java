/*
 * Shows a paged order list filtered by a status tab, and lets the user pay for an order or call
 * about it. Tab clicks, pulls, reloads and detail-page results each set mStartNum and call
 * getLvTongOrderList, which posts the page number and mFilterVO; handleData then replaces or
 * extends mBeans and the adapter. The adapter button starts payment: getPayMethodType fills a
 * PopCommonPay, the chosen type goes to getLvTongPayInfo, and then to pay or payOther. A
 * successful payment posts message 1001 to mHandler, which reloads from page 1. mStartNum is
 * shared by every path, and handleData rolls it back when a request fails.
 */
package com.quavoria.ddvideo.module.life.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.pay.WXPay;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.view.PopCommonPay;
import com.quavoria.ddvideo.module.life.adapter.MedicalOrderListAdapter;
import com.quavoria.ddvideo.module.life.bean.MedicalOrderItemVO;
import com.quavoria.ddvideo.module.life.bean.MedicalOrderListFilterVO;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的订单 列表
 *
 */
public class MedicalOrderListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, LoadingView.LoadingCallback, MedicalOrderListAdapter.OnAdapterListener {
    /**
     * Sent whole as the "Filter" body parameter; setFilterType writes the tab index, 0 to 3, into
     * its Status.
     */
    private MedicalOrderListFilterVO mFilterVO = new MedicalOrderListFilterVO();

    private TextView tv_title;

    /**
     * Each layout pairs with the view_filter_* indicator of the same number; setFilterType selects
     * one layout and shows one indicator per type 0 to 3.
     */
    private RelativeLayout rl_filter_one;//筛选 全部 已取消 待付款 进行中
    private RelativeLayout rl_filter_two;
    private RelativeLayout rl_filter_three;
    private RelativeLayout rl_filter_four;
    private View view_filter_one;
    private View view_filter_two;
    private View view_filter_three;
    private View view_filter_four;

    private MedicalOrderListAdapter mAdapter;
    /**
     * 加载数据的布局
     */
    private LoadingView mLoadingView;
    private PullToRefreshListView lv_content;

    /**
     * 1-based page to request; handleData reads it when the response arrives to choose between
     * replacing and appending, so it must not change while a request is pending.
     */
    private int mStartNum = 1;
    /**
     * Rows the adapter shows; a first-page response replaces this reference and later pages append
     * to it.
     */
    private List<MedicalOrderItemVO> mBeans = new ArrayList<>();

    /**
     * Kept as a field so getLvTongPayInfo can dismiss the popup once the server accepts the
     * payment request.
     */
    private PopCommonPay mPopCommonPay;
    private DisplayImageOptions mOptions;

    /**
     * Payment callbacks post here instead of reloading directly, so the reload runs on the looper
     * of the thread that built the activity. Any other what value, including the 1002 sent on
     * payment failure, has no effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //支付成功 刷新列表
            if (msg.what == 1001) {
                mStartNum = 1;
                getLvTongOrderList(false);
            }
        }
    };

    private void init() {
        // Passed to every adapter handleData creates; RGB_565 uses two bytes per pixel instead of
        // four, and the same drawable stands in for failed loads and empty URIs.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog).showImageForEmptyUri(R.drawable.bg_common_dialog).build();

        //标题
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("我的订单");

        //筛选
        rl_filter_one = (RelativeLayout) findViewById(R.id.rl_integral_order_filter_one);
        rl_filter_two = (RelativeLayout) findViewById(R.id.rl_integral_order_filter_two);
        rl_filter_three = (RelativeLayout) findViewById(R.id.rl_integral_order_filter_three);
        rl_filter_four = (RelativeLayout) findViewById(R.id.rl_integral_order_filter_four);
        rl_filter_one.setOnClickListener(this);
        rl_filter_two.setOnClickListener(this);
        rl_filter_three.setOnClickListener(this);
        rl_filter_four.setOnClickListener(this);

        view_filter_one = findViewById(R.id.view_integral_order_filter_one);
        view_filter_two = findViewById(R.id.view_integral_order_filter_two);
        view_filter_three = findViewById(R.id.view_integral_order_filter_three);
        view_filter_four = findViewById(R.id.view_integral_order_filter_four);

        //数据显示
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH enables pull-down, which resets to page 1, and pull-up, which fetches the next
        // page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        //默认调用
        rl_filter_one.setSelected(true);
        // The first load passes isLoad true so the loading view shows its loading state; mFilterVO
        // still holds its initial Status.
        getLvTongOrderList(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_order_list);
        init();
    }

    @Override
    public void onClick(View view) {
        // Tabs map to filter types in order: 0 all, 1 cancelled, 2 awaiting payment, 3 in
        // progress.
        switch (view.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                //返回
                finish();
                break;
            case R.id.rl_integral_order_filter_one:
                //全部
                setFilterType(0);
                break;
            case R.id.rl_integral_order_filter_two:
                //已取消
                setFilterType(1);
                break;
            case R.id.rl_integral_order_filter_three:
                //待支付
                setFilterType(2);
                break;
            case R.id.rl_integral_order_filter_four:
                //进行中
                setFilterType(3);
                break;
        }
    }

    @Override
    public void onItemClick(MedicalOrderItemVO vo) {
        //查看详情
        Intent intent = new Intent(mContext, MedicalOrderDetailActivity.class);
        intent.putExtra("order_id", vo.OrderId);
        // Request code 1007 is matched in onActivityResult, where the list reloads only if the
        // detail page returns RESULT_OK.
        startActivityForResult(intent, 1007);
    }

    @Override
    public void onBtnClick(MedicalOrderItemVO vo) {
        // Status 1 (awaiting payment) starts the payment flow with the item's price and order
        // number; status 2 (in progress) dials Tel with TelMsg; any other status does nothing.
        if (1 == vo.Status) {
            //待付款 支付
            getPayMethodType(vo.Price, vo.OrderNo);
        } else if (2 == vo.Status) {
            //进行中 商家电话
            DialogUtil.callPhone(mContext, vo.Tel, vo.TelMsg);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes handleData replace the list instead of appending.
        mStartNum = 1;
        getLvTongOrderList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; if it fails, handleData decrements it, so from page 2 a
        // failed pull-up goes 3 then back to 2 and the next pull retries page 3.
        mStartNum++;
        getLvTongOrderList(false);
    }

    /**
     * 设置查询订单类型
     */
    private void setFilterType(int type) {
        // A type outside 0 to 3 changes no view but is still stored in the filter and triggers a
        // reload.
        if (0 == type) {
            //全部
            rl_filter_one.setSelected(true);
            rl_filter_two.setSelected(false);
            rl_filter_three.setSelected(false);
            rl_filter_four.setSelected(false);

            view_filter_one.setVisibility(View.VISIBLE);
            view_filter_two.setVisibility(View.INVISIBLE);
            view_filter_three.setVisibility(View.INVISIBLE);
            view_filter_four.setVisibility(View.INVISIBLE);
        } else if (1 == type) {
            //已取消
            rl_filter_one.setSelected(false);
            rl_filter_two.setSelected(true);
            rl_filter_three.setSelected(false);
            rl_filter_four.setSelected(false);

            view_filter_one.setVisibility(View.INVISIBLE);
            view_filter_two.setVisibility(View.VISIBLE);
            view_filter_three.setVisibility(View.INVISIBLE);
            view_filter_four.setVisibility(View.INVISIBLE);
        } else if (2 == type) {
            //待支付
            rl_filter_one.setSelected(false);
            rl_filter_two.setSelected(false);
            rl_filter_three.setSelected(true);
            rl_filter_four.setSelected(false);

            view_filter_one.setVisibility(View.INVISIBLE);
            view_filter_two.setVisibility(View.INVISIBLE);
            view_filter_three.setVisibility(View.VISIBLE);
            view_filter_four.setVisibility(View.INVISIBLE);
        } else if (3 == type) {
            //进行中
            rl_filter_one.setSelected(false);
            rl_filter_two.setSelected(false);
            rl_filter_three.setSelected(false);
            rl_filter_four.setSelected(true);

            view_filter_one.setVisibility(View.INVISIBLE);
            view_filter_two.setVisibility(View.INVISIBLE);
            view_filter_three.setVisibility(View.INVISIBLE);
            view_filter_four.setVisibility(View.VISIBLE);
        }

        mFilterVO.Status = type;

        // isLoad is false, so the old rows stay visible until the new first page replaces them.
        mStartNum = 1;
        getLvTongOrderList(false);
    }

    /**
     * null means the request failed; otherwise the list is one parsed page. Every path ends with
     * onRefreshComplete so the pull indicator stops.
     */
    private void handleData(List<MedicalOrderItemVO> beans) {
        if (null == beans) {
            //加载失败
            if (mStartNum > 1) {
                mStartNum--;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }

        if (1 == mStartNum) {
            // An empty first page shows the empty state and leaves the previous adapter in place.
            if (beans.size() == 0) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }

            // The parsed list itself becomes the backing list, so later addAll calls add to the
            // list this adapter holds.
            mBeans = beans;
            // A new adapter is built for each first page, so the item and button listener must be
            // attached again.
            mAdapter = new MedicalOrderListAdapter(mContext, mBeans, mOptions);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            // An empty later page only stops the indicator; mStartNum keeps its incremented value.
            if (beans.size() == 0) {
                lv_content.onRefreshComplete();
                return;
            }

            mBeans.addAll(beans);
            // Needs mAdapter from an earlier first-page response.
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        // Reached only with non-empty data, so the loading view leaves its loading or empty state.
        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 1007 refreshes; the page resets so the whole list is
        // rebuilt.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1007:
                    //详情页返回 刷新列表
                    mStartNum = 1;
                    getLvTongOrderList(false);
                    break;
            }
        }
    }

    /**
     * 获取订单列表
     */
    private void getLvTongOrderList(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        // The body goes out as JSON holding CurrentPage and Filter.
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);

        HttpClientUtils.getLvTongOrderList(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                // Only init and onClickReload pass true; pulls and tab changes rely on the pull
                // indicator instead.
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response res) {
                // If parsing yields null, handleData treats it the same as a failed request.
                List<MedicalOrderItemVO> beans = JSON.parseArray(res.Data, MedicalOrderItemVO.class);
                handleData(beans);
            }

            @Override
            public void onFailure(String failure) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same request repeats with the same page and isLoad.
                getLvTongOrderList(isLoad);
            }
        });
    }

    /**
     * 获取支付方式
     *
     * @param payMoney 支付金额
     */
    private void getPayMethodType(final String payMoney, final String orderNo) {
        RequestParams params = new RequestParams("");

        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response res) {
                dismissLD();
                // Code 1 means the server accepted the request; otherwise its Msg is shown. The
                // popup gets the method data and the amount, and the chosen type is paired with
                // the orderNo of the clicked item.
                if (1 == res.Code) {
                    // A new popup is built for each tap and replaces the one stored in the field.
                    mPopCommonPay = new PopCommonPay(mContext);
                    //支付方式 支付金额
                    mPopCommonPay.setInfo(res.Data, payMoney);
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payType) {
                            //调用支付
                            getLvTongPayInfo(orderNo, payType);
                        }
                    });
                    mPopCommonPay.show();
                } else {
                    ToastUtil.showText(mContext, res.Msg);
                }
            }

            @Override
            public void onFailure(String failure) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    /**
     * 生成 调用支付 参数
     * 支付api
     */
    private void getLvTongPayInfo(final String orderNo, final String payMethod) {
        RequestParams params = new RequestParams("");
        //订单编号
        params.addQueryStringParameter("order_no", orderNo);
        //支付传的空字符串
        params.addQueryStringParameter("name", "");
        params.addQueryStringParameter("phone", "");
        params.addQueryStringParameter("idcard", "");
        //支付方式weixin微信支付；alipay支付宝支付；sxy_alipay余额支付
        params.addQueryStringParameter("paymethod", payMethod);
        //支付说明传的空字符串
        params.addQueryStringParameter("note", "");

        HttpClientUtils.getLvTongPayInfo(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response res) {
                dismissLD();
                if (1 == res.Code) {
                    // Guarded so a popup that is null or already closed is left alone.
                    if (null != mPopCommonPay && mPopCommonPay.isShowing()) {
                        mPopCommonPay.dismiss();
                    }

                    // "weixin" and "alipay" both pass WechatInfo to pay and differ only in the
                    // code, 3 or 1; "sxy_alipay" uses SxyPayString through PaymentManagerOther;
                    // any other method string ends here with the popup closed.
                    GiftPayInfoVO bean = JSON.parseObject(res.Data, GiftPayInfoVO.class);
                    PayInfo weixinPayInfo = bean.WechatInfo;
                    if ("weixin".equals(payMethod)) {
                        //微信支付
                        pay(weixinPayInfo, 3);
                    } else if ("alipay".equals(payMethod)) {
                        //支付宝
                        pay(weixinPayInfo, 1);
                    } else if ("sxy_alipay".equals(payMethod)) {
                        //余额支付
                        payOther(bean.SxyPayString, orderNo, payMethod);
                    }
                } else {
                    ToastUtil.showText(mContext, res.Msg);
                }
            }

            @Override
            public void onFailure(String failure) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    /**
     * 余额支付 结果
     *
     * @param payString 服务器生成 第一次支付请求 返回的参数 对象
     */
    private void payOther(String payString, String orderNo, String payType) {
        // The server's message is shown for every outcome; only Code 1 posts 1001 to reload from
        // page 1.
        PaymentManagerOther.getInstance().invokePay(mContext, this, payType, payString, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response res) {
                ToastUtil.showText(mContext, res.Msg);

                if (1 == res.Code) {
                    //支付成功
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }

    /**
     * 微信支付 支付宝支付 结果
     *
     * @param payInfo 服务器生成 第一次支付请求 返回的参数 对象
     * @param payment 支付方式 3微信 1支付宝
     */
    private void pay(PayInfo payInfo, int payment) {
        // Callers here pass only 3 or 1; getPayment builds the matching Payment and binds it to
        // this activity.
        Payment aliPayment = null;
        switch (payment) {
            case 3:
                aliPayment = getPayment(3);
                break;
            case 1:
                aliPayment = getPayment(1);
                break;
        }

        // Success posts 1001 so the paid order's new status appears after a page-1 reload; failure
        // shows the message and posts 1002.
        PaymentManager.getInstance().invokePay(aliPayment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                ToastUtil.showText(mContext, "支付成功");

                //支付成功
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int result, String message) {
                ToastUtil.showText(mContext, message);

                //支付失败
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Returns a new instance per call, 3 for WXPay and 1 for Alipay; any other code returns null
     * and setActivity is skipped.
     */
    private Payment getPayment(int payment) {
        Payment aliPayment = null;
        switch (payment) {
            case 3:
                aliPayment = new WXPay();
                break;
            case 1:
                aliPayment = new Alipay();
                break;
        }

        if (null != aliPayment) {
            aliPayment.setActivity(this);
        }

        return aliPayment;
    }

    @Override
    public void onClickReload() {
        // Used by the loading view's reload action, so it resets to page 1 and shows the loading
        // state again.
        mStartNum = 1;
        getLvTongOrderList(true);
    }
}
