/*
 * Lists balance-history entries, each row showing a type name, a signed money string and a date,
 * with rows reusing a tagged ViewHolder. The money text is coloured by its sign, and tapping a row
 * passes its GetCashBalanceListVO to the listener, if one has been set.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.GetCashBalanceListVO;

import java.util.List;

/**
 * 提现余额明细Adapter
 */
public class GetCashBalanceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GetCashBalanceListVO> mBeans;
    private OnAdapterListener mOnItemListener;

    public GetCashBalanceListAdapter(Context context, List<GetCashBalanceListVO> beans) {
        mContext = context;
        mBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows; getItem assumes a position below this count.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_get_cash_balance_list, null);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_listitem_get_cash_balance_content);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_listitem_get_cash_balance_title);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_listitem_get_cash_balance_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_listitem_get_cash_balance_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            final GetCashBalanceListVO item = mBeans.get(position);
            holder.tv_title.setText(item.TypeName + "");

            // The sign is judged from the text: any "-" in Money, e.g. "-20.00", selects c_222222,
            // while "20.00" selects base_theme_color. Setting a colour in both branches stops a
            // recycled row from keeping the previous entry's colour.
            if (item.Money.contains("-")) {
                holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.c_222222));
            } else {
                holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.base_theme_color));
            }
            holder.tv_money.setText(item.Money + "");

            holder.tv_time.setText(item.Date + "");

            // The handler captures this bind's item, and rows are re-bound on recycle, so a tap
            // always matches the displayed entry.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; taps made before setOnAdapterListener is called
                    // are ignored.
                    if (mOnItemListener != null) {
                        mOnItemListener.onItemClick(item);
                    }
                }
            });
        } catch (Exception e) {

        }
        return convertView;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    private static class ViewHolder {
        private LinearLayout ll_content;
        private TextView tv_title, tv_money, tv_time;
    }

    // 自定义监听事件
    public interface OnAdapterListener {
        void onItemClick(GetCashBalanceListVO bean);
    }
}
