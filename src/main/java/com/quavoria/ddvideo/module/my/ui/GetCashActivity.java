/*
 * Runs the withdrawal screen. It starts from a GetCashNeedVO passed as JSON in the "item" extra,
 * shows the balance, frozen amount, rules text and payout accounts, and lets the user pick an
 * account and enter an amount. Submitting checks the amount against the max, balance and min
 * limits, then posts it to incomeConfirmWithdraw; on success it opens GetCashConfirmActivity and
 * closes this screen. Editing an account goes through settingWithdraw. Both editing an account and
 * returning from the real-name page reload the data through incomeWithdraw, which rebuilds the
 * list and limits from the new GetCashNeedVO.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.HeightFixedListView;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.PdfActivity;
import com.quavoria.ddvideo.module.my.adapter.GetCashCardsAdapter;
import com.quavoria.ddvideo.module.my.bean.GetCashConfirmVO;
import com.quavoria.ddvideo.module.my.bean.GetCashNeedVO;
import com.quavoria.ddvideo.module.my.view.GetCashDialog;
import com.quavoria.ddvideo.module.my.view.GetCashEditBankOrAlipayDialog;
import com.quavoria.ddvideo.module.my.view.GetCashRealNameDialog;
import com.quavoria.ddvideo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 提现
 */
public class GetCashActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback,GetCashCardsAdapter.OnAdapterListener{

    private TextView tv_title;//标题
    private TextView tv_btnRight;//查看协议
    private HeightFixedListView lv_cards;//提现账号列表
    private EditText et_get_cash;//提现金额
    private TextView tv_banlance_money;//可提现金额
    private TextView tv_get_money_all;//提现全部金额按钮
    private TextView tv_tips;//提现规则提示
    private TextView tv_submit;//提交按钮
    private TextView tv_money_dj;//冻结金额
    private LoadingView mLoadingView;

    private GetCashCardsAdapter mCardsAdapter;
    /**
     * The adapter is built on this same list, so the IsCheck flags set here are what the rows draw
     * from after notifyDataSetChanged.
     */
    private List<GetCashNeedVO.CardBean> mCardsList = new ArrayList<>();
    private GetCashDialog mGetCashDialog;
    /**
     * Kept as a field so the settingWithdraw success callback can dismiss the dialog that started
     * the request.
     */
    private GetCashEditBankOrAlipayDialog mEditBankOrAlipayDialog;

    private double mBanlanceMoney;//可提现金额
    private double mMinMoney;//提现最小金额
    private double mMaxMoney;//提现最大金额
    /**
     * Replaced in onCreate from the intent and again by each successful incomeWithdraw reload; all
     * the limit and account fields are copied out of it.
     */
    private GetCashNeedVO mCashNeedVO = new GetCashNeedVO();

    private String mPhone="";//手机号
    private String mName="";// 姓名
    private String mCid="";//身份证
    private String mIdCardPwd="";//取现密码
    /**
     * Type and Cid of the checked card; submit refuses to send until both are non-empty, and
     * confirmDrawMoney parses the type as an int.
     */
    private String mGetCashType = "";//提现类型
    private String mGetCashAccount = "";//提现账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view by id.
        setContentView(R.layout.activity_get_cash);
        // Overwrites the default instance with the parsed extra, so a missing or invalid "item"
        // extra leaves no usable data for handleIntentInfo.
        mCashNeedVO = JSON.parseObject(getIntent().getStringExtra("item"),GetCashNeedVO.class);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("提现");
        tv_btnRight = findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setOnClickListener(this);
        tv_btnRight.setText("查看协议");
        tv_btnRight.setTextColor(Color.parseColor("#0084ff"));
        tv_btnRight.setVisibility(View.GONE);

        lv_cards = findViewById(R.id.lv_letao_get_cash_money_cards);
        et_get_cash = findViewById(R.id.et_letao_get_cash_money);
        // Attached before any text is set, so the "all" button's text also passes through the
        // watcher's format checks.
        et_get_cash.addTextChangedListener(mMoneyTextWacher);
        tv_banlance_money = findViewById(R.id.tv_letao_get_cash_money);
        tv_get_money_all = findViewById(R.id.tv_letao_get_cash_money_all);
        tv_get_money_all.setOnClickListener(this);
        tv_tips = findViewById(R.id.tv_letao_get_cash_tips);
        tv_submit = findViewById(R.id.tv_letao_get_cash_submit);
        tv_submit.setOnClickListener(this);
        tv_money_dj = findViewById(R.id.tv_letao_get_cash_money_dj);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_common);
        mLoadingView.setLoadCallback(this);

        // Must run after all the findViewById calls above, because it enables and fills those
        // views.
        handleIntentInfo();
    }

    /**
     * Copies limits, identity fields and the card list out of mCashNeedVO into fields, preselects
     * the first card, fills the views and, for an unverified user, shows the real-name dialog.
     */
    private void handleIntentInfo(){
        mIdCardPwd = mCashNeedVO.CIDPwd;
        // Amount, Min and Max arrive as strings; Double.valueOf throws NumberFormatException if
        // any is not a number.
        mBanlanceMoney = Double.valueOf(mCashNeedVO.Amount);
        mMinMoney = Double.valueOf(mCashNeedVO.Min);
        mMaxMoney = Double.valueOf(mCashNeedVO.Max);
        mPhone = mCashNeedVO.PhoneNumber;
        mCardsList = mCashNeedVO.List;
        if(!TextUtils.isEmpty(mCashNeedVO.Name)){
            mName = mCashNeedVO.Name;
        }
        if(!TextUtils.isEmpty(mCashNeedVO.CID)){
            mCid = mCashNeedVO.CID;
        }
        // With no cards, nothing is preselected and the input, "all" and submit views keep the
        // state they already had.
        if(mCardsList.size() > 0){
            GetCashNeedVO.CardBean cardBean = mCardsList.get(0);
            cardBean.IsCheck = "1";
            mGetCashType = cardBean.Type;
            mGetCashAccount = cardBean.Cid;
            // A card with no Cid has no payout account yet, so amount entry and submit stay
            // disabled until one is chosen that has one.
            if(TextUtils.isEmpty(cardBean.Cid)){
                et_get_cash.setEnabled(false);
                tv_get_money_all.setEnabled(false);
                tv_submit.setEnabled(false);
            }else{
                et_get_cash.setEnabled(true);
                tv_get_money_all.setEnabled(true);
                tv_submit.setEnabled(true);
            }
        }

        // The frozen line is shown only when the server sends a value, using the text exactly as
        // received.
        if(!TextUtils.isEmpty(mCashNeedVO.FrozenAmount)){
            tv_money_dj.setVisibility(View.VISIBLE);
            tv_money_dj.setText("冻结" + getString(R.string.money_unit) + mCashNeedVO.FrozenAmount);
        }else{
            tv_money_dj.setVisibility(View.GONE);
        }

        mCardsAdapter = new GetCashCardsAdapter(mContext,mCardsList);
        mCardsAdapter.setOnAdapterListener(this);
        lv_cards.setAdapter(mCardsAdapter);

        tv_tips.setText(mCashNeedVO.Remark);
        // The balance is shown through String.valueOf(double), so an Amount of "100" appears as
        // "100.0".
        tv_banlance_money.setText(getString(R.string.money_unit) + String.valueOf(mBanlanceMoney));
        // Not cancelable (false); the left button closes the screen and the right button opens the
        // info page for a result.
        if(!mCashNeedVO.Identified){
            new GetCashRealNameDialog(mContext,false).setOnClickButtonListener(new GetCashRealNameDialog.OnClickButtonListener() {
                @Override
                public void onClickButtonLeft() {
                    finish();
                }

                @Override
                public void onClickButtonRight() {
                    Intent complement = new Intent(mContext,GetCashInfoPerfectActivity.class);
                    complement.putExtra("phone",mPhone);
                    complement.putExtra("name",mName);
                    complement.putExtra("id_card",mCid);
                    // Request code 1001 is the one onActivityResult checks before reloading the
                    // withdrawal data.
                    startActivityForResult(complement,1001);
                }
            }).show();
        }
    }

    /**
     * Applies a freshly loaded mCashNeedVO in the same steps as handleIntentInfo. It builds a new
     * adapter on the new list, so earlier checked states are dropped and the first card is
     * preselected again.
     */
    private void handleGetCashInfo(){

        mIdCardPwd = mCashNeedVO.CIDPwd;
        mBanlanceMoney = Double.valueOf(mCashNeedVO.Amount);
        mMinMoney = Double.valueOf(mCashNeedVO.Min);
        mMaxMoney = Double.valueOf(mCashNeedVO.Max);
        mPhone = mCashNeedVO.PhoneNumber;
        mCardsList = mCashNeedVO.List;
        if(!TextUtils.isEmpty(mCashNeedVO.Name)){
            mName = mCashNeedVO.Name;
        }
        if(!TextUtils.isEmpty(mCashNeedVO.CID)){
            mCid = mCashNeedVO.CID;
        }
        if(mCardsList.size() > 0){
            GetCashNeedVO.CardBean cardBean = mCardsList.get(0);
            cardBean.IsCheck = "1";
            mGetCashType = cardBean.Type;
            mGetCashAccount = cardBean.Cid;
            if(TextUtils.isEmpty(cardBean.Cid)){
                et_get_cash.setEnabled(false);
                tv_get_money_all.setEnabled(false);
                tv_submit.setEnabled(false);
            }else{
                et_get_cash.setEnabled(true);
                tv_get_money_all.setEnabled(true);
                tv_submit.setEnabled(true);
            }
        }

        if(!TextUtils.isEmpty(mCashNeedVO.FrozenAmount)){
            tv_money_dj.setVisibility(View.VISIBLE);
            tv_money_dj.setText("冻结" + getString(R.string.money_unit) + mCashNeedVO.FrozenAmount);
        }else{
            tv_money_dj.setVisibility(View.GONE);
        }

        mCardsAdapter = new GetCashCardsAdapter(mContext,mCardsList);
        mCardsAdapter.setOnAdapterListener(this);
        lv_cards.setAdapter(mCardsAdapter);

        tv_tips.setText(mCashNeedVO.Remark);
        tv_banlance_money.setText(getString(R.string.money_unit) + String.valueOf(mBanlanceMoney));
        if(!mCashNeedVO.Identified){
            new GetCashRealNameDialog(mContext,false).setOnClickButtonListener(new GetCashRealNameDialog.OnClickButtonListener() {
                @Override
                public void onClickButtonLeft() {
                    finish();
                }

                @Override
                public void onClickButtonRight() {
                    Intent complement = new Intent(mContext,GetCashInfoPerfectActivity.class);
                    complement.putExtra("phone",mPhone);
                    complement.putExtra("name",mName);
                    complement.putExtra("id_card",mCid);
                    startActivityForResult(complement,1001);
                }
            }).show();
        }
    }

    @Override
    public void onClickReload() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.titlebarCommon_tv_btnRight://提现协议
                startActivity(new Intent(mContext, PdfActivity.class).putExtra("url",mCashNeedVO.ProtocolUrl));
                break;
            case R.id.tv_letao_get_cash_money_all://提现金额全部按钮
                // Fills in the balance as String.valueOf gives it, e.g. 100.0 gives "100.0", and
                // setSelection(5) puts the cursor after it.
                String allMoney = String.valueOf(mBanlanceMoney);
                et_get_cash.setText(allMoney);
                et_get_cash.setSelection(allMoney.length());
                break;
            case R.id.tv_letao_get_cash_submit://提交申请按钮
                hideSoftInputFromWindow();
                // The checks run in this order and each stops at its toast: method, account, empty
                // amount, max, balance, min.
                if(TextUtils.isEmpty(mGetCashType)){
                    ToastUtil.showText(mContext,"请选择提现方式");
                    return;
                }
                if(TextUtils.isEmpty(mGetCashAccount)){
                    ToastUtil.showText(mContext,"请设置提现信息");
                    return;
                }
                String getCashMoney = et_get_cash.getText().toString().trim();
                if(TextUtils.isEmpty(getCashMoney)){
                    ToastUtil.showText(mContext,"请输入提现金额");
                    return;
                }
                // The watcher keeps the text to digits with at most one point, so a trailing "12."
                // parses to 12.0.
                Double inputMoney = Double.valueOf(getCashMoney);
                // Example with max 5000, balance 300, min 10: 400 fails the balance check, 5 fails
                // the min check, and 120 goes on to confirmDrawMoney.
                if(inputMoney > mMaxMoney){
                    ToastUtil.showText(mContext,"提现金额不可大于" + mMaxMoney);
                    return;
                }
                if(inputMoney > mBanlanceMoney){
                    ToastUtil.showText(mContext,"提现金额大于可提现金额");
                    return;
                }
                if(inputMoney < mMinMoney){
                    ToastUtil.showText(mContext,"提现金额不可小于" + mMinMoney);
                    return;
                }
                //提现
                confirmDrawMoney(getCashMoney);
                break;
        }
    }

    /**
     * Posts the amount text exactly as entered together with the numeric type, and on Code 1 hands
     * the parsed confirmation to GetCashConfirmActivity.
     */
    private void confirmDrawMoney(final String getCashMoney){
        final int getCashType = Integer.parseInt(mGetCashType);
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("ActualAmount",getCashMoney);
        params.addBodyParameter("Type",getCashType);
        // onStart shows the loading view and every result path dismisses it, so each new branch
        // here needs a dismissLD call.
        HttpClientUtils.incomeConfirmWithdraw(mContext, params, new CommonRequestCallBack(mContext,this){
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if(1 == response.Code){
                    // The Data is parsed into GetCashConfirmVO and serialized again, so the next
                    // screen gets only the fields that class maps.
                    GetCashConfirmVO confirmVO = JSON.parseObject(response.Data,GetCashConfirmVO.class);
                    Intent confirmIntent = new Intent(mContext,GetCashConfirmActivity.class);
                    confirmIntent.putExtra("get_cash_type",getCashType);
                    confirmIntent.putExtra("item",JSON.toJSONString(confirmVO));
                    startActivity(confirmIntent);
                    // Finishing removes this screen from the stack, so leaving the confirm screen
                    // does not return here.
                    finish();
                }else{
                    ToastUtil.showText(mContext,response.Msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dismissLD();
                ToastUtil.showText(mContext,"网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Sends the same request again with the same amount, reusing the final captured
                // arguments.
                confirmDrawMoney(getCashMoney);
            }
        });
    }

    /**
     * Reformats the amount text as it is typed. Each delete on the Editable runs this method
     * again, so an input is trimmed one character per pass until no rule matches.
     */
    private TextWatcher mMoneyTextWacher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            if(!TextUtils.isEmpty(input)){
                // Everything below is measured on the string taken before any deletion; each
                // deletion returns right away and leaves the next check to the new pass.
                int len = input.length();

                //输入不能超过11位整数和2位小数
                int pointIndex = input.indexOf(".");//获取小数点的位置
                if(pointIndex<0){
                    // With no point, at most 11 digits: typing a 12th removes the last character.
                    if(len>11){
                        s.delete(len-1, len);
                        return;
                    }
                }else{
                    //小数点位置为0，删除
                    if(pointIndex==0){
                        // A leading point removes the last character, so ".5" becomes "." and then
                        // "", one deletion per pass.
                        s.delete(len-1, len);
                        return;
                    }
                    if(len - pointIndex -1 > 2){
                        // More than two decimals: "12.345" has the point at 2 and length 6, so 3
                        // decimals, and the delete at 5..6 leaves "12.34".
                        s.delete(pointIndex+3, pointIndex+4);
                        return;
                    }
                }
                // A second point typed at the end is removed: "1.2." becomes "1.2".
                if(input.endsWith(".") && input.substring(0,len-1).contains(".")){
                    s.delete(len-1, len);
                    return;
                }
                // A leading zero may only be followed by a point: "05" becomes "0", while "0.5"
                // stays.
                if(len > 1 && input.startsWith("0") && !input.startsWith("0.")){
                    s.delete(len-1, len);
                }
            }
        }
    };

    @Override
    public void onItemEditClick(GetCashNeedVO.CardBean item) {
        // Type and Cid are captured now, so the request uses the card's type even if the selection
        // changes while the dialog is open.
        final String editType = item.Type;
        final String editNumber = item.Cid;
        mEditBankOrAlipayDialog = new GetCashEditBankOrAlipayDialog(mContext,this);
        mEditBankOrAlipayDialog.setType(editType,editNumber,mIdCardPwd,mPhone,"editcid");
        mEditBankOrAlipayDialog.setOnClickButtonListener(new GetCashEditBankOrAlipayDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft(String content, String phone, String code, String channel) {
                // The dialog's content becomes the new account number, sent with the SMS code and
                // channel it returns.
                settingCardInfo(editType,content,code,channel);
            }
        }).show();
    }

    @Override
    public void onItemCheckClick(GetCashNeedVO.CardBean item) {
        // Cards are matched by Id, so exactly those whose Id equals the clicked one are checked;
        // all the rest are cleared to "0".
        for(int index = 0;index < mCardsList.size(); index++){
            GetCashNeedVO.CardBean bean = mCardsList.get(index);
            if(item.Id.equals(bean.Id)){
                bean.IsCheck = "1";
                mGetCashType = bean.Type;
                mGetCashAccount = bean.Cid;
                if(TextUtils.isEmpty(bean.Cid)){
                    et_get_cash.setEnabled(false);
                    tv_get_money_all.setEnabled(false);
                    tv_submit.setEnabled(false);
                }else{
                    et_get_cash.setEnabled(true);
                    tv_get_money_all.setEnabled(true);
                    tv_submit.setEnabled(true);
                }
            }else{
                bean.IsCheck = "0";
            }
        }
        // Rows draw from the IsCheck flags just set in the shared list, so this refresh is what
        // moves the check mark.
        mCardsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the info page (request 1001) reloads; a cancel leaves the
        // screen as it is.
        if(RESULT_OK == resultCode && requestCode == 1001){
            drawmoneyPartnerDrawmoney();
        }
    }

    /**
     * Fetches the withdrawal data again and, on Code 1, replaces mCashNeedVO and re-applies it
     * through handleGetCashInfo.
     */
    private void drawmoneyPartnerDrawmoney(){
        RequestParams params = new RequestParams("");
        HttpClientUtils.incomeWithdraw(mContext, params, new CommonRequestCallBack(mContext,this){
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if(1 == response.Code){
                    // handleGetCashInfo reads mCashNeedVO, so this must be set before it is
                    // called.
                    mCashNeedVO = JSON.parseObject(response.Data,GetCashNeedVO.class);
                    handleGetCashInfo();
                }else{
                    ToastUtil.showText(mContext,response.Msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dismissLD();
                ToastUtil.showText(mContext,"操作失败，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                drawmoneyPartnerDrawmoney();
            }
        });
    }

    /**
     * Sends channel, mobile and code as query parameters; on Code 1 it dismisses mGetCashDialog,
     * otherwise it shows the server message.
     */
    private void checkSmsCode(final String phoneNum, final String smsCode, final String editType, final String editNumber, final String channel){
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("channel",channel);
        params.addQueryStringParameter("mobile",phoneNum);
        params.addQueryStringParameter("code",smsCode);
        HttpClientUtils.checkSmsCode(mContext, params, new CommonRequestCallBack(mContext,this){
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                if(1 == response.Code){
                    mGetCashDialog.dismiss();
                }else{
                    ToastUtil.showText(mContext,response.Msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dismissLD();
                ToastUtil.showText(mContext,"网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                checkSmsCode(phoneNum,smsCode,editType,editNumber,channel);
            }
        });
    }

    /**
     * Saves a payout account for the given type. The type string must parse as an int, or
     * Integer.parseInt throws before any request is sent.
     */
    private void settingCardInfo(final String tiXianTab, final String accountNum, String smsCode, String smsChannel){
        RequestParams  params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("Type",Integer.parseInt(tiXianTab));
        params.addBodyParameter("CID",accountNum);
        // The same number goes into both CID and RepeatCID, so the confirmation field always
        // matches.
        params.addBodyParameter("RepeatCID",accountNum);
        params.addBodyParameter("Sms_Channel",smsChannel);
        params.addBodyParameter("SmsCode",smsCode);
        HttpClientUtils.settingWithdraw(mContext, params, new CommonRequestCallBack(mContext,this){
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // The server message is shown whatever the code; only Code 1 closes the edit
                // dialog and reloads the data, so the list shows the new account.
                ToastUtil.showText(mContext,response.Msg);
                if(1 == response.Code){
                    mEditBankOrAlipayDialog.dismiss();
                    drawmoneyPartnerDrawmoney();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dismissLD();
                ToastUtil.showText(mContext,"网络异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Sends the same request again with the original type, account, code and channel.
                settingCardInfo(tiXianTab,accountNum,smsCode,smsChannel);
            }
        });
    }
}
