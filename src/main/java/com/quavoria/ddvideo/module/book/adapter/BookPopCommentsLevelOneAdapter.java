/*
 * Adapts a list of comments for a list view, with one row per comment showing avatar, nickname,
 * time text and content. Rows are recycled through a view holder kept in each row's tag, and the
 * avatar image view's own tag remembers which URL it last loaded. When a comment has reply
 * strings, getView builds a BookPopCommentsLevelTwoAdapter for them and sets it on the row's
 * nested list; otherwise the nested list is hidden.
 */
package com.quavoria.ddvideo.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.HeightFixedListView;
import com.quavoria.ddvideo.module.book.bean.BookCommentsVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookPopCommentsLevelOneAdapter extends BaseAdapter {

    /**
     * 监听
     */
    public interface OnAdapterListener {
        public void onItemClick(BookCommentsVO bookCommentsVO);
    }

    private Context mContext;
    private DisplayImageOptions mOptions;
    private List<BookCommentsVO> mList;
    private OnAdapterListener mOnItemListener;

    public BookPopCommentsLevelOneAdapter(Context context,List<BookCommentsVO> data,
                                          DisplayImageOptions options) {
        this.mContext = context;
        this.mList = data;
        this.mOptions = options;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnItemListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks getItem or getView for a
        // position in it.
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

        // A null convertView means there is no row to recycle, so the layout is inflated once and
        // its child views are cached in a holder, letting later rebinds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.listitem_book_pop_comments_level_one, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_comments_level_one_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_comments_level_one_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comments_level_one_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_comments_level_one_content);
            holder.lv_other = (HeightFixedListView) convertView.findViewById(R.id.lv_comments_level_one_other);

            // Tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            final BookCommentsVO item = mList.get(position);

            // 1.显示头像和文字
            if (item.AvatarUrl == null ? holder.iv_head.getTag() != null : !item.AvatarUrl.equals(holder.iv_head.getTag())) {
                // 缓存的Tag与头像地址不一致时才重新加载，避免刷新时图片闪烁
                ImageLoader.getInstance().displayImage(item.AvatarUrl, holder.iv_head, mOptions);
                // Recording the URL lets the next bind of this recycled view compare against it;
                // rebinding a row whose AvatarUrl is unchanged skips displayImage, and two null
                // URLs also count as a match.
                holder.iv_head.setTag(item.AvatarUrl);
            }
            // Concatenating with an empty string turns a null field into the text "null" rather
            // than throwing.
            holder.tv_name.setText("" + item.MemberNickName);
            holder.tv_time.setText("" + item.CreateTimeText);
            holder.tv_content.setText("" + item.Content);

            // 2.显示回复列表
            List<String> listSub = item.SubList;
            if (listSub != null && listSub.size() > 0) {
                holder.lv_other.setVisibility(View.VISIBLE);
                // A fresh adapter on every bind points the reused nested list at this comment's
                // replies instead of the previous row's.
                BookPopCommentsLevelTwoAdapter lvAdapter = new BookPopCommentsLevelTwoAdapter(mContext, listSub);
                holder.lv_other.setAdapter(lvAdapter);
            } else {
                // Hiding is enough here: a recycled row keeps its old replies adapter, but the
                // list stays invisible until a comment with replies sets a new one.
                holder.lv_other.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private HeightFixedListView lv_other;
    }

}
