/*
 * Confirmation screen shown after a gift payment. The back icon only closes it. The left button
 * opens the gift goods screen with from_type 1 and the right button opens the order list; both
 * also close this screen, so pressing back from the new screen does not return here.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;

public class GiftPaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_pay_success);
        init();
    }

    private void init() {
        this.findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = this.findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("支付成功");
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
                startActivity(new Intent(mContext, GiftGoodsActivity.class).putExtra("from_type",1));
                finish();
                break;
            case R.id.tv_gift_pay_success_right:
                // Started without a "user_role" extra, so the order list hides its role filter
                // button.
                startActivity(new Intent(mContext, GiftOrderListActivity.class));
                finish();
                break;
        }
    }
}
