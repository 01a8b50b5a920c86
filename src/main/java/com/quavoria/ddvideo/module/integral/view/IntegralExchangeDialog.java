/*
 * Dialog where the user types an amount of money to convert into points, capped at the balance
 * given to setInfo. A TextWatcher on the input limits the text to two decimals, deletes characters
 * from text starting with "0", caps the value at the balance and shows the points at 100 per unit.
 * The confirm button opens a CommonDialog warning, and only that dialog's right button passes the
 * text to OnClickButtonListener.onSubmit. The watcher compares against mMoney, which only setInfo
 * sets.
 */
package com.quavoria.ddvideo.module.integral.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

/**
 * 积分兑换对话框
 */
public class IntegralExchangeDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    /**
     * Also decides whether a touch outside cancels the dialog; onKeyDown reads it for the back
     * key.
     */
    private boolean isBackAvailable = true;

    private TextView tv_money, tv_tips;
    private EditText et_content;

    private CommonDialog mTipsDialog;

    private OnClickButtonListener mOnClickButtonListener;

    /**
     * The balance text is kept as given so the input can be reset to exactly it, while mMoney
     * holds its numeric value for comparisons and the point count.
     */
    private String mMoneyString;
    private Double mMoney;

    public IntegralExchangeDialog(Context context) {
        this(context, true);
    }


    public IntegralExchangeDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        this.mContext = context;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }


    // 加载布局
    private void loadLayout() {
        setContentView(R.layout.dialog_integral_exchange);
        tv_money = (TextView) findViewById(R.id.tv_integral_exchange_money);
        tv_tips = (TextView) findViewById(R.id.tv_integral_exchange_tips);
        et_content = (EditText) findViewById(R.id.et_integral_exchange_money);
        addTextMoneyListener(et_content);

        findViewById(R.id.dialogCommon_tv_btnLeft).setOnClickListener(this);
        findViewById(R.id.dialogCommon_tv_btnRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogCommon_tv_btnLeft:
                DialogUtil.hideDialogSoftInputFromWindow(mContext, this);
                dismiss();
                break;
            case R.id.dialogCommon_tv_btnRight:
                // Captured as final for the confirm callback; empty text shows a toast and keeps
                // this dialog open.
                final String content = et_content.getText().toString().trim();
                if(TextUtils.isEmpty(content)) {
                    ToastUtil.showText(mContext, "请输入金额");
                    return;
                }
                // The keyboard is hidden before the warning opens, and this dialog is not
                // dismissed, so it stays beneath the warning.
                DialogUtil.hideDialogSoftInputFromWindow(mContext, this);
                // A new warning dialog is built on every confirm tap.
                mTipsDialog = new CommonDialog(mContext);
                mTipsDialog.setContent("积分兑换成功后不可再兑换成余额，请确认是否兑换。")
                        .setContentGravityLeft();
                mTipsDialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        // Requires a listener set through setOnClickButtonListener before the user
                        // confirms.
                        mOnClickButtonListener.onSubmit(content);
                    }

                    @Override
                    public void onClickButtonLeft() {

                    }
                }).show();

                break;
        }
    }

    /**
     * Double.valueOf throws on non-numeric text and nothing here catches it. The input is enabled
     * only for a positive balance, so "0" or "0.00" disables it.
     */
    public void setInfo(String money) {
        mMoneyString = money;
        tv_money.setText(mMoneyString);
        mMoney = Double.valueOf(mMoneyString);
        if(mMoney > 0) {
            et_content.setEnabled(true);
        } else {
            et_content.setEnabled(false);
        }
    }

    public void addTextMoneyListener(EditText et_input) {
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any exception in this block, such as comparing before setInfo has set mMoney,
                // hides the tip instead of failing.
                try {
                    /* 删除“.”后面超过2位后的数据 */
                    String content = s.toString();
                    if(!TextUtils.isEmpty(content)) {
                        int length = content.length();
                        int indexOfPoint = content.indexOf(".");
                        if(indexOfPoint >= 0) { //存在“.”
                            if(indexOfPoint == 0) { //“.”在第一位
                                // A leading "." is removed by deleting the last character; when
                                // the text is just ".", the field is left empty.
                                s.delete(length - 1, length);
                                return;
                            }
                            if (length - indexOfPoint -1 > 2) { //“.”后的字符大于2位
                                // With "1.234" the point is at 1 and three digits follow, so the
                                // character at index 4 is removed, leaving "1.23"; the edit runs
                                // this watcher again on the shorter text.
                                s.delete(indexOfPoint + 3, indexOfPoint + 4);
                                return;
                            }
                        }

                        /* 如果第一位是0,删除 */
                        if((length > 1) && (content.startsWith("0")) && (!content.startsWith("0."))) {
                            // With "05" the last character goes, leaving "0", which the next check
                            // handles on the rerun.
                            s.delete(length - 1, length);
                            return;
                        }

                        /* 以0开头的输入一律删除末位 */
                        if(content.startsWith("0")) {
                            // Reached for "0" and for text starting "0."; each deletion runs the
                            // watcher again, so "0.5" becomes "0.", then "0", then empty.
                            s.delete(length - 1, length);
                            return;
                        }
                    } else {
                        tv_tips.setVisibility(View.INVISIBLE);
                        return;
                    }

                    tv_tips.setVisibility(View.VISIBLE);//显示可兑换积分提示
                    Double inputMoney = Double.valueOf(content);
                    if(inputMoney > mMoney) {  //超过可兑换金额
                        // Typing more than the balance resets the text to the balance, which runs
                        // the watcher again and passes the cap, and moves the cursor to the end.
                        et_content.setText(mMoneyString);
                        et_content.setSelection(mMoneyString.length());

                        // Points are truncated to an int: a balance of "5.5" gives 550.
                        int integral = (int) (mMoney * 100);
                        tv_tips.setText("可兑换" + integral + "积分");
                    } else {
                        // Same rule for the typed amount: "3.25" gives 325.
                        int integral = (int) (inputMoney * 100);
                        tv_tips.setText("可兑换" + integral + "积分");
                    }
                } catch (Exception e) {
                    tv_tips.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 设置点击监听回调
     */
    public IntegralExchangeDialog setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        mOnClickButtonListener = onClickButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onSubmit(String content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown here; the return value alone reports it,
        // false when isBackAvailable and true otherwise.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(isBackAvailable) {
                return false;
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
