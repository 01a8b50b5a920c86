/*
 * Hosts two child tab fragments and a renew button that starts a payment flow. The team fragment
 * is shown first, and tapping a menu switches tabs by hiding and showing children. The renew
 * button shows only while the team fragment has reported, through showRenewTeamLeader, that
 * renewal is due. Tapping it fetches payment methods and shows them in a popup. The method picked
 * fetches order data and hands off to WeChat/Alipay through PaymentManager, or to
 * PaymentManagerOther for "sxy_alipay". Payment results are posted to mHandler, which on MENU_ONE
 * refreshes the team fragment and opens ManagerAuthorizationActivity.
 */
package com.quavoria.ddvideo.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseFragment;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.pay.WXPay;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.module.common.view.PopCommonPay;
import com.quavoria.ddvideo.module.my.ui.ManagerAuthorizationActivity;
import com.quavoria.ddvideo.module.team.fragment.SecondTeamFragment;
import com.quavoria.ddvideo.module.team.fragment.TwitterFragment;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.xutils.http.RequestParams;

public class TeamFragment extends BaseFragment implements View.OnClickListener, SecondTeamFragment.OnIsShowRenewTeamLeaderListener {

    private RelativeLayout rl_menu_one;
    private RelativeLayout rl_menu_two;
    private TextView tv_right_title;

    private SecondTeamFragment mSecondTeamFragment;
    private TwitterFragment mTwitterFragment;
    /**
     * Child fragment now visible; switchContent compares against it to skip a switch to the tab
     * already shown.
     */
    private Fragment mCcurrentContent;

    /**
     * These constants act both as selectMenu tab ids and as mHandler message codes.
     */
    private final int MENU_ONE = 1001;
    private final int MENU_TWO = 1002;
    private String mPayTips = "";
    /**
     * Holds the last isTeamLeaderDue value so returning to tab one restores the renew button; only
     * 1 makes it visible.
     */
    private int mIsRightTitle;
    private PopCommonPay mPopCommonPay;

    /**
     * Payment callbacks post here rather than acting directly; only MENU_ONE is acted on, so
     * MENU_TWO messages sent after a failed payment do nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MENU_ONE){
                mSecondTeamFragment.refershData();
                startActivity(new Intent(mContext, ManagerAuthorizationActivity.class));
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in mRootView, so init runs only on first creation and the
        // child fragments are not added again when the view is recreated.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_team, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init(){
        rl_menu_one = (RelativeLayout) findViewById(R.id.rl_team_menu_one);
        rl_menu_two = (RelativeLayout) findViewById(R.id.rl_team_menu_two);
        tv_right_title = (TextView) findViewById(R.id.tv_team_right_title);

        tv_right_title.setOnClickListener(this);
        rl_menu_one.setOnClickListener(this);
        rl_menu_two.setOnClickListener(this);

        mSecondTeamFragment = new SecondTeamFragment();
        mSecondTeamFragment.setOnIsShowRenewTeamLeaderListener(this);
        mTwitterFragment = new TwitterFragment();
        // The first child is added without hiding anything and recorded as current, so later
        // switchContent calls have a fragment to hide.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_content, mSecondTeamFragment).commit();
        mCcurrentContent = mSecondTeamFragment;

        selectMenu(MENU_ONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_team_menu_one:
                switchContent(mCcurrentContent, mSecondTeamFragment);
                selectMenu(MENU_ONE);
                // Tab one restores the renew button from the last reported state; tab two always
                // hides it.
                if(mIsRightTitle == 1){
                    tv_right_title.setVisibility(View.VISIBLE);
                }else{
                    tv_right_title.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_team_menu_two:
                switchContent(mCcurrentContent, mTwitterFragment);
                selectMenu(MENU_TWO);
                tv_right_title.setVisibility(View.GONE);
                break;
            case R.id.tv_team_right_title:
                // The amount string is only passed to the popup for display via setInfo; the
                // payment request itself does not send it.
                getPayMethodType("1980");
                break;
        }
    }

    @Override
    public void showRenewTeamLeader(int isTeamLeaderDue, String payTips) {
        mPayTips = payTips;
        mIsRightTitle = isTeamLeaderDue;
        if(1 == isTeamLeaderDue){
            tv_right_title.setVisibility(View.VISIBLE);
        }else{
            tv_right_title.setVisibility(View.GONE);
        }
    }

    /**
     * 获取支付方式
     */
    private void getPayMethodType(final String money) {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response result) {
                dismissLD();
                // A Code of 1 means success; any other code shows the server's Msg and no popup.
                if (1 == result.Code) {
                    // A new popup is built on each tap and kept in the field so getPayInfo can
                    // dismiss it once order data arrives.
                    mPopCommonPay = new PopCommonPay(mContext);
                    mPopCommonPay.setInfo(result.Data, money);
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payMethod) {
                            getPayInfo(payMethod);
                        }
                    });
                    mPopCommonPay.show();
                } else {
                    ToastUtil.showText(mContext, result.Msg);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }
    private void getPayInfo(final String method) {
        RequestParams params = new RequestParams("");
        // paytype is fixed at 2; paymethod is the string the popup reported, which also picks the
        // branch below.
        params.addQueryStringParameter("paytype", 2);
        params.addQueryStringParameter("paymethod", method);
        HttpClientUtils.getPayInfo(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response result) {
                dismissLD();
                if (1 == result.Code) {
                    if (mPopCommonPay != null && mPopCommonPay.isShowing()) {
                        mPopCommonPay.dismiss();
                    }
                    // Both WeChat and Alipay read their order from WechatInfo; "sxy_alipay" uses
                    // SxyPayString and OrderNo instead, and any other method string only closes
                    // the popup.
                    GiftPayInfoVO svo = JSON.parseObject(result.Data, GiftPayInfoVO.class);
                    PayInfo payInfo = svo.WechatInfo;
                    if ("weixin".equals(method)) {
                        pay(payInfo, 3);
                    } else if ("alipay".equals(method)) {
                        pay(payInfo, 1);
                    } else if ("sxy_alipay".equals(method)) {
                        payOther(svo.SxyPayString, svo.OrderNo, method);
                    }
                } else {
                    ToastUtil.showText(mContext, result.Msg);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLD();
                ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // On a token refresh the same request is sent again with the same method;
                // getPayMethodType's equivalent hook does nothing.
                getPayInfo(method);
            }
        });
    }

    private void payOther(String aipayString, String orderNo, String method) {
        // Every result shows its Msg; only Code 1 posts MENU_ONE, which refreshes and opens the
        // authorization screen.
        PaymentManagerOther.getInstance().invokePay(mContext, getActivity(), method, aipayString, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);
                if(1 == response.Code){
                    mHandler.sendEmptyMessage(MENU_ONE);
                }
            }
        });
    }

    private void pay(PayInfo payInfo, int payType) {
        Payment payment = null;
        // Only 3 (WeChat) and 1 (Alipay) yield a Payment; any other value reaches invokePay as
        // null.
        if (payType == 3) {
            payment = getPayment(3);
        } else if (payType == 1) {
            payment = getPayment(1);
        }

        PaymentManager.getInstance().invokePay(payment, payInfo,
                new PaymentManager.PaymentResultListener() {
                    @Override
                    public void onPaySuccess(PayInfo payInfo) {
                        ToastUtil.showText(mContext, "支付成功");
                        // Success posts MENU_ONE, which refreshes the team fragment and opens
                        // ManagerAuthorizationActivity.
                        mHandler.sendEmptyMessage(MENU_ONE);
                    }

                    @Override
                    public void onPayFail(PayInfo payInfo, int code, String result) {
                        ToastUtil.showText(mContext, result);
                        mHandler.sendEmptyMessage(MENU_TWO);
                    }
                });
    }

    /**
     * Maps 3 to WXPay and 1 to Alipay, returning null for anything else; the host activity is set
     * only on a created Payment.
     */
    private Payment getPayment(int paytype) {
        Payment payment = null;
        switch (paytype) {
            case 3:
                payment = new WXPay();
                break;
            case 1:
                payment = new Alipay();
                break;
            default:
                break;
        }
        if (payment != null) {
            payment.setActivity(getActivity());
        }
        return payment;
    }

    /**
     * 切换页面
     * @param mCcurrentContent 当前页面
     * @param to 将要跳到的界面
     */
    private void switchContent(Fragment mCcurrentContent, Fragment to) {
        // The parameter shadows the field, so the field is updated first while hide still gets the
        // outgoing fragment; for example, leaving the team tab for Twitter the first time hides
        // the team fragment and adds Twitter.
        if (this.mCcurrentContent != to) {
            this.mCcurrentContent = to;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(mCcurrentContent).add(R.id.fragment_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mCcurrentContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * Marks exactly one menu as selected so its selector state shows; any other value changes
     * neither.
     */
    private void selectMenu(int menu){
        switch (menu){
            case MENU_ONE:
                rl_menu_one.setSelected(true);
                rl_menu_two.setSelected(false);
                break;
            case MENU_TWO:
                rl_menu_one.setSelected(false);
                rl_menu_two.setSelected(true);
                break;
        }
    }

}
