/*
 * Renders the user's phone recharge orders as list rows, reusing inflated rows through holders
 * stored in view tags. Each row shows a thumbnail loaded through Universal Image Loader with the
 * display options given to the constructor. It also shows the order number, the status text and
 * its color, the title, the recharged account, the paid amount and the time. The status color
 * comes from the order's StatusColor string, and a dark default is used when that string is
 * missing.
 */
package com.quavoria.ddvideo.module.life.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.life.bean.PhoneRechargeOrderVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhoneRechargeOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhoneRechargeOrderVO> mList;
	private DisplayImageOptions mOptions;
	private OnAdapterListener mOnItemListener;

	public PhoneRechargeOrderAdapter(Context context, List<PhoneRechargeOrderVO> list, DisplayImageOptions options) {
		this.mContext = context;
		this.mList = list;
		this.mOptions = options;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position in that case.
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
		// The first bind inflates the row and caches its seven child views in a holder tag, so
		// later binds of the same recycled row skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listitem_phone_recharge_order, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_phone_recharge_order_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_phone_recharge_order_title);
			holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_phone_recharge_order_no);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_phone_recharge_order_status);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_phone_recharge_order_pay_money);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone_recharge_order_phone);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_phone_recharge_order_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Exceptions during binding are swallowed, and the row keeps whatever fields were set
		// before the failure.
		try {
			final PhoneRechargeOrderVO vo = mList.get(position);
			// The image view's tag remembers the last URL requested for it. The loader is called
			// only when the URL is null or differs from that tag. For example, if a recycled row
			// is bound again to an order with the same PicUrl, the bitmap is not requested again.
			// The tag is updated after the display call so the next bind compares against it.
			if (vo.PicUrl == null || !vo.PicUrl.equals(holder.iv_pic.getTag())) {
				ImageLoader.getInstance().displayImage(vo.PicUrl, holder.iv_pic, mOptions);
				holder.iv_pic.setTag(vo.PicUrl);
			}
			holder.tv_order_no.setText("订单号：" + vo.OrderNo);
			// Appending "" shows "null" for a missing value instead of throwing.
			holder.tv_status.setText(vo.StatusText + "");
			holder.tv_title.setText(vo.Title + "");
			holder.tv_phone.setText("充值号码：" + vo.RechargeAccount);
			holder.tv_price.setText("实付：" + vo.RealAmount + "元");
			holder.tv_time.setText(vo.DateTime + "");
			// An empty or null StatusColor falls back to the dark default. A malformed string
			// makes Color.parseColor throw IllegalArgumentException, which the outer catch absorbs
			// after the status text has already been set.
			if (!TextUtils.isEmpty(vo.StatusColor)) {
				holder.tv_status.setTextColor(Color.parseColor(vo.StatusColor));
			} else {
				holder.tv_status.setTextColor(Color.parseColor("#222222"));
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	public void setOnAdapterListener(OnAdapterListener listener) {
		this.mOnItemListener = listener;
	}

	private static class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_order_no;
		private TextView tv_status;
		private TextView tv_price;
		private TextView tv_phone;
		private TextView tv_time;
	}

	public interface OnAdapterListener {
		void onItemClick(PhoneRechargeOrderVO item);
	}
}
