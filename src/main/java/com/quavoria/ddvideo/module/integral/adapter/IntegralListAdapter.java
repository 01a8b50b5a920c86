/*
 * Shows a points history as rows of name, points amount and time, one per IntegralListVO, reusing
 * row views through a ViewHolder stored as the view's tag. The points amount is colored from each
 * item's TextColor string, with a default dark color when that string is empty.
 */
package com.quavoria.ddvideo.module.integral.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.integral.bean.IntegralListVO;

import java.util.List;

public class IntegralListAdapter extends BaseAdapter {

	private List<IntegralListVO> mList;
	private Context mContext;
	private OnAdapterListener mOnItemListener;

	public IntegralListAdapter(Context context, List<IntegralListVO> list) {
		mContext = context;
		mList = list;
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
			convertView = View.inflate(mContext, R.layout.listitem_integral_list, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_integral_list_title);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_integral_list_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_integral_list_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final IntegralListVO item = mList.get(position);
			// Concatenating with an empty string turns each field into text before setText.
			holder.tv_title.setText("" + item.Name);
			holder.tv_num.setText("" + item.Integral);
			holder.tv_time.setText("" + item.CreateTime);
			// Color.parseColor reads strings such as "#RRGGBB"; a null or empty TextColor falls
			// back to the default.
			if (TextUtils.isEmpty(item.TextColor)) {
				holder.tv_num.setTextColor(Color.parseColor("#222222"));//默认字体颜色
			} else {
				holder.tv_num.setTextColor(Color.parseColor(item.TextColor));
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_title;
		private TextView tv_num;
		private TextView tv_time;
	}

	public interface OnAdapterListener {
		void onItemClick(IntegralListVO item);
	}

	public void setOnAdapterListener(OnAdapterListener listener) {
		mOnItemListener = listener;
	}
}
