/*
 * ListView adapter for course rows. Each row shows a cover image, an optional status badge, the
 * title, an optional mentor name and a view count. Rows are recycled through a ViewHolder kept in
 * the view's tag. The cover view's own tag remembers the last URL it requested, so an unchanged
 * cover is not reloaded. A tap anywhere in the row's content layout passes the course to the
 * listener set by setOnAdapterListener.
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
import com.quavoria.ddvideo.module.sxy.bean.CourseListVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CourseListVO> mList;
    private OnAdapterListener mOnItemListener;
    private DisplayImageOptions mOptions;


    public CourseListAdapter(Context context, List<CourseListVO> list, DisplayImageOptions options) {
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
        // Returns the CourseListVO at this position.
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
            // Inflated only when no recycled row is available. All six child views are cached at
            // once.
            convertView = View.inflate(mContext, R.layout.listitem_course_list, null);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_course_list_content);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_course_list_pic);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_course_list_status);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_course_list_title);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_course_list_name);
            holder.tv_see = (TextView) convertView.findViewById(R.id.tv_course_list_see);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {
            final CourseListVO item = mList.get(position);
            // A null ImageUrl is always passed to the loader. Otherwise the load is skipped when
            // the cover view's tag already equals the URL. For example, rebinding a row that still
            // shows "c1.png" with "c1.png" does nothing.
            if (item.ImageUrl == null || !item.ImageUrl.equals(holder.iv_pic.getTag())) {
                ImageLoader.getInstance().displayImage(item.ImageUrl, holder.iv_pic, mOptions);
                holder.iv_pic.setTag(item.ImageUrl);
            }

            // The badge appears only when SmallImageUrl is non-empty. INVISIBLE hides it but keeps
            // its space in the layout, so the other views do not shift.
            if (!TextUtils.isEmpty(item.SmallImageUrl)) {
                holder.iv_status.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.SmallImageUrl, holder.iv_status, mOptions);
            } else {
                holder.iv_status.setVisibility(View.INVISIBLE);
            }

            // An empty or null mentor name hides the name view but keeps its space. A non-empty
            // name shows it and sets the text.
            if (TextUtils.isEmpty(item.mentorName)) {
                holder.tv_name.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(item.mentorName);
            }

            // Joining with an empty string makes each value a String, so the String overload of
            // setText is used whatever the field type is. A null value shows as "null".
            holder.tv_title.setText(item.title + "");
            holder.tv_see.setText(item.lookCount + "");


            // The click area is the whole content layout, not just the image.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemClick(item);
                }
            });

        } catch (Exception e) {
        }


        return convertView;
    }

    /**
     * Cached child views of one course row.
     */
    private static class ViewHolder {
        private LinearLayout ll_content;
        private ImageView iv_pic;
        private ImageView iv_status;
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_see;
    }

    /**
     * Item点击
     */
    public interface OnAdapterListener {
        /**
         * Receives the tapped course.
         */
        void onItemClick(CourseListVO vo);
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnAdapterListener(OnAdapterListener l) {
        this.mOnItemListener = l;
    }
}
