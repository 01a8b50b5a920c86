/*
 * ListView adapter that shows one row per image URL in the given list. Each row has a picture, a
 * save button and a bottom view that only the last row shows. getView reuses recycled rows through
 * a ViewHolder kept in the view's tag. It also keeps the last URL requested for each picture view
 * in that view's own tag, so a rebind with the same URL does not start a new load. Taps on the
 * picture report the row position, and taps on save report the URL, both to the listener set by
 * setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CancelWaterMarkImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private OnAdapterListener mOnItemListener;
    private DisplayImageOptions mOptions;


    public CancelWaterMarkImageAdapter(Context context, List<String> list, DisplayImageOptions options) {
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
        // Returns the URL string at this position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow list order rather than the URLs.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled row
        // gets its holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_cancel_water_mark_image, null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_water_mark_pic);
            holder.tv_save = (TextView) convertView.findViewById(R.id.tv_water_mark_save);
            holder.view_bottom = convertView.findViewById(R.id.view_water_mark_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {
            final String PictureUrl = mList.get(position);
            // The picture view's tag holds the URL it last requested. For example, if a recycled
            // row already shows "a.jpg" and is bound to "a.jpg" again, no reload starts. Any other
            // URL starts a load and replaces the tag.
            if (!PictureUrl.equals(holder.iv_pic.getTag())) {
                ImageLoader.getInstance().displayImage(PictureUrl, holder.iv_pic, mOptions);
                holder.iv_pic.setTag(PictureUrl);
            }

            if (mList.size() > 0) {
                // Only the final row shows the bottom view. With three URLs, position 2 is VISIBLE
                // and positions 0 and 1 are GONE. Both branches are set because a recycled view
                // may have been the last row before.
                if (position == mList.size() - 1) {
                    holder.view_bottom.setVisibility(View.VISIBLE);
                } else {
                    holder.view_bottom.setVisibility(View.GONE);
                }
            }

            // Listeners are set again on every bind, so a recycled row reports its current
            // position and URL, not those of the row it used to show.
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemShowImageClick(position);
                }
            });

            holder.tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemSaveClick(PictureUrl);
                }
            });

        } catch (Exception e) {
        }


        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    private static class ViewHolder {
        private ImageView iv_pic;
        private TextView tv_save;
        private View view_bottom;
    }

    /**
     * Item点击
     */
    public interface OnAdapterListener {
        /**
         * Receives the position of the tapped picture.
         */
        void onItemShowImageClick(int position);

        /**
         * Receives the URL of the row whose save button was tapped.
         */
        void onItemSaveClick(String url);
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnAdapterListener(OnAdapterListener l) {
        this.mOnItemListener = l;
    }
}
