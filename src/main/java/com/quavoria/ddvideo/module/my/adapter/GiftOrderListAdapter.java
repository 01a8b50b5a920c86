/*
 * Binds GiftOrderListItemVO entries into order rows for a ListView, reusing each row through a
 * ViewHolder kept in its tag. Each row shows a rectangular gift picture and a round avatar, loaded
 * through the shared ImageLoader with the two option sets passed to the constructor. Text fields
 * and an optional action button complete the row, and the button's label and style follow the
 * order's Status. Taps on the row and on the button go to the two callbacks of OnAdapterListener.
 * setOnAdapterListener must supply that listener before any row is tapped.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.GiftOrderListItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftOrderListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GiftOrderListItemVO> mList;
    /**
     * Display options for the gift picture; mOptionsRound below is used only for the avatar.
     */
    private DisplayImageOptions mOptionsRectangle;
    private DisplayImageOptions mOptionsRound;
    private OnAdapterListener mOnItemListener;

    public GiftOrderListAdapter(Context context,
                                List<GiftOrderListItemVO> list,
                                DisplayImageOptions optionsRectangle,
                                DisplayImageOptions optionsRound) {
        mContext = context;
        mList = list;
        mOptionsRectangle = optionsRectangle;
        mOptionsRound = optionsRound;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A row is inflated only when no recycled view is offered; otherwise the holder is read
        // back from the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.listitem_gift_order_list,
                    null);
            viewHolder.ll_content = (LinearLayout) view
                    .findViewById(R.id.ll_gift_order_list_content);
            viewHolder.iv_pic = (ImageView) view
                    .findViewById(R.id.iv_gift_order_list_pic);
            viewHolder.iv_head = (ImageView) view
                    .findViewById(R.id.iv_gift_order_list_head);
            viewHolder.tv_name = (TextView) view
                    .findViewById(R.id.tv_gift_order_list_name);
            viewHolder.tv_status = (TextView) view
                    .findViewById(R.id.tv_gift_order_list_status);
            viewHolder.tv_title = (TextView) view
                    .findViewById(R.id.tv_gift_order_list_title);
            viewHolder.tv_price = (TextView) view
                    .findViewById(R.id.tv_gift_order_list_price);
            viewHolder.tv_num = (TextView) view
                    .findViewById(R.id.tv_gift_order_list_num);
            viewHolder.tv_time = (TextView) view
                    .findViewById(R.id.tv_gift_order_list_time);
            viewHolder.tv_pay_price = (TextView) view
                    .findViewById(R.id.tv_gift_order_list_pay_price);
            viewHolder.rl_btn_content = (RelativeLayout) view
                    .findViewById(R.id.rl_gift_order_list_btn_content);
            viewHolder.tv_btn = (TextView) view
                    .findViewById(R.id.tv_gift_order_list_btn);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            final GiftOrderListItemVO item = mList.get(position);

            // This comparison handles null on both sides. A null URL with a non-null tag reloads,
            // so the stale picture is replaced. A null URL with a null tag skips loading. A
            // non-null URL reloads only when it differs from the tag. For example, a row showing
            // "x.png" bound to an item with a null GiftPicUrl calls the loader with null and then
            // sets the tag to null.
            if (null == item.GiftPicUrl ? null != viewHolder.iv_pic.getTag()
                    : !item.GiftPicUrl.equals(viewHolder.iv_pic.getTag())) {
                ImageLoader.getInstance().displayImage(item.GiftPicUrl,
                        viewHolder.iv_pic, mOptionsRectangle);
                viewHolder.iv_pic.setTag(item.GiftPicUrl);
            }
            // The avatar follows the same tag rule as the gift picture but uses the round display
            // options.
            if (null == item.AvatarUrl ? null != viewHolder.iv_head.getTag()
                    : !item.AvatarUrl.equals(viewHolder.iv_head.getTag())) {
                ImageLoader.getInstance().displayImage(item.AvatarUrl,
                        viewHolder.iv_head, mOptionsRound);
                viewHolder.iv_head.setTag(item.AvatarUrl);
            }
            // String concatenation turns a null field into the text "null" and turns non-string
            // fields into their string form before setText.
            viewHolder.tv_name.setText("" + item.UserName);
            viewHolder.tv_status.setText("" + item.StatusText);
            viewHolder.tv_title.setText("" + item.GiftTitle);
            viewHolder.tv_price.setText("" + item.Price);
            // The quantity gets an x prefix; for example, OrderNumber 2 displays as x2.
            viewHolder.tv_num.setText("x" + item.OrderNumber);
            viewHolder.tv_time.setText("" + item.OrderTime);
            viewHolder.tv_pay_price.setText("" + item.TotalPrice);
            // Status 1 gets a red-stroked button, 3 and 4 share the grey-stroked style, and 8
            // shows the grey button only when IsMyOrder is 1. Any other status hides the button
            // container. Every branch sets visibility explicitly because a recycled row may carry
            // the previous item's button.
            if (1 == item.Status) {
                viewHolder.rl_btn_content.setVisibility(View.VISIBLE);
                viewHolder.tv_btn.setText("立即付款");
                // Text color and stroke drawable are set as a pair, so each button style uses
                // matching colors.
                viewHolder.tv_btn.setTextColor(Color.parseColor("#fe0100"));
                viewHolder.tv_btn
                        .setBackgroundResource(R.drawable.bg_common_circle_white_with_fe0100_stroke);
            } else if (3 == item.Status || 4 == item.Status) {
                viewHolder.rl_btn_content.setVisibility(View.VISIBLE);
                viewHolder.tv_btn.setText("查看物流");
                viewHolder.tv_btn.setTextColor(Color.parseColor("#636363"));
                viewHolder.tv_btn
                        .setBackgroundResource(R.drawable.bg_common_circle_white_with_636363_stroke);
            } else if (8 == item.Status) {
                if (1 == item.IsMyOrder) {
                    viewHolder.rl_btn_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_btn.setText("填写收货地址");
                    viewHolder.tv_btn.setTextColor(Color.parseColor("#636363"));
                    viewHolder.tv_btn
                            .setBackgroundResource(R.drawable.bg_common_circle_white_with_636363_stroke);
                } else {
                    viewHolder.rl_btn_content.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rl_btn_content.setVisibility(View.GONE);
            }

            // Listeners are recreated on each bind so both capture the current item rather than
            // the item the recycled row showed before.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemClick(item);
                }
            });
            // The button listener is attached even when the container is GONE; it can only fire
            // while the button is visible.
            viewHolder.tv_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemBtnClick(item);
                }
            });

        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Child views found once at inflate time, one instance per inflated row.
     */
    private static class ViewHolder {
        private LinearLayout ll_content;
        private ImageView iv_pic;
        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_status;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_num;
        private TextView tv_time;
        private TextView tv_pay_price;
        private RelativeLayout rl_btn_content;
        private TextView tv_btn;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * onItemBtnClick receives only the item, whatever label the button shows, so the receiver has
     * to tell the action apart from the item's own fields.
     */
    public interface OnAdapterListener {
        void onItemClick(GiftOrderListItemVO item);

        void onItemBtnClick(GiftOrderListItemVO item);
    }

}
