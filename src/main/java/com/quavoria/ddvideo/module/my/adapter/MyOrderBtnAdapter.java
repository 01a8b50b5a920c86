/*
 * Binds a list of MyOrderBtnVO entries to rows that each show a picture loaded from ImageUrl with
 * the Name as title, and hands a tapped row's item to an OnAdapterListener. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.quavoria.ddvideo.module.my.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.my.bean.MyOrderBtnVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderBtnAdapter  extends BaseAdapter{

    private List<MyOrderBtnVO> mList;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private OnAdapterListener mOnItemListener;

    public MyOrderBtnAdapter(Context context, List<MyOrderBtnVO> list) {
        mContext = context;
        mList = list;
        // One option set shared by every row. It caches in memory and on disk, decodes as RGB_565
        // at 2 bytes per pixel instead of 4, and shows bg_common_dialog when a load fails or
        // ImageUrl is empty.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list asks for no rows; getItem and getView index
        // mList directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id follows the place in the list, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View mView;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflated with a null parent, so the row root's layout_ attributes are not applied.
            mView = View.inflate(mContext, R.layout.listitem_my_order_btn, null);
            mHolder.iv_pic = mView.findViewById(R.id.iv_my_order_btn_pic);
            mHolder.tv_title = mView.findViewById(R.id.tv_my_order_btn_title);
            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is swallowed, so a bad item leaves the row with its earlier,
        // possibly recycled content instead of crashing the list.
        try {
            final MyOrderBtnVO item = mList.get(position);
            ImageLoader.getInstance().displayImage(item.ImageUrl, mHolder.iv_pic, mOptions);
            mHolder.tv_title.setText(item.Name);
            // A new handler is set on every bind, so a recycled row reports its current item. It
            // calls mOnItemListener directly, so a listener must be set before rows are tapped.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onBtnItemClick(item);
                }
            });
        } catch (Exception ex) {
        }
        return mView;
    }

    public void setOnAdapterListener(OnAdapterListener itemListener) {
        mOnItemListener = itemListener;
    }

    private static class ViewHolder {
        private ImageView iv_pic;
        private TextView tv_title;
    }

    public interface OnAdapterListener {
        void onBtnItemClick(MyOrderBtnVO bean);
    }
}
