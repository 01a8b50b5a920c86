/*
 * Shows the outcome of an integral purchase, using the tips text and payment method passed by
 * IntegralRechargeActivity. Both close buttons simply finish, returning to the recharge screen,
 * which closes in turn.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;

public class IntegralRechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private String mTips;
    private TextView tv_tips;
    private String mPayMethod;
    private TextView tv_key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_recharge_success);
        Intent intent = getIntent();
        mTips = intent.getStringExtra("tips");
        mPayMethod = intent.getStringExtra("pay_method");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_key = (TextView) findViewById(R.id.tv_integral_pay_success_key);
        tv_tips = (TextView) findViewById(R.id.tv_integral_pay_success_tips);
        findViewById(R.id.tv_gift_pay_success_left).setOnClickListener(this);
        tv_tips.setText(mTips);
        // Only a balance payment is labelled an exchange. Any other method, including a missing
        // extra, is shown as a paid recharge.
        if ("balance".equals(mPayMethod)) {
            tv_title.setText("兑换成功");
            tv_key.setText("兑换成功");
        } else {
            tv_title.setText("支付成功");
            tv_key.setText("充值成功");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
            // The title bar's back button and the bottom button both close the screen in the same
            // way.
            case R.id.tv_gift_pay_success_left:
                finish();
                break;
            default:
                break;
        }
    }
}
