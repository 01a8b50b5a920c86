/*
 * Builds the personal-center screen from one user-center request: handleData copies the response
 * into the header views and into string fields that the click handlers later pass to other screens
 * as extras. getUserCenter does nothing unless the "is_login" preference is true; it runs from
 * init, swipe-to-refresh, onResume and onHiddenChanged, the last two only once init has set
 * mIsInitViewDown. Each successful response rebuilds the button grid from a shared list of fixed
 * MyBtnVO entries, adding optional ones according to flags in the payload. Several click handlers
 * return early while the server data they need is still empty.
 */
package com.quavoria.ddvideo.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.module.integral.ui.IntegralHomeActivity;
import com.quavoria.ddvideo.module.main.adapter.MyBtnAdapter;
import com.quavoria.ddvideo.module.main.bean.MyBtnVO;
import com.quavoria.ddvideo.module.my.bean.MyVO;
import com.quavoria.ddvideo.module.my.ui.BecomeFormalTwitterActivity;
import com.quavoria.ddvideo.module.my.ui.ChooseYourAddressActivity;
import com.quavoria.ddvideo.module.my.ui.GetCashBalanceActivity;
import com.quavoria.ddvideo.module.my.ui.GiftOrderListActivity;
import com.quavoria.ddvideo.module.my.ui.ManagerAuthorizationActivity;
import com.quavoria.ddvideo.module.my.ui.MyCollectionActivity;
import com.quavoria.ddvideo.module.my.ui.MyInfoActivity;
import com.quavoria.ddvideo.module.my.ui.MyOrderActivity;
import com.quavoria.ddvideo.module.my.ui.SettingActivity;
import com.quavoria.ddvideo.utils.SharePre;
import com.quavoria.ddvideo.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MyBtnAdapter.OnAdapterListener {

    private OnMyFragmentListener mOnMyFragmentListener;

    private DisplayImageOptions mOptionsRound;

    private SwipeRefreshLayout mRefreshLayout;

    private ImageView iv_head;

    private ImageView iv_head_type;

    private TextView tv_user_name;

    private ImageView iv_user_type;

    private RelativeLayout rl_user_type_bg;

    private TextView tv_invitation_code;

    private TextView tv_balance;

    private TextView tv_ljsy;

    private TextView tv_yxq;

    private TextView tv_cwzstk;

    private TextView tv_integral;

    //我的礼品
    private RelativeLayout rl_my_wdlp;
    private ImageView iv_wdlp_dlq;

    /**
     * These button entries are created once per fragment instance; handleData re-adds the same
     * objects to mBtnList on every refresh instead of creating new ones.
     */
    private MyBtnVO btn_xsjc = new MyBtnVO(R.drawable.ic_my_fragment_xsjc, "新手教程", "xsjc");
    private MyBtnVO btn_tghb = new MyBtnVO(R.drawable.ic_my_fragment_tghb, "推广海报", "tghb");
    private MyBtnVO btn_lpk = new MyBtnVO(R.drawable.ic_my_fragment_lpk, "礼品库", "lpk");
    private MyBtnVO btn_sqs = new MyBtnVO(R.drawable.ic_my_fragment_yhxy, "哆哆授权书", "sqs");
    private MyBtnVO btn_yyzx = new MyBtnVO(R.drawable.ic_my_fragment_yyzx, "运营中心", "yyzx");

    private MyBtnVO btn_dwk = new MyBtnVO(R.drawable.ic_my_fragment_dwk, "大王卡", "dwk");


    /**
     * Cleared and refilled by every handleData call, and a new adapter is built over it each time.
     */
    private List<MyBtnVO> mBtnList = new ArrayList<>();

    private MyBtnAdapter mBtnAdapter;

    private HeightFixedGridView gv_content;

    /**
     * Copied from the latest response and forwarded to BecomeFormalTwitterActivity along with the
     * role id.
     */
    private String mFriendNum;

    private String mUserRoleId;

    /**
     * These strings stay null until the first successful response; onClick sends them out as
     * extras, so other screens get the values from the most recent refresh.
     */
    private String mKfPhone;
    private String mUpdateWeChatUrl;
    private String mInvitationCode;
    private String mAvatarUrl;
    private String mUserName;
    private String mChooseAddress;
    private String mCopyRight;
    private String mManagerAuthorUrl;

    /**
     * Assigned only when IsOpenGiftList is 1; otherwise it keeps its previous value, which is 0
     * before any such response.
     */
    private int mIsGiftList;//1 能看到已到站情况  0看不到已到站情况

    /**
     * Guards onResume and onHiddenChanged so they only request data after init has looked up every
     * view that handleData writes to.
     */
    private boolean mIsInitViewDown = false;

    /**
     * Lets the address screen open at most once per fragment instance, even though every refresh
     * with an empty AreaText reaches that check again.
     */
    private boolean mShowChooseAddress = false;

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init, and with it the first getUserCenter call, runs only while mRootView is null, so a
        // recreated view reuses the same layout and fields.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        // Used only for the avatar in handleData; the rounded displayer and the RGB_565 config
        // apply to that one image.
        mOptionsRound = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_my);
        mRefreshLayout.setColorSchemeResources(R.color.base_theme_color, R.color.c_000000);
        //设置下拉菜单距离屏幕顶部距离
        mRefreshLayout.setProgressViewOffset(true, 50, 130);
        mRefreshLayout.setOnRefreshListener(this);
        iv_head = (ImageView) findViewById(R.id.iv_my_head);
        iv_head_type = (ImageView) findViewById(R.id.iv_my_head_type);
        tv_user_name = (TextView) findViewById(R.id.tv_my_user_name);
        tv_cwzstk = (TextView) findViewById(R.id.tv_my_cwzstk);
        tv_invitation_code = (TextView) findViewById(R.id.tv_my_invitation_code);
        tv_yxq = (TextView) findViewById(R.id.tv_my_yxq);
        findViewById(R.id.tv_my_invitation_code_copy).setOnClickListener(this);

        tv_cwzstk.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        findViewById(R.id.rl_my_balance).setOnClickListener(this);
        findViewById(R.id.rl_my_collection).setOnClickListener(this);
        findViewById(R.id.rl_my_set).setOnClickListener(this);

        tv_ljsy = (TextView) findViewById(R.id.tv_my_ljsy);
        tv_balance = (TextView) findViewById(R.id.tv_my_balance);
        findViewById(R.id.rl_my_order).setOnClickListener(this);

        rl_my_wdlp = (RelativeLayout) findViewById(R.id.rl_my_wdlp);
        rl_my_wdlp.setOnClickListener(this);
        iv_wdlp_dlq = (ImageView) findViewById(R.id.iv_my_wdlp_dlq);

        tv_integral = (TextView) findViewById(R.id.tv_my_integral);
        findViewById(R.id.tv_my_integral_go).setOnClickListener(this);

        rl_user_type_bg = (RelativeLayout) findViewById(R.id.rl_my_user_type_bg);
        iv_user_type = (ImageView) findViewById(R.id.iv_my_user_type);

        gv_content = (HeightFixedGridView) findViewById(R.id.gv_my_content);

        // The request starts before the flag is set; the flag only governs later lifecycle calls.
        getUserCenter();
        mIsInitViewDown = true;
    }

    /***
     * 个人中心点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_head:
                // Both values come only from a successful response, so a tap before that does
                // nothing.
                if (TextUtils.isEmpty(mAvatarUrl) || TextUtils.isEmpty(mUserName)) {
                    return;
                }
                Intent intent1 = new Intent(mContext, MyInfoActivity.class);
                intent1.putExtra("avatar_url", mAvatarUrl);
                intent1.putExtra("user_name", mUserName);
                startActivity(intent1);
                break;
            case R.id.tv_my_invitation_code_copy:
                // Copies whatever mInvitationCode holds at that moment, which handleData fills
                // from the response's InvitePhone field.
                StringUtil.copyText(getActivity(), mInvitationCode, "复制成功");
                break;
            case R.id.tv_my_cwzstk:
                // The role id comes only from a response, so this button waits for the first
                // successful load.
                if (TextUtils.isEmpty(mUserRoleId)) {
                    return;
                }
                Intent intent = new Intent(mContext, BecomeFormalTwitterActivity.class);
                intent.putExtra("user_role", mUserRoleId);
                intent.putExtra("friend_num", mFriendNum);
                startActivity(intent);
                break;
            case R.id.rl_my_balance:
                startActivity(new Intent(mContext, GetCashBalanceActivity.class));
                break;
            case R.id.rl_my_collection:
                startActivity(new Intent(mContext, MyCollectionActivity.class));
                break;
            case R.id.rl_my_set:
                // An empty invitation code serves as the sign that no response has loaded yet; the
                // same value is also sent to settings as "updatePhone".
                if (TextUtils.isEmpty(mInvitationCode)) {
                    return;
                }
                Intent intentSetting = new Intent(mContext, SettingActivity.class);
                intentSetting.putExtra("updateWeChat", mUpdateWeChatUrl);
                intentSetting.putExtra("updatePhone", mInvitationCode);
                intentSetting.putExtra("kfPhone", mKfPhone);
                intentSetting.putExtra("copyRight", mCopyRight);
                intentSetting.putExtra("address", mChooseAddress);
                startActivity(intentSetting);
                break;
            case R.id.rl_my_order:
                startActivity(new Intent(mContext, MyOrderActivity.class));
                break;
            case R.id.tv_my_integral_go:
                startActivity(new Intent(mContext, IntegralHomeActivity.class));
                break;
            case R.id.rl_my_wdlp: //我的礼品
                // With IsGiftList equal to 1 the role goes out unchanged, even if empty; otherwise
                // a role is required and "5" is sent as "3". For example, role "5" gives the extra
                // "3", and role "2" gives "2".
                if (1 == mIsGiftList) {//能看到已到站情况
                    startActivity(new Intent(mContext, GiftOrderListActivity.class).putExtra("user_role", mUserRoleId));
                } else {
                    if (TextUtils.isEmpty(mUserRoleId)) {
                        return;
                    }
                    String role = mUserRoleId;
                    if ("5".equals(mUserRoleId)) {
                        role = "3";
                    }
                    startActivity(new Intent(mContext, GiftOrderListActivity.class).putExtra("user_role", role));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击哆哆授权书跳转链接
     */
    @Override
    public void onChannelSQXClick() {
        // handleData adds btn_sqs only when mManagerAuthorUrl is non-empty, and this extra carries
        // that same stored URL.
        startActivity(new Intent(mContext, ManagerAuthorizationActivity.class).putExtra("managerAuthorUrl", mManagerAuthorUrl));
    }

    @Override
    public void onRefresh() {
        getUserCenter();
    }

    private void handleData(MyVO myVO) {
        // The spinner stops first, so both success and failure clear it; a null payload then
        // leaves every earlier view and field as it was.
        mRefreshLayout.setRefreshing(false);
        if (null == myVO) {
            return;
        }
        mCopyRight = myVO.CopyRight;
        mKfPhone = myVO.ContactUs;
        mUpdateWeChatUrl = myVO.UpdateWeChatNumber;
        mInvitationCode = myVO.InvitePhone;
        mAvatarUrl = myVO.AvatarUrl;
        mUserName = myVO.UserName;
        ImageLoader.getInstance().displayImage(mAvatarUrl, iv_head, mOptionsRound);
        // UserFlag picks one of three styles: 1, then 2 or 3, then any other value. Only flag 1
        // shows ExpiresTime followed by the "到期" suffix, and only flags 2 and 3 hide tv_cwzstk.
        if (1 == myVO.UserFlag) {
            iv_head_type.setVisibility(View.VISIBLE);
            iv_head_type.setImageResource(R.drawable.ic_my_head_dz);
            rl_user_type_bg.setBackgroundResource(R.drawable.ic_my_user_type_dz_bg);
            tv_cwzstk.setVisibility(View.VISIBLE);
            tv_cwzstk.setTextColor(Color.parseColor("#2E2E48"));
            iv_user_type.setImageResource(R.drawable.ic_my_user_type_dz);
            tv_yxq.setText(myVO.ExpiresTime + "到期");
            tv_yxq.setTextColor(Color.parseColor("#2E2E48"));
        } else if (2 == myVO.UserFlag || 3 == myVO.UserFlag) {
            iv_head_type.setVisibility(View.VISIBLE);
            iv_head_type.setImageResource(R.drawable.ic_my_head_jl);
            rl_user_type_bg.setBackgroundResource(R.drawable.ic_my_user_type_jl_bg);
            tv_cwzstk.setVisibility(View.GONE);
            iv_user_type.setImageResource(R.drawable.ic_my_user_type_jl);
            tv_yxq.setText("永久有效");
            tv_yxq.setTextColor(Color.parseColor("#4752A2"));
        } else {
            iv_head_type.setVisibility(View.GONE);
            rl_user_type_bg.setBackgroundResource(R.drawable.ic_my_user_type_pt_bg);
            tv_cwzstk.setVisibility(View.VISIBLE);
            tv_cwzstk.setTextColor(Color.parseColor("#435970"));
            iv_user_type.setImageResource(R.drawable.ic_my_user_type_pt);
            tv_yxq.setText("升级店主/经理 更多权益");
            tv_yxq.setTextColor(Color.parseColor("#435970"));
        }
        tv_user_name.setText(mUserName);
        // Prefixing "" turns each value into text before setText, whatever its declared type in
        // MyVO.
        tv_invitation_code.setText("" + mInvitationCode);
        tv_balance.setText("" + myVO.Amount);
        tv_ljsy.setText("" + myVO.TotalRebate);
        tv_integral.setText("" + myVO.TotalIntegral);
        // Kept for later clicks, and read again below to decide whether the yyzx button is shown.
        mUserRoleId = myVO.UserRoleId;
        mFriendNum = myVO.FriendNum;
        //是否显示我的礼品按钮，为1  才能显示  rl_my_wdlp
        if (1 == myVO.IsOpenGiftList) {
            rl_my_wdlp.setVisibility(View.VISIBLE);
            // mIsGiftList is updated only inside this branch, and iv_wdlp_dlq follows the same
            // IsGiftList flag.
            mIsGiftList = myVO.IsGiftList;
            if (1 == myVO.IsGiftList) {
                iv_wdlp_dlq.setVisibility(View.VISIBLE);
            } else {
                iv_wdlp_dlq.setVisibility(View.INVISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE, so the row keeps its space in the layout.
            rl_my_wdlp.setVisibility(View.INVISIBLE);
        }

        // The order of the adds sets the grid order: xsjc and tghb always come first, then each
        // optional button in turn. For example, IsOpenGift 1, role "5", a non-empty
        // ManagerAuthorization, IsShowOperationCenter "1" and IsShowDaWangKa 0 give five buttons:
        // xsjc, tghb, lpk, sqs, yyzx.
        mBtnList.clear();
        mBtnList.add(btn_xsjc);
        mBtnList.add(btn_tghb);
        // lpk needs IsOpenGift equal to 1 and a role of "3" or "5"; the role is read from myVO,
        // which matches the mUserRoleId assigned above.
        if (1 == myVO.IsOpenGift && ("3".equals(myVO.UserRoleId) || "5".equals(myVO.UserRoleId))) {
            mBtnList.add(btn_lpk);
        }
        mManagerAuthorUrl = myVO.ManagerAuthorization;
        if (!TextUtils.isEmpty(mManagerAuthorUrl)) {
            mBtnList.add(btn_sqs);
        }
        //IsShowOperationCenter	经理运营中心是否显示，只有经理userRole=5的时候判断：1=显示，0=不显示
        if (!TextUtils.isEmpty(myVO.IsShowOperationCenter) && "1".equals(myVO.IsShowOperationCenter) && "5".equals(mUserRoleId)) {
            mBtnList.add(btn_yyzx);
        }
        if (1 == myVO.IsShowDaWangKa) {
            mBtnList.add(btn_dwk);
        }

        // A new adapter is built over the refilled list on each refresh rather than notifying the
        // old one.
        mBtnAdapter = new MyBtnAdapter(mContext, mBtnList);
        mBtnAdapter.setOnItemListener(this);
        gv_content.setAdapter(mBtnAdapter);
        //如果地址没获取到，跳转至地址选择界面
        mChooseAddress = myVO.AreaText;
        // mChooseAddress is assigned before this check, so the settings screen later receives the
        // same AreaText value.
        if (TextUtils.isEmpty(mChooseAddress) && !mShowChooseAddress) {
            mShowChooseAddress = true;
            Intent intentAddress = new Intent(mContext, ChooseYourAddressActivity.class);
            startActivityWithBottom(intentAddress);
        }

    }

    private void getUserCenter() {
        // Returns without any request when the "is_login" preference is false or missing, since
        // false is the default.
        boolean isLogin = SharePre.getInstance(mContext).getValue("is_login", false);
        if (!isLogin) {
            return;
        }
        RequestParams params = new RequestParams("");
        HttpClientUtils.getUserCenter(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            public void onSuccess(Response response) {
                MyVO myVO = JSON.parseObject(response.Data, MyVO.class);
                handleData(myVO);
            }

            @Override
            public void onFailure(String msg) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Runs the whole user-center request again whenever the callback base calls this
                // hook.
                getUserCenter();
            }
        });
    }

    public interface OnMyFragmentListener {
        void onMyToHome();
    }

    public void setOnMyFragmentListener(OnMyFragmentListener mOnMyFragmentListener) {
        this.mOnMyFragmentListener = mOnMyFragmentListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag keeps this call from running before init, when handleData would have no views
        // to write to.
        if (mIsInitViewDown) {
            getUserCenter();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With show and hide transactions onResume is not called again, so the data is reloaded
        // here when the fragment becomes visible.
        if (!hidden && mIsInitViewDown) {
            getUserCenter();
        }
    }
}
