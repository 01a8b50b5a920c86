/*
 * Binds order records to rows showing a product image, title, status, price, creation time and
 * validity date. For two status codes the row also shows an action button. Row taps and button
 * taps go to two separate callbacks, onItemClick and onBtnClick. Both are called without a null
 * check, so the listener must be set before rows can be tapped.
 */
package com.quavoria.ddvideo.module.life.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.life.bean.MedicalOrderItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MedicalOrderListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MedicalOrderItemVO> mList;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;

    public MedicalOrderListAdapter(Context context, List<MedicalOrderItemVO> list, DisplayImageOptions options) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        // A null order list is shown as an empty list.
        return (null == mList) ? 0 : mList.size();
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
        ViewHolder mViewHolder = null;
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            // Fresh rows are inflated with no parent, and all eight views are found once and kept
            // in the ViewHolder tag for recycling.
            convertView = View.inflate(mContext, R.layout.listitem_medical_order_list, null);
            mViewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_integral_order_content);
            mViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_integral_order_status);
            mViewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_integral_order_pic);
            mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_integral_order_title);
            mViewHolder.tv_valid_time = (TextView) convertView.findViewById(R.id.tv_integral_order_valid_time);
            mViewHolder.tv_tips = (TextView) convertView.findViewById(R.id.tv_integral_order_tips);
            mViewHolder.tv_use_time = (TextView) convertView.findViewById(R.id.tv_integral_order_use_time);
            mViewHolder.tv_btn = (TextView) convertView.findViewById(R.id.tv_integral_order_btn);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception below is caught and ignored, so a failure midway leaves this row's
        // remaining fields and click handlers as they were from its previous use.
        try {
            final MedicalOrderItemVO item = mList.get(position);
            if (!TextUtils.isEmpty(item.ProductPicUrl)) {
                // The ImageView's tag remembers the URL last loaded into it, so a recycled row
                // already showing this image skips a reload; a new URL is requested and the tag
                // updated, and an empty URL loads nothing.
                if (item.ProductPicUrl == null || !item.ProductPicUrl.equals(mViewHolder.iv_pic.getTag())) {
                    ImageLoader.getInstance().displayImage(item.ProductPicUrl, mViewHolder.iv_pic, mOptions);
                    mViewHolder.iv_pic.setTag(item.ProductPicUrl);
                }
            }
            // Concatenating with an empty string turns a null field into the text "null" instead
            // of throwing, and turns non-string fields into text.
            mViewHolder.tv_title.setText(item.ProductTitle + "");
            mViewHolder.tv_status.setText(item.StatusText + "");
            mViewHolder.tv_tips.setText(item.Price + "");
            mViewHolder.tv_use_time.setText(item.CreateTime + "");
            // An empty OrderTime clears the text, so a recycled row does not keep the previous
            // order's validity date.
            if (!TextUtils.isEmpty(item.OrderTime)) {
                mViewHolder.tv_valid_time.setText("有效期至" + item.OrderTime);
            } else {
                mViewHolder.tv_valid_time.setText("");
            }
            if (!TextUtils.isEmpty(item.StatusColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and the catch then skips the button and click handler setup for this row.
                mViewHolder.tv_status.setTextColor(Color.parseColor(item.StatusColor));
            } else {
                mViewHolder.tv_status.setTextColor(Color.parseColor("#222222"));
            }
            // Status 1 shows the pay button and status 2 the customer service button, each with
            // its own text color and stroked background; any other status hides the button with
            // GONE so it takes no space.
            if (1 == item.Status) {
                mViewHolder.tv_btn.setVisibility(View.VISIBLE);
                mViewHolder.tv_btn.setText("去付款");
                mViewHolder.tv_btn.setTextColor(Color.parseColor("#fa033b"));
                mViewHolder.tv_btn.setBackgroundResource(R.drawable.bg_common_circle_00000000_with_fa033b_stroke);
            } else if (2 == item.Status) {
                mViewHolder.tv_btn.setVisibility(View.VISIBLE);
                mViewHolder.tv_btn.setText("联系客服");
                mViewHolder.tv_btn.setTextColor(Color.parseColor("#222222"));
                mViewHolder.tv_btn.setBackgroundResource(R.drawable.bg_common_circle_white_with_636363_stroke);
            } else {
                mViewHolder.tv_btn.setVisibility(View.GONE);
            }
            // Both handlers are replaced on every bind, so they report the order now at this
            // position and not one from the row's earlier use.
            mViewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemClick(item);
                }
            });
            mViewHolder.tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onBtnClick(item);
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    private static class ViewHolder {
        private LinearLayout ll_content;
        private TextView tv_status;
        private ImageView iv_pic;
        private TextView tv_title;
        private TextView tv_valid_time;
        private TextView tv_tips;
        private TextView tv_use_time;
        private TextView tv_btn;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnItemListener = listener;
    }

    public interface OnAdapterListener {
        void onBtnClick(MedicalOrderItemVO item);

        void onItemClick(MedicalOrderItemVO item);
    }
}
