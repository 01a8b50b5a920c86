/*
 * Phone top-up screen: it loads the amount options for the current recharge type (0 or 1) from the
 * server, shows them in a grid, and lets the user pick one and enter a phone number. On confirm it
 * fetches the allowed payment methods and opens the payment screen with the phone, amount and
 * type. mRechargeType drives both requests, and each tab switch reloads the options. mRealAmount
 * is set only by tapping a grid item and is cleared on every successful load, so switching type
 * drops the earlier choice. Confirm refuses to proceed until both a number and an amount are
 * present.
 */
package com.quavoria.ddvideo.module.life.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonOneBtnDialog;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.CommonPayActivity;
import com.quavoria.ddvideo.module.life.adapter.PhoneRechargeAdapter;
import com.quavoria.ddvideo.module.life.bean.PhoneRechargeVO;
import com.quavoria.ddvideo.utils.StringUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 手机充值
 */
public class PhoneRechargeActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, PhoneRechargeAdapter.OnAdapterListener {
    private LoadingView mLoadingView;
    private TextView tv_title, tv_btnRight, tv_discount, tv_remark;//通用标题控件
    private EditText et_recharge;
    private HeightFixedGridView gv_content;//固定高度的GridView
    private PhoneRechargeAdapter mAdapter;
    /**
     * Replaced wholesale by handleData with the server's list, and the same list object is given
     * to the adapter, so the IsCheck changes made in onItemClick appear after
     * notifyDataSetChanged.
     */
    private List<PhoneRechargeVO.AmountListBean> mBeans = new ArrayList<>();
    /**
     * An empty mRealAmount means no amount is chosen, and confirm stops on it; mTipsContent holds
     * the server's Info text for the help dialog.
     */
    private String mTipsContent, mRealAmount;//提示信息、充值金额
    private CommonOneBtnDialog mTipsDialog;//提示对话框

    //充值类型(0或1)：默认0
    private int mRechargeType = 0;

    /**
     * Tab containers for the two recharge types; the matching view_type_* views act as their
     * underline indicators.
     */
    private RelativeLayout rl_type_one, rl_type_two;
    private View view_type_one, view_type_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recharge);
        init();
    }

    private void init() {
        //通用标题
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("话费充值");

        tv_btnRight = (TextView) findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setOnClickListener(this);
        tv_btnRight.setText("查询订单");

        rl_type_one = (RelativeLayout) findViewById(R.id.rl_phone_recharge_type_one);
        rl_type_two = (RelativeLayout) findViewById(R.id.rl_phone_recharge_type_two);

        view_type_one = (View) findViewById(R.id.view_phone_recharge_type_one);
        view_type_two = (View) findViewById(R.id.view_phone_recharge_type_two);

        rl_type_one.setOnClickListener(this);
        rl_type_two.setOnClickListener(this);

        tv_discount = (TextView) findViewById(R.id.tv_phone_recharge_discount);
        et_recharge = (EditText) findViewById(R.id.et_phone_recharge);
        gv_content = (HeightFixedGridView) findViewById(R.id.gv_phone_recharge_content);
        tv_remark = (TextView) findViewById(R.id.tv_phone_recharge_remark);

        findViewById(R.id.tv_phone_recharge_confirm).setOnClickListener(this);
        findViewById(R.id.tv_phone_recharge_help).setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.loading_common);
        mLoadingView.setLoadCallback(this);


        //默认选中第一种充值类型
        rl_type_one.setSelected(true);

        // First load; the callback's onStart switches the LoadingView to its loading state.
        getRechargeSetting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone_recharge_type_one:
                rl_type_one.setSelected(true);
                rl_type_two.setSelected(false);

                view_type_one.setVisibility(View.VISIBLE);
                view_type_two.setVisibility(View.INVISIBLE);

                // Set before getRechargeSetting because the request reads this field when it
                // builds its query.
                mRechargeType = 0;
                getRechargeSetting();
                break;
            case R.id.rl_phone_recharge_type_two:
                rl_type_one.setSelected(false);
                rl_type_two.setSelected(true);

                view_type_one.setVisibility(View.INVISIBLE);
                view_type_two.setVisibility(View.VISIBLE);

                mRechargeType = 1;
                getRechargeSetting();
                break;
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.titlebarCommon_tv_btnRight:
                Intent intent3 = new Intent(mContext, PhoneRechargeOrderActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_phone_recharge_help:
                // The help dialog appears only once a load has supplied Info text; until then the
                // tap does nothing.
                if (!TextUtils.isEmpty(mTipsContent)) {
                    mTipsDialog = new CommonOneBtnDialog(mContext);
                    mTipsDialog.setContent(mTipsContent).setTitle("话费充值说明").setButtonText("关闭");
                    mTipsDialog.setContentGravityLeft().show();
                }
                break;
            case R.id.tv_phone_recharge_confirm:
                // Only emptiness after trimming is checked here; the number is passed on as typed.
                String s = et_recharge.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showText(mContext, "请输入手机号");
                    return;
                }

                if (TextUtils.isEmpty(mRealAmount)) {
                    ToastUtil.showText(mContext, "请选择充值金额");
                    return;
                }

                hideSoftInputFromWindow();
                // Only the phone is passed; the amount and type are read from the fields when the
                // response arrives.
                getPayMethodType(s);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(PhoneRechargeVO.AmountListBean bean) {
        for (int i = 0; i < mBeans.size(); i++) {
            PhoneRechargeVO.AmountListBean bean1 = mBeans.get(i);
            if (bean1.Amount.equals(bean.Amount) && bean1.RealAmount.equals(bean.RealAmount)) {
                //用来充值的金额
                mRealAmount = bean1.RealAmount;
                bean1.IsCheck = 1;
            } else {
                bean1.IsCheck = 0;
            }
        }
        mAdapter.notifyDataSetChanged();
        // Closes the keyboard that may still be open from the phone field.
        hideSoftInputFromWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 处理数据
     */
    private void handleData(PhoneRechargeVO vo) {
        //异常数据
        if (vo == null) {
            // Reached on request failure or a non-1 Code; the empty state is shown and the earlier
            // list, tips and selection are left as they were.
            mLoadingView.loadEmptyData();
            return;
        }

        //赋值
        mRealAmount = "";//默认不选中
        mTipsContent = vo.Info;
        mBeans = vo.AmountList;

        // A fresh adapter is built on every load rather than updating the old one, bound to the
        // newly received list.
        mAdapter = new PhoneRechargeAdapter(mContext, mBeans);
        mAdapter.setOnAdapterListener(this);
        gv_content.setAdapter(mAdapter);

        // The discount tag is shown only when the server sends one, and hidden otherwise.
        if (!TextUtils.isEmpty(vo.TypeTag)) {
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount.setText(vo.TypeTag);
        } else {
            tv_discount.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(vo.Message)){
            // Only type 1 gets the highlighted phrase; type 0 shows the message unchanged, and an
            // empty Message clears the remark so the other type's text does not remain.
            if(1 == mRechargeType){
                //“48小时”标记特殊色
                tv_remark.setText(StringUtil.markerText(vo.Message,"48小时","#FA033B"));
            }else {
                tv_remark.setText(vo.Message);
            }
        }else{
            tv_remark.setText("");
        }

        //视图加载成功
        mLoadingView.loadSuccess();
    }

    @Override
    public void onClickReload() {
        getRechargeSetting();
    }

    /**
     * 获取充值设置
     */
    private void getRechargeSetting() {
        RequestParams requestParams = new RequestParams("");
        // The type is the only query parameter added here, so the response depends on
        // mRechargeType at the moment of sending.
        requestParams.addQueryStringParameter("type", mRechargeType);

        HttpClientUtils.getRechargeSetting(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                mLoadingView.loading();
            }


            @Override
            public void onSuccess(Response response) {
                // Code 1 marks success; every other code goes through the same empty-state path as
                // a network failure.
                if (1 == response.Code) {
                    //数据解析
                    PhoneRechargeVO vo = JSON.parseObject(response.Data, PhoneRechargeVO.class);
                    //处理数据
                    handleData(vo);
                } else {
                    handleData(null);
                }
            }

            @Override
            public void onFailure(String error) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same load is repeated with the current type.
                getRechargeSetting();
            }
        });
    }

    /**
     * 获取支付方式
     */
    private void getPayMethodType(final String phone) {
        //参数封装
        RequestParams requestParams = new RequestParams("");
        // A blocking loader is shown while the methods load and is dismissed on both success and
        // failure.
        HttpClientUtils.getPayMethodType(mContext, requestParams, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response result) {
                dismissLD();
                if (1 == result.Code) {
                    Intent intent = new Intent(mContext, CommonPayActivity.class);
                    // The payment-method Data is passed on unparsed; pay_money is mRealAmount as
                    // it stands when the response arrives.
                    intent.putExtra("show_pay_type", result.Data);
                    intent.putExtra("recharge_type", mRechargeType);
                    intent.putExtra("from_type", 1);
                    intent.putExtra("pay_money", mRealAmount);
                    intent.putExtra("phone", phone);
                    startActivityWithBottom(intent);
                } else {
                    // The server's own message explains why payment cannot start.
                    ToastUtil.showText(mContext, result.Msg);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }
}
