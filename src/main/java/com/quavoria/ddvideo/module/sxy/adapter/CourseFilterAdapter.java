/*
 * ListView adapter that shows a list of filter choices as text rows. Each row's text comes from
 * the item's Key, and its selected state comes from IsCheck. Rows are recycled through a
 * ViewHolder kept in the view's tag. A tap passes the item to the listener. The adapter never
 * changes IsCheck itself.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.SelectItemVO;

import java.util.List;

public class CourseFilterAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectItemVO> mList;
    private OnAdapterListener mOnItemListener;


    public CourseFilterAdapter(Context context, List<SelectItemVO> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SelectItemVO at this position.
        return mList.get(position);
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
            // Inflated only when no recycled row is available. The text view is cached in the tag
            // for later binds.
            convertView = View.inflate(mContext, R.layout.listitem_course_filter, null);
            holder.tv_filter = (TextView) convertView.findViewById(R.id.tv_course_filter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {
            final SelectItemVO item = mList.get(position);
            // Joining with an empty string turns Key into text whatever its type. A null Key shows
            // as "null".
            holder.tv_filter.setText(item.Key+"");

            // Only IsCheck equal to 1 marks the row selected. Any other value, such as 0 or 2,
            // clears the selection. Both branches are needed because recycled rows keep their old
            // state.
            if (1 == item.IsCheck) {
                holder.tv_filter.setSelected(true);
            } else {
                holder.tv_filter.setSelected(false);
            }


            // The tap passes the item as it is. To change the selection, the listener must update
            // IsCheck in the list and refresh the adapter.
            holder.tv_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onFilterItemClick(item);
                }
            });

        } catch (Exception e) {
        }


        return convertView;
    }


    private static class ViewHolder {
        private TextView tv_filter;
    }


    /**
     * Item点击
     */
    public interface OnAdapterListener {
        /**
         * Receives the tapped filter item.
         */
        void onFilterItemClick(SelectItemVO vo);
    }

    public void setOnAdapterListener(OnAdapterListener l) {
        this.mOnItemListener = l;
    }
}
