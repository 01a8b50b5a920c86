/*
 * Feeds a RecyclerView for one points-goods detail page: a single header row at position 0 holds
 * the banner, price, title and description, and one row follows for each detail image. The caller
 * builds the adapter with the goods record. It then supplies banner URLs with their banner adapter
 * through setBannerData, and detail image URLs through setGoodDetailPicData; each setter swaps its
 * list and refreshes every row. getItemViewType maps a position to a row type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder dispatches on the holder class. Detail rows
 * index detailImgs by the position minus the header count.
 */
package com.quavoria.ddvideo.module.integral.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.integral.bean.IntegralGoodDetailVO;
import com.quavoria.ddvideo.module.my.adapter.GiftGoodDetailBannerAdapter;
import com.quavoria.ddvideo.module.my.view.GiftGoodDetailBanner;
import com.quavoria.ddvideo.utils.DeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IntegralGoodDetailAdapter extends RecyclerView.Adapter {

	/**
	 * View type for the header row; getItemViewType returns it only for position 0.
	 */
	private final static int GOOD_BANNER_TITLE_TYPE = 0;//banner+标题    
	/**
	 * View type for every position after the header.
	 */
	private final static int GOOD_DETAIL_TYPE = 5;//宝贝详情

	private Context mContext;
	private LayoutInflater mInflater;
	private IntegralGoodDetailVO goodDetail;
	private List<String> bannerLists;
	private List<String> detailImgs;
	private GiftGoodDetailBannerAdapter mBannerAdapter;
	private DisplayImageOptions options;

	/**
	 * Number of rows ahead of the detail images; getItemCount and the image index in showDetailPic
	 * both offset by it.
	 */
	private int mTopItemNum = 1;//banner+标题算一项

	public IntegralGoodDetailAdapter(Context context, IntegralGoodDetailVO goodDetail) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.goodDetail = goodDetail;
		// Starting with empty lists lets getItemCount return 1, the header alone, before any image
		// data arrives.
		bannerLists = new ArrayList<String>();
		detailImgs = new ArrayList<String>();

		// Shared image options: images are cached in memory and on disk and decoded as RGB_565,
		// and the same drawable is shown when a URL is empty or loading fails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_common_dialog).showImageForEmptyUri(R.drawable.bg_common_dialog).build();
	}

	/**
	 * The banner view takes its item count from this list at bind time, so the list and the banner
	 * adapter are supplied together.
	 */
	public void setBannerData(List<String> bannerLists, GiftGoodDetailBannerAdapter bannerAdapter) {
		this.bannerLists = bannerLists;
		this.mBannerAdapter = bannerAdapter;
		notifyDataSetChanged();
	}

	public void setGoodDetailPicData(List<String> detailImgs) {
		this.detailImgs = detailImgs;
		notifyDataSetChanged();
	}

	/**
	 * banner+标题
	 * 
	 * @param holder
	 */
	private void showBannerAndTitle(BannerViewHolder holder) {
		try {
			// Price is concatenated with an empty string so setText receives text rather than a
			// number.
			holder.bannerView.setAdapter(mBannerAdapter, bannerLists.size());
			holder.tv_price.setText(goodDetail.Price + "");
			holder.tv_title.setText(goodDetail.Title);
			holder.tv_content.setText(goodDetail.Content);
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * 宝贝详情图片属性
	 * 
	 * @param holder
	 * @param position
	 */
	private void showDetailPic(BabyDetailViewHolder holder, int position) {
		try {
			// Caps the image at the device size, and adjustViewBounds lets the ImageView resize to
			// keep the bitmap's aspect ratio within that cap.
			holder.iv_detail_pic.setMaxHeight(DeviceUtil.getHeight(mContext));
			holder.iv_detail_pic.setMaxWidth(DeviceUtil.getWidth(mContext));
			holder.iv_detail_pic.setAdjustViewBounds(true);//是否支持view的大小调整
			// Position 0 is the header, so position 3 reads detailImgs.get(2).
			String detailPicUrl = detailImgs.get(position - mTopItemNum);
			ImageLoader.getInstance().displayImage(detailPicUrl, holder.iv_detail_pic, options);
		} catch (Exception e) {
		}
	}

	/**
	 * 创建不同类型View的ViewHolder,用于View的重用利用。
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		switch (viewType) {
		case GOOD_BANNER_TITLE_TYPE://banner+标题 类型
			view = mInflater.inflate(R.layout.listitem_integral_good_detail_head, parent, false);
			return new BannerViewHolder(view);

		case GOOD_DETAIL_TYPE://产品详情图片
			view = mInflater.inflate(R.layout.listitem_gift_good_detail_content_picture, parent, false);
			return new BabyDetailViewHolder(view);

		default:
			break;
		}
		// Reached only for a type other than the two constants, and getItemViewType never yields
		// one.
		return null;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Dispatches on the holder class rather than the view type; onCreateViewHolder creates
		// each holder class for exactly one type.
		if (holder instanceof BannerViewHolder) {
			showBannerAndTitle((BannerViewHolder) holder);
		} else if (holder instanceof BabyDetailViewHolder) {
			showDetailPic((BabyDetailViewHolder) holder, position);
		}
	}

	@Override
	public int getItemCount() {
		// One header plus one row per detail image; with three images this returns 4.
		return mTopItemNum + detailImgs.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Span sizes are set only when the RecyclerView already has a GridLayoutManager at the
		// moment of attaching.
		if (layoutManager instanceof GridLayoutManager) {
			((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Every type takes 2 spans, including the header, which falls through to
					// default.
					int type = getItemViewType(position);
					// 每一项都占满一行
					switch (type) {
					case GOOD_DETAIL_TYPE://宝贝详情
						return 2;
					case GOOD_BANNER_TITLE_TYPE://banner+标题

					default:
						return 2;
					}
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// Any position other than 0 is a detail image row.
		switch (position) {
		case 0:
			type = GOOD_BANNER_TITLE_TYPE;
			break;

		default:
			type = GOOD_DETAIL_TYPE;
			break;
		}
		return type;
	}

	private class BannerViewHolder extends RecyclerView.ViewHolder {
		private GiftGoodDetailBanner bannerView;
		private TextView tv_price;
		private TextView tv_title;
		private TextView tv_content;

		public BannerViewHolder(View view) {
			super(view);
			bannerView = (GiftGoodDetailBanner) view.findViewById(R.id.gift_good_detail_banner);
			tv_price = (TextView) view.findViewById(R.id.tv_gift_good_detail_price);
			tv_title = (TextView) view.findViewById(R.id.tv_gift_good_detail_title);
			tv_content = (TextView) view.findViewById(R.id.tv_gift_good_detail_content);
		}
	}

	/**
	 * 展示宝贝详情（可能有多张）
	 */
	private class BabyDetailViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_detail_pic;

		public BabyDetailViewHolder(View view) {
			super(view);
			iv_detail_pic = (ImageView) view.findViewById(R.id.iv_gift_good_detail_picture);
		}
	}

}
