/*
 * ListView adapter for detail rows. Each row shows a picture, a title, a time and a status icon
 * chosen from the item's Type. Rows are recycled through a ViewHolder kept in the view's tag. The
 * picture view's own tag remembers the last URL it requested, so an unchanged picture is not
 * reloaded. A tap on the row's content layout passes the item to the listener set by
 * setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.bean.SxyDetailItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SxyDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<SxyDetailItemVO> mList;
    private OnAdapterListener mOnItemListener;
    private DisplayImageOptions mOptions;


    public SxyDetailAdapter(Context context, List<SxyDetailItemVO> list, DisplayImageOptions options) {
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
        // Returns the SxyDetailItemVO at this position.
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
            // Inflated only when no recycled row is available. All five child views are cached in
            // the tag.
            convertView = View.inflate(mContext, R.layout.listitem_sxy_detail, null);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_sxy_detail_content);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_sxy_detail_pic);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_sxy_detail_status);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_sxy_detail_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_sxy_detail_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {
            final SxyDetailItemVO item = mList.get(position);
            // A null ImgUrl is always passed to the loader. Otherwise the load is skipped when the
            // picture view's tag already holds the same URL. For example, a row rebound with the
            // URL it already shows keeps its image without a new request.
            if (item.ImgUrl == null || !item.ImgUrl.equals(holder.iv_pic.getTag())) {
                ImageLoader.getInstance().displayImage(item.ImgUrl, holder.iv_pic, mOptions);
                holder.iv_pic.setTag(item.ImgUrl);
            }

            // Joining with an empty string makes Title a String for setText. A null Title shows as
            // "null".
            holder.tv_title.setText(item.Title + "");

            // Time is turned into text the same way, whatever its type.
            holder.tv_time.setText(item.Time + "");


            // Type 1 picks ic_sxy_detail_status_zbz. Any other value, such as 0 or 2, picks
            // ic_sxy_detail_status_hf. The icon is set on every bind, so recycled rows never keep
            // the previous item's icon.
            if (1 == item.Type) {
                holder.iv_status.setImageResource(R.drawable.ic_sxy_detail_status_zbz);
            } else {
                holder.iv_status.setImageResource(R.drawable.ic_sxy_detail_status_hf);
            }


            // The click area is the whole content layout of the row.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemClick(item);
                }
            });

        } catch (
                Exception e) {
        }


        return convertView;
    }

    /**
     * Cached child views of one detail row.
     */
    private static class ViewHolder {
        private LinearLayout ll_content;
        private ImageView iv_pic;
        private ImageView iv_status;
        private TextView tv_title;
        private TextView tv_time;
    }


    /**
     * 点击事件
     */
    public interface OnAdapterListener {
        /**
         * Receives the tapped detail item.
         */
        void onItemClick(SxyDetailItemVO vo);
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnAdapterListener(OnAdapterListener l) {
        this.mOnItemListener = l;
    }
}
