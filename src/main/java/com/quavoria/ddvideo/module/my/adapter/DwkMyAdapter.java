/*
 * Shows DwkMyVO.ListBean entries as rows of user name, status, phone and submit time, reusing a
 * tagged ViewHolder. When the adapter is constructed with isEmptyData true, an empty-state layout
 * takes the place of every row.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.DwkMyVO;

import java.util.List;

/**
 * 店我看列表
 */
public class DwkMyAdapter extends BaseAdapter {

    private Context mContext;
    private List<DwkMyVO.ListBean> mList;
    private OnAdapterListener mOnItemListener;
    /**
     * Fixed at construction; switching between the empty layout and real rows means creating a new
     * adapter.
     */
    private boolean mIsEmptyData;

    public DwkMyAdapter(Context context, List<DwkMyVO.ListBean> list, boolean isEmptyData) {
        mContext = context;
        mList = list;
        mIsEmptyData = isEmptyData;
    }

    @Override
    public int getCount() {
        // The count still follows the list, so the empty layout appears only when the list has at
        // least one element; a null or empty list shows nothing.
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
        if (mIsEmptyData) {
            // This branch ignores convertView, inflates a fresh view each time and returns before
            // the holder logic, so these views never carry a ViewHolder tag.
            return View.inflate(mContext, R.layout.listitem_dwk_my_empty, null);
        }

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_dwk_my, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_dwk_my_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_dwk_my_status);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_dwk_my_phone);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_dwk_my_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            final DwkMyVO.ListBean item = mList.get(position);
            // Concatenating "" makes a null field display as the text "null" rather than passing
            // null to setText.
            holder.tv_name.setText(item.UserName + "");
            holder.tv_status.setText(item.StatusText + "");
            holder.tv_phone.setText(item.UserPhone + "");
            holder.tv_time.setText(item.SubmitTimeText + "");
        } catch (Exception e) {

        }
        return convertView;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    private static class ViewHolder {
        private TextView tv_name, tv_status, tv_phone, tv_time;
    }

    // 自定义监听事件
    public interface OnAdapterListener {
        void onItemClick();
    }
}
