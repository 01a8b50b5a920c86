/*
 * Shows the current user's team: each response fills a header (team name, avatar, leader name and
 * phone); users whose isTeamLeader is 1 see a pageable, tab-filtered member list, others see a
 * panel with their friend count and a button to pay to become leader. The page number mStartNum
 * and the filter mFilterVO are shared state: tab clicks, the ranking picker, pull-to-refresh and
 * reload each change them and call getTeamData, whose result always flows through handleData.
 * Payment runs getPayMethodType, then PopCommonPay, then getPayInfo, then pay or payOther, and a
 * successful payment posts message 1001 so the handler reloads page 1. The fragment joins EventBus
 * in onCreate, leaves it in onDestroy, and a "SecondTeamFragment" event also reloads page 1 once
 * the views exist.
 */
package com.quavoria.ddvideo.module.team.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseFragment;
import com.quavoria.ddvideo.common.bean.MessageEvent;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.pay.WXPay;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.my.bean.GiftPayInfoVO;
import com.quavoria.ddvideo.module.common.view.PopCommonPay;
import com.quavoria.ddvideo.module.team.adapter.TeamAdapter;
import com.quavoria.ddvideo.module.team.bean.TeamFilterVO;
import com.quavoria.ddvideo.module.team.bean.TeamItemVO;
import com.quavoria.ddvideo.module.team.bean.TeamVO;
import com.quavoria.ddvideo.utils.PaymentManagerOther;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.linkagePicker.view.SinglePicker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class SecondTeamFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
        LoadingView.LoadingCallback, TeamAdapter.OnAdapterListener {

    private TextView tv_name;
    private ImageView iv_team_head;//圆形图片
    private TextView tv_leader_name;
    private TextView tv_leader_phone;
    private View view_no_pay_content;
    private TextView tv_current_number;//当前好友人数
    /**
     * Sent whole as the "Filter" body value. init changes selectType from its default 1 to 0.
     * TeamType is 0 when the team-info tab is selected and 1 when the paid tab is selected.
     */
    private TeamFilterVO mFilterVO = new TeamFilterVO();
    private PullToRefreshListView lv_content;
    private RelativeLayout rl_filter_content;
    /**
     * On page 1 this field is replaced by the response list itself; later pages are appended to
     * it. The adapter is built on this same list, so notifyDataSetChanged picks up the appended
     * rows.
     */
    private List<TeamItemVO> mBeans = new ArrayList<>();
    private TeamAdapter mAdapter;
    private TextView tv_team_mes_number;
    private TextView tv_team_payment_number;
    private TextView tv_team_list;
    private LoadingView mLoadingView;
    /**
     * Ranking options for the picker, filled once by listFilterData during init.
     */
    private List<SelectItemVO> mLists = new ArrayList<>();
    /**
     * 1-based page sent as CurrentPage. Tab changes, picker choices, pull-down, reload and
     * refershData all reset it to 1, and pull-up adds 1.
     */
    private int mStartNum = 1;//起始页码
    /**
     * Value of the last picked ranking option; it starts at "0", the overall list.
     */
    private String mListFilterId = "0";
    /**
     * Set at the end of init. Because registration in onCreate can deliver a sticky event before
     * onCreateView, this keeps that event from touching views that are not bound yet.
     */
    private boolean mInitViewDown = false;
    private String mLeaderPhone = "";
    private PopCommonPay mPopCommonPay;
    /**
     * Called on every non-null response, whether or not the user leads a team.
     */
    public OnIsShowRenewTeamLeaderListener teamLeaderListener;

    /**
     * Runs payment follow-ups on the thread that created the fragment. Message 1001 reloads page
     * 1; 1002, sent on payment failure, matches no case.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    refershData();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only once. A retained root view skips init, so the first
        // request and listener wiring do not repeat.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_team_second, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        tv_name = findViewById(R.id.tv_team_name);
        iv_team_head = findViewById(R.id.iv_team_head);
        tv_leader_name = findViewById(R.id.tv_team_leader_name);
        tv_leader_phone = findViewById(R.id.tv_team_leader_phone);

        tv_leader_phone.setOnClickListener(this);

        view_no_pay_content = findViewById(R.id.layout_team_fragment);
        tv_current_number = findViewById(R.id.tv_become_team_current_friend_number);
        findViewById(R.id.ll_become_team_leader).setOnClickListener(this);

        lv_content = findViewById(R.id.lv_content);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        rl_filter_content = findViewById(R.id.rl_team_filter_content);

        tv_team_mes_number = findViewById(R.id.tv_team_mes_number);
        tv_team_payment_number = findViewById(R.id.tv_team_payment_twitter_number);
        tv_team_list = findViewById(R.id.tv_team_total_list);

        tv_team_mes_number.setOnClickListener(this);
        tv_team_payment_number.setOnClickListener(this);
        tv_team_list.setOnClickListener(this);

        mLoadingView = findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        // Starts sorted by type 0 with all members (TeamType 0), matching the team-info tab that
        // is selected below.
        mFilterVO.selectType = 0;//排序类型
        mFilterVO.TeamType = 0;//分组
        tv_team_mes_number.setSelected(true);

        // The picker options must exist before tv_team_list can open the picker. The first load
        // passes true so the full loading view shows.
        listFilterData();
        getTeamData(true);
        mInitViewDown = true;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_become_team_leader:
                // Passes the literal amount text "1980" to the payment popup.
                getPayMethodType("1980");
                break;
            case R.id.tv_team_mes_number:
                tv_team_mes_number.setSelected(true);
                tv_team_payment_number.setSelected(false);
                mFilterVO.TeamType = 0;
                // Resetting to page 1 makes handleData build a new adapter instead of appending
                // the new group's rows to the old ones.
                mStartNum = 1;
                getTeamData(false);
                break;
            case R.id.tv_team_payment_twitter_number:
                tv_team_mes_number.setSelected(false);
                tv_team_payment_number.setSelected(true);
                mFilterVO.TeamType = 1;
                mStartNum = 1;
                getTeamData(false);
                break;
            case R.id.tv_team_total_list:
                listFilter(mLists);
                break;
        }

    }

    private void listFilter(List<SelectItemVO> datas) {
        // With no options there is nothing to pick, so no picker is shown.
        if (datas.isEmpty()) {
            return;
        }
        SinglePicker<SelectItemVO> picker = new SinglePicker<>(getActivity(), datas);
        picker.setAnimationStyle(R.style.linkage_picker_animation_bottom_fade);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SelectItemVO>() {
            @Override
            public void onItemPicked(int index, SelectItemVO item) {
                // The picked Key becomes the button label and its Value is stored; the list then
                // reloads from page 1.
                tv_team_list.setText(item.Key);
                mStartNum = 1;
                mListFilterId = item.Value;
                getTeamData(false);
            }
        });
        picker.show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getTeamData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the next page. If that request fails, onFailure takes the number back, so the
        // next pull retries the same page. For example, at page 2 a pull-up sends 3, and a failure
        // leaves 2.
        mStartNum = mStartNum + 1;
        getTeamData(false);
    }

    /**
     * Renders one response. A null response (the parse returned null, or a page-1 request failed)
     * shows the empty state. Any exception thrown while rendering, such as a null Data or List,
     * also ends in the empty state.
     */
    private void handleData(TeamVO vo) {
        try {
            if (null == vo) {
                lv_content.onRefreshComplete();
                mLoadingView.loadEmptyData();
                return;
            }
            TeamItemVO mVO = vo.Data;

            // The host learns the leader flag and pay tip before any view is updated.
            if (null != teamLeaderListener) {
                teamLeaderListener.showRenewTeamLeader(mVO.isTeamLeader, mVO.PayTip);
            }


            tv_name.setText("我的团队：" + mVO.TeamName);
            if (!TextUtils.isEmpty(mVO.AvatarUrl))
                ImageLoader.getInstance().displayImage(mVO.AvatarUrl, iv_team_head, Constants.options_round);
            tv_leader_name.setText(mVO.UserName);

            mLeaderPhone = mVO.PhoneNumber;
            tv_leader_phone.setText(mLeaderPhone);
            // Only exactly 1 counts as leader. Any other value hides the filter bar and the list
            // and shows the become-leader panel with the friend count.
            if (1 == mVO.isTeamLeader) {
                view_no_pay_content.setVisibility(View.GONE);
                rl_filter_content.setVisibility(View.VISIBLE);
                lv_content.setVisibility(View.VISIBLE);
                tv_team_mes_number.setText("团队信息\u2000" + mVO.TeamMemberNum);
                tv_team_payment_number.setText("已付费店主\u2000" + mVO.TeamMemberPayNum + "/" + mVO.TeamNum);

                List<TeamItemVO> mDatas = vo.List;

                // On page 1, an empty list shows the empty state and returns before loadSuccess.
                // Otherwise a new adapter over the response list replaces the previous one.
                if (1 == mStartNum) {
                    if (mDatas.size() == 0) {
                        lv_content.onRefreshComplete();
                        mLoadingView.loadEmptyData();
                        return;
                    }
                    mBeans = mDatas;
                    mAdapter = new TeamAdapter(mContext, mBeans);
                    lv_content.setAdapter(mAdapter);
                    mAdapter.setOnAdapterListener(this);

                } else {
                    // An empty later page stops the pull indicator and keeps the rows already
                    // shown.
                    if (mDatas.size() == 0) {
                        lv_content.onRefreshComplete();
                        return;
                    }
                    mBeans.addAll(mDatas);
                    mAdapter.notifyDataSetChanged();
                    lv_content.onRefreshComplete();
                }
            } else {
                view_no_pay_content.setVisibility(View.VISIBLE);
                rl_filter_content.setVisibility(View.GONE);
                lv_content.setVisibility(View.GONE);
                tv_current_number.setText("当前好友人数:" + mVO.PromotionNum + "人");
            }
            // Reached after the header is set for a leader with rows, or for a non-leader.
            mLoadingView.loadSuccess();
            lv_content.onRefreshComplete();
        } catch (Exception ex) {
            mLoadingView.loadEmptyData();
        }
    }

    /**
     * Page-1 reload used by the payment handler and the EventBus event. It resets selectType to 0
     * but keeps TeamType, so the selected tab's group stays in place.
     */
    public void refershData() {
        mStartNum = 1;
        mFilterVO.selectType = 0;
        getTeamData(false);
    }

    /**
     * Sends CurrentPage and the filter object as a JSON body. isload shows the full loading view
     * at start; paging and tab changes pass false so only the pull indicator is shown. A token
     * refresh reruns the same request with the same isload.
     */
    private void getTeamData(boolean isload) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);//起始页码
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getMyTeam(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                super.onStart();
                if (isload)
                    mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response mVO) {

                // The server's Data text is parsed into TeamVO. A null result reaches handleData
                // and shows the empty state.
                TeamVO vo = JSON.parseObject(mVO.Data, TeamVO.class);
                handleData(vo);
            }

            @Override
            public void onFailure(String s) {
                // A failed later page takes mStartNum back and keeps the rows already shown. A
                // failed first page shows the empty state.
                if (mStartNum > 1) {
                    mStartNum = mStartNum - 1;
                    lv_content.onRefreshComplete();
                } else {
                    handleData(null);
                }
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getTeamData(isload);
            }
        });
    }

    /**
     * Fetches the available pay methods and shows them with the amount in PopCommonPay. Code 1
     * means success; any other code toasts the server's Msg. The method chosen in the popup goes
     * to getPayInfo. The token-refresh callback here is empty.
     */
    private void getPayMethodType(String payMoney) {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getPayMethodType(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response mVO) {
                dismissLD();
                if (1 == mVO.Code) {
                    mPopCommonPay = new PopCommonPay(mContext);
                    mPopCommonPay.setInfo(mVO.Data, payMoney);
                    mPopCommonPay.setOnPopListener(new PopCommonPay.OnPopListener() {
                        @Override
                        public void onPayClick(String payMethod) {
                            getPayInfo(payMethod);
                        }
                    });
                    mPopCommonPay.show();
                } else {
                    ToastUtil.showText(mContext, mVO.Msg);
                }
            }

            @Override
            public void onFailure(String s) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    /**
     * @param payMethod 支付方式（weixin、alipay、sxy_alipay）
     */
    private void getPayInfo(String payMethod) {
        // Requests order data with paytype 2 and the chosen method. On Code 1 it closes the popup
        // and dispatches by method name: weixin and alipay go to pay with codes 3 and 1, and
        // sxy_alipay goes to payOther. Any other name stops after closing the popup. A token
        // refresh retries with the same method.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("paytype", 2);
        params.addQueryStringParameter("paymethod", payMethod);
        HttpClientUtils.getPayInfo(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response mVO) {
                dismissLD();
                if (1 == mVO.Code) {
                    if (mPopCommonPay != null && mPopCommonPay.isShowing()) {
                        mPopCommonPay.dismiss();
                    }
                    GiftPayInfoVO mPayVO = JSON.parseObject(mVO.Data, GiftPayInfoVO.class);
                    // weixin and alipay both read this same WechatInfo object.
                    PayInfo mPayInfo = mPayVO.WechatInfo;
                    if ("weixin".equals(payMethod)) {
                        pay(mPayInfo, 3);
                    } else if ("alipay".equals(payMethod)) {
                        pay(mPayInfo, 1);
                    } else if ("sxy_alipay".equals(payMethod)) {
                        payOther(mPayVO.SxyPayString, mPayVO.OrderNo, payMethod);
                    }
                } else {
                    ToastUtil.showText(mContext, mVO.Msg);
                }
            }

            @Override
            public void onFailure(String s) {
                dismissLD();
                ToastUtil.showText(mContext, "获取支付信息失败，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getPayInfo(payMethod);
            }
        });
    }

    private void payOther(String sxyPayString, String orderNo, String payType) {
        // The result message is always toasted. Code 1 posts 1001, so the team view reloads from
        // page 1 after the payment.
        PaymentManagerOther.getInstance().invokePay(mContext, getActivity(), payType, sxyPayString, orderNo, new PaymentManagerOther.PayStatusListener() {
            @Override
            public void onPayStatus(Response mVO) {
                ToastUtil.showText(mContext, mVO.Msg);
                if (1 == mVO.Code) {
                    mHandler.sendEmptyMessage(1001);
                }
            }
        });
    }

    // payType: 3 微信，1 支付宝
    private void pay(PayInfo mPayInfo, int payType) {
        // Code 3 maps to WeChat and code 1 to Alipay through getPayment; any other code leaves
        // mPayment null.
        Payment mPayment = null;
        if (3 == payType) {
            mPayment = getPayment(3);
        } else if (1 == payType) {
            mPayment = getPayment(1);
        }

        PaymentManager.getInstance().invokePay(mPayment, mPayInfo, new PaymentManager.PaymentResultListener() {


            @Override
            public void onPaySuccess(PayInfo info) {
                ToastUtil.showText(mContext, "支付成功");
                // 1001 makes the handler reload page 1 so the view shows the payment's effect.
                mHandler.sendEmptyMessage(1001);
            }

            @Override
            public void onPayFail(PayInfo info, int errorCode, String error) {
                ToastUtil.showText(mContext, error);
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Builds a new gateway for each payment and binds it to the current activity. Codes other than
     * 3 and 1 return null and skip setActivity.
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
        }
        if (payment != null)
            payment.setActivity(getActivity());
        return payment;
    }

    @Override
    public void onItemPhoneClick(TeamItemVO mVO) {


    }

    /**
     * Two ranking options. Key is shown in the picker and on tv_team_list, and Value is stored in
     * mListFilterId: "0" for the overall list, "1" for the monthly list. The order added here is
     * the order shown.
     */
    private void listFilterData() {
        SelectItemVO mVO = new SelectItemVO();
        mVO.Key = "总榜单";
        mVO.Value = "0";

        SelectItemVO mVO1 = new SelectItemVO();
        mVO1.Key = "月榜单";
        mVO1.Value = "1";
        mLists.add(mVO);
        mLists.add(mVO1);
    }

    public void setOnIsShowRenewTeamLeaderListener(OnIsShowRenewTeamLeaderListener listener) {
        this.teamLeaderListener = listener;
    }

    /**
     * Implemented by the host to react to the leader flag and pay tip from each non-null response.
     */
    public interface OnIsShowRenewTeamLeaderListener {
        void showRenewTeamLeader(int isTeamLeader, String payTip);
    }

    /**
     * Retry from the loading view: restarts at page 1 with the loading view shown and keeps the
     * current tab and sort.
     */
    @Override
    public void onClickReload() {
        mStartNum = 1;
        getTeamData(true);
    }

    /**
     * Delivered on the main thread, including any last sticky event at registration. It is dropped
     * until init has bound the views, and only the message text "SecondTeamFragment" reloads page
     * 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getPostEvent(MessageEvent event) {

        if (mInitViewDown) {
            if (event.getMessage().equals("SecondTeamFragment")) refershData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus stops delivering events to this fragment
        // after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
