/*
 * Renders withdrawal card choices as a checkbox labelled with the card name, plus edit controls.
 * Check state comes from the string IsCheck, and an entry with an empty Cid is treated as the
 * add-card slot, which shows a coloured link text. Taps on the checkbox and on either edit control
 * are forwarded with their entry to the listener. That listener has to be set through
 * setOnAdapterListener before the list is used.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.GetCashNeedVO;

import java.util.List;

public class GetCashCardsAdapter extends BaseAdapter {

    private Context mContext;
    private OnAdapterListener mListener;
    private List<GetCashNeedVO.CardBean> mBean;
    /**
     * Built once in the constructor and reused by every add-card row, so the span is not recreated
     * on each bind.
     */
    private SpannableString mAddSpan;

    public GetCashCardsAdapter(Context context, List<GetCashNeedVO.CardBean> bean) {
        mContext = context;
        mBean = bean;
        mAddSpan = new SpannableString("（去添加）");
        // Indices 1 to 4 cover the three characters inside the full-width brackets, leaving both
        // brackets in the default colour.
        mAddSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fc9200")), 1, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public int getCount() {
        return mBean == null ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false applies the layout's own layout
            // params but leaves adding the view to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_get_cash_cards, parent, false);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_listitem_get_cash_choose);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_listitem_get_cash_edit);
            holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_listitem_get_cash_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            final GetCashNeedVO.CardBean item = mBean.get(position);
            holder.cb_select.setText(item.Name);

            // IsCheck is compared as a string, so only exactly "1" checks the box; null or any
            // other value unchecks it. Setting both states clears stale state on recycled rows.
            if ("1".equals(item.IsCheck)) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }

            // TextUtils.isEmpty treats null and "" alike, so either one marks the add-card entry.
            // For real cards the text is set to GONE so it takes no space.
            if (TextUtils.isEmpty(item.Cid)) {// 添加卡
                holder.tv_edit.setVisibility(View.VISIBLE);
                holder.tv_edit.setText(mAddSpan);
            } else {
                holder.tv_edit.setVisibility(View.GONE);
            }

            holder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemCheckClick(item);
                }
            });

            // The add text and the edit icon both call onItemEditClick with the same item, so the
            // listener gets one callback for both.
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemEditClick(item);
                }
            });

            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemEditClick(item);
                }
            });
        } catch (Exception e) {

        }
        return convertView;
    }


    private class ViewHolder {
        CheckBox cb_select;
        TextView tv_edit;
        ImageView iv_edit;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        mListener = listener;
    }

    public interface OnAdapterListener {
        void onItemCheckClick(GetCashNeedVO.CardBean bean);
        void onItemEditClick(GetCashNeedVO.CardBean bean);
    }
}
