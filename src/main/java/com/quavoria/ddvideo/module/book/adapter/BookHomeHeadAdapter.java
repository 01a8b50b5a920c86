/*
 * Shows a row of channel entries from a list of BookHomeChannelVO, each with a picture and a name.
 * It uses the same recycling as the other adapters in this package: the first bind inflates the
 * layout and stores a ViewHolder as its tag, and later binds reuse it. The picture is loaded with
 * Universal Image Loader and the supplied options. A tap on an entry's content layout calls
 * onBookHeadItemClick on the listener, which must be set before any tap.
 */
package com.quavoria.ddvideo.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.book.bean.BookHomeChannelVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BookHomeHeadAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference and not copied; null gives a count of zero.
     */
    private List<BookHomeChannelVO> mList;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;

    /**
     * Item条目点击事件监听
     */
    public interface OnAdapterListener {
        /**
         * item按钮点击
         */
        void onBookHeadItemClick(BookHomeChannelVO vo);
    }

    public BookHomeHeadAdapter(Context context, List<BookHomeChannelVO> list, DisplayImageOptions options) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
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

        View view = null;
        //ViewHolder
        ViewHolder holder = null;
        // A recycled view already holds its ViewHolder in its tag, so the child lookups run once
        // per inflated row.
        if (null == convertView) {
            //获取item的根布局
            view = View.inflate(mContext, R.layout.listitem_book_home_head, null);
            //创建holder
            holder = new ViewHolder();
            //findViewById绑定holder
            holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_sxy_home_one_head_content);
            holder.iv_pic = (ImageView) view.findViewById(R.id.iv_sxy_hone_one_head_pic);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_sxy_hone_one_head_title);
            //根布局setTag存放数据
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Any exception while binding is caught and ignored, and the view is still returned in
        // whatever state it had.
        try {
            final BookHomeChannelVO item = mList.get(position);

            // The image view's tag stores the last requested URL, so binding the same URL again
            // does not restart a load. A null URL always reaches the loader, and its tag is then
            // reset to null.
            if (item.ImageUrl == null || !item.ImageUrl.equals(holder.iv_pic.getTag())) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.ImageUrl,
                        holder.iv_pic, mOptions);
                holder.iv_pic.setTag(item.ImageUrl);
            }
            // The name is passed as it is, not joined with an empty string as some other adapters
            // here do with their text fields.
            holder.tv_title.setText(item.Name);

            //设置item监听事件
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onBookHeadItemClick(item);
                }
            });

        } catch (Exception e) {
        }
        return view;
    }

    /**
     * 设置监听事件调用此方法
     */
    public void setOnAdapterListener(OnAdapterListener listener) {
        // Read when a tap happens, not when the view is bound, so setting the listener later still
        // reaches rows already on screen.
        this.mOnItemListener = listener;
    }


    //item的布局中的控件
    private static class ViewHolder {
        private LinearLayout ll_content;
        private ImageView iv_pic;
        private TextView tv_title;

    }

}
