/*
 * Binds a list of NoticeVO items to rows that show title, content and creation time, and hands a
 * tapped row's item to an OnAdapterListener. Rows are recycled through a ViewHolder kept in each
 * view's tag. The adapter holds the caller's list itself rather than a copy, so later changes to
 * that list appear once the list view is told the data changed.
 */
package com.quavoria.ddvideo.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.home.bean.NoticeVO;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context mContent;
    private List<NoticeVO> list;
    private OnAdapterListener mOnAdapterListener;

    public NoticeAdapter(Context context, List<NoticeVO> list) {
        mContent = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means a new row: inflate it and cache its three TextViews in the tag.
        // Otherwise reuse the row and its cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContent, R.layout.listitem_notice, null);
            holder.tv_title = view.findViewById(R.id.tv_listitem_notice_title);
            holder.tv_content = view.findViewById(R.id.tv_listitem_notice_content);
            holder.tv_time = view.findViewById(R.id.tv_listitem_notice_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final NoticeVO item = list.get(position);
        // Any exception while filling the row is swallowed, and the row is returned with whatever
        // was set before it.
        try {

            // Concatenating with "" turns a null field into the text "null" instead of throwing.
            holder.tv_time.setText("" + item.CreatedTimeString);
            holder.tv_title.setText("" + item.Title);
            holder.tv_content.setText("" + item.Content);
            // The click listener is replaced on every bind so that a recycled row reports the item
            // now at its position. The listener is called without a null check, so it must be set
            // before the first tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mOnAdapterListener.onItemClick(item);
                }
            });
        } catch (Exception e) {
        }
        return view;
    }

    public void setOnAdapterListener(OnAdapterListener mOnAdapterListener) {
        this.mOnAdapterListener = mOnAdapterListener;
    }

    private static class ViewHolder {
        TextView tv_title, tv_content, tv_time;
    }

    public static interface OnAdapterListener {
        void onItemClick(NoticeVO item);
    }
}
