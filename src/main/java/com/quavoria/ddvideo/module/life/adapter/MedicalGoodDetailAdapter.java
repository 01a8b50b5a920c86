/*
 * Drives a RecyclerView for a product detail page. Position 0 is a header with the banner, price,
 * title, sale count and description, and every later position shows one detail image. Banner
 * images and their adapter arrive through setBannerData, and detail images through
 * setGoodDetailPicData. Each of these replaces the stored list and refreshes the whole view. The
 * header reads from the MedicalGoodDetailVO given at construction.
 */
package com.quavoria.ddvideo.module.life.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.life.bean.MedicalGoodDetailVO;
import com.quavoria.ddvideo.module.my.adapter.GiftGoodDetailBannerAdapter;
import com.quavoria.ddvideo.module.my.view.GiftGoodDetailBanner;
import com.quavoria.ddvideo.utils.DeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MedicalGoodDetailAdapter extends RecyclerView.Adapter {
    /**
     * Banner图标题类型
     **/
    private static final int GOOD_BANNER_TITLE_TYPE = 0;
    /**
     * 商品详情类型
     **/
    private static final int GOOD_DETAIL_TYPE = 5;

    /**
     * banner轮播图和图标题+详情
     */
    private int mTopItemNum = 1;
    private LayoutInflater mInflater;
    private Context mContext;
    private MedicalGoodDetailVO goodDetail;
    private List<String> bannerLists;
    private List<String> detailImgs;

    private DisplayImageOptions options;
    //banner展示
    private GiftGoodDetailBannerAdapter mBannerAdapter;

    public MedicalGoodDetailAdapter(Context context, MedicalGoodDetailVO goodDetail) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.goodDetail = goodDetail;
        // Both lists start empty, so counting and binding the header work before any data arrives;
        // with no detail images the view has only the header row.
        bannerLists = new ArrayList<>();
        detailImgs = new ArrayList<>();

        //header和底部img
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
    }

    /**
     * The list reference is kept, not copied, and its size is what the header passes to the banner
     * view as its item count.
     */
    public void setBannerData(List<String> imgs, GiftGoodDetailBannerAdapter mGiftBannerAdapter) {
        bannerLists = imgs;
        this.mBannerAdapter = mGiftBannerAdapter;
        notifyDataSetChanged();
    }

    /**
     * The image list is replaced by reference; getItemCount calls size() on it, so it must not be
     * null.
     */
    public void setGoodDetailPicData(List<String> img) {
        detailImgs = img;
        notifyDataSetChanged();
    }

    /**
     * 展示banner和图标题
     */
    private void showBannerAndTitle(BannerViewHolder viewHolder) {
        // Any exception while binding is ignored, leaving later header fields with their previous
        // values.
        try {
            viewHolder.bannerView.setAdapter(mBannerAdapter, bannerLists.size());
            viewHolder.tv_price.setText(goodDetail.Price + "");
            viewHolder.tv_title.setText(goodDetail.Title);
            viewHolder.tv_sell.setText("已售" + goodDetail.SaleCount + "件");
            if (!TextUtils.isEmpty(goodDetail.Content)) {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setText(goodDetail.Content);
            } else {
                // GONE, unlike INVISIBLE, removes the description's space, so the header shrinks
                // when there is no content.
                viewHolder.tv_content.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示商品图片详情
     */
    private void showDetailPic(BabyDetailViewHolder viewHolder, int position) {
        try {
            //图片最大高度为设备高度，按修改比例适配图片
            viewHolder.iv_detail_pic.setMaxHeight(DeviceUtil.getHeight(mContext));
            // The maximum width and height only take effect because adjustViewBounds is enabled,
            // which lets the ImageView resize to the bitmap's aspect ratio within those limits.
            viewHolder.iv_detail_pic.setMaxWidth(DeviceUtil.getWidth(mContext));
            viewHolder.iv_detail_pic.setAdjustViewBounds(true);
            // Positions after the header map to detail images by subtracting mTopItemNum: with
            // three images getItemCount is 4, and position 2 loads detailImgs.get(1).
            // getItemViewType fixes position 0 as the only header, so mTopItemNum must stay 1 for
            // the two to agree.
            String mImg = detailImgs.get(position - mTopItemNum);
            // The shared options show the placeholder drawable when the URL is empty or loading
            // fails.
            ImageLoader.getInstance().displayImage(mImg, viewHolder.iv_detail_pic, options);
        } catch (Exception e) {
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case GOOD_BANNER_TITLE_TYPE: // banner轮播图和图标题+详情文字
                View titleView = mInflater.inflate(R.layout.listitem_medical_good_detail_head, parent,
                        false);
                return new BannerViewHolder(titleView);
            case GOOD_DETAIL_TYPE: //商品详情
                View goodDetailView = mInflater.inflate(R.layout.listitem_gift_good_detail_content_picture, parent,
                        false);
                return new BabyDetailViewHolder(goodDetailView);
            default:
                break;
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class rather than view type, which agrees because each view type
        // creates exactly one holder class.
        if (viewHolder instanceof BannerViewHolder) {
            showBannerAndTitle((BannerViewHolder) viewHolder);
        } else if (viewHolder instanceof BabyDetailViewHolder) {
            showDetailPic((BabyDetailViewHolder) viewHolder, position);
        }
    }


    @Override
    public int getItemCount() {
        return detailImgs.size() + mTopItemNum;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Grid布局下每一项都占满整行
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager; other layout managers are
        // left untouched.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == GOOD_DETAIL_TYPE) ? 2 : 2;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and every other position is a detail image, however many
        // images there are.
        if (position == 0) { //banner轮播图和图标题+详情文字
            return GOOD_BANNER_TITLE_TYPE;
        } else {//商品详情
            return GOOD_DETAIL_TYPE;
        }
    }

    /**
     * The banner widget and the text views are looked up once, when the header row is created.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private GiftGoodDetailBanner bannerView;
        private TextView tv_price;
        private TextView tv_title;
        private TextView tv_sell;
        private TextView tv_content;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (GiftGoodDetailBanner) itemView.findViewById(R.id.gift_good_detail_banner);
            tv_price = (TextView) itemView.findViewById(R.id.tv_gift_good_detail_price);
            tv_sell = (TextView) itemView.findViewById(R.id.tv_medical_good_detail_sell);
            tv_title = (TextView) itemView.findViewById(R.id.tv_gift_good_detail_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_gift_good_detail_content);
        }
    }

    /**
     * 商品详情
     */
    private class BabyDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_detail_pic;

        public BabyDetailViewHolder(View itemView) {
            super(itemView);
            iv_detail_pic = (ImageView) itemView.findViewById(R.id.iv_gift_good_detail_picture);
        }
    }
}
