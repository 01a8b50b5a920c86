/*
 * Lists points-exchange orders as rows with a picture, title, status, points tip, exchange time
 * and an optional action button. The goodsType given at construction picks the rules for every
 * row. Type 1 shows a validity date and offers a claim button while an order's Status is 2. Type 2
 * offers a logistics button when a logistics URL exists and opens IntegralOrderDetailActivity when
 * the row is tapped. In both modes, button taps go to the listener set through
 * setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.integral.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.integral.bean.IntegralOrderVO;
import com.quavoria.ddvideo.module.integral.ui.IntegralOrderDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntegralOrderListAdapter extends BaseAdapter {

	private List<IntegralOrderVO> mList;
	private Context mContext;
	private OnAdapterListener mOnItemListener;
	private DisplayImageOptions mOptions;
	/**
	 * Fixed for the adapter's lifetime; only the values 1 and 2 get their own branch in getView.
	 */
	private int mGoodsType;

	public IntegralOrderListAdapter(Context context, List<IntegralOrderVO> list, DisplayImageOptions options, int goodsType) {
		mContext = context;
		mList = list;
		mOptions = options;
		mGoodsType = goodsType;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listitem_integral_order_list, null);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_integral_order_content);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_integral_order_status);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_integral_order_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_integral_order_title);
			holder.tv_valid_time = (TextView) convertView.findViewById(R.id.tv_integral_order_valid_time);
			holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_integral_order_tips);
			holder.tv_use_time = (TextView) convertView.findViewById(R.id.tv_integral_order_use_time);
			holder.tv_btn = (TextView) convertView.findViewById(R.id.tv_integral_order_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final IntegralOrderVO item = mList.get(position);

			// The tag holds the last URL loaded into this ImageView, so an unchanged picture is
			// not requested again; an empty URL skips the loader.
			if (!TextUtils.isEmpty(item.PictureUrl) && !item.PictureUrl.equals(holder.iv_pic.getTag())) {
				ImageLoader.getInstance().displayImage(item.PictureUrl, holder.iv_pic, mOptions);
				holder.iv_pic.setTag(item.PictureUrl);
			}
			holder.tv_title.setText("" + item.Title);

			holder.tv_status.setText("" + item.StatusText);
			holder.tv_tips.setText("" + item.IntegralTips);
			// The exchange time is followed by a fixed label.
			holder.tv_use_time.setText(item.ExchangeTime + " 兑换");

			// StatusColor arrives as a string for Color.parseColor; an empty value means the
			// default dark text color.
			if (!TextUtils.isEmpty(item.StatusColor)) {
				holder.tv_status.setTextColor(Color.parseColor(item.StatusColor));
			} else {
				holder.tv_status.setTextColor(Color.parseColor("#222222"));//默认字体颜色
			}

			// Example: in mode 1, an order with Status 2 shows the button with the claim label,
			// and any other Status hides it.
			if (1 == mGoodsType) {
				holder.tv_valid_time.setText("有效期：" + item.EffectiveTime);
				if (2 == item.Status) {
					holder.tv_btn.setVisibility(View.VISIBLE);
					holder.tv_btn.setText("立即领取");
				} else {
					holder.tv_btn.setVisibility(View.GONE);
				}
			} else if (2 == mGoodsType) {
				// Mode 2 has no validity date, so the text is cleared rather than left from the
				// row's earlier item.
				holder.tv_valid_time.setText("");

				if (!TextUtils.isEmpty(item.LogisticsUrl)) {
					holder.tv_btn.setVisibility(View.VISIBLE);
					holder.tv_btn.setText("查看物流");
				} else {
					holder.tv_btn.setVisibility(View.GONE);
				}

				// The tapped row's order id is passed to the detail screen under the "order_id"
				// key.
				holder.ll_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, IntegralOrderDetailActivity.class);
						intent.putExtra("order_id", item.OrderId);
						mContext.startActivity(intent);
					}
				});
			}

			// Attached on every bind so the button reports the item the row shows now; the
			// listener receives the item, not the mode.
			holder.tv_btn.setOnClickListener(new View.OnClickListener() {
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

	public interface OnAdapterListener {
		void onBtnClick(IntegralOrderVO item);
	}

	public void setOnAdapterListener(OnAdapterListener listener) {
		mOnItemListener = listener;
	}
}
