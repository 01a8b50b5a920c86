/*
 * Renders order rows. Each row shows a cover picture, course and order titles, a status, a price,
 * a pay time, an optional mentor name with a round avatar, and an optional profit row. Rows are
 * recycled through a ViewHolder stored as the view tag, so every field is written again on each
 * bind to replace the values left from the row's earlier item. The adapter takes two sets of image
 * options: the plain one for covers and the round one for avatars. A tap on a row is reported to
 * the listener set through setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.bean.SxyOrderListVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SxyOrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SxyOrderListVO> mList;//list

	private DisplayImageOptions mOptions;
	/**
	 * Used only for the mentor avatar; covers use mOptions.
	 */
	private DisplayImageOptions mOptionsRound;
	
	private OnAdapterListener mOnItemListener;//item监听

//====================================================================================================
	public SxyOrderListAdapter(Context context, List<SxyOrderListVO> list,DisplayImageOptions options,DisplayImageOptions optionsRound){
		mContext=context;
		mList=list;
		mOptions=options;
		mOptionsRound=optionsRound;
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
			view=View.inflate(mContext, R.layout.listitem_sxy_order_list, null);
			holder.ll_content=(LinearLayout)view.findViewById(R.id.ll_sxy_order_content);
			holder.iv_head=(ImageView)view.findViewById(R.id.iv_sxy_order_head);
			holder.iv_pic=(ImageView)view.findViewById(R.id.iv_sxy_order_pic);
			holder.tv_title=(TextView)view.findViewById(R.id.tv_sxy_order_title);
			holder.tv_content=(TextView)view.findViewById(R.id.tv_sxy_order_content);
			holder.tv_name=(TextView)view.findViewById(R.id.tv_sxy_order_name);
			holder.tv_status=(TextView)view.findViewById(R.id.tv_sxy_order_status);
			holder.tv_price=(TextView)view.findViewById(R.id.tv_sxy_order_price);
			holder.tv_money_key=(TextView)view.findViewById(R.id.tv_sxy_order_money_key);
			holder.rl_money=(RelativeLayout)view.findViewById(R.id.rl_sxy_order_money);
			holder.tv_money_value=(TextView)view.findViewById(R.id.tv_sxy_order_money_value);
			holder.tv_time=(TextView)view.findViewById(R.id.tv_sxy_order_time);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(ViewHolder) view.getTag();
		}
		
		try {
			final SxyOrderListVO item=mList.get(position);
			
			// The cover's tag records the last URL loaded into this view. A null URL always
			// reloads, and a URL matching the tag is skipped.
			if(item.imageUrl==null || !item.imageUrl.equals(holder.iv_pic.getTag())){
				ImageLoader.getInstance().displayImage(item.imageUrl,holder.iv_pic, mOptions);
				holder.iv_pic.setTag(item.imageUrl);
			}
			// Concatenating with an empty string turns each field into text for setText, whatever
			// its type, numbers included.
			holder.tv_title.setText(""+item.courseTitle);
			holder.tv_content.setText(""+item.title);
			holder.tv_status.setText(""+item.statuText);
			holder.tv_price.setText(""+item.price);
			holder.tv_time.setText(""+item.payTime);

			// TextUtils.isEmpty treats null and "" the same way. With no mentor name, the text is
			// cleared and the avatar is hidden but keeps its space. The avatar has no tag check,
			// so it is requested again on every bind that has a name.
			if(TextUtils.isEmpty(item.mentorName)){
				holder.tv_name.setText("");
				holder.iv_head.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_name.setText(item.mentorName);
				holder.iv_head.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.mentorHeadPicUrl,holder.iv_head, mOptionsRound);
			}

			// The profit row shows only when profitPrice is not empty. For example, "12.00" shows
			// the row with profitText as its label, while null or "" hides it and the row still
			// keeps its space.
			if(!TextUtils.isEmpty(item.profitPrice)){
				holder.rl_money.setVisibility(View.VISIBLE);
				holder.tv_money_key.setText(""+item.profitText);
				holder.tv_money_value.setText(""+item.profitPrice);
			}else{
				holder.rl_money.setVisibility(View.INVISIBLE);
			}
			
			// Attached again on each bind so that the handler captures the current item.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mOnItemListener.onItemClick(item);
				}
			});
			
		} catch (Exception e) {
		}
		
		return view;
	}
	
	private static class ViewHolder {
		private LinearLayout ll_content;
		private ImageView iv_head;
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_content; 
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_status;
		private RelativeLayout rl_money;
		private TextView tv_money_key; 
		private TextView tv_money_value;
		private TextView tv_time; 
		
    }
	
	public interface OnAdapterListener{
		public void onItemClick(SxyOrderListVO item);
	}
	

}
