/*
 * Binds a list of recharge amount options to list cells, reusing each inflated cell through a
 * holder stored in its tag. Each cell shows the face amount and the real price, and is styled as
 * selected or normal from the item's IsCheck value, which the adapter reads on every bind and
 * never changes. Taps on a cell's content area go to the listener registered through
 * setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.life.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.life.bean.PhoneRechargeVO;

import java.util.List;

public class PhoneRechargeAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhoneRechargeVO.AmountListBean> mList;
	private OnAdapterListener mOnItemListener;

	public PhoneRechargeAdapter(Context context, List<PhoneRechargeVO.AmountListBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks for a cell in that case.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes the position is within 0 to getCount() - 1. A null list is not checked here
		// because getCount then reports no rows.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh cell is inflated and its child views are cached in a holder kept as the view
		// tag. A recycled cell reuses that holder and skips the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listitem_phone_recharge, null);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_phone_recharge_content_bg);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_phone_recharge_price);
			holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_phone_recharge_original_price);
			holder.tv_original_price_unit = (TextView) convertView.findViewById(R.id.tv_phone_recharge_original_price_unit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is swallowed, and the cell is returned with whatever it
		// showed before.
		try {
			final PhoneRechargeVO.AmountListBean item = mList.get(position);
			// Only the value 1 counts as checked; 0 or any other value gets the normal style. Both
			// branches set the background and all three text colors, so a recycled cell that was
			// selected is fully reset for an unselected item.
			if (1 == item.IsCheck) {
				holder.ll_content.setBackgroundResource(R.drawable.ic_phone_recharge_checked);
				holder.tv_original_price.setTextColor(Color.parseColor("#fa033b"));
				holder.tv_original_price_unit.setTextColor(Color.parseColor("#fa033b"));
				holder.tv_price.setTextColor(Color.parseColor("#fa033b"));
			} else {
				holder.ll_content.setBackgroundResource(R.drawable.ic_phone_recharge_check_nor);
				holder.tv_original_price.setTextColor(Color.parseColor("#222222"));
				holder.tv_original_price_unit.setTextColor(Color.parseColor("#222222"));
				holder.tv_price.setTextColor(Color.parseColor("#9d9d9d"));
			}
			// Appending "" turns a null Amount into the text "null" instead of throwing.
			holder.tv_original_price.setText(item.Amount + "");
			holder.tv_price.setText("售价 " + item.RealAmount + " 元");

			// A new click listener is set on every bind, so a recycled cell always reports the
			// item now at its position, captured through the final local.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemListener.onItemClick(item);
				}
			});
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Register this before cells can be tapped, because the click handler calls the listener
	 * directly.
	 */
	public void setOnAdapterListener(OnAdapterListener listener) {
		this.mOnItemListener = listener;
	}

	private static class ViewHolder {
		private LinearLayout ll_content;
		private TextView tv_price;
		private TextView tv_original_price;
		private TextView tv_original_price_unit;

	}

	public interface OnAdapterListener {
		void onItemClick(PhoneRechargeVO.AmountListBean item);
	}
}
