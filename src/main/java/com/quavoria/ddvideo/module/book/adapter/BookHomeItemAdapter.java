/*
 * Builds the home page sections from a list of BookHomeItemVO. Each section has a title, a "more"
 * text and a fixed-height grid. The grid of each section gets its own BookHomeItemBtnAdapter over
 * that section's TypeVideoList. This adapter registers itself as the listener of that inner
 * adapter, so a tap on any grid cell reaches onBtnItemClick and is forwarded as onBookItemClick. A
 * tap on "more" sends the section's Id, Name and TitleType to onBookMoreClick. If the adapter is
 * built with isEmptyData set, it shows an empty placeholder layout instead of sections.
 */
package com.quavoria.ddvideo.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.module.book.bean.BookHomeItemBtnVO;
import com.quavoria.ddvideo.module.book.bean.BookHomeItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BookHomeItemAdapter extends BaseAdapter implements BookHomeItemBtnAdapter.OnAdapterListener{

    private Context mContext;
    private List<BookHomeItemVO> mList;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;
    /**
     * Set only in the constructor, so one adapter never mixes empty placeholders with section
     * rows.
     */
    private boolean mIsEmptyData;
    /**
     * Replaced on every bind, so it refers only to the inner adapter of the section bound most
     * recently.
     */
    private BookHomeItemBtnAdapter mBtnAdapter;

    /**
     * Item条目点击事件监听
     */
    public interface OnAdapterListener {
        /**
         * 按钮item点击
         */
        void onBookItemClick(BookHomeItemBtnVO vo);
        /**
         * 更多点击
         */
        void onBookMoreClick(String id, String course_title, int title_type);
    }

    public BookHomeItemAdapter(Context context, List<BookHomeItemVO> list, DisplayImageOptions options, boolean isEmptyData) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
        this.mIsEmptyData = isEmptyData;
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

        // The count still follows the list size, so one placeholder is drawn for each entry in the
        // list. Each call inflates a new view and ignores convertView, and that view carries no
        // ViewHolder tag.
        if (mIsEmptyData) {
            View emptyView = View.inflate(mContext, R.layout.listitem_common_empty, null);
            return emptyView;
        }

        View view = null;
        //ViewHolder
        ViewHolder holder = null;
        if (null == convertView) {
            //获取item的根布局
            view = View.inflate(mContext, R.layout.listitem_book_home_item, null);
            //创建holder
            holder = new ViewHolder();
            //findViewById绑定holder
            holder.tv_title = (TextView) view.findViewById(R.id.tv_sxy_home_one_title);
            holder.tv_more = (TextView) view.findViewById(R.id.tv_sxy_home_one_more);
            holder.gv_content = (HeightFixedGridView) view.findViewById(R.id.gv_sxy_home_one_content);
            //根布局setTag存放数据
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Any exception while binding, such as a missing list or grid, is swallowed and the row is
        // returned as it stands.
        try {
            final BookHomeItemVO item = mList.get(position);
            holder.tv_title.setText(item.Name);

            // The inner adapter is rebuilt on each bind because a recycled row may now belong to a
            // different section with a different list of buttons.
            mBtnAdapter = new BookHomeItemBtnAdapter(mContext, item.TypeVideoList, mOptions);
            mBtnAdapter.setOnAdapterListener(this);
            holder.gv_content.setAdapter(mBtnAdapter);

            holder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The values are read from the captured item when tapped, so each section's
                    // "more" reports its own Id, Name and TitleType.
                    mOnItemListener.onBookMoreClick(item.Id, item.Name, item.TitleType);
                }
            });

        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void onBtnItemClick(BookHomeItemBtnVO vo) {
        // Relays a grid cell tap from any section's inner adapter to the outer listener, which
        // must be set before a tap.
        mOnItemListener.onBookItemClick(vo);
    }

    /**
     * 设置监听事件调用此方法
     */
    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnItemListener = listener;
    }


    //item的布局中的控件
    private static class ViewHolder {
        private TextView tv_title;
        private TextView tv_more;
        private HeightFixedGridView gv_content;

    }

}
