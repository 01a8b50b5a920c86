/*
 * Lists the videos offered in a choice pop-up from a list of BookVideoDetailVideoVO. The title of
 * each row is marked selected when the item's isCheck equals 1. Rows are recycled through a
 * ViewHolder stored as the row's tag. A tap on a row's content layout passes its item to
 * onPopChooseVideoItemClick, and only if a listener has been set.
 */
package com.quavoria.ddvideo.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.book.bean.BookVideoDetailVideoVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BookPopChooseVideoAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Kept by reference, so changing an item's isCheck in the caller's list shows on the next
     * redraw; null gives no rows.
     */
    private List<BookVideoDetailVideoVO> mList;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;

    /**
     * Item条目点击事件监听
     */
    public interface OnAdapterListener {
        /**
         * 视频选择item点击
         */
        void onPopChooseVideoItemClick(BookVideoDetailVideoVO vo);
    }

    public BookPopChooseVideoAdapter(Context context, List<BookVideoDetailVideoVO> list, DisplayImageOptions options) {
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
        // Returns the position as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        //ViewHolder
        ViewHolder holder = null;
        // Inflate only when no recycled row is offered; otherwise the holder comes back from the
        // row's tag.
        if (null == convertView) {
            //获取item的根布局
            view = View.inflate(mContext, R.layout.listitem_book_pop_choose_video, null);
            //创建holder
            holder = new ViewHolder();
            //findViewById绑定holder
            holder.rl_content = (RelativeLayout) view.findViewById(R.id.rl_pop_choose_video_content);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_pop_choose_video_title);

            //根布局setTag存放数据
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Exceptions during binding are swallowed, and the row is returned with whatever it showed
        // before.
        try {
            final BookVideoDetailVideoVO item = mList.get(position);
            // Only the value 1 marks the title selected; 0 or any other value clears it. Both
            // branches set the state, so a recycled row never keeps the selection of a previous
            // item.
            if (1 == item.isCheck) {
                holder.tv_title.setSelected(true);
            } else {
                holder.tv_title.setSelected(false);
            }

            holder.tv_title.setText(item.title);

            //设置item监听事件
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before any listener is set does nothing instead of failing.
                    if (null != mOnItemListener) {
                        mOnItemListener.onPopChooseVideoItemClick(item);
                    }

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
        // Read when a row is tapped, so rows that are already shown use whichever listener was set
        // last.
        this.mOnItemListener = listener;
    }


    //item的布局中的控件
    private static class ViewHolder {
        private RelativeLayout rl_content;
        private TextView tv_title;

    }
}
