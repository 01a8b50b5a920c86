/*
 * Shows order rows from a list of BookOrderListVO, each with a course picture, title, price and
 * pay time. The fromType passed to the constructor picks the layout variant for every row. When
 * fromType is 1, each row also shows a header with the buyer's round avatar, name and status text,
 * plus a profit line when a profit price is present. With any other value, both the header and the
 * profit line are hidden. Rows are recycled through a ViewHolder tag. Taps on a row's content
 * layout go to onItemClick on the listener set through setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.book.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.book.bean.BookOrderListVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BookOrderListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference and not copied; null yields no rows.
     */
    private List<BookOrderListVO> mList;
    private DisplayImageOptions mOptions;
    /**
     * Used only for the buyer avatar, separate from the square options used for the course
     * picture.
     */
    private DisplayImageOptions mOptionsRound;
    private OnAdapterListener mOnItemListener;
    /**
     * Only the value 1 shows the buyer header and profit line; 0, 2 or any other value hides them
     * both.
     */
    private int mFromType;

    /**
     * Item条目点击事件监听
     */
    public interface OnAdapterListener {
        void onItemClick(BookOrderListVO vo);
    }

    public BookOrderListAdapter(Context context, List<BookOrderListVO> list, DisplayImageOptions options, DisplayImageOptions optionsRound,
                                int fromType) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
        this.mOptionsRound = optionsRound;
        this.mFromType = fromType;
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
        // New rows inflate the layout and cache their twelve child views in a holder; recycled
        // rows reuse the holder from their tag.
        if (null == convertView) {
            //获取item的根布局
            view = View.inflate(mContext, R.layout.listitem_book_order_list, null);
            //创建holder
            holder = new ViewHolder();
            //findViewById绑定holder
            holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_sxy_order_content);
            holder.rl_head_content = (RelativeLayout) view.findViewById(R.id.rl_book_order_head);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_sxy_order_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_sxy_order_name);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_sxy_order_status);
            holder.iv_pic = (ImageView) view.findViewById(R.id.iv_sxy_order_pic);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_sxy_order_title);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_sxy_order_price);
            holder.rl_money = (RelativeLayout) view.findViewById(R.id.rl_sxy_order_money);
            holder.tv_money_key = (TextView) view.findViewById(R.id.tv_sxy_order_money_key);
            holder.tv_money_value = (TextView) view.findViewById(R.id.tv_sxy_order_money_value);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_sxy_order_time);

            //根布局setTag存放数据
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Every exception thrown while binding is caught and ignored; the row is still returned,
        // and any fields set before the failure keep their new values.
        try {
            final BookOrderListVO item = mList.get(position);

            // The course picture's tag stores the last URL loaded into it, which avoids reloading
            // a recycled row with the same URL. A null URL is always passed to the loader.
            if (null == item.imageUrl || !item.imageUrl.equals(holder.iv_pic.getTag())) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.imageUrl,
                        holder.iv_pic, mOptions);
                holder.iv_pic.setTag(item.imageUrl);
            }
            // Joining with an empty string shows a null value as "null". For example, a missing
            // payTime displays the text "null" rather than failing.
            holder.tv_title.setText("" + item.courseTitle);
            holder.tv_price.setText("" + item.price);
            holder.tv_time.setText("" + item.payTime);

            // Each branch sets the visibility of both the header and the profit line, so a
            // recycled row never keeps the state left by an earlier item.
            if (1 == mFromType) {
                holder.rl_head_content.setVisibility(View.VISIBLE);

                // The avatar has no tag check, so it is requested again on every bind of the row.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.userHeadPicUrl,
                        holder.iv_head, mOptionsRound);
                holder.tv_name.setText("" + item.userName);
                holder.tv_status.setText("" + item.statuText);

                // An empty or null profitPrice hides the profit line. For example, profitPrice ""
                // sets rl_money to INVISIBLE and leaves the key and value texts as they were.
                if (!TextUtils.isEmpty(item.profitPrice)) {
                    holder.rl_money.setVisibility(View.VISIBLE);
                    holder.tv_money_key.setText("" + item.profitText);
                    holder.tv_money_value.setText("" + item.profitPrice);
                } else {
                    // INVISIBLE rather than GONE keeps the line's space, so rows with and without
                    // a profit keep the same height.
                    holder.rl_money.setVisibility(View.INVISIBLE);
                }
            } else {
                // The header is removed from the layout with GONE, while the profit line only goes
                // INVISIBLE and still takes up its space.
                holder.rl_head_content.setVisibility(View.GONE);
                holder.rl_money.setVisibility(View.INVISIBLE);
            }

            //设置item监听事件
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so the listener has to be set before any row is
                    // tapped.
                    mOnItemListener.onItemClick(item);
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
        this.mOnItemListener = listener;
    }


    //item的布局中的控件
    private static class ViewHolder {
        private LinearLayout ll_content;
        private RelativeLayout rl_head_content;
        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_status;
        private ImageView iv_pic;
        private TextView tv_title;
        private TextView tv_price;
        private RelativeLayout rl_money;
        private TextView tv_money_key;
        private TextView tv_money_value;
        private TextView tv_time;

    }

}
