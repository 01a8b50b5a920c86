/*
 * A ListView adapter for MyCollectionBookVO entries, showing a cover picture, a title and a
 * view-count text. Rows are reused through a ViewHolder kept in each row's tag. The picture loads
 * through the shared ImageLoader with the options given to the constructor. A tap on the row
 * content passes the item to onBookItemClick of the listener set through setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.MyCollectionBookVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectionBookAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyCollectionBookVO> mList;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;

    public MyCollectionBookAdapter(Context context,
                                   List<MyCollectionBookVO> list,
                                   DisplayImageOptions options) {
        mContext = context;
        mList = list;
        mOptions = options;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so it shifts whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A row is inflated only when no recycled view is offered; the holder caches the child
        // lookups.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = View
                    .inflate(mContext, R.layout.listitem_my_collection_book, null);
            // This layout uses the same view ids as the sxy layout in MyCollectionSxyAdapter, so
            // both layouts must define them.
            viewHolder.ll_content = (LinearLayout) view
                    .findViewById(R.id.ll_collection_sxy_content);
            viewHolder.iv_pic = (ImageView) view
                    .findViewById(R.id.iv_collection_sxy_pic);
            viewHolder.tv_title = (TextView) view
                    .findViewById(R.id.tv_collection_sxy_title);
            viewHolder.tv_see = (TextView) view
                    .findViewById(R.id.tv_collection_sxy_see);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            final MyCollectionBookVO item = mList.get(position);

            // The URL kept in the tag lets a recycled row showing the same picture skip reloading;
            // a null URL always goes to the loader.
            if (item.ImageUrl == null || !item.ImageUrl.equals(viewHolder.iv_pic.getTag())) {
                ImageLoader.getInstance().displayImage(item.ImageUrl,
                        viewHolder.iv_pic, mOptions);
                viewHolder.iv_pic.setTag(item.ImageUrl);
            }
            // Concatenation shows a null title as the text "null" instead of passing null to
            // setText.
            viewHolder.tv_title.setText("" + item.title);
            // The preformatted lookCountStr is shown as given, with no fallback to a numeric
            // count.
            viewHolder.tv_see.setText("" + item.lookCountStr);

            // A new listener on every bind captures the current item for the recycled row.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemListener.onBookItemClick(item);
                }
            });

        } catch (Exception e) {
        }

        return view;
    }

    private static class ViewHolder {
        private LinearLayout ll_content;
        private ImageView iv_pic;
        private TextView tv_title;
        private TextView tv_see;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public interface OnAdapterListener {
        void onBookItemClick(MyCollectionBookVO item);
    }

}
