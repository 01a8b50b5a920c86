/*
 * Shows a list of button entries, inflating one row per MyBtnVO with its icon and label. Each
 * row's click runs a branch chosen by the entry's code string. Most codes start a screen in the my
 * module, but one code is passed back to the host through OnAdapterListener. The given context is
 * used both to inflate rows and to start activities.
 */
package com.quavoria.ddvideo.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.main.bean.MyBtnVO;
import com.quavoria.ddvideo.module.my.ui.DwkMyActivity;
import com.quavoria.ddvideo.module.my.ui.GiftGoodsActivity;
import com.quavoria.ddvideo.module.my.ui.NewUserHelpActivity;
import com.quavoria.ddvideo.module.my.ui.OperationsCenterActivity;
import com.quavoria.ddvideo.module.my.ui.ToPromoteImageActivity;

import java.util.List;

public class MyBtnAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyBtnVO> mList;
    private OnAdapterListener mOnItemListener;

    public void setOnItemListener(OnAdapterListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }

    /**
     * Callback for the one button code the adapter does not handle itself. It takes no arguments,
     * so the host decides what to open.
     */
    public interface OnAdapterListener {
        void onChannelSQXClick();
    }

    public MyBtnAdapter(Context context, List<MyBtnVO> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The three child views are looked up only for a fresh row. A recycled row carries its
        // holder in the tag, so the lookups are not repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_my_channel_btn, null);
            holder.ll_content = (LinearLayout) convertView
                    .findViewById(R.id.ll_my_btn_content);
            holder.iv_head = (ImageView) convertView
                    .findViewById(R.id.iv_my_btn_pic);
            holder.tv_btn = (TextView) convertView
                    .findViewById(R.id.tv_my_btn_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyBtnVO item = mList.get(position);

        try {
            // img_url is passed as a drawable resource id, not a URL.
            holder.iv_head.setImageResource(item.img_url);
            holder.tv_btn.setText(item.title);

            // The listener is set again on every bind because a recycled row may now show a
            // different entry. The captured item is the one at this position.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Codes are compared with the literal first, so a null code or any unlisted
                    // code falls through every branch and the click does nothing.
                    if ("xsjc".equals(item.code)) {
                        mContext.startActivity(new Intent(mContext, NewUserHelpActivity.class));
                    } else if ("tghb".equals(item.code)) {
                        mContext.startActivity(new Intent(mContext, ToPromoteImageActivity.class));
                    } else if ("lpk".equals(item.code)) {
                        mContext.startActivity(new Intent(mContext, GiftGoodsActivity.class).putExtra("from_type", 1));
                    } else if ("sqs".equals(item.code)) {
                        // This code has no activity of its own and relies on a listener registered
                        // through setOnItemListener before the click.
                        mOnItemListener.onChannelSQXClick();
                    } else if ("yyzx".equals(item.code)) {
                        mContext.startActivity(new Intent(mContext, OperationsCenterActivity.class));
                    } else if ("dwk".equals(item.code)) {
                        mContext.startActivity(new Intent(mContext, DwkMyActivity.class));
                    }
                }
            });
        } catch (Exception e) {
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView iv_head;
        private TextView tv_btn;
        private LinearLayout ll_content;
    }

}
