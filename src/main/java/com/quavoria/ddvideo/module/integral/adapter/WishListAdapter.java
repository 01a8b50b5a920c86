/*
 * Shows a wish list as rows, one per WishListVO, with the wish text and a status icon, reusing
 * rows through a ViewHolder kept in the view's tag. Taps on a row's content area go to the
 * listener set through setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.integral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.integral.bean.WishListVO;

import java.util.List;

public class WishListAdapter extends BaseAdapter {

	private List<WishListVO> mList;
	private Context mContext;
	private OnAdapterListener mOnItemListener;

	public WishListAdapter(Context context, List<WishListVO> list) {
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
			convertView = View.inflate(mContext, R.layout.listitem_wish_list, null);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_wish_list_content);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_wish_list_title);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_wish_list_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final WishListVO item = mList.get(position);
			// Concatenating with an empty string passes text to setText whatever the field's type.
			holder.tv_title.setText("" + item.content);
			// Only a status of 1 shows the icon; every other value hides it, which clears state
			// left by a recycled row.
			if (1 == item.status) {
				holder.iv_status.setVisibility(View.VISIBLE);
			} else {
				holder.iv_status.setVisibility(View.GONE);
			}

			// Rebound on every call so a recycled row reports the item it currently shows.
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
		private TextView tv_title;
		private ImageView iv_status;
	}

	public interface OnAdapterListener {
		void onItemClick(WishListVO item);
	}

	public void setOnAdapterListener(OnAdapterListener listener) {
		mOnItemListener = listener;
	}
}
