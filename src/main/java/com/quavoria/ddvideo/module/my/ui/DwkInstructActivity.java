/*
 * Shows an explanation screen whose text and follow-up link come from the launching intent. The
 * commit button opens that link in WebsiteActivity, and the title-bar back button closes the
 * screen.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;

/**
 * 大王卡说明
 */
public class DwkInstructActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_remark;

    private String mUrl;
    private String mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwk_instruct);
        Intent intent = getIntent();
        // Both extras are read once here; an absent extra leaves its field null, which shows no
        // remark text or passes a null url on.
        mUrl = intent.getStringExtra("url");
        mMessage = intent.getStringExtra("message");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("联通大王卡");

        tv_remark = (TextView) findViewById(R.id.tv_dwk_instruct_remark);
        findViewById(R.id.tv_dwk_instruct_commit).setOnClickListener(this);

        tv_remark.setText(mMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dwk_instruct_commit:
                // Passes along the url given to this screen unchanged, under the same key.
                Intent intent = new Intent(mContext, WebsiteActivity.class);
                intent.putExtra("url", mUrl);
                startActivity(intent);
                break;
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
        }
    }
}
