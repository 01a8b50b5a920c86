/*
 * Shows categories as rows, each with a title and a grid whose own LifeIndexBtnAdapter lists that
 * category's items. The adapter registers itself as the listener of every grid it builds. It
 * forwards each button click to its own OnAdapterListener, so clicks from any nested grid arrive
 * as one onItemClick. Each category row is rebuilt on every bind.
 */
package com.quavoria.ddvideo.module.life.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.module.life.bean.LifeIndexItemVO;
import com.quavoria.ddvideo.module.life.bean.LifeIndexVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class LifeIndexItemAdapter extends BaseAdapter implements LifeIndexBtnAdapter.OnAdapterListener {
    private Context mContext;
    private List<LifeIndexVO.CategoriesBean> mList;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;

    public LifeIndexItemAdapter(Context context, List<LifeIndexVO.CategoriesBean> list, DisplayImageOptions options) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
    }

    @Override
    public int getCount() {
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

    /**
     * Holds only the grid adapter built by the latest getView call; earlier rows keep their own
     * adapters through their grid views.
     */
    private LifeIndexBtnAdapter mBtnAdapter;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_life_index_item, null);
            mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_life_item_title);
            mViewHolder.gv_content = (HeightFixedGridView) convertView.findViewById(R.id.gv_life_item_content);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // An exception in binding is ignored, so the row is returned with only the steps done
        // before it.
        try {
            final LifeIndexVO.CategoriesBean item = mList.get(position);
            mViewHolder.tv_title.setText(item.Name);
            // A new grid adapter is built on each bind, including for recycled rows, so the grid
            // shows this position's item.list and not the list of the category the row held
            // before.
            mBtnAdapter = new LifeIndexBtnAdapter(mContext, item.list, mOptions);
            mBtnAdapter.setOnAdapterListener(this);
            mViewHolder.gv_content.setAdapter(mBtnAdapter);
        } catch (Exception e) {
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_title;
        private HeightFixedGridView gv_content;
    }

    @Override
    public void onBtnItemClick(LifeIndexItemVO item) {
        // Relays a click from a nested grid; setOnAdapterListener must have been called first,
        // because the call is made without a null check.
        mOnItemListener.onItemClick(item);
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnItemListener = listener;
    }

    public interface OnAdapterListener {
        void onItemClick(LifeIndexItemVO item);
    }
}
