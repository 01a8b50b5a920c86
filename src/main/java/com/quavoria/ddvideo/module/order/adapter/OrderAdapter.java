/*
 * Binds a list of OrderItemVO to listitem_order rows. getView reuses rows through a ViewHolder
 * kept in each row's tag. It loads the avatar and product picture with Universal Image Loader and
 * prefixes the product name with a highlighted type label. It also colours the status text from a
 * server-supplied colour string and toggles three icons from flags. A tap on the status area sends
 * a non-empty FailReason to the listener registered through setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.order.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.order.bean.OrderItemVO;
import com.quavoria.ddvideo.utils.RoundBackgroundColorSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept as passed, so later changes to this list show up in getCount and getView, and a null
     * list counts as empty.
     */
    private List<OrderItemVO> mBean;

    private OnAdapterListener mOnAdapterListener;

    /**
     * Text size of the type-label span, read once from the x24 dimension resource.
     */
    private float mTitleTypeSize;//标题类型字体大小

    private DisplayImageOptions mOptionsRound;
    private DisplayImageOptions mOptions;

    public OrderAdapter(Context context, List<OrderItemVO> beans) {
        super();
        this.mContext = context;
        this.mBean = beans;
        mTitleTypeSize = mContext.getResources().getDimension(R.dimen.x24);

        // Avatar options use memory and disk caching and RGB_565 bitmaps, which take half the
        // memory of ARGB_8888. The corner radius is 1500 px, against 10 px for product pictures. A
        // failed load or an empty URL shows bg_common_dialog.
        mOptionsRound = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();

        // Product-picture options match the avatar options except for the 10 px corner radius.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();

    }

    @Override
    public int getCount() {
        return mBean == null ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the order when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // On first use the row is inflated and every child view is cached in a ViewHolder stored
        // as the tag. A recycled row reads the holder back from the tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_order, parent, false);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_listitem_order_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_listitem_order_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_listitem_order_time);
            holder.iv_frist_order = (ImageView) convertView.findViewById(R.id.iv_listitem_first_order_icon);
            holder.iv_no_share = (ImageView) convertView.findViewById(R.id.iv_listitem_no_share_benefit);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_listitem_order_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_listitem_order_title);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_listitem_order_status);
            holder.ll_status = (LinearLayout) convertView.findViewById(R.id.ll_listitem_order_status);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_listitem_order_status);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_listitem_order_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An exception during binding stops binding this row only. The row is still returned with
        // whatever was set before the exception.
        try {
            final OrderItemVO item = mBean.get(position);
            // The URL stored in the view's tag skips a reload when a recycled row already shows
            // the same image. A null URL always goes to the loader, which shows the empty-URI
            // drawable.
            if (item.Avatar == null || !item.Avatar.equals(holder.iv_head.getTag())) {
                ImageLoader.getInstance().displayImage(item.Avatar, holder.iv_head, mOptionsRound);
                holder.iv_head.setTag(item.Avatar);
            }
            holder.tv_name.setText(item.NickName);
            holder.tv_time.setText(item.OrderTime);
            if (item.PictureUrl == null || !item.PictureUrl.equals(holder.iv_pic.getTag())) {
                ImageLoader.getInstance().displayImage(item.PictureUrl, holder.iv_pic, mOptions);
                holder.iv_pic.setTag(item.PictureUrl);
            }
            String titleType = item.ProductTypeName;
            if (TextUtils.isEmpty(titleType)) {
                holder.tv_title.setText(item.ProductName);
            } else {
                // With type "Hot" and name "Shoes" the text becomes "HotShoes", and the span
                // covers only indices 0 to 3, the type's characters.
                Spannable builder = new SpannableString(titleType + item.ProductName);
                builder.setSpan(new RoundBackgroundColorSpan("#ff5a00", "#ffffff", mTitleTypeSize), 0, titleType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_title.setText(builder);
            }
            holder.tv_status.setText(item.OrderStatusTxt);
            // An empty colour string leaves whatever colour the recycled view had last. An
            // unparsable string makes Color.parseColor throw, which skips the rest of this binding
            // through the catch below.
            if (!TextUtils.isEmpty(item.OrderStatusTxtStatus)) {
                holder.tv_status.setTextColor(Color.parseColor(item.OrderStatusTxtStatus));
            }
            holder.tv_money.setText(item.CommissionTips);
            // Only the value 1 shows the icon, and any other value hides it, so a recycled row
            // never keeps the previous item's icon.
            if (item.IsFirstOrder == 1) {
                holder.iv_frist_order.setVisibility(View.VISIBLE);
            } else {
                holder.iv_frist_order.setVisibility(View.GONE);
            }
            // Same rule as above, driven by IsShareProfit.
            if (item.IsShareProfit == 1) {
                holder.iv_no_share.setVisibility(View.VISIBLE);
            } else {
                holder.iv_no_share.setVisibility(View.GONE);
            }
            // The status icon appears only when there is a fail reason, the same condition the
            // click handler checks.
            if (TextUtils.isEmpty(item.FailReason)) {
                holder.iv_status.setVisibility(View.GONE);
            } else {
                holder.iv_status.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind, replacing the one from the row's previous item,
            // and it captures this item. mOnAdapterListener is called only for a non-empty
            // FailReason, so it must be set before such a tap.
            holder.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.FailReason)) {
                        mOnAdapterListener.onFailReason(item.FailReason);
                    }
                }
            });
        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;//昵称
        TextView tv_time;//时间
        ImageView iv_frist_order;
        ImageView iv_no_share;
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_status;//订单状态
        LinearLayout ll_status;
        ImageView iv_status;
        TextView tv_money;//金额说明
    }


    /**
     * 监听接口
     */
    public interface OnAdapterListener {
        /**
         * 点击 失败原因
         *
         * @param reason
         */
        void onFailReason(String reason);
    }

    /**
     * Replaces any earlier listener, because the adapter holds just one.
     */
    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnAdapterListener = listener;
    }
}
