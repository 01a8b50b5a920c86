/*
 * ListView adapter for a popup list of videos. Each row shows a title, a small status image and a
 * selected state taken from the item's isCheck. Rows are recycled through a ViewHolder kept in the
 * view's tag. A tap on the row's content layout passes the video to the listener. The adapter does
 * not change isCheck itself, so any new selection must be written into the list by the listener
 * and followed by a refresh.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.bean.SxyVideoDetailVideoVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PopChooseVideoAdapter extends BaseAdapter {

    private Context mContext;
    private List<SxyVideoDetailVideoVO> mList;
    private OnAdapterListener mOnItemListener;
    private DisplayImageOptions mOptions;


    public PopChooseVideoAdapter(Context context, List<SxyVideoDetailVideoVO> list, DisplayImageOptions options) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SxyVideoDetailVideoVO at this position.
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
            // Inflated only when no recycled row is available. The content layout, status image
            // and title are cached in the tag.
            convertView = View.inflate(mContext, R.layout.listitem_pop_choose_video, null);
            holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_pop_choose_video_content);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_pop_choose_video_status);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_pop_choose_video_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {
            final SxyVideoDetailVideoVO item = mList.get(position);

            // Only isCheck equal to 1 marks the title selected. Any other value, such as 0, clears
            // it. Both branches are set because recycled rows keep their previous state.
            if (1 == item.isCheck) {
                holder.tv_title.setSelected(true);
            } else {
                holder.tv_title.setSelected(false);
            }

            holder.tv_title.setText(item.title);

            // The status image is requested on every bind with no tag check, so a recycled row
            // always gets this item's SmallImageUrl.
            ImageLoader.getInstance().displayImage(item.SmallImageUrl, holder.iv_status, mOptions);

            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is ignored until a listener has been set, so clicks before
                    // setOnAdapterListener do nothing.
                    if (mOnItemListener != null) {
                        mOnItemListener.onPopChooseVideoItemClick(item);
                    }
                }
            });

        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Cached child views of one video row.
     */
    private static class ViewHolder {
        private RelativeLayout rl_content;
        private ImageView iv_status;
        private TextView tv_title;
    }

    /**
     * Item点击
     */
    public interface OnAdapterListener {
        /**
         * Receives the tapped video.
         */
        void onPopChooseVideoItemClick(SxyVideoDetailVideoVO vo);
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnAdapterListener(OnAdapterListener l) {
        this.mOnItemListener = l;
    }
}
