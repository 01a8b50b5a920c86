/*
 * Binds a list of AddressVO records to address rows. getView reuses a tagged ViewHolder, fills in
 * name, phone and address text, and marks the default address with a check icon and a highlighted
 * two-character prefix. Four click targets on each row pass that row's AddressVO to the
 * OnAdapterListener given through setOnAdapterListener. That listener has to be set before any row
 * is tapped, because each handler calls it directly.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.AddressVO;
import com.quavoria.ddvideo.utils.RoundBackgroundColorSpan;

import java.util.List;

/**
 * 地址列表Adapter
 */

public class AddressListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddressVO> mList;
    private OnAdapterListener mOnItemListener;
    /**
     * Text size for the default-label span, read once from the x22 dimension so every row reuses
     * the same value.
     */
    private float mContentTypeSize;

    public AddressListAdapter(Context context, List<AddressVO> list) {
        mContext = context;
        mList = list;
        mContentTypeSize = context.getResources().getDimension(R.dimen.x22);
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows; getItem has no such guard, so it is only valid for
        // positions below this count.
        return mList == null ? 0 : mList.size();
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
        ViewHolder holder;
        // A new row inflates the layout once and caches its child views in a ViewHolder kept as
        // the view's tag. A recycled row reads the holder back, so findViewById runs only for new
        // rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_address_list, null);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_address_content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_address_phone);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_address_content);
            holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_address_edit);
            holder.ll_is_check = (LinearLayout) convertView.findViewById(R.id.ll_address_is_check);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_address_is_check);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_address_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            final AddressVO item = mList.get(position);
            // Appending "" turns a null field into the text "null" instead of passing null to
            // setText.
            holder.tv_name.setText(item.AddressName + "");
            holder.tv_phone.setText(item.AddressMobile + "");

            // Only an IsDefault of exactly 1 counts as default; any other value, including 0,
            // takes the plain branch.
            if (1 == item.IsDefault) {
                holder.iv_check.setImageResource(R.drawable.ic_address_checked);
                Spannable ssb = new SpannableString("默认" + item.Address+ item.Remark);
                // The span covers characters 0 to 2, exactly the two-character prefix, so the
                // address and remark after it keep normal styling.
                ssb.setSpan(new RoundBackgroundColorSpan("#ffe9ee", "#fa033b", mContentTypeSize), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_content.setText(ssb);
            } else {
                holder.iv_check.setImageResource(R.drawable.ic_address_check_nor);
                // Both branches set the check icon and the content text, because a recycled row
                // may still show the previous item's state.
                holder.tv_content.setText(item.Address + item.Remark);
            }

            // Each handler captures this bind's final item, and a recycled row re-binds all four
            // listeners, so a tap reports the item currently shown.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onAddressClick(item);
                }
            });

            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onAddressEdit(item);
                }
            });

            holder.ll_is_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onAddressSetDefault(item);
                }
            });

            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onAddressDelete(item);
                }
            });

        } catch (Exception e) {

        }
        return convertView;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    private static class ViewHolder {
        private LinearLayout ll_content;
        private TextView tv_name, tv_phone, tv_content;
        private ImageView iv_edit, iv_check;
        private LinearLayout ll_is_check;
        private TextView tv_delete;
    }

    // 自定义监听事件
    public interface OnAdapterListener {
        void onAddressClick(AddressVO bean);
        void onAddressEdit(AddressVO bean);
        void onAddressDelete(AddressVO bean);
        void onAddressSetDefault(AddressVO bean);
    }
}
