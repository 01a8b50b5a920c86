/*
 * Collects a name and ID-card number, optionally prefilled from intent extras, and after a
 * non-empty check posts them as a JSON body through HttpClientUtils.settingIdentity. A Code 1
 * reply either closes the screen when Data is empty or opens WebsiteActivity with Data as its URL
 * under request 1001. A Code 0 reply with Data "2" or "3" opens a dialog whose button leads to
 * leXinTiXianUserSignReplay or leXinTiXianUserSigNewMobile. Each request callback re-sends the
 * same call with the same arguments from onRefreshTokenRefreshView, and every finish() here is
 * preceded by setResult(RESULT_OK).
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.my.view.SignTipsDialog;
import com.quavoria.ddvideo.utils.ToastUtil;

import org.xutils.http.RequestParams;

/**
 * Describe:真实姓名 身份证号 提现用户签约
 */
public class GetCashInfoPerfectActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_submit;
    private EditText et_name;
    private EditText et_idCard;
    /**
     * Assigned only in the Data "3" branch; leXinTiXianUserSigNewMobile, which dismisses it, is
     * reached only through this dialog's submit, so the field is set by then.
     */
    private SignTipsDialog mSignTipsDialog;
    /**
     * mRealName and mIdCard are read only in init to prefill the inputs; requests always use the
     * current field text.
     */
    private String mRealName;
    private String mIdCard;
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_info_perfect);
        // A missing extra gives null, which the isEmpty checks in init treat like an empty string
        // and leave the field blank.
        Intent intent = getIntent();
        mPhone = intent.getStringExtra("phone");
        mRealName = intent.getStringExtra("name");
        mIdCard = intent.getStringExtra("id_card");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("资料仅用户身份验证");

        et_name = (EditText) findViewById(R.id.et_letao_get_cash_info_name);
        et_idCard = (EditText) findViewById(R.id.et_letao_get_cash_info_idCard);
        tv_submit = (TextView) findViewById(R.id.tv_letao_get_cash_info_submit);

        tv_submit.setOnClickListener(this);

        if (!TextUtils.isEmpty(mRealName)) {
            et_name.setText(mRealName);
        }

        if (!TextUtils.isEmpty(mIdCard)) {
            et_idCard.setText(mIdCard);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.titlebarCommon_iv_btnLeft == id) {
            // The title-bar arrow reports RESULT_OK, the same as every other exit from this
            // screen.
            setResult(RESULT_OK);
            finish();
        } else if (R.id.tv_letao_get_cash_info_submit == id) {
            // The keyboard is hidden on each submit tap, even when validation below then stops the
            // submit.
            hideSoftInputFromWindow();
            // Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and
            // triggers the prompt.
            final String name = et_name.getText().toString().trim();
            final String idcard = et_idCard.getText().toString().trim();

            // The name is checked first, so with both fields empty only the name prompt appears.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showText(mContext, "请输入身份证上的姓名");
                return;
            } else if (TextUtils.isEmpty(idcard)) {
                ToastUtil.showText(mContext, "请输入身份证号");
                return;
            }
            drawMoneyUserSig(name, idcard);
        }
    }

    /**
     * Sends Name and CID, then branches on response.Code and, for Code 0, on the value of
     * response.Data.
     */
    private void drawMoneyUserSig(final String name, final String idcard) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);//设置字符串参数传递方式为请求体JSON
        params.addBodyParameter("Name", name);
        params.addBodyParameter("CID", idcard);
        HttpClientUtils.settingIdentity(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // On Code 1 an empty Data means done; non-empty Data is used as a page URL.
                if (1 == response.Code) {
                    if (TextUtils.isEmpty(response.Data)) {
                        ToastUtil.showText(mContext, response.Msg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        //H5
                        Intent intent = new Intent(mContext, WebsiteActivity.class);
                        intent.putExtra("url", response.Data);
                        // onActivityResult closes this screen only when request 1001 returns
                        // RESULT_OK; any other result leaves the user here.
                        startActivityForResult(intent, 1001);
                    }
                } else if (0 == response.Code) {
                    // Under Code 0, Data "2" shows a two-button dialog, Data "3" shows
                    // SignTipsDialog, and any other value just shows Msg.
                    if ("2".equals(response.Data)) {
                        CommonDialog dialog = new CommonDialog(mContext);
                        dialog.setContent(response.Msg);
                        dialog.setButtonText("取消重填", "确认使用");
                        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                            @Override
                            public void onClickButtonLeft() {
                                // The left button only clears both inputs; nothing is sent.
                                et_name.setText("");
                                et_idCard.setText("");
                            }

                            @Override
                            public void onClickButtonRight() {
                                // Re-sends the captured, already validated values, not whatever
                                // the fields hold now.
                                leXinTiXianUserSignReplay(name, idcard);
                            }
                        }).show();
                    } else if ("3".equals(response.Data)) {
                        // Kept in a field so the follow-up request can dismiss it when it
                        // succeeds.
                        mSignTipsDialog = new SignTipsDialog(mContext, GetCashInfoPerfectActivity.this);
                        mSignTipsDialog.setContent(response.Msg);
                        mSignTipsDialog.setOnClickButtonListener(new SignTipsDialog.OnClickButtonListener() {
                            @Override
                            public void onClickSubmit(String mobile, String code) {
                                // The dialog hands over mobile then code, while the method takes
                                // code before mobile, so the arguments are swapped here on
                                // purpose.
                                leXinTiXianUserSigNewMobile(name, idcard, code, mobile);
                            }
                        }).show();
                    } else {
                        ToastUtil.showText(mContext, response.Msg);
                    }
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                // The failure message passed in is not shown; a fixed network-error toast is used
                // instead.
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the identical request is issued again, running onStart and
                // the loading indicator once more.
                drawMoneyUserSig(name, idcard);
            }
        });
    }

    /**
     * Re-sends name and CID to the leXinTiXianUserSignReplay endpoint; Msg is always shown, and
     * only Code 1 closes the screen.
     */
    private void leXinTiXianUserSignReplay(final String name, final String idcard) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);//设置字符串参数传递方式为请求体JSON
        params.addBodyParameter("Name", name);
        params.addBodyParameter("CID", idcard);
        HttpClientUtils.leXinTiXianUserSignReplay(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                leXinTiXianUserSignReplay(name, idcard);
            }
        });
    }

    /**
     * Sends the name, CID, the mobile and SMS code from SignTipsDialog, and the fixed channel
     * "editcid"; a Code 1 reply is handled like Code 1 in drawMoneyUserSig.
     */
    private void leXinTiXianUserSigNewMobile(final String name, final String idcard, final String code, final String mobile) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);//设置字符串参数传递方式为请求体JSON
        params.addBodyParameter("Name", name);
        params.addBodyParameter("CID", idcard);
        params.addBodyParameter("Mobile", mobile);
        params.addBodyParameter("Sms_Channel", "editcid");
        params.addBodyParameter("SmsCode", code);
        HttpClientUtils.leXinTiXianUserSigNewMobile(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if (1 == response.Code) {
                    // On any other code the dialog stays open so the user can correct the mobile
                    // or code and submit again.
                    mSignTipsDialog.dismiss();
                    if (TextUtils.isEmpty(response.Data)) {
                        ToastUtil.showText(mContext, response.Msg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        //H5
                        Intent intent = new Intent(mContext, WebsiteActivity.class);
                        intent.putExtra("url", response.Data);
                        startActivityForResult(intent, 1001);
                    }
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                leXinTiXianUserSigNewMobile(name, idcard, code, mobile);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Only the web page started for 1001 returning RESULT_OK ends this screen.
            if (requestCode == 1001) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the title-bar arrow.
        setResult(RESULT_OK);
        finish();
    }
}
