/*
 * Binds each VideoVO in a list to a RecyclerView item showing a cover image, like, comment and
 * share counts, and an optional product panel. Binding an item queues a preload task for its video
 * URL, and detaching the item's view removes that task again. Each holder remembers the position
 * it was last bound to, and both click handling and detach cleanup read the VideoVO back from the
 * list at that position. setOnAdapterListener has to be called before holders are created, because
 * click listeners are only attached in the holder constructor when a listener is already set.
 */
package com.quavoria.ddvideo.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.video.VideoUiView;
import com.quavoria.ddvideo.module.home.bean.VideoVO;
import com.dueeeke.videoplayer.cache.PreloadManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    /**
     * The caller's list itself, not a copy, so addData also grows the list the caller holds.
     */
    private List<VideoVO> videos;
    private Context mContext;
    private OnAdapterListener mOnAdapterListener;
    /**
     * Used only for the product image: cached in memory and on disk, drawn with rounded corners
     * whose radius comes from the x10 dimension plus a 5-pixel margin, and decoded as RGB_565,
     * which has no alpha channel.
     */
    private DisplayImageOptions options_rectangle;

    public VideoAdapter(List<VideoVO> list, Context context) {
        videos = list;
        mContext = context;
        options_rectangle = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(
                        (int) context.getResources().getDimension(R.dimen.x10), 5))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_video, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int mPosition) {
        VideoVO videoVO = videos.get(mPosition);
        // Kept so that onClick and onViewDetachedFromWindow can find this item's VideoVO without
        // the adapter position.
        holder.mPosition = mPosition;

        // When videoUrl is null or empty, the whole binding is skipped and no preload task is
        // queued.
        if (!TextUtils.isEmpty(videoVO.videoUrl)) {
            ImageLoader.getInstance().displayImage(videoVO.imageUrl, holder.iv_pic);
            // Only 0 counts as not liked; any other value shows the selected icon above the text.
            if (videoVO.isLike == 0) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_video_like_unselect);
                holder.tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_video_like_selected);
                holder.tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            // A preformatted string wins over the raw number, e.g. an empty likeCountStr with
            // likeCount 1200 shows "1200". The same rule is used for comments and shares below.
            if (TextUtils.isEmpty(videoVO.likeCountStr))
                holder.tv_like.setText("" + videoVO.likeCount);
            else holder.tv_like.setText("" + videoVO.likeCountStr);

            if (TextUtils.isEmpty(videoVO.commentsCountStr))
                holder.tv_msg.setText("" + videoVO.commentsCount);
            else holder.tv_msg.setText("" + videoVO.commentsCountStr);

            if (TextUtils.isEmpty(videoVO.shareCountStr))
                holder.tv_share.setText("" + videoVO.shareCount);
            else holder.tv_share.setText("" + videoVO.shareCountStr);

            // With isHp equal to 1 the whole cover fits inside the view; any other value crops it
            // to fill the view.
            if (1 == videoVO.isHp) {
                holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);

            } else {
                holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }
            if (1 == videoVO.IsGoods) {
                holder.rl_goods_content.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(videoVO.productImgUrl, holder.iv_goods_pic, options_rectangle);
                holder.tv_goods_title.setText("" + videoVO.productName);
                holder.tv_goods_price.setText("¥" + videoVO.price);
                holder.tv_goods_sall.setText("月销" + videoVO.saleCount);
                holder.tv_goods_tips.setText("" + videoVO.commissionTips);
            } else {
                // INVISIBLE rather than GONE, so the hidden panel still takes up its space in the
                // layout.
                holder.rl_goods_content.setVisibility(View.INVISIBLE);
            }
            // Keyed by URL and position; the URL is what onViewDetachedFromWindow uses to remove
            // it.
            PreloadManager.getInstance(holder.itemView.getContext()).addPreloadTask(videoVO.videoUrl, mPosition);
            // Every bound item hides the ad container.
            holder.mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Declared as an inner class so that onClick can reach videos and mOnAdapterListener.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public VideoUiView mVideoUiView;
        private ImageView iv_pic;
        private TextView tv_like, tv_msg, tv_share;
        private RelativeLayout rl_goods_content;
        private ImageView iv_goods_pic;
        private TextView tv_goods_title, tv_goods_price, tv_goods_sall, tv_goods_tips;
        public FrameLayout mPlayerContainer, mAdContainer;
        public int mPosition;

        VideoHolder(View view) {
            super(view);
            mVideoUiView = (VideoUiView) view.findViewById(R.id.video_ui_view);
            // The cover image is looked up inside mVideoUiView, not from the item root.
            iv_pic = (ImageView) mVideoUiView.findViewById(R.id.iv_layout_pic);
            tv_like = (TextView) view.findViewById(R.id.tv_layout_like);
            tv_msg = (TextView) view.findViewById(R.id.tv_layout_msg);
            tv_share = (TextView) view.findViewById(R.id.tv_layout_share);
            rl_goods_content = (RelativeLayout) view.findViewById(R.id.rl_home_goods_content);
            iv_goods_pic = (ImageView) view.findViewById(R.id.iv_home_goods_pic);
            tv_goods_price = (TextView) view.findViewById(R.id.tv_home_goods_price);
            tv_goods_title = (TextView) view.findViewById(R.id.tv_home_goods_title);
            tv_goods_sall = (TextView) view.findViewById(R.id.tv_home_goods_sall);
            tv_goods_tips = (TextView) view.findViewById(R.id.tv_home_goods_tips);
            mPlayerContainer = (FrameLayout) view.findViewById(R.id.container);
            mAdContainer = (FrameLayout) view.findViewById(R.id.container_ad);
            // The listener is read only here. A holder built before setOnAdapterListener never
            // gets click listeners, even if a listener is set later.
            if (null != mOnAdapterListener) {
                rl_goods_content.setOnClickListener(this);
                tv_like.setOnClickListener(this);
                tv_share.setOnClickListener(this);
                tv_msg.setOnClickListener(this);
            }
            // Lets code that only has the item View get back to its holder.
            view.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // Relies on mPosition from the last bind; the switch ignores any other view id.
            VideoVO videoVO = videos.get(mPosition);
            switch (v.getId()) {
                case R.id.rl_home_goods_content:
                    mOnAdapterListener.onClickGoods(videoVO);
                    break;
                case R.id.tv_layout_like:
                    mOnAdapterListener.onClickLike(videoVO, tv_like);
                    break;
                case R.id.tv_layout_share:
                    mOnAdapterListener.onClickShare(videoVO, tv_share);
                    break;
                case R.id.tv_layout_msg:
                    mOnAdapterListener.onClickMsg(videoVO, tv_msg);
                    break;
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(VideoHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Mirrors the bind step: same empty-URL check, then the task queued for this URL is
        // removed.
        VideoVO videoVO = videos.get(holder.mPosition);
        if (!TextUtils.isEmpty(videoVO.videoUrl)) {
            PreloadManager.getInstance(holder.itemView.getContext()).removePreloadTask(videoVO.videoUrl);
        }
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnAdapterListener = listener;

    }

    public interface OnAdapterListener {
        void onClickGoods(VideoVO item);

        void onClickLike(VideoVO item, TextView textView);

        void onClickShare(VideoVO item, TextView textView);

        void onClickMsg(VideoVO item, TextView textView);
    }

    /**
     * Appends and notifies only the new range, e.g. 10 existing items plus 5 new ones gives an
     * insert at position 10 with count 5.
     */
    public void addData(List<VideoVO> list) {
        int position = videos.size();
        videos.addAll(list);
        notifyItemRangeInserted(position, list.size());
    }

}
