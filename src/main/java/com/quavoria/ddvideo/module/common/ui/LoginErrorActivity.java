/*
 * Shows the screen reached when login finds no registered account; its button passes a fixed label
 * to StringUtil.copyText and then opens the app with package com.tencent.mm, while the title-bar
 * button closes the screen.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.utils.AppUtil;
import com.quavoria.ddvideo.utils.StringUtil;

public class LoginErrorActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_error);

        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_divider_bottom).setVisibility(View.GONE);
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("手机号登录");
        findViewById(R.id.tv_login_phone_error_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_login_phone_error_btn:
                // The same package name is the one LoginActivity checks before starting WeChat
                // authorization, so this button leads the user into that app.
                StringUtil.copyText(this,"哆哆店主","");
                AppUtil.openApp(mContext, "com.tencent.mm");
                break;
        }
    }

}
