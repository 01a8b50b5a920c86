/*
 * Adapts a list of reply strings for the nested list inside a comment row, inflating one text view
 * per reply and reusing it through a view holder.
 */
package com.quavoria.ddvideo.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

import java.util.List;

public class BookPopCommentsLevelTwoAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public BookPopCommentsLevelTwoAdapter(Context context,List<String> data) {
        this.mContext = context;
        this.mList = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        ViewHolder holder;

        // Only a fresh row is inflated; a recycled row's holder comes back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.listitem_book_pop_comments_level_two, null);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_pop_comments_level_two_content);

            // Tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            String item = mList.get(position);

            // 1.显示管理员回复
            String name = "管理员回复：";
            // Each row shows a fixed prefix before the reply, so a reply "ok" renders as
            // "管理员回复：ok".
            holder.tv_content.setText(name + item);
        } catch (Exception e) {
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_content;
    }

}
