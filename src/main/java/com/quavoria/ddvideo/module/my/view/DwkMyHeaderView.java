/*
 * A header view that inflates its own layout, shows a remark text and a switch icon, and forwards
 * taps on the icon to an OnHeaderListener. Tapping does not change the image; the icon is redrawn
 * only when setSwitchStaus is called.
 */
package com.quavoria.ddvideo.module.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

public class DwkMyHeaderView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private TextView tv_remark;
    private ImageView iv_switch;

    private OnHeaderListener mOnHeaderListener;

    public DwkMyHeaderView(Context context) {
        super(context);
        init(context);
        // mContext is set after init, so init must use its parameter rather than this field.
        mContext = context;
    }

    public DwkMyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    private void init(final Context context) {
        inflate(context, R.layout.layout_dwk_my_head, this);
        tv_remark = (TextView) this.findViewById(R.id.tv_dwk_my_remark);
        iv_switch = (ImageView) this.findViewById(R.id.iv_dwk_my_switch);
        // Only the switch icon gets a click listener, so it is the only view that can reach
        // onClick.
        iv_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dwk_my_switch:
                // Taps made before a listener is set are dropped silently.
                if (mOnHeaderListener != null) {
                    mOnHeaderListener.onSwitchClick();
                }
                break;

            default:
                break;
        }
    }

    public void setRemark(String remark) {
        // Null or empty remarks are ignored, leaving the previous text in place.
        if (!TextUtils.isEmpty(remark)) {
            tv_remark.setText(remark);
        }
    }

    /**
     * 设置切换开关状态
     *
     * @param status 状态："1" 开启，其他关闭
     */
    public void setSwitchStaus(String status) {
        // Null, empty and any value other than "1" fall through to the closed icon; for example
        // "0" or "true" both show the closed state.
        if (!TextUtils.isEmpty(status)) {
            if ("1".equals(status)) {
                iv_switch.setImageResource(R.drawable.ic_switch_open_green);
                return;
            }
        }
        iv_switch.setImageResource(R.drawable.ic_switch_close_green);
    }

    public interface OnHeaderListener {
        void onSwitchClick();
    }

    /**
     * set listener
     *
     * @param mOnHeaderListener listener
     */
    public void setOnHeaderListener(OnHeaderListener mOnHeaderListener) {
        this.mOnHeaderListener = mOnHeaderListener;
    }
}
