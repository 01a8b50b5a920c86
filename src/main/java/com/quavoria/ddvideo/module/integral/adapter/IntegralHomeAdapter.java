/*
 * Binds a list of points-shop goods to a BaseAdapter, one row per IntegralHomeItemVO showing a
 * picture, title, points tip and a struck-through market price. Rows are recycled through a
 * ViewHolder kept in the view's tag. A tap on a row's content area is reported to the listener set
 * through setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.integral.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.integral.bean.IntegralHomeItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntegralHomeAdapter extends BaseAdapter {

	private List<IntegralHomeItemVO> mList;
	private Context mContext;
	private OnAdapterListener mOnItemListener;
	private DisplayImageOptions mOptions;

	public IntegralHomeAdapter(Context context, List<IntegralHomeItemVO> list, DisplayImageOptions options) {
		mContext = context;
		mList = list;
		mOptions = options;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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
			convertView = View.inflate(mContext, R.layout.listitem_integral_home, null);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_integral_home_content);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_integral_home_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_integral_home_title);
			holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_integral_home_tips);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_integral_home_price);
			// The strike-through is set once at inflation; the flag stays on the paint when the
			// row is recycled.
			holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //Paint.STRIKE_THRU_TEXT_FLAG为中划线标记
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final IntegralHomeItemVO item = mList.get(position);
			// The ImageView's tag remembers the URL it last loaded, so a recycled row showing the
			// same picture skips reloading; a null URL always goes to the loader.
			if (item.PictureUrl == null || !item.PictureUrl.equals(holder.iv_pic.getTag())) {
				ImageLoader.getInstance().displayImage(item.PictureUrl, holder.iv_pic, mOptions);
				holder.iv_pic.setTag(item.PictureUrl);
			}
			holder.tv_title.setText("" + item.Title);
			holder.tv_tips.setText("" + item.IntegralTips);
			// Built from the label, then the currency string resource, then the price.
			String priceStr = "市场价" + mContext.getString(R.string.money_unit) + item.Price;
			holder.tv_price.setText(priceStr);

			// A new listener is attached on each bind so a recycled row reports the item it
			// currently shows.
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

	private static class ViewHolder {
		private LinearLayout ll_content;
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_tips;
		private TextView tv_price;
	}

	public interface OnAdapterListener {
		void onItemClick(IntegralHomeItemVO item);
	}

	public void setOnAdapterListener(OnAdapterListener listener) {
		mOnItemListener = listener;
	}
}
