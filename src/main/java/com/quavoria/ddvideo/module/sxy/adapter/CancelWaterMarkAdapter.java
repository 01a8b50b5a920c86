/*
 * RecyclerView adapter that shows one row per watermark entry, with an icon loaded through the
 * shared ImageLoader and the entry's name as the title. The caller owns the list and the image
 * options and passes them in at construction. Each row's child views are looked up once in
 * BaseViewHolder and reused on every bind.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.module.sxy.bean.CancelWaterMarkVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CancelWaterMarkAdapter extends RecyclerView.Adapter<CancelWaterMarkAdapter.BaseViewHolder> {

    private OnAdapterListener mListener;
    private Context mContext;
    private List<CancelWaterMarkVO.ListBean> mList;
    private DisplayImageOptions mOptions;


    public CancelWaterMarkAdapter(Context context, List<CancelWaterMarkVO.ListBean> list, DisplayImageOptions options) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of reading
        // from a missing list.
        return mList == null ? 0 : mList.size();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent. The RecyclerView attaches it later when it lays
        // out the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cancel_water_mark, null);
        BaseViewHolder viewHolder = new BaseViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final CancelWaterMarkVO.ListBean item = mList.get(position);
        // The icon URL loads asynchronously into the holder's image view, using the display
        // options given to the constructor.
        ImageLoader.getInstance().displayImage(item.icon, holder.iv_water_mark, mOptions);

        holder.tv_title.setText(item.name);
    }


    /**
     * Holds the row's icon and title views, found once when the row is inflated, so binding does
     * not repeat the lookups.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_water_mark;
        private TextView tv_title;

        public BaseViewHolder(View itemView) {
            super(itemView);

            iv_water_mark = (ImageView) itemView.findViewById(R.id.iv_water_mark);
            tv_title = (TextView) itemView.findViewById(R.id.tv_water_mark_name);
        }

    }


    /**
     * item点击
     */
    public interface OnAdapterListener {
        /**
         * Receives the clicked entry as a SelectItemVO.
         */
        void onItemClick(SelectItemVO vo);
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnAdapterListener(OnAdapterListener l) {
        this.mListener = l;
    }
}
