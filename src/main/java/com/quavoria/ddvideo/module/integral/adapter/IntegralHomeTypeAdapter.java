/*
 * Supplies a RecyclerView with text-only category tabs, one per SelectItemVO, marks the tab whose
 * IsCheck is 1 as selected, and reports taps to an optional listener.
 */
package com.quavoria.ddvideo.module.integral.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.SelectItemVO;

import java.util.List;

//积分首页类型列表的适配器，文字展示
public class IntegralHomeTypeAdapter extends RecyclerView.Adapter<IntegralHomeTypeAdapter.BaseViewHolder> {

	private Context mContext;
	private List<SelectItemVO> mList;
	private OnAdapterListener mListener;

	public IntegralHomeTypeAdapter(Context context, List<SelectItemVO> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.listitem_integral_home_type, null);
		return new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		final SelectItemVO item = mList.get(position);
		holder.tv_title.setText(item.Key);
		// Only an IsCheck of exactly 1 selects the tab; every other value clears the state, which
		// matters because holders are reused across items.
		if (1 == item.IsCheck) {
			holder.tv_title.setSelected(true);
		} else {
			holder.tv_title.setSelected(false);
		}
		// The adapter never changes IsCheck itself; to move the selection, the listener must
		// update the items and refresh the adapter.
		holder.tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps made before a listener is set are ignored.
				if (null != mListener) {
					mListener.onGoodTypeClick(item);
				}
			}
		});
	}

	public class BaseViewHolder extends RecyclerView.ViewHolder {

		private TextView tv_title;

		public BaseViewHolder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.tv_integral_home_type_name);
		}

	}

	public interface OnAdapterListener {
		void onGoodTypeClick(SelectItemVO item);
	}

	public void setOnAdapterListener(OnAdapterListener listener) {
		mListener = listener;
	}
}
