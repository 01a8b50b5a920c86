/*
 * Renders teacher rows, each with a portrait, a name, a status icon and up to three remark tags,
 * and reports row taps to a listener. Rows are recycled through a ViewHolder kept as the view tag.
 * The portrait view's tag holds the last URL loaded into it, so an unchanged image is not
 * requested again. A constructor flag switches every row to the shared empty layout.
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
import com.quavoria.ddvideo.module.sxy.bean.SxyLeftVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SxyLeftAdapter extends BaseAdapter {
	private Context mContext;
	private List<SxyLeftVO> mList;//list
	private DisplayImageOptions mOptions;//options
	/**
	 * Fixed at construction; when it is true, each row is the empty placeholder whatever the list
	 * holds, and a new placeholder is inflated on each call.
	 */
	private boolean mIsEmptyData;
	
	private OnAdapterListener mOnItemListener;//item监听

//====================================================================================================
	public SxyLeftAdapter(Context context, List<SxyLeftVO> list,DisplayImageOptions options,boolean isEmptyData){
		mContext=context;
		mList=list;
		mOptions=options;
		mIsEmptyData=isEmptyData;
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
		if(mIsEmptyData){
			View view=View.inflate(mContext,  R.layout.listitem_common_empty, null);
			return view;
		}else{
			ViewHolder holder=null;
			View view=null;
			if(convertView==null){
				holder=new ViewHolder();
				view=View.inflate(mContext, R.layout.listitem_sxy_left, null);
				holder.ll_content=(LinearLayout)view.findViewById(R.id.ll_sxy_left_content);
				holder.iv_pic=(ImageView)view.findViewById(R.id.iv_sxy_left_pic);
				holder.iv_status=(ImageView)view.findViewById(R.id.iv_sxy_left_status);
				holder.tv_title=(TextView)view.findViewById(R.id.tv_sxy_left_name);
				holder.tv_tips_one=(TextView)view.findViewById(R.id.tv_sxy_left_tips_one);
				holder.tv_tips_two=(TextView)view.findViewById(R.id.tv_sxy_left_tips_two);
				holder.tv_tips_three=(TextView)view.findViewById(R.id.tv_sxy_left_tips_three);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}

			try {
				final SxyLeftVO item=mList.get(position);

				// A null URL always reaches the loader. A non-null URL is loaded only when it
				// differs from the URL recorded on this view.
				if(item.TeacherImgUrl==null || !item.TeacherImgUrl.equals(holder.iv_pic.getTag())){
					ImageLoader.getInstance().displayImage(item.TeacherImgUrl,holder.iv_pic, mOptions);
					holder.iv_pic.setTag(item.TeacherImgUrl);
				}

				holder.tv_title.setText(item.TeacherName);
				// Only a Type of 1 shows the online icon; any other value, including 0, shows the
				// other icon.
				if(1==item.Type){
					holder.iv_status.setImageResource(R.drawable.ic_sxy_left_online);
				}else{
					holder.iv_status.setImageResource(R.drawable.ic_sxy_left_unline);
				}

				// All three tags are hidden first because a recycled row may still show tags from
				// its earlier item. INVISIBLE keeps their space in the layout, so the row's size
				// stays the same.
				holder.tv_tips_one.setVisibility(View.INVISIBLE);
				holder.tv_tips_two.setVisibility(View.INVISIBLE);
				holder.tv_tips_three.setVisibility(View.INVISIBLE);
				List<String> remarkList=item.TeacherRemark;
				// The null check sits in the loop condition, so a missing list shows no tags. Only
				// indexes 0 to 2 are shown. For example, a list of four remarks fills all three
				// tags and the fourth is not shown, while a list of one shows the first tag and
				// leaves tags two and three hidden.
				for(int i=0;remarkList!=null && i<remarkList.size();i++){
					if(0==i){
						holder.tv_tips_one.setVisibility(View.VISIBLE);
						holder.tv_tips_one.setText(remarkList.get(0));
					}else if(1==i){
						holder.tv_tips_two.setVisibility(View.VISIBLE);
						holder.tv_tips_two.setText(remarkList.get(1));
					}else if(2==i){
						holder.tv_tips_three.setVisibility(View.VISIBLE);
						holder.tv_tips_three.setText(remarkList.get(2));
					}
				}

				// Replaced on each bind so that the handler captures the item for this position.
				holder.ll_content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mOnItemListener.onLeftItemClick(item);
					}
				});

			} catch (Exception e) {
			}

			return view;
		}
	}

	private static class ViewHolder {
		private ImageView iv_pic;//图片
		private LinearLayout ll_content;
		private ImageView iv_status;//状态
		private TextView tv_title;//标题
		private TextView tv_tips_one;//提示
		private TextView tv_tips_two;
		private TextView tv_tips_three;
    }

	public interface OnAdapterListener{
		public void onLeftItemClick(SxyLeftVO item);
	}


}
