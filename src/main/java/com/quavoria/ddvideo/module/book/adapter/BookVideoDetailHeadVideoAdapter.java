/*
 * Adapts the episode list of a video detail page for a RecyclerView, with one row per
 * BookVideoDetailVideoVO. Each bind sets the title, marks it selected when the episode's isCheck
 * is 1, shows a start marker only on the first row, and attaches a click handler that passes the
 * bound episode to the registered OnItemClickListener.
 */
package com.quavoria.ddvideo.module.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.book.bean.BookVideoDetailVideoVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BookVideoDetailHeadVideoAdapter extends RecyclerView.Adapter<BookVideoDetailHeadVideoAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_content;
        View view_start;
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_video_detail_video_content);
            view_start = itemView.findViewById(R.id.view_video_detail_video_start);
            tv_title = (TextView) itemView.findViewById(R.id.tv_video_detail_video_title);
        }
    }

    public interface OnItemClickListener {
        void OnItemVideoClick(BookVideoDetailVideoVO data);
    }

    private LayoutInflater mInflater;
    private List<BookVideoDetailVideoVO> mData;
    private DisplayImageOptions mOptions;
    private OnItemClickListener mListener;

    public BookVideoDetailHeadVideoAdapter(Context context, List<BookVideoDetailVideoVO> data,
                                            DisplayImageOptions options) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mOptions = options;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read here with no
        // null check.
        return mData.size();
    }

    @Override
    public BookVideoDetailHeadVideoAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView itself.
        final View view = mInflater.inflate(R.layout.listitem_book_video_detail_head_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookVideoDetailHeadVideoAdapter.ViewHolder holder, final int position) {
        try {
            final BookVideoDetailVideoVO item = mData.get(position);

            // Both branches set visibility because holders are recycled; a holder first bound at
            // position 0 would otherwise keep the marker at later positions.
            if (position == 0) {
                holder.view_start.setVisibility(View.VISIBLE);
            } else {
                holder.view_start.setVisibility(View.GONE);
            }

            // 3.设置文字内容
            if (1 == item.isCheck) {
                // Any isCheck other than 1, including 0, deselects the title.
                holder.tv_title.setSelected(true);
            } else {
                holder.tv_title.setSelected(false);
            }
            holder.tv_title.setText(item.title);

            // 4.条目点击
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still applies;
                    // with none set, clicks do nothing.
                    if (mListener != null) {
                        mListener.OnItemVideoClick(item);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

}
