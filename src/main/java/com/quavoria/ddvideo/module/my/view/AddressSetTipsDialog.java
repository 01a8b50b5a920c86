/*
 * Shows a centred confirmation dialog with a name, a phone and a region text, plus cancel and
 * confirm buttons. Callers fill it through the chained setInfo and setOnClickButtonListener, then
 * show it. Confirm notifies the listener and then dismisses; cancel only dismisses. The
 * isBackAvailable flag, fixed at construction, controls both cancelling by an outside touch and
 * whether the back key is swallowed.
 */
package com.quavoria.ddvideo.module.my.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

public class AddressSetTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * When false, both outside taps and the back key are blocked, so the dialog can only close
     * through its buttons.
     */
    private boolean isBackAvailable = true;

    private TextView tv_name, tv_phone, tv_content;

    private OnClickButtonListener mOnClickButtonListener;

    public AddressSetTipsDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        this.isBackAvailable = isBackAvailable;
        this.setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public AddressSetTipsDialog(Context context) {
        this(context, true);
    }

    private void loadLayout() {
        this.setContentView(R.layout.dialog_address_set_tips);
        tv_name = (TextView) findViewById(R.id.tv_dialog_address_name);
        tv_phone = (TextView) findViewById(R.id.tv_dialog_address_phone);
        tv_content = (TextView) findViewById(R.id.tv_dialog_address_content);
        findViewById(R.id.tv_dialog_address_cancel).setOnClickListener(this);
        findViewById(R.id.tv_dialog_address_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, neither button reacts, cancel included, so
        // setOnClickButtonListener must be called for the buttons to close the dialog.
        if (mOnClickButtonListener == null) return;
        switch (view.getId()){
            case R.id.tv_dialog_address_cancel:
                /*取消*/
                dismiss();
                break;

            case R.id.tv_dialog_address_confirm:
                /*确认*/
                mOnClickButtonListener.onClickConfirm();
                dismiss();
                break;

            default:
                break;
        }
    }

    public AddressSetTipsDialog setInfo(String name, String phoneNum, String regionInfo) {
        // Concatenating with an empty string turns a null argument into the text "null" rather
        // than throwing.
        tv_name.setText("" + name);
        tv_phone.setText("" + phoneNum);
        tv_content.setText("" + regionInfo);
        return this;
    }

    public AddressSetTipsDialog setOnClickButtonListener(OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickConfirm();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here keeps the Dialog default from cancelling the dialog; any
        // other key, or back while allowed, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackAvailable){
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
