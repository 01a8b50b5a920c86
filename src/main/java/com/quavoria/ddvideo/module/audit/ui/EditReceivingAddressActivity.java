/*
 * Lets the user edit a recipient name, phone number and detailed address, prefilled from the
 * launching Intent's extras, and returns the trimmed values as RESULT_OK extras under the same
 * three keys. onCreate copies non-empty extras into the m-fields, init binds the views and fills
 * them, and checkReceivingMessage reads the boxes back. That check rejects any empty field with a
 * toast, otherwise it finishes after a one-second loading pause. OrderConfirmActivity starts this
 * screen with request code 1001 and reads those keys back.
 */
package com.quavoria.ddvideo.module.audit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.utils.ToastUtil;

/**
 * @类 描述：编辑收货地址
 */
public class EditReceivingAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_receiving_name, et_receiving_mobile, et_receiving_detail_address;
    private TextView tv_save_receiving_address;
    /**
     * These start as empty strings, so missing or empty extras leave the boxes blank instead of
     * null; onCreate overwrites them only with non-empty extras.
     */
    private String mReceivingName = "";
    private String mReceivingMobile = "";
    private String mReceivingDetailAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_receiving_address);
        Intent intent = getIntent();
        String receivingName = intent.getStringExtra("receivingName");
        String receivingMobile = intent.getStringExtra("receivingMobile");
        String receivingDetailAddress = intent.getStringExtra("receivingDetailAddress");
        if (!TextUtils.isEmpty(receivingName)) {
            mReceivingName = receivingName;
        }
        if (!TextUtils.isEmpty(receivingDetailAddress)) {
            mReceivingDetailAddress = receivingDetailAddress;
        }
        if (!TextUtils.isEmpty(receivingMobile)) {
            mReceivingMobile = receivingMobile;
        }
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        TextView tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("编辑收货地址");
        et_receiving_name = findViewById(R.id.et_mty_receiving_name);
        et_receiving_mobile = findViewById(R.id.et_mty_receiving_mobile);
        et_receiving_detail_address = findViewById(R.id.et_mty_receiving_detail_address);
        tv_save_receiving_address = findViewById(R.id.tv_mty_save_receiving_address);
        tv_save_receiving_address.setOnClickListener(this);
        // The m-fields are never null at this point, so each box shows either the passed value or
        // nothing.
        et_receiving_name.setText(mReceivingName + "");
        et_receiving_detail_address.setText(mReceivingDetailAddress + "");
        et_receiving_mobile.setText(mReceivingMobile + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_mty_save_receiving_address:
                checkReceivingMessage();
                break;
            default:
                break;
        }
    }

    /**
     * 检测输入信息是否合法
     */
    private void checkReceivingMessage() {
        // The fields are overwritten from the boxes before validation, so even a failed check
        // leaves the trimmed input in them; input made only of whitespace trims to empty and is
        // rejected.
        mReceivingName = et_receiving_name.getText().toString().trim();
        mReceivingMobile = et_receiving_mobile.getText().toString().trim();
        mReceivingDetailAddress = et_receiving_detail_address.getText().toString().trim();
        if (TextUtils.isEmpty(mReceivingName)) {
            ToastUtil.showText(this, "请填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(mReceivingMobile)) {
            ToastUtil.showText(this, "请填写收货人手机号");
            return;
        }
        if (TextUtils.isEmpty(mReceivingDetailAddress)) {
            ToastUtil.showText(this, "请填写收货人详细地址");
            return;
        }
        // The result is delivered after a fixed 1000 ms delay behind the loading dialog; the
        // Runnable reads the m-fields when it runs, so it returns the values validated here.
        hideSoftInputFromWindow();
        showLD();
        tv_save_receiving_address.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLD();
                Intent intent = new Intent();
                intent.putExtra("receivingName", mReceivingName);
                intent.putExtra("receivingMobile", mReceivingMobile);
                intent.putExtra("receivingDetailAddress", mReceivingDetailAddress);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 1000);
    }

}
