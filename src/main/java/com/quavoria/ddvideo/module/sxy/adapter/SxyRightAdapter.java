/*
 * Renders rows that each hold a picture, a title and a separate share button. Row taps and share
 * taps go to one listener through two different callbacks. Rows are recycled through a ViewHolder
 * kept as the view tag. The picture's tag remembers the last URL loaded into it, so an unchanged
 * image is not requested again.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.bean.SxyRightVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SxyRightAdapter extends BaseAdapter {
	private Context mContext;
	private List<SxyRightVO> mList;//list
	private DisplayImageOptions mOptions;//options
	
	private OnAdapterListener mOnItemListener;//item监听

//====================================================================================================
	public SxyRightAdapter(Context context, List<SxyRightVO> list,DisplayImageOptions options){
		mContext=context;
		mList=list;
		mOptions=options;
	}
	
//====================================================================================================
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
		ViewHolder holder=null;
		View view=null;
		if(convertView==null){
			holder=new ViewHolder();
			view=View.inflate(mContext, R.layout.listitem_sxy_right, null);
			holder.ll_content=(LinearLayout)view.findViewById(R.id.ll_sxy_right_content);
			holder.iv_pic=(ImageView)view.findViewById(R.id.iv_sxy_right_pic);
			holder.tv_title=(TextView)view.findViewById(R.id.tv_sxy_right_title);
			holder.tv_share=(TextView)view.findViewById(R.id.tv_sxy_right_share);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(ViewHolder) view.getTag();
		}
		
		try {
			final SxyRightVO item=mList.get(position);
			
			// Reloads only when the URL differs from the tag, and nulls are compared too. A null
			// after a null is skipped, a null after a URL passes null to the loader, and a URL
			// after a null loads. For example, a recycled row tagged "a" and bound to "a" does
			// nothing, while the same row bound to null loads null and tags the view with null.
			if(item.ImgUrl==null ? holder.iv_pic.getTag()!=null : !item.ImgUrl.equals(holder.iv_pic.getTag())){
				ImageLoader.getInstance().displayImage(item.ImgUrl,holder.iv_pic, mOptions);
				holder.iv_pic.setTag(item.ImgUrl);
			}
			
			// Concatenating with an empty string makes sure setText receives text, whatever type
			// Title has.
			holder.tv_title.setText(""+item.Title);
			
			// Both handlers are replaced on every bind so that they capture the item for this
			// position. The share button has its own handler, separate from the one on the row.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mOnItemListener.onRightItemClick(item);
				}
			});

			holder.tv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mOnItemListener.onRightItemShare(item);
				}
			});
			
		} catch (Exception e) {
		}
		
		return view;
	}
	
	private static class ViewHolder {
		private ImageView iv_pic;
		private LinearLayout ll_content;
		private TextView tv_title;
		private TextView tv_share;
    }
	
	public interface OnAdapterListener{
		public void onRightItemClick(SxyRightVO item);
		public void onRightItemShare(SxyRightVO item);
	}
	

}
