/*
 * ListView adapter for home buttons. Each row shows a picture, an optional status badge, a mentor
 * name and a title. Rows are recycled through a ViewHolder kept in the view's tag. The picture
 * view's own tag remembers the last URL it requested, so an unchanged picture is not reloaded. A
 * tap on the row's content layout passes the button item to the listener set by
 * setOnAdapterListener.
 */
package com.quavoria.ddvideo.module.sxy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.bean.SxyHomeOneBtnVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SxyHomeOneBtnAdapter extends BaseAdapter {

    private Context mContext;
    private List<SxyHomeOneBtnVO> mList;
    private OnAdapterListener mOnItemListener;
    private DisplayImageOptions mOptions;


    public SxyHomeOneBtnAdapter(Context context, List<SxyHomeOneBtnVO> list, DisplayImageOptions options) {
        this.mContext = context;
        this.mList = list;
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SxyHomeOneBtnVO at this position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only when no recycled row is available. All five child views are cached in
            // the tag.
            convertView = View.inflate(mContext, R.layout.listitem_sxy_home_one_btn, null);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_sxy_home_one_content);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_sxy_hone_one_pic);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_sxy_hone_one_status);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_sxy_hone_one_name);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_sxy_hone_one_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {
            final SxyHomeOneBtnVO item = mList.get(position);
            // A null ImageUrl is always passed to the loader. Otherwise the load is skipped when
            // the picture view's tag already equals the URL. For example, rebinding a row with the
            // URL it already shows does not restart the load.
            if (item.ImageUrl == null || !item.ImageUrl.equals(holder.iv_pic.getTag())) {
                ImageLoader.getInstance().displayImage(item.ImageUrl, holder.iv_pic, mOptions);
                holder.iv_pic.setTag(item.ImageUrl);
            }

            // The badge is shown and loaded only when SmallImageUrl is non-empty. INVISIBLE hides
            // it but keeps its space, so the layout does not shift between rows.
            if (!TextUtils.isEmpty(item.SmallImageUrl)) {
                holder.iv_status.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.SmallImageUrl, holder.iv_status, mOptions);
            } else {
                holder.iv_status.setVisibility(View.INVISIBLE);
            }

            // An empty or null mentor name clears the text instead of hiding the view. This keeps
            // the view visible and stops a recycled row from showing the previous item's name.
            if (TextUtils.isEmpty(item.mentorName)) {
                holder.tv_name.setText("");
            } else {
                holder.tv_name.setText(item.mentorName);
            }

            // The title is set as given, with no empty-string join, so a null title leaves the
            // view empty.
            holder.tv_title.setText(item.title);

            // The click area is the whole content layout of the row.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onBtnItemClick(item);
                }
            });

        } catch (Exception e) {
        }


        return convertView;
    }

    /**
     * Cached child views of one button row.
     */
    private static class ViewHolder {
        private LinearLayout ll_content;
        private ImageView iv_pic;
        private ImageView iv_status;
        private TextView tv_title;
        private TextView tv_name;
    }

    /**
     * Item点击
     */
    public interface OnAdapterListener {
        /**
         * Receives the tapped button item.
         */
        void onBtnItemClick(SxyHomeOneBtnVO vo);
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnAdapterListener(OnAdapterListener l) {
        this.mOnItemListener = l;
    }
}
