/*
 * Binds a list of LifeIndexItemVO entries to rows that show an image, a name and an optional
 * discount line. Images load through the shared ImageLoader with the display options the caller
 * supplies. Each bind installs a click handler that passes the row's item to the
 * OnAdapterListener. That handler calls the listener without a null check, so setOnAdapterListener
 * must be called before any row can be tapped.
 */
package com.quavoria.ddvideo.module.life.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.life.bean.LifeIndexItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LifeIndexBtnAdapter extends BaseAdapter {
    private Context mContext;
    private List<LifeIndexItemVO> mList;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;

    public LifeIndexBtnAdapter(Context context, List<LifeIndexItemVO> list, DisplayImageOptions options) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for a
        // position.
        return (null == mList) ? 0 : mList.size();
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
        ViewHolder mViewHolder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_life_index_btn, null);
            mViewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_life_index_btn_pic);
            mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_life_index_btn_title);
            mViewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_life_index_btn_des);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is caught and ignored, leaving the row with only the fields
        // set before the failure.
        try {
            final LifeIndexItemVO item = mList.get(position);
            ImageLoader.getInstance().displayImage(item.ImageUrl, mViewHolder.iv_pic, mOptions);
            mViewHolder.tv_title.setText(item.Name);
            if (!TextUtils.isEmpty(item.discount_text)) {
                mViewHolder.tv_des.setVisibility(View.VISIBLE);
                mViewHolder.tv_des.setText(item.discount_text);
            } else {
                // INVISIBLE rather than GONE keeps the space the description takes in the layout.
                mViewHolder.tv_des.setVisibility(View.INVISIBLE);
            }
            // The handler is replaced on every bind because rows are recycled, and each new
            // handler captures the item now at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onBtnItemClick(item);
                }
            });

        } catch (Exception e) {
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView iv_pic;
        private TextView tv_title;
        private TextView tv_des;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnItemListener = listener;
    }

    public interface OnAdapterListener {
        void onBtnItemClick(LifeIndexItemVO item);
    }
}
