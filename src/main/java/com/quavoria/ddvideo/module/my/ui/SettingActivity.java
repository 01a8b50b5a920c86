package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.config.AppConfig;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.module.my.bean.MyVO;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.SharePre;
import com.quavoria.ddvideo.utils.StringUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

import org.xutils.http.RequestParams;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_phone;

    private String mUpdateWeChatUrl;
    private String mPhone;
    private String mKfPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Intent intent = getIntent();
        // A missing extra leaves its field null, and the null is passed on to the views and the
        // next screens as it is.
        mUpdateWeChatUrl = intent.getStringExtra("updateWeChat");
        mPhone = intent.getStringExtra("updatePhone");
        mKfPhone = intent.getStringExtra("kfPhone");
        init(intent.getStringExtra("copyRight"), intent.getStringExtra("address"));
    }

    private void init(String copyRight, String address) {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("设置");

        tv_phone = (TextView) findViewById(R.id.tv_setting_phone);
        tv_phone.setText(StringUtil.getFormattedPhone(mPhone));
        ((TextView) findViewById(R.id.tv_setting_kf)).setText(mKfPhone);
        ((TextView) findViewById(R.id.tv_setting_address)).setText(address);
        ((TextView) findViewById(R.id.tv_setting_version)).setText("V" + AppConfig.APP_VERSION);
        ((TextView) findViewById(R.id.tv_setting_copyright)).setText(copyRight);

        // Each of these IDs needs a matching case in onClick; without one, a tap does nothing.
        findViewById(R.id.rl_setting_wechat).setOnClickListener(this);
        findViewById(R.id.rl_setting_phone).setOnClickListener(this);
        findViewById(R.id.rl_setting_kf).setOnClickListener(this);
        findViewById(R.id.rl_setting_address).setOnClickListener(this);
        findViewById(R.id.tv_setting_account_off).setOnClickListener(this);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.rl_setting_wechat://修改微信号
                // Opens the web screen on the URL from the updateWeChat extra.
                startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mUpdateWeChatUrl));
                break;
            case R.id.rl_setting_phone://修改手机号
                // Sends the current number and the service number; the new number comes back as
                // the phone extra under 1001.
                startActivityForResult(new Intent(mContext, UpdatePhoneActivity.class)
                        .putExtra("phone", mPhone).putExtra("kfPhone", mKfPhone), 1001);
                break;
            case R.id.rl_setting_kf://联系客服
                DialogUtil.callPhone(mContext, mKfPhone);
                break;
            case R.id.rl_setting_address://所在地区
                // Opens the area picker with code 1002 through the base class's bottom-entry
                // helper; onActivityResult handles the refresh.
                startActivityForResultWithBottom(new Intent(mContext, ChooseYourAddressActivity.class), 1002);
                break;
            case R.id.tv_setting_account_off://注销账号
                // The left button only closes the dialog; the right one starts the deletion
                // request.
                new CommonDialog(mContext).setTitle("注销账号")
                        .setContent("注销后账号的余额、积分和团队信息将无法找回，是否确认注销？")
                        .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                            @Override
                            public void onClickButtonLeft() {
                            }

                            @Override
                            public void onClickButtonRight() {
                                accountOff();
                            }
                        }).show();
                break;
            case R.id.tv_setting_logout://退出登录
                // Logout makes no server call; confirming clears only local state.
                new CommonDialog(mContext).setContent("确定退出登录吗？")
                        .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                            @Override
                            public void onClickButtonLeft() {
                            }

                            @Override
                            public void onClickButtonRight() {
                                loginOut();
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data replaces the number, so a cancelled change keeps the old one.
        if (RESULT_OK == resultCode && 1001 == requestCode && data != null) {
            mPhone = data.getStringExtra("phone");
            tv_phone.setText(StringUtil.getFormattedPhone(mPhone));
        }
        // This check ignores the result code, so backing out of the picker also costs one request.
        if (1002 == requestCode) {//选择地区页不回传结果，重读个人中心里的地区
            getUserCenter();
        }
    }

    private void getUserCenter() {
        HttpClientUtils.getUserCenter(mContext, new RequestParams(""), new CommonRequestCallBack(mContext, this) {
            @Override
            public void onSuccess(Response response) {
                // Any code other than 1, and any failure, leaves the shown area as it was.
                if (1 == response.Code) {
                    // Parses Data into MyVO with fastjson and reads only AreaText.
                    MyVO myVO = JSON.parseObject(response.Data, MyVO.class);
                    ((TextView) findViewById(R.id.tv_setting_address)).setText(myVO.AreaText);
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Repeats the same request; CommonRequestCallBack decides when this runs.
                getUserCenter();
            }
        });
    }

    /**
     * Shows the loading dialog from onStart and hides it on either outcome. It always toasts: the
     * server's Msg on success, fixed text on failure.
     */
    private void accountOff() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.accountOff(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                ToastUtil.showText(mContext, response.Msg);
                // Only Code 1 logs out; with any other code the user stays signed in after seeing
                // Msg.
                if (1 == response.Code) {
                    loginOut();
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Starts a fresh deletion request, which shows the loading dialog again.
                accountOff();
            }
        });
    }

    /**
     * 退出登录：清除登录状态和token，回到首页（首页以游客身份重新获取token）
     */
    private void loginOut() {
        SharePre sp = SharePre.getInstance(mContext);
        // These keys must match the ones read wherever login state is checked; the flag is set to
        // false rather than removed.
        sp.setValue("is_login", false);
        sp.remove("token_id");
        sp.remove("token_refresh");
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so the back button
        // cannot return to settings or to other screens opened while signed in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
