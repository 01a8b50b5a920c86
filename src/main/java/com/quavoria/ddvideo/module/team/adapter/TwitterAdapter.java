/*
 * List adapter for TwitterItemVO rows showing a round avatar, name, phone, rebate total, a member
 * count with a label taken from the item, creation time and a role badge. Rows are recycled
 * through a ViewHolder kept in each view's tag. getView binds the item at the given position and
 * reloads the avatar only when its URL changed. Phone taps go to an optional OnAdapterListener
 * with that item.
 */
package com.quavoria.ddvideo.module.team.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.team.bean.TwitterItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 推客
 */

public class TwitterAdapter extends BaseAdapter {

    private List<TwitterItemVO> mBean;
    private Context mContext;
    private DisplayImageOptions mOptionsRound;

    /**
     * The list is kept by reference; avatar images are cached in memory and on disk, decoded as
     * RGB_565, drawn with a 1500 px corner radius, and replaced by one fallback drawable on
     * failure or an empty URI.
     */
    public TwitterAdapter(Context context, List<TwitterItemVO> bean) {
        this.mContext = context;
        this.mBean = bean;
        mOptionsRound = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return mBean == null ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and cache child views only for a new row; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_twitter, parent, false);

            holder.rl_content = (LinearLayout) convertView.findViewById(R.id.rl_listitem_content);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_listitem_twitter_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_listitem_twitter_name);
            holder.iv_name_type = (ImageView) convertView.findViewById(R.id.iv_listitem_twitter_name_type);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_listitem_twitter_phone);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_listitem_twitter_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_listitem_twitter_time);
            holder.tv_tgrs_key = (TextView) convertView.findViewById(R.id.tv_listitem_twitter_tgrs_key);
            holder.tv_tgrs = (TextView) convertView.findViewById(R.id.tv_listitem_twitter_tgrs);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is caught and ignored, leaving the row as it was.
        try {
            final TwitterItemVO item = mBean.get(position);

            if (item.AvatarUrl == null || !item.AvatarUrl.equals(holder.iv_head.getTag())) {
                // Reload only when the URL differs from the one stored in the tag, so a recycled
                // row showing the same avatar is left alone; a null URL always goes through and
                // shows the empty-URI drawable.
                ImageLoader.getInstance().displayImage(item.AvatarUrl, holder.iv_head, mOptionsRound);
                holder.iv_head.setTag(item.AvatarUrl);
            }

            holder.tv_name.setText(item.UserName);
            // Appending "" makes each argument a String, so setText shows the value as text
            // whatever the field's type, instead of an int overload treating it as a resource id.
            holder.tv_money.setText(item.TotalRebate + "");
            holder.tv_phone.setText(item.PhoneNumber);
            holder.tv_time.setText(item.CreatedTime + "");
            holder.tv_tgrs.setText(item.MemberNum + "");
            // The label beside the member count comes from the item, not from a fixed string, so
            // each row can word it differently.
            holder.tv_tgrs_key.setText(item.MemberNumTip + "");

            holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so a listener set after binding still receives taps;
                    // the listener is rebuilt on each bind so it always reports this row's current
                    // item.
                    if (onAdapterListener != null) {
                        onAdapterListener.onItemPhoneClick(item);
                    }
                }
            });

            if ("2".equals(item.UserRoleId)) {
                // Role ids "2", "3" and "5" each select their own badge drawable; calling equals
                // on the literal keeps a null id from throwing.
                holder.iv_name_type.setVisibility(View.VISIBLE);
                holder.iv_name_type.setImageResource(R.drawable.ic_team_dz);
            } else if ("3".equals(item.UserRoleId)) {
                holder.iv_name_type.setVisibility(View.VISIBLE);
                holder.iv_name_type.setImageResource(R.drawable.ic_team_jl);
            } else if ("5".equals(item.UserRoleId)) {
                holder.iv_name_type.setVisibility(View.VISIBLE);
                holder.iv_name_type.setImageResource(R.drawable.ic_team_dz_gray);
            } else {
                // Other role ids hide the badge, which a recycled row needs so that an earlier
                // item's badge does not stay visible.
                holder.iv_name_type.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_head;
        LinearLayout rl_content;
        TextView tv_name;
        ImageView iv_name_type;
        TextView tv_phone;
        TextView tv_money;
        TextView tv_time;
        TextView tv_tgrs_key;
        TextView tv_tgrs;
    }

    public interface OnAdapterListener {
        void onItemPhoneClick(TwitterItemVO vo);
    }

    private OnAdapterListener onAdapterListener;

    public void setOnAdapterListener(OnAdapterListener listener) {
        onAdapterListener = listener;
    }
}
