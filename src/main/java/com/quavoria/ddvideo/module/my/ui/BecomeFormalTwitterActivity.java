/*
 * Runs the paid flow for a user to become, renew or upgrade to shop owner, or to become manager.
 * onCreate reads the caller's role and origin, and init picks the starting tab and fills the
 * views. The pay button then either checks a free-upgrade promotion (getDwkInfo) or goes straight
 * to getPayMethodType. That call shows a payment popup, and the method the user picks goes to
 * getPayInfo, which hands the order to pay or payOther. A successful payment posts message 1001 to
 * mHandler, which ends the flow by returning a result, opening manager authorization, or checking
 * for a free gift. mSelectUserRoleId, mUserRoleId and mFromType are shared by every step and
 * decide each branch.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.MessageEvent;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.pay.WXPay;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.CommonOneBtnDialog;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.module.common.view.PopCommonPay;
import com.quavoria.ddvideo.module.my.bean.DwkInfoVO;
import com.quavoria.ddvideo.module.my.bean.IsFreeGiftVO;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

/**
 * 成为店主、成为经理、升级店主、续费店主
 */
public class BecomeFormalTwitterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references, all looked up in init; they are null until init has run.
     */
    private ImageView iv_pic;
    private TextView tv_btn_money;
    private TextView tv_btn_name;
    private TextView tv_dqhy_num;
    private TextView tv_title;
    private LinearLayout ll_titleBar_menu;
    private TextView tv_menu_left;
    private TextView tv_menu_right;

    /**
     * Read from the "from_type" extra (0 when absent); 2 or 3 makes getPayInfo add a payorigin
     * parameter and makes a successful payment return RESULT_OK instead of moving on.
     */
    private int mFromType;
    /**
     * Kept as a field so that getPayInfo can dismiss the popup once payment info has arrived.
     */
    private PopCommonPay mPopCommonPay;
    /**
     * Role the caller passed in; the code branches on 1, 2 and 4, and it never changes after
     * onCreate, unlike mSelectUserRoleId.
     */
    private int mUserRoleId;
    /**
     * Raw friend count from the intent, shown only in the manager view.
     */
    private String mFriendNum;

    /** 当前选择的角色类型：1,店主；2组长(经理)；3店主权限的组长(升级店主) */
    private int mSelectUserRoleId;
    /** 支付的费用 */
    private String mPayMoney;

    /**
     * A Handler created without a Looper binds to the thread that creates it, here the UI thread,
     * so payment callbacks that post to it get their follow-up work onto that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Both payment paths send 1001 on success; only this what value has a case, so any
            // other message is dropped.
            case 1001: // 支付成功
                // Posted sticky so that a subscriber registering after this screen closes still
                // receives the refresh event.
                EventBus.getDefault().postSticky(new MessageEvent("SecondTeamFragment"));
                if (2 == mFromType || 3 == mFromType) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Only a manager purchase (selected role 2) goes to authorization; roles 1 and
                    // 3 check for a gift, and that check finishes the screen itself.
                    if (2 == mSelectUserRoleId) {
                        startActivity(new Intent(mContext, ManagerAuthorizationActivity.class));
                        finish();
                    } else {
                        // 判断是否可享受免费赠送礼包
                        isFreeGift();
                    }
                }
                break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_formal_twitter);

        // 获取从何处跳转而来，mFromType为2或3表示从学堂而来
        Intent intent = getIntent();
        mFromType = intent.getIntExtra("from_type", 0);

        // user_role must arrive as a numeric String extra; Integer.parseInt throws
        // NumberFormatException if it is missing or not a number, and the activity then fails to
        // start.
        mUserRoleId = Integer.parseInt(intent.getStringExtra("user_role"));
        mFriendNum = intent.getStringExtra("friend_num");

        // 所选类型可能切换，先以用户角色作为所选类型
        mSelectUserRoleId = mUserRoleId;
        // init must run after the fields above are set, because it reads mUserRoleId and mFromType
        // to choose the tab.
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        ll_titleBar_menu = (LinearLayout) findViewById(R.id.ll_titleBar_menu);
        tv_menu_left = (TextView) findViewById(R.id.tv_title_menu_left);
        tv_menu_right = (TextView) findViewById(R.id.tv_title_menu_right);
        tv_menu_left.setOnClickListener(this);
        tv_menu_right.setOnClickListener(this);

        iv_pic = (ImageView) findViewById(R.id.iv_become_pic);
        tv_btn_money = (TextView) findViewById(R.id.tv_become_btn_money);
        tv_btn_name = (TextView) findViewById(R.id.tv_become_btn_name);
        tv_dqhy_num = (TextView) findViewById(R.id.tv_become_dqhy_num);

        findViewById(R.id.ll_become_twitter).setOnClickListener(this);

        // Users already at role 2 or 4 start on tab 3. Example: role 4 gives selection 3, so the
        // tabs are shown with the left one selected and the button reads "去成为店主".
        if (2 == mUserRoleId || 4 == mUserRoleId)
            mSelectUserRoleId = 3;

        // Roles 1 and 3 get the two-tab title menu; any other selection (role 2 is already mapped
        // to 3 above) shows a fixed manager title with no tabs.
        if (1 == mSelectUserRoleId || 3 == mSelectUserRoleId) {
            tv_title.setVisibility(View.GONE);
            ll_titleBar_menu.setVisibility(View.VISIBLE);
            tv_menu_left.setSelected(true);
            tv_menu_right.setSelected(false);
        } else {
            tv_title.setText("成为经理");
            tv_title.setVisibility(View.VISIBLE);
            ll_titleBar_menu.setVisibility(View.GONE);
        }
        // Origin 3 overrides the tab to manager but keeps the title layout chosen above. Example:
        // user role 1 with from_type 3 shows the tabs with the right tab selected and selection 2.
        if (3 == mFromType) {
            mSelectUserRoleId = 2;
            tv_menu_left.setSelected(false);
            tv_menu_right.setSelected(true);
        }
        setTypeContent(mSelectUserRoleId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebarCommon_iv_btnLeft: // 返回
            finish();
            break;

        case R.id.tv_title_menu_left: // 选择店主
            // The left tab maps to role 1 only for role-1 users; every other user gets 3, matching
            // the mapping in init.
            if (1 == mUserRoleId) {
                mSelectUserRoleId = 1;
            } else {
                // mUserRoleId为2(续费店主)或者为4(升级店主)，所选类型都为升级店主
                mSelectUserRoleId = 3;
            }
            tv_menu_left.setSelected(true);
            tv_menu_right.setSelected(false);
            setTypeContent(mSelectUserRoleId);
            break;

        case R.id.tv_title_menu_right: // 选择经理
            mSelectUserRoleId = 2;
            tv_menu_left.setSelected(false);
            tv_menu_right.setSelected(true);
            setTypeContent(mSelectUserRoleId);
            break;

        case R.id.ll_become_twitter: // 付款
            // The amount is set in two places: once here for the request, and again as text in
            // setTypeContent. Both must change together.
            if (1 == mSelectUserRoleId) { // 去成为店主
                mPayMoney = "99";
                getDwkInfo("99");
            } else if (3 == mSelectUserRoleId) {
                mPayMoney = "99";
                // Renewal (user role 2) skips the promotion check; an upgrade from any other role
                // goes through getDwkInfo first.
                if (2 == mUserRoleId) { // 续费店主
                    getPayMethodType("99");
                } else { // 升级店主
                    getDwkInfo("99");
                }
            } else { // 去成为经理
                mPayMoney = "1980";
                getPayMethodType("1980");
            }
            break;

        }
    }

    /**
     * 设置类型对应的内容显示
     * 
     * @param userRole
     *            类型标识：1,店主；2组长(经理)；3店主权限的组长(升级店主)
     */
    private void setTypeContent(int userRole) {
        // Only updates the views; the selection state is held by the callers. The label for role 3
        // depends on mUserRoleId, not on the argument.
        if (1 == userRole) {
            iv_pic.setImageResource(R.drawable.ic_become_twitter_bg);
            tv_dqhy_num.setVisibility(View.GONE);
            tv_btn_money.setText("99");
            tv_btn_name.setText("去成为店主");
        } else if (3 == userRole) {
            iv_pic.setImageResource(R.drawable.ic_become_twitter_bg);
            tv_dqhy_num.setVisibility(View.GONE);
            tv_btn_money.setText("99");
            if (2 == mUserRoleId) { // 续费店主
                tv_btn_name.setText("续费店主");
            } else {
                tv_btn_name.setText("去成为店主");
            }
        } else {
            iv_pic.setImageResource(R.drawable.ic_become_tz_bg);
            tv_dqhy_num.setText("当前好友人数：" + mFriendNum + "人");
            tv_dqhy_num.setVisibility(View.VISIBLE);
            tv_btn_money.setText("1980");
            tv_btn_name.setText("去成为经理");
        }
    }

    /**
     * 判断，选择开通的角色是否在活动期间，是否要付免费提示
     * 
     * @param payMoney
     *            支付的费用
     */
    private void getDwkInfo(final String payMoney) {
        RequestParams requestParams = new RequestParams("");
        HttpClientUtils.getDwkInfo(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            // Holds the parsed response so that the dialog's button listeners, which run later,
            // can read the promotion message and URL.
            private DwkInfoVO info;

            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Code 1 means the promotion state was returned, 2 means the user already joined
                // the promotion and cannot pay now, and any other code shows the server message.
                if (1 == response.Code) {
                    info = JSON.parseObject(response.Data, DwkInfoVO.class);
                    // When the promotion applies, the right button opens the instruction page with
                    // the server's message and URL, and the left button continues to normal
                    // payment with the same amount.
                    if (1 == info.IsCanDaWangKa) {
                        CommonDialog commonDialog = new CommonDialog(mContext);
                        commonDialog.setContent("领联通大王卡可免费升级店主啦");
                        commonDialog.setButtonText("付费升级", "免费升级");
                        commonDialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {

                            @Override
                            public void onClickButtonRight() {
                                Intent intent = new Intent(mContext, DwkInstructActivity.class);
                                intent.putExtra("message", info.DaWangKaMessage);
                                intent.putExtra("url", info.DaWangKaH5Url);
                                startActivity(intent);
                            }

                            @Override
                            public void onClickButtonLeft() {
                                getPayMethodType(payMoney);
                            }
                        }).show();
                    } else {
                        // The promotion does not apply, so payment proceeds directly.
                        getPayMethodType(payMoney);
                    }
                } else if (2 == response.Code) { // 不可领取，提示
                    new CommonOneBtnDialog(mContext).setContent("您已参与联通大王卡升级活动，\n待活动结束后方可缴费。").show();
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }
        });
    }

    /**
     * 判断是否可享受免费赠送礼包
     */
    private void isFreeGift() {
        RequestParams requestParams = new RequestParams("");
        HttpClientUtils.isFreeGift(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                IsFreeGiftVO vo = JSON.parseObject(response.Data, IsFreeGiftVO.class);
                // A non-zero GiftId opens the gift detail page for that order with from_type 2.
                // Success and failure both finish this screen, so the purchase flow always ends
                // here.
                if (0 != vo.GiftId) { // 可享受赠送
                    Intent intent = new Intent(mContext, GiftGoodDetailActivity.class);
                    intent.putExtra("order_num", vo.OrderNo);
                    intent.putExtra("good_id", vo.GiftId);
                    intent.putExtra("from_type", 2);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                finish();
            }
        });
    }

    /**
     * Fetches the payment methods on offer and passes the raw Data string, with the amount, to a
     * new popup; the chosen method comes back through onPayClick.
     */
    private void getPayMethodType(final String payMoney) {
        RequestParams requestParams = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if (1 == response.Code) {
                    // A new popup is created on each call and replaces the field, so getPayInfo
                    // only ever dismisses the latest one.
                    mPopCommonPay = new PopCommonPay(mContext);
                    mPopCommonPay.setInfo(response.Data, payMoney);
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payMethod) {
                            getPayInfo(payMethod);
                        }
                    });
                    mPopCommonPay.show();
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }
        });
    }

    /**
     * 获取支付信息
     * 
     * @param payMethod
     *            支付方式：微信：weixin，支付宝：alipay，sxy_alipay
     */
    private void getPayInfo(final String payMethod) {
        RequestParams requestParams = new RequestParams("");
        // paytype is the selected role id (1, 2 or 3), not the user's current role.
        requestParams.addQueryStringParameter("paytype", mSelectUserRoleId);
        requestParams.addQueryStringParameter("paymethod", payMethod);
        if (2 == mFromType || 3 == mFromType) {
            requestParams.addQueryStringParameter("payorigin", "xuetang");
        }
        HttpClientUtils.getPayInfo(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            // Unlike the other requests, a token refresh here re-sends the same request with the
            // same method.
            @Override
            public void onRefreshTokenRefreshView() {
                getPayInfo(payMethod);
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if (1 == response.Code) {
                    // The popup is dismissed only on success, so after a failure it stays open and
                    // the user can pick again.
                    if (null != mPopCommonPay && mPopCommonPay.isShowing()) {
                        mPopCommonPay.dismiss();
                    }

                    GiftPayInfoVO svo = JSON.parseObject(response.Data, GiftPayInfoVO.class);
                    // Both weixin and alipay read their order data from WechatInfo; any other
                    // method name leaves the popup closed with no payment started.
                    PayInfo payInfo = svo.WechatInfo;
                    if ("weixin".equals(payMethod)) { // 微信支付
                        pay(payInfo, 3);
                    } else if ("alipay".equals(payMethod)) { // 阿里支付
                        pay(payInfo, 1);
                    } else if ("sxy_alipay".equals(payMethod)) { // sxy_alipay支付
                        payOther(svo.SxyPayString, svo.OrderNo, payMethod);
                    }
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
            }
        });
    }

    /**
     * 通过PaymentManagerOther支付
     */
    private void payOther(String payParam, String orderNumber, String payMethod) {
        // 开始进行支付
        PaymentManagerOther.getInstance().invokePay(mContext, this, payMethod, payParam, orderNumber, new PaymentManagerOther.PayStatusListener() {
            // The server message is always shown, and only Code 1 continues the flow.
            @Override
            public void onPayStatus(Response response) {
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }

    /**
     * 通过PaymentManager支付
     * 
     * @param payInfo
     * @param payType
     *            1代表支付宝，3代表微信
     */
    private void pay(PayInfo payInfo, int payType) {
        // Maps the channel code to a Payment object: 3 selects WXPay and 1 selects Alipay.
        Payment payment = null;
        if (payType == 3) {
            payment = getPayment(3);
        } else if (payType == 1) {
            payment = getPayment(1);
        }
        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                ToastUtil.showText(mContext, "支付成功");
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo payInfo, int errorCode, String errorMsg) {
                ToastUtil.showText(mContext, errorMsg);
                
                // Only the toast is visible to the user, since handleMessage takes no action for
                // what 1002.
                Message msg = new Message();
                msg.what = 1002;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Codes other than 1 and 3 return null; a non-null Payment is bound to this activity before it
     * is returned.
     */
    private Payment getPayment(int payType) {
        Payment payment = null;
        switch (payType) {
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
}
