/*
 * Screen that only hosts OrderFragment: it sets the layout and adds the fragment into
 * fragment_content when it is created.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.os.Bundle;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.module.main.fragment.OrderFragment;

/**
 * @描述:拼多多订单
 */
public class PddOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdd_order);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, new OrderFragment()).commit();
    }
}
