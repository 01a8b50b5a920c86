/*
 * Binds a list of GiftGoodsVO into ListView rows, reusing each inflated row through a ViewHolder
 * stored as the row's tag. The two mode integers fixed by the constructor shape the rows.
 * mFromType decides which price and separator views exist when a row is inflated, and whether
 * check state is bound at all. mIsEdit chooses between a text marker and a check icon. getView
 * loads the picture through the shared ImageLoader, fills the title and price, and sends a tap on
 * the row content to the listener set through setOnAdapterListener. That listener is called
 * without a null check, so it is expected to be set before any row is tapped.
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
import com.quavoria.ddvideo.module.my.bean.GiftGoodsVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<GiftGoodsVO> mList;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;
    /**
     * Read only in getView. The value 2 hides the price unit, description, bottom separator and
     * checked label at inflate time. The value 1 turns on the per-row check binding and the
     * last-row separator.
     */
    private int mFromType;
    /**
     * Consulted only when mFromType is 1. The value 1 shows the text marker on checked items; any
     * other value shows the check icon instead.
     */
    private int mIsEdit;

    public GiftGoodsAdapter(Context context, List<GiftGoodsVO> list,
                            DisplayImageOptions options, int fromType, int isEdit) {
        mContext = context;
        mList = list;
        mOptions = options;
        mFromType = fromType;
        mIsEdit = isEdit;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A row is built only when no recycled view is offered; the holder caches the child
        // lookups so recycled rows skip findViewById.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.listitem_gift_goods, null);
            viewHolder.ll_content = (LinearLayout) view
                    .findViewById(R.id.ll_gift_goods_content);
            viewHolder.iv_pic = (ImageView) view
                    .findViewById(R.id.iv_gift_goods_pic);
            viewHolder.iv_check_status = (ImageView) view
                    .findViewById(R.id.iv_gift_goods_check_status);
            viewHolder.tv_title = (TextView) view
                    .findViewById(R.id.tv_gift_goods_title);
            viewHolder.tv_checked = (TextView) view
                    .findViewById(R.id.tv_gift_goods_checked);
            viewHolder.tv_price_unit = (TextView) view
                    .findViewById(R.id.tv_gift_goods_price_unit);
            viewHolder.tv_price = (TextView) view
                    .findViewById(R.id.tv_gift_goods_price);
            viewHolder.tv_price_des = (TextView) view
                    .findViewById(R.id.tv_gift_goods_price_des);
            viewHolder.view_bottom = view
                    .findViewById(R.id.view_gift_goods_bottom);

            // These visibilities are set once at inflate time. That works because mFromType never
            // changes after construction, so a recycled row already has the right setup.
            if (2 == mFromType) {
                viewHolder.tv_price_unit.setVisibility(View.GONE);
                viewHolder.tv_price_des.setVisibility(View.GONE);
                viewHolder.view_bottom.setVisibility(View.GONE);
                viewHolder.tv_checked.setVisibility(View.GONE);
            } else {
                viewHolder.tv_price_unit.setVisibility(View.VISIBLE);
                viewHolder.tv_price_des.setVisibility(View.VISIBLE);
            }

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            final GiftGoodsVO item = mList.get(position);

            // The URL is kept as the image view's tag so a recycled row already showing the same
            // picture is not reloaded. A null URL always goes to the loader. For example, a row
            // re-bound to an item with the same "a.jpg" skips loading, while a different URL
            // triggers a new load.
            if (null == item.PictureUrl || !item.PictureUrl.equals(viewHolder.iv_pic.getTag())) {
                ImageLoader.getInstance().displayImage(item.PictureUrl,
                        viewHolder.iv_pic, mOptions);
                viewHolder.iv_pic.setTag(item.PictureUrl);
            }
            viewHolder.tv_title.setText(item.Title);
            viewHolder.tv_price.setText(item.Price);
            // Check state, price description and the last-row separator are bound only when
            // mFromType is 1; in other modes these views keep their inflate-time visibility.
            if (1 == mFromType) {
                viewHolder.tv_price_des.setText(item.PriceText);
                if (1 == mIsEdit) {
                    viewHolder.iv_check_status.setVisibility(View.GONE);
                    if (1 == item.IsCheck) {
                        viewHolder.tv_checked.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the label's space, so the row layout
                        // does not shift between checked and unchecked items.
                        viewHolder.tv_checked.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.iv_check_status.setVisibility(View.VISIBLE);
                    viewHolder.tv_checked.setVisibility(View.INVISIBLE);
                    if (1 == item.IsCheck) {
                        viewHolder.iv_check_status
                                .setImageResource(R.drawable.ic_gift_goods_checked);
                    } else {
                        viewHolder.iv_check_status
                                .setImageResource(R.drawable.ic_gift_goods_check_nor);
                    }
                }
                // Only the last row shows the separator. With 5 items, position 4 gets VISIBLE and
                // positions 0 to 3 get GONE. Both branches are needed because a recycled row may
                // still carry the other state.
                if (mList.size() > 0) {
                    if (position == mList.size() - 1) {
                        viewHolder.view_bottom.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.view_bottom.setVisibility(View.GONE);
                    }
                }
            }

            // A fresh listener is attached on every bind so it captures the item at the current
            // position, not the item the recycled row first showed.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemClick(item);
                }
            });

        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Child views found once at inflate time; there is one instance per inflated row, kept in the
     * row's tag.
     */
    private static class ViewHolder {
        private LinearLayout ll_content;
        private ImageView iv_pic;
        private ImageView iv_check_status;
        private TextView tv_title;
        private TextView tv_checked;
        private TextView tv_price_unit;
        private TextView tv_price;
        private TextView tv_price_des;
        private View view_bottom;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Callback for a tap on a row's content area, receiving the bound item.
     */
    public interface OnAdapterListener {
        void onItemClick(GiftGoodsVO item);
    }

}
