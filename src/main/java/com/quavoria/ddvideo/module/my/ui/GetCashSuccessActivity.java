/*
 * Shows a result page built from three string extras: an amount and a balance, each prefixed with
 * the money_unit string, and an optional remark line. The title-bar back arrow is hidden. The
 * confirm button posts a sticky EventBus MessageEvent carrying "GetCashBalanceActivity" and then
 * finishes.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:提现成功
 */
public class GetCashSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_success_get_money;
    private TextView tv_success_fc_balance;
    private TextView tv_success_tip;
    private TextView tv_submist;
    /**
     * These "" defaults are replaced in onCreate by getStringExtra, which gives null for a missing
     * extra.
     */
    private String mSuccessRemark = "";
    private String mSuccessGetMoney = "";
    private String mSuccessFcBalance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_success);
        Intent intent = getIntent();
        mSuccessGetMoney = intent.getStringExtra("success_get_money");
        mSuccessFcBalance = intent.getStringExtra("success_fc_balance");
        mSuccessRemark = intent.getStringExtra("success_remark");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("提现");

        tv_success_get_money = (TextView) findViewById(R.id.tv_store_get_cash_success_get_money);
        tv_success_fc_balance = (TextView) findViewById(R.id.tv_store_get_cash_success_fc_balance);
        tv_success_tip = (TextView) findViewById(R.id.tv_letao_get_cash_success_tip);
        tv_submist = (TextView) findViewById(R.id.tv_letao_get_cash_success_submist);
        tv_submist.setOnClickListener(this);

        // Any exception while filling the views is swallowed, leaving the remaining views with
        // their layout text.
        try {
            // A missing amount extra shows the unit followed by "null", since string concatenation
            // prints null that way.
            tv_success_get_money.setText(getString(R.string.money_unit) + mSuccessGetMoney);
            tv_success_fc_balance.setText(getString(R.string.money_unit) + mSuccessFcBalance);
            tv_submist.setText("确定");
            // A null or empty remark clears the tip text.
            if (!TextUtils.isEmpty(mSuccessRemark)) {
                tv_success_tip.setText(mSuccessRemark);
            } else {
                tv_success_tip.setText("");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_letao_get_cash_success_submist == id) {
            // A sticky post stays stored in EventBus, so a subscriber that registers after this
            // screen closes still receives it.
            EventBus.getDefault().postSticky(new MessageEvent("GetCashBalanceActivity"));
            finish();
        }
    }

    // Back is disabled; the page is left only through the confirm button.
    @Override
    public void onBackPressed() {
    }
}
