/*
 * Renders a list of categories, each row holding a title, a "more" link and a fixed-height grid of
 * buttons fed by a nested SxyHomeOneBtnAdapter. Taps flow outward to one listener. The "more" link
 * reports the category's id and name. A button tap in the nested grid reaches onBtnItemClick here
 * and is passed on as onOneItemClick. When the adapter is built with isEmptyData true, every row
 * is the shared empty layout instead.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.module.sxy.bean.SxyHomeOneBtnVO;
import com.quavoria.ddvideo.module.sxy.bean.SxyHomeOneItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SxyHomeOneItemAdapter extends BaseAdapter implements SxyHomeOneBtnAdapter.OnAdapterListener {
	private Context mContext;
	private List<SxyHomeOneItemVO> mList;//list

	private SxyHomeOneBtnAdapter mBtnAdapter;
	private DisplayImageOptions mOptions;

	private OnAdapterListener mOnItemListener;//item监听
	/**
	 * Set at construction and not changed afterwards; when it is true, getView ignores both the
	 * list contents and the recycled view.
	 */
	private boolean mIsEmptyData;

	public SxyHomeOneItemAdapter(Context context, List<SxyHomeOneItemVO> list,DisplayImageOptions options,boolean isEmptyData){
		mContext=context;
		mList=list;
		mOptions=options;
		this.mIsEmptyData=isEmptyData;
	}

	/**
	 * 设置item监听
	 * @param onItemListener item监听
	 */
	public void setOnAdapterListener(OnAdapterListener onItemListener){
		mOnItemListener=onItemListener;
	}

	@Override
	public int getCount() {
		return mList==null ? 0 : mList.size();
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
		// A new empty layout is inflated on each call, whatever convertView holds.
		if(mIsEmptyData){
			View view=View.inflate(mContext,  R.layout.listitem_common_empty, null);
			return view;
		}else{
			ViewHolder holder=null;
			View view=null;
			if(convertView==null){
				holder=new ViewHolder();
				view=View.inflate(mContext,  R.layout.listitem_sxy_home_one_item, null);
				holder.tv_title=(TextView)view.findViewById(R.id.tv_sxy_home_one_title);
				holder.tv_more=(TextView)view.findViewById(R.id.tv_sxy_home_one_more);
				holder.gv_content=(HeightFixedGridView)view.findViewById(R.id.gv_sxy_home_one_content);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}

			try {
				final SxyHomeOneItemVO item=mList.get(position);

				holder.tv_title.setText(item.Name);

				// A new button adapter is built on every bind from this item's TypeVideoList and
				// set on the grid, replacing what the recycled row showed before. The field keeps
				// only the most recently built one.
				mBtnAdapter=new SxyHomeOneBtnAdapter(mContext, item.TypeVideoList,mOptions);
				mBtnAdapter.setOnAdapterListener(this);
				holder.gv_content.setAdapter(mBtnAdapter);

				holder.tv_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reports the category's id and name rather than the item object itself.
						mOnItemListener.onOneMoreClick(item.Id,item.Name);
					}
				});

			} catch (Exception e) {
			}

			return view;
		}
	}

	@Override
	public void onBtnItemClick(SxyHomeOneBtnVO item) {
		mOnItemListener.onOneItemClick(item);
	}

	private static class ViewHolder {
		private TextView tv_title;
		private TextView tv_more;
		private HeightFixedGridView gv_content;
    }

	public interface OnAdapterListener{
		public void onOneMoreClick(String categoryId,String typeName);
		public void onOneItemClick(SxyHomeOneBtnVO item);
	}


}
