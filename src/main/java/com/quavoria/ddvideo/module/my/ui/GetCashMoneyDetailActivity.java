/*
 * Shows one fund-detail record chosen by the "id" extra. init binds the views, registers this
 * activity as the LoadingView callback and immediately requests getMyBalanceDetails with the id as
 * a query parameter. The response Data is parsed with fastjson into GetCashMoneyDetailVO and
 * passed to handleData, which fills the text and hides each optional row whose value is empty.
 * JSON errors, request failures and a null record all end in the LoadingView empty state, and the
 * reload button and token refresh both re-run the same request.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.my.bean.GetCashMoneyDetailVO;

import org.xutils.http.RequestParams;

/**
 * Describe:资金明细详情
 */
public class GetCashMoneyDetailActivity extends BaseActivity implements View.OnClickListener,
        LoadingView.LoadingCallback {

    private TextView tv_titleBar;
    private TextView tv_title;
    private TextView tv_money;
    private TextView tv_type;
    private TextView tv_way;
    private TextView tv_data;
    private TextView tv_status;
    private TextView tv_apply_money;
    private TextView tv_tax_money;
    private TextView tv_real_money;
    private TextView tv_remark;
    private RelativeLayout rl_status;
    private RelativeLayout rl_apply_money;
    private RelativeLayout rl_tax_money;
    private RelativeLayout rl_real_money;
    private RelativeLayout rl_remark;
    private RelativeLayout rl_way;
    /**
     * Defaults to 0 when the extra is missing; 0 is still sent as the id.
     */
    private int mId;
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_money_detail);
        mId = getIntent().getIntExtra("id", 0);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_titleBar = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_titleBar.setTypeface(Typeface.DEFAULT_BOLD);
        tv_titleBar.setText("资金明细详情");
        tv_title = (TextView) findViewById(R.id.tv_money_detail_title);
        tv_money = (TextView) findViewById(R.id.tv_money_detail_money);
        tv_type = (TextView) findViewById(R.id.tv_money_detail_type);
        tv_way = (TextView) findViewById(R.id.tv_money_detail_way);
        tv_data = (TextView) findViewById(R.id.tv_money_detail_data);
        tv_status = (TextView) findViewById(R.id.tv_money_detail_status);
        tv_apply_money = (TextView) findViewById(R.id.tv_money_detail_apply_money);
        tv_tax_money = (TextView) findViewById(R.id.tv_money_detail_tax_money);
        tv_real_money = (TextView) findViewById(R.id.tv_money_detail_real_money);
        tv_remark = (TextView) findViewById(R.id.tv_money_detail_remark);
        rl_status = (RelativeLayout) findViewById(R.id.rl_money_detail_status);
        rl_apply_money = (RelativeLayout) findViewById(R.id.rl_money_detail_apply_money);
        rl_tax_money = (RelativeLayout) findViewById(R.id.rl_money_detail_tax_money);
        rl_real_money = (RelativeLayout) findViewById(R.id.rl_money_detail_real_money);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_money_detail_remark);
        rl_way = (RelativeLayout) findViewById(R.id.rl_money_detail_way);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        // The callback is registered before the first request so a reload from the error or empty
        // state reaches onClickReload.
        mLoadingView.setLoadCallback(this);
        getMoneyDetailsData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebarCommon_iv_btnLeft) {
            finish();
        }
    }

    /**
     * A null record switches LoadingView to its empty state and returns before any view is
     * touched.
     */
    private void handleData(GetCashMoneyDetailVO data) {
        if (data == null) {
            mLoadingView.loadEmptyData();
            return;
        }
        // Concatenating with "" makes a string of the field; a null reference displays as the text
        // "null".
        tv_title.setText(data.Text+ "");
        // Money is a string: null or empty hides only the amount text, not a row.
        if (TextUtils.isEmpty(data.Money)) {
            tv_money.setVisibility(View.GONE);
        } else {
            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText(data.Money+ "");
            // Any minus sign, e.g. "-10.00", selects c_222222; "10.00" selects c_fd4b0f.
            if (data.Money.contains("-")) {
                tv_money.setTextColor(getResources().getColor(R.color.c_222222));
            } else {
                tv_money.setTextColor(getResources().getColor(R.color.c_fd4b0f));
            }
        }
        // Type and Date have no row to hide and are always shown.
        tv_type.setText("" + data.Type);

        // Optional values hide their whole row, label included; the else branches set VISIBLE
        // explicitly so each row's visibility follows this record alone.
        if (TextUtils.isEmpty(data.ToCardStr)) {
            rl_way.setVisibility(View.GONE);
        } else {
            rl_way.setVisibility(View.VISIBLE);
            tv_way.setText(data.ToCardStr + "");
        }
        tv_data.setText("" + data.Date);

        if (TextUtils.isEmpty(data.Status)) {
            rl_status.setVisibility(View.GONE);
        } else {
            rl_status.setVisibility(View.VISIBLE);
            tv_status.setText("" + data.Status);
        }
        if (TextUtils.isEmpty(data.WithdrawMoney)) {
            rl_apply_money.setVisibility(View.GONE);
        } else {
            rl_apply_money.setVisibility(View.VISIBLE);
            // The amount is prefixed with the money_unit string, e.g. that unit followed by
            // "100.00".
            tv_apply_money.setText(getString(R.string.money_unit) + data.WithdrawMoney);
        }
        if (TextUtils.isEmpty(data.TaxMoney)) {
            rl_tax_money.setVisibility(View.GONE);
        } else {
            rl_tax_money.setVisibility(View.VISIBLE);
            tv_tax_money.setText(getString(R.string.money_unit) + data.TaxMoney);
        }
        if (TextUtils.isEmpty(data.EstimateMoney)) {
            rl_real_money.setVisibility(View.GONE);
        } else {
            rl_real_money.setVisibility(View.VISIBLE);
            tv_real_money.setText(getString(R.string.money_unit) + data.EstimateMoney);
        }
        if (TextUtils.isEmpty(data.Remark)) {
            rl_remark.setVisibility(View.GONE);
        } else {
            rl_remark.setVisibility(View.VISIBLE);
            tv_remark.setText("" + data.Remark);
        }
        // The content is revealed only after every view has been filled.
        mLoadingView.loadSuccess();
    }

    private void getMoneyDetailsData() {

        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", mId);
        HttpClientUtils.getMyBalanceDetails(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                // Puts LoadingView into its loading state for each attempt, including reloads.
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response response) {
                GetCashMoneyDetailVO data;
                try {
                    // A null result from parsing reaches handleData and shows the empty state.
                    data = JSON.parseObject(response.Data, GetCashMoneyDetailVO.class);
                } catch (JSONException e) {
                    // Malformed JSON is routed to onFailure, which ignores the message and shows
                    // the empty state.
                    onFailure(response.Data);
                    return;
                }
                handleData(data);
            }

            @Override
            public void onFailure(String msg) {
                // Every failure path ends in the empty view.
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same id is requested again.
                getMoneyDetailsData();
            }
        });
    }

    @Override
    public void onClickReload() {
        // The reload button re-requests the same mId.
        getMoneyDetailsData();
    }
}
