/*
 * Shows a list of picture URLs, one image per row, using display options the adapter builds for
 * itself instead of taking them from the caller. When it is built with isEmptyData true, every row
 * is the shared empty layout. Recycled rows keep their holder in the view tag, and the image's tag
 * lets a row skip reloading a URL it already shows.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavoria.ddvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SxyVideoDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;//list

	private DisplayImageOptions mOptions;
	
	private boolean mIsEmptyData;

	public SxyVideoDetailAdapter(Context context, List<String> list,boolean isEmptyData){
		mContext=context;
		mList=list;
		mIsEmptyData=isEmptyData;
				
		// Caches in memory and on disk, decodes images as RGB_565 at two bytes per pixel, keeps
		// them unscaled, and shows the same fallback drawable when loading fails or the URI is
		// empty.
		mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.NONE)
            .showImageOnFail(R.drawable.bg_common_dialog)
            .showImageForEmptyUri(R.drawable.bg_common_dialog)
            .build();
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
				view=View.inflate(mContext, R.layout.listitem_sxy_video_detail_pic, null);
				holder.iv_pic=(ImageView)view.findViewById(R.id.iv_sxy_video_detail_picture);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}

			try {
				final String url=mList.get(position);

				// The list entry itself is the URL. A URL already tagged on this view is not
				// loaded again.
				if(!url.equals(holder.iv_pic.getTag())){
					ImageLoader.getInstance().displayImage(url,holder.iv_pic, mOptions);
					holder.iv_pic.setTag(url);
				}

			} catch (Exception e) {
			}

			return view;
		}
	}

	private static class ViewHolder {
		private ImageView iv_pic;
    }

}
