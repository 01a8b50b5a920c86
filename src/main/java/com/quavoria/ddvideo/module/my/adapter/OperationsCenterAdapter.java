/*
 * Fills rows from OperationsCenterVO.ItemBean entries with a round avatar and with the user name,
 * phone, rebate, time and PromotionNum as text. getView reuses recycled rows through a ViewHolder
 * kept in the view tag. It also keeps the last loaded avatar URL in the ImageView's own tag, so a
 * row rebound to the same URL skips a reload. The list is held by reference.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.OperationsCenterVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class OperationsCenterAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount treats a null list as empty, while getItem and getView index it directly.
     */
    private List<OperationsCenterVO.ItemBean> mBean;
    private DisplayImageOptions mOptionsRound;
    private OnAdapterListener mOnAdapterListener;

    public OperationsCenterAdapter(Context context,List<OperationsCenterVO.ItemBean> beanList) {
        mContext = context;
        mBean = beanList;
        // A 1500 px corner radius is far beyond half an avatar's size, so the rounding is clamped
        // and square images come out as circles. RGB_565 halves bitmap memory, and
        // bg_common_dialog covers failed or empty URLs.
        mOptionsRound = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog).build();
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
        // Position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View mView;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflated against parent without attaching, so the root's layout_ attributes apply
            // and the ListView adds the row itself.
            mView = LayoutInflater.from(mContext).inflate(R.layout.listitem_operations_center, parent,false);
            mHolder.iv_head = mView.findViewById(R.id.iv_listitem_operations_head);
            mHolder.tv_name = mView.findViewById(R.id.tv_listitem_operations_name);
            mHolder.tv_phone = mView.findViewById(R.id.tv_listitem_operations_phone);
            mHolder.tv_money = mView.findViewById(R.id.tv_listitem_operations_money);
            mHolder.tv_time = mView.findViewById(R.id.tv_listitem_operations_time);
            mHolder.tv_tdrs = mView.findViewById(R.id.tv_listitem_operations_tdrs);
            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (ViewHolder) convertView.getTag();
        }
        try {
            final OperationsCenterVO.ItemBean item = mBean.get(position);
            // Only reload the avatar when the recycled view shows a different URL
            if (mHolder.iv_head.getTag() == null || !mHolder.iv_head.getTag().equals(item.AvatarUrl)) {
                ImageLoader.getInstance().displayImage(item.AvatarUrl, mHolder.iv_head, mOptionsRound);
                // The tag is written after the load call. If AvatarUrl is null the tag becomes
                // null, so the next bind of this view loads again.
                mHolder.iv_head.setTag(item.AvatarUrl);
            }
            mHolder.tv_name.setText(item.UserName);
            // Concatenating with "" turns a null string into the text null, unlike PhoneNumber
            // below, whose null shows as empty.
            mHolder.tv_money.setText(item.TotalRebate+"");
            mHolder.tv_phone.setText(item.PhoneNumber);
            mHolder.tv_time.setText(item.CreatedTime+"");
            mHolder.tv_tdrs.setText(item.PromotionNum+"");
        } catch (Exception ex) {
        }
        // Exceptions in binding are swallowed above, so the row is returned partly filled rather
        // than breaking the list.
        return mView;
    }

    public void setOnAdapterListener(OnAdapterListener adapterListener) {
        mOnAdapterListener = adapterListener;
    }

    public interface OnAdapterListener{
        void onItemPhoneClick(OperationsCenterVO.ItemBean item);
    }

    /**
     * Holds the six views found once per inflated row and reused on later binds through the row's
     * tag.
     */
    private static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_money;
        TextView tv_time;
        TextView tv_tdrs;
    }
}
