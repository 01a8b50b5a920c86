/*
 * Shows a full-screen popup at the bottom of the screen where the user picks one of two payment
 * rows and confirms, and reports the chosen method string to a listener. The constructor inflates
 * the layout and init wires the clicks. setInfo then decides which rows are visible and shows the
 * amount, and show attaches the window to the activity's decor view. onClick keeps the current
 * choice in mPayMethod and swaps the two check icons. On confirm it either warns that nothing is
 * chosen or passes mPayMethod to the registered OnPopListener.
 */
package com.quavoria.ddvideo.module.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.utils.ToastUtil;

public class PopCommonPay extends PopupWindow implements View.OnClickListener {
    private View convertView;
    private Context mContext;
    private OnPopListener mOnPopListener;
    /**
     * mPayMethod is the string sent on confirm and stays null until a row is tapped.
     * mGetPayMethodType keeps the type code from setInfo so that a tap on the ali row can tell
     * type "4" apart from the others.
     */
    private String mPayMethod, mGetPayMethodType;
    private TextView tv_pay_money;
    private RelativeLayout rl_ali, rl_wx;
    private ImageView iv_ali_check, iv_wx_check;

    public PopCommonPay(Context context) {
        mContext = context;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_common_pay, null);
        setContentView(convertView);
        // MATCH_PARENT in both directions, with clipping turned off, lets the popup cover the
        // whole screen. The zero-colour drawable keeps the area around the layout fully
        // transparent.
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popup_animation);

        init();
    }

    private void init() {
        // ll_pay_content gets a listener that matches no case in onClick, so taps on the panel are
        // taken there and do nothing. Only view_pay_top and iv_pay_close dismiss.
        convertView.findViewById(R.id.view_pay_top).setOnClickListener(this);
        convertView.findViewById(R.id.iv_pay_close).setOnClickListener(this);
        convertView.findViewById(R.id.ll_pay_content).setOnClickListener(this);
        tv_pay_money = convertView.findViewById(R.id.tv_pay_money);
        rl_ali = convertView.findViewById(R.id.rl_pay_ali);
        rl_ali.setOnClickListener(this);
        rl_wx = convertView.findViewById(R.id.rl_pay_wx);
        rl_wx.setOnClickListener(this);
        iv_ali_check = convertView.findViewById(R.id.iv_pay_ali_check);
        iv_wx_check = convertView.findViewById(R.id.iv_pay_wx_check);
        convertView.findViewById(R.id.tv_pay_confirm).setOnClickListener(this);
    }

    /**
     * Type "1" shows only the wx row, "2" and "4" show only the ali row, and "3" shows both. Any
     * other value leaves both rows as the layout or an earlier call set them. The money is shown
     * as given, so a null amount prints as "null".
     */
    public void setInfo(String payMethodType, String money) {
        mGetPayMethodType = payMethodType;
        if ("1".equals(payMethodType)) {
            rl_ali.setVisibility(View.GONE);
            rl_wx.setVisibility(View.VISIBLE);
        } else if ("2".equals(payMethodType)) {
            rl_ali.setVisibility(View.VISIBLE);
            rl_wx.setVisibility(View.GONE);
        } else if ("3".equals(payMethodType)) {
            rl_ali.setVisibility(View.VISIBLE);
            rl_wx.setVisibility(View.VISIBLE);
        } else if ("4".equals(payMethodType)) {
            rl_ali.setVisibility(View.VISIBLE);
            rl_wx.setVisibility(View.GONE);
        }
        tv_pay_money.setText("" + money);
    }

    public void show() {
        // mContext must be an Activity or this cast throws ClassCastException. The window is
        // anchored to the bottom of the decor view with no offset.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_pay_top:
            case R.id.iv_pay_close:
                dismiss();
                break;
            case R.id.rl_pay_ali:
                // With type "4" the ali row reports "sxy_alipay", otherwise it reports "alipay".
                // For example, setInfo("4", ...), then tapping ali and confirming, passes
                // "sxy_alipay" to the listener.
                if ("4".equals(mGetPayMethodType)) mPayMethod = "sxy_alipay";
                else mPayMethod = "alipay";

                iv_ali_check.setImageResource(R.drawable.ic_address_checked);
                iv_wx_check.setImageResource(R.drawable.ic_address_check_nor);
                break;
            case R.id.rl_pay_wx:
                mPayMethod = "weixin";
                iv_ali_check.setImageResource(R.drawable.ic_address_check_nor);
                iv_wx_check.setImageResource(R.drawable.ic_address_checked);
                break;
            case R.id.tv_pay_confirm:
                // Confirming before any row is tapped shows a toast and returns without calling
                // the listener. In neither case does the popup dismiss itself on confirm, so the
                // caller has to close it.
                if (TextUtils.isEmpty(mPayMethod)) {
                    ToastUtil.showText(mContext, "请选择付款方式");
                    return;
                }
                if (null != mOnPopListener) {
                    mOnPopListener.onPayClick(mPayMethod);
                }
                break;
        }
    }

    public void setOnPopListener(OnPopListener listener) {
        this.mOnPopListener = listener;
    }

    public interface OnPopListener {
        void onPayClick(String payMethod);
    }
}
