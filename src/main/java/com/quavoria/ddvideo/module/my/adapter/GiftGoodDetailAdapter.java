/*
 * Drives a RecyclerView for a gift detail page: position 0 is a header holding the image banner,
 * price, title and content, and each later position shows one detail image. The constructor takes
 * the detail record and a from-type. setBannerData and setGoodDetailPicData later swap in the
 * banner URLs (with their pager adapter) and the detail image URLs, each followed by
 * notifyDataSetChanged. getItemViewType maps a position to one of two types, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder dispatches on the holder's class.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.GiftGoodDetailVO;
import com.quavoria.ddvideo.module.my.view.GiftGoodDetailBanner;
import com.quavoria.ddvideo.utils.DeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物详情Adapter
 */
public class GiftGoodDetailAdapter extends RecyclerView.Adapter {

    /**
     * Also used as the header's position in getItemViewType, so the header stays at position 0
     * only while this value is 0.
     */
    private static final int GOOD_BANNER_TITLE_TYPE = 0;// 头部banner及title
    /**
     * Only needs to differ from GOOD_BANNER_TITLE_TYPE; onCreateViewHolder matches on it and
     * nothing else reads the value.
     */
    private static final int GOOD_DETAIL_TYPE = 5;// 图文详情

    private LayoutInflater mInflater;
    private Context mContext;

    private GiftGoodDetailVO goodDetail;// 礼物详情
    private List<String> bannerLists;// 轮播图
    private List<String> detailImgs;// 详情图列表

    private GiftGoodDetailBannerAdapter mBannerAdapter;

    private DisplayImageOptions options;

    private int mFromType;
    /**
     * Number of list positions before the first detail image; both getItemCount and the image
     * index in showDetailPic depend on it.
     */
    private int mTopItemNum = 1;// 顶部Item个数，Banner、Title、Price

    public GiftGoodDetailAdapter(Context context, GiftGoodDetailVO goodDetail, int fromType) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.goodDetail = goodDetail;
        // Starting with empty lists keeps getItemCount at 1, header only, until
        // setGoodDetailPicData supplies images.
        bannerLists = new ArrayList<>();
        detailImgs = new ArrayList<>();
        // Images are cached in memory and on disk and decoded as RGB_565; a failed load or an
        // empty URL shows bg_common_dialog instead.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
        mFromType = fromType;
    }

    /**
     * The caller's list is stored by reference, so later changes to it show on the next bind.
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

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private GiftGoodDetailBanner bannerView;
        private TextView tv_price_unit, tv_price, tv_original_price, tv_title, tv_content;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (GiftGoodDetailBanner) itemView.findViewById(R.id.gift_good_detail_banner);
            tv_price_unit = (TextView) itemView.findViewById(R.id.tv_gift_good_detail_price_unit);
            tv_price = (TextView) itemView.findViewById(R.id.tv_gift_good_detail_price);
            tv_original_price = (TextView) itemView.findViewById(R.id.tv_gift_good_detail_original_price);
            tv_title = (TextView) itemView.findViewById(R.id.tv_gift_good_detail_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_gift_good_detail_content);

            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//字体中间横线
        }

    }

    private class BabyDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_detail_pic;

        public BabyDetailViewHolder(View itemView) {
            super(itemView);
            iv_detail_pic = (ImageView) itemView.findViewById(R.id.iv_gift_good_detail_picture);
        }

    }

    private void showBannerAndTitle(BannerViewHolder bannerHolder) {
        try {
            bannerHolder.bannerView.setAdapter(mBannerAdapter, bannerLists.size());
            // A from-type of 2 hides the currency unit and shows fixed text in place of CostPrice;
            // any other value shows the unit and CostPrice.
            if (2 == mFromType) {
                bannerHolder.tv_price_unit.setVisibility(View.GONE);
                bannerHolder.tv_price.setText("免费领");
            } else {
                bannerHolder.tv_price_unit.setVisibility(View.VISIBLE);
                bannerHolder.tv_price.setText(goodDetail.CostPrice + "");
            }
            // The original price is always shown with the money_unit prefix, whatever the
            // from-type.
            bannerHolder.tv_original_price.setText(mContext.getString(R.string.money_unit) + goodDetail.Price);
            bannerHolder.tv_title.setText(goodDetail.Title);
            bannerHolder.tv_content.setText(goodDetail.Content);
        } catch (Exception e) {

        }
    }

    private void showDetailPic(BabyDetailViewHolder detailViewHolder, int position) {
        try {
            detailViewHolder.iv_detail_pic.setMaxHeight(DeviceUtil.getHeight(mContext));// 图片最大尺寸不超过屏幕
            detailViewHolder.iv_detail_pic.setMaxWidth(DeviceUtil.getWidth(mContext));
            // Adjusting view bounds lets the ImageView take the image's aspect ratio while staying
            // within the screen-sized maximums set above.
            detailViewHolder.iv_detail_pic.setAdjustViewBounds(true);

            // Adapter positions are offset by the header: with mTopItemNum at 1, position 3 reads
            // detailImgs index 2.
            String imageUrl = detailImgs.get(position - mTopItemNum);
            ImageLoader.getInstance().displayImage(imageUrl, detailViewHolder.iv_detail_pic, options);
        } catch (Exception e) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case GOOD_BANNER_TITLE_TYPE:
                View view = mInflater.inflate(R.layout.listitem_gift_good_detail_head, parent, false);
                return new BannerViewHolder(view);

            case GOOD_DETAIL_TYPE:
                View view5 = mInflater.inflate(R.layout.listitem_gift_good_detail_content_picture, parent, false);
                return new BabyDetailViewHolder(view5);

            default:
                break;
        }
        // Only reached for a view type other than the two above, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by position, so each holder reaches the binder
        // for its own layout.
        if (holder instanceof BannerViewHolder) {
            showBannerAndTitle((BannerViewHolder) holder);
        } else if (holder instanceof BabyDetailViewHolder) {
            showDetailPic((BabyDetailViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one item per detail image: three images give a count of 4.
        return mTopItemNum + detailImgs.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Returns 2 for every position, so with a two-column grid each item fills a whole row;
            // the type lookup does not change the result.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    return 2;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is treated as a detail image.
        if (position == GOOD_BANNER_TITLE_TYPE) {
            return GOOD_BANNER_TITLE_TYPE;
        } else {
            return GOOD_DETAIL_TYPE;
        }
    }
}
