/*
 * Shows each SelectItemVO of the order-ownership filter as a CheckBox labelled by its Key, ticked
 * only when IsCheck is 1. A click leaves the item untouched. It forwards the row's item to
 * onOrderBelongFilterClick on the listener from setOnItemListener, which must be set before any
 * click. What the box shows after the next bind depends only on IsCheck.
 */
package com.quavoria.ddvideo.module.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.SelectItemVO;

import java.util.List;

/**
 *  订单筛选  订单归属
 */
public class OrderFilterBelongAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A null list gives a count of zero.
     */
    private List<SelectItemVO> mBeans;

    private OnAdapterListener mOnItemListener;

    public OrderFilterBelongAdapter(Context context, List<SelectItemVO> beans) {
        super();
        this.mContext = context;
        this.mBeans = beans;
    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // On first use the row is inflated with no parent and its CheckBox is cached in a holder
        // stored as the tag. Later binds reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_order_filter, null);
            holder.cb_filter_status = (CheckBox) convertView.findViewById(R.id.cb_listitem_order_filter_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fetched before the try, so a bad position is not caught by it.
        final SelectItemVO item = mBeans.get(position);
        try {
            holder.cb_filter_status.setText(item.Key);
            // Setting both states explicitly clears any tick left from the item a recycled box
            // showed before.
            if (1 == item.IsCheck) {
                holder.cb_filter_status.setChecked(true);
            } else {
                holder.cb_filter_status.setChecked(false);
            }
            // A fresh listener bound to this item replaces the earlier one, so a recycled box
            // reports the item it currently shows.
            holder.cb_filter_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onOrderBelongFilterClick(item);
                }
            });
        } catch (Exception e) {

        }

        return convertView;
    }

    private static class ViewHolder {
        private CheckBox cb_filter_status;
    }

    /**
     * 监听接口
     */
    public interface OnAdapterListener {
        /**
         * 点击 订单归属
         *
         * @param item
         */
        void onOrderBelongFilterClick(SelectItemVO item);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnItemListener(OnAdapterListener listener) {
        this.mOnItemListener = listener;
    }
}
