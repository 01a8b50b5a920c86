/*
 * Lists search results as rows of an image, a name and an optional discount text, and each row
 * reports its LifeIndexItemVO when tapped. Unlike the index adapters, it builds its own image
 * options instead of taking them from the caller. It also tolerates a missing listener, dropping
 * clicks until setOnAdapterListener is called.
 */
package com.quavoria.ddvideo.module.life.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.life.bean.LifeIndexItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LifeSearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<LifeIndexItemVO> mBean;
    private OnAdapterListener onAdapterListener;
    private DisplayImageOptions mOptions;

    public LifeSearchAdapter(Context context, List<LifeIndexItemVO> bean) {
        super();
        mContext = context;
        mBean = bean;

        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel against four for ARGB_8888; the same drawable stands in when loading fails or the
        // URL is empty.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
    }

    @Override
    public int getCount() {
        // A null result list reads as zero rows.
        return (null == mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent with attachToRoot false lets the row's layout
            // parameters from the XML take effect, while the ListView still does the attaching.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.listitem_life_search, arg2, false);
            viewHolder.rl_content = (RelativeLayout) contentView.findViewById(R.id.rl_listitem_content);
            viewHolder.iv_head = (ImageView) contentView.findViewById(R.id.iv_listitem_life_head);
            viewHolder.tv_name = (TextView) contentView.findViewById(R.id.tv_listitem_life_name);
            viewHolder.tv_des = (TextView) contentView.findViewById(R.id.tv_listitem_life_des);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // Any binding exception is swallowed, so a row may come back only partly filled.
        try {
            final LifeIndexItemVO item = mBean.get(position);
            ImageLoader.getInstance().displayImage(item.ImageUrl, viewHolder.iv_head, mOptions);
            viewHolder.tv_name.setText(item.Name);
            if (!TextUtils.isEmpty(item.discount_text)) {
                viewHolder.tv_des.setVisibility(View.VISIBLE);
                viewHolder.tv_des.setText(item.discount_text);
            } else {
                // INVISIBLE keeps the description's layout space even when there is no discount
                // text.
                viewHolder.tv_des.setVisibility(View.INVISIBLE);
            }
            // The handler goes on the content layout, not on the row itself, and is rebuilt on
            // each bind so it captures the item now at this position.
            viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onAdapterListener) {
                        onAdapterListener.onItemClick(item);
                    }
                }
            });
        } catch (Exception e) {
        }
        return contentView;
    }

    private static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        RelativeLayout rl_content;
        TextView tv_des;
    }

    public void setOnAdapterListener(OnAdapterListener adapterListener) {
        this.onAdapterListener = adapterListener;
    }

    public interface OnAdapterListener {
        void onItemClick(LifeIndexItemVO item);
    }
}
