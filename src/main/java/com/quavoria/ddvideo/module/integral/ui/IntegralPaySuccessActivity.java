/*
 * Confirmation screen after a points exchange: it sets a bold title, and its back and left buttons
 * simply close it, while the right button opens the order list and then closes.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;

public class IntegralPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_integral_pay_success);
        init();
    }

    private void init() {
        View btn_back = findViewById(R.id.titlebarCommon_iv_btnLeft);
        btn_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("兑换成功");
        findViewById(R.id.tv_gift_pay_success_left).setOnClickListener(this);
        findViewById(R.id.tv_gift_pay_success_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_gift_pay_success_left:
                finish();
                break;
            case R.id.tv_gift_pay_success_right:
                //查看记录
                startActivity(new Intent(mContext, IntegralOrderListActivity.class));
                // Finishing after the start removes this screen from the back stack, so pressing
                // back from the order list skips it.
                finish();
                break;
            default:
                break;
        }
    }

}
