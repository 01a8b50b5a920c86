/*
 * Adapts a list of VideoVO records into grid cells, each showing a picture, title and like count.
 * Each holder records its position at bind time, and a picture tap reports that position to the
 * OnAdapterListener. The listener is wired only when a holder is built, so it must be set before
 * the list first lays out. addData grows the shared list in place.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.home.bean.VideoVO;

import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.BaseViewHolder> {
    private Context mContext;
    /**
     * Holds the caller's list by reference, so outside changes to it show up here too.
     */
    private List<VideoVO> mVideoList;
    private OnAdapterListener mOnAdapterListener;

    public MyCollectionAdapter(Context mContext, List<VideoVO> videoList) {
        this.mContext = mContext;
        this.mVideoList = videoList;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mVideoList != null ? mVideoList.size() : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_my_collection, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int mPosition) {
        VideoVO vo = mVideoList.get(mPosition);

        ViewGroup.LayoutParams params = holder.iv_pic.getLayoutParams();
        // A zero pictureHeight falls back to a fixed 300-pixel height; for example 0 gives 300 and
        // 450 stays 450.
        if (0 == vo.pictureHeight) {
            params.height = 300;
        } else {
            params.height = vo.pictureHeight;
        }
        holder.iv_pic.setLayoutParams(params);

        Glide.with(holder.itemView.getContext()).load(vo.imageUrl).into(holder.iv_pic);

        holder.tv_title.setText("" + vo.videoTitle);
        // A non-empty preformatted likeCountStr wins over the raw likeCount.
        if (TextUtils.isEmpty(vo.likeCountStr)) {
            holder.tv_like.setText("" + vo.likeCount);
        } else {
            holder.tv_like.setText("" + vo.likeCountStr);
        }

        // onClick reports this stored bind-time position.
        holder.mPosition = mPosition;

    }

    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_pic;
        private TextView tv_title;
        private TextView tv_like;
        public int mPosition;

        public BaseViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_my_collection);
            tv_title = (TextView) view.findViewById(R.id.tv_my_collection_title);
            tv_like = (TextView) view.findViewById(R.id.tv_my_collection_like);

            // The listener is checked only here, so holders created before setOnAdapterListener
            // never respond to taps.
            if (mOnAdapterListener != null) {
                iv_pic.setOnClickListener(this);
            }

            view.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_my_collection) {
                mOnAdapterListener.onItemClick(mPosition);
            }
        }
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        mOnAdapterListener = onAdapterListener;
    }

    public void addData(List<VideoVO> list) {
        // The old size is the first new index; with 10 items, adding 5 notifies an insert at 10 of
        // 5 items.
        int curSize = mVideoList.size();
        mVideoList.addAll(list);
        notifyItemRangeInserted(curSize, list.size());
    }

    public interface OnAdapterListener {
        void onItemClick(int position);
    }
}
