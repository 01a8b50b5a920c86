/*
 * Binds a list of SxyVideoDetailVideoVO episodes to rows that show a title and a small image. The
 * first row also shows an extra start view, and the title of any item whose isCheck is 1 is
 * selected. Row taps go to one optional OnItemClickListener, which receives the tapped item. The
 * list is kept by reference, so changes to the caller's list appear once the adapter is notified.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.bean.SxyVideoDetailVideoVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SxyVideoDetailHeadVideoAdapter extends RecyclerView.Adapter<SxyVideoDetailHeadVideoAdapter.ViewHolder> {
	
	private LayoutInflater mInflater;
	private List<SxyVideoDetailVideoVO> mData;
	private DisplayImageOptions mOptions;
	private OnItemClickListener mListener;
	
	/**
	 * The list must not be null, because getItemCount calls size on it; the same display options
	 * are passed to every image load.
	 */
	public SxyVideoDetailHeadVideoAdapter(Context context, List<SxyVideoDetailVideoVO> mData, DisplayImageOptions mOptions) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = mData;
		this.mOptions = mOptions;
	}
    
	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.listitem_sxy_video_detail_head_video, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Any exception thrown while binding is caught and ignored, and the row stays as far as
		// binding got.
		try {
			final SxyVideoDetailVideoVO item = mData.get(position);
			// Only position 0 shows the start view; the else branch hides it again on recycled
			// holders that showed it before.
			if(0 == position) holder.view_start.setVisibility(View.VISIBLE);
			else holder.view_start.setVisibility(View.GONE);
			// Selection is set in both directions because holders are recycled and could otherwise
			// keep an earlier row's state.
			if(1 == item.isCheck) holder.tv_title.setSelected(true);
			else holder.tv_title.setSelected(false);
			holder.tv_title.setText(item.title);
			ImageLoader.getInstance().displayImage(item.SmallImageUrl, holder.iv_status, mOptions);
			// A new listener is attached on each bind and captures this row's item, so a tap
			// reports the item bound most recently.
			holder.rl_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the tap happens, so one set after binding still
					// receives it; with none set, taps do nothing.
					if(null != mListener) {
						mListener.OnItemVideoClick(item);
					}
				}
				
			});
		} catch(Exception e) {
			
		}
	}

    /**
     * Looks up the four row views once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
    	
		RelativeLayout rl_content; 
		View view_start; 
		ImageView iv_status; 
		TextView tv_title;
		
		public ViewHolder(View view) {
			super(view);
			rl_content = (RelativeLayout) view.findViewById(R.id.rl_video_detail_video_content);
			view_start = view.findViewById(R.id.view_video_detail_video_start);
			iv_status = (ImageView) view.findViewById(R.id.iv_video_detail_video_status);
			tv_title = (TextView) view.findViewById(R.id.tv_video_detail_video_title);
		}
		
	}
 
    public interface OnItemClickListener {
    	public void OnItemVideoClick(SxyVideoDetailVideoVO item);
    }
 
    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
    	this.mListener = listener;
    }
    
}
