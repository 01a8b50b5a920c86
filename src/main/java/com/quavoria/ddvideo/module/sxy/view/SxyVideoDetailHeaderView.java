/*
 * Header of a course detail screen showing a mentor block, title, like icon, play and purchase
 * counts, description and a horizontal row of videos. Construction inflates the layout and wires
 * four clickable views whose taps are forwarded to an OnHeaderListener. The hosting screen fills
 * the fields with setHeadData and supplies the row's adapter with setVideoAdapter. It later
 * updates the like icon with setCollectionStatus or scrolls the row with setVideoToPosition.
 */
package com.quavoria.ddvideo.module.sxy.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.adapter.SxyVideoDetailHeadVideoAdapter;
import com.quavoria.ddvideo.module.sxy.bean.SxyVideoDetailVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SxyVideoDetailHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Container of the mentor avatar and name; setHeadData hides it when the detail has no mentor
     * name.
     */
    private RelativeLayout rl_head_content;
    private Context mContext;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_title;
    private ImageView iv_collection;
    private DisplayImageOptions mOptionsRound;
    private TextView tv_bfcs;
    private TextView tv_gmcs;
    private RecyclerView rv_content;
    private TextView tv_des;
    private OnHeaderListener mOnHeaderListener;

    public SxyVideoDetailHeaderView(Context context, DisplayImageOptions optionsRound) {
        super(context);
        init(context);
        mContext = context;
        mOptionsRound = optionsRound;
    }

    public SxyVideoDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_sxy_video_detail_head, this);

        rl_head_content = (RelativeLayout) findViewById(R.id.rl_video_detail_head_content);

        iv_head = (ImageView) findViewById(R.id.iv_video_detail_head);
        tv_name = (TextView) findViewById(R.id.tv_video_detail_name);
        // The mentor-detail and more-courses texts are only wired for clicks and never updated, so
        // no field keeps them.
        findViewById(R.id.tv_video_detail_dsxq).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_video_detail_title);
        iv_collection = (ImageView) findViewById(R.id.iv_video_detail_head_collection);
        iv_collection.setOnClickListener(this);
        findViewById(R.id.iv_video_detail_head_share).setOnClickListener(this);

        tv_bfcs = (TextView) findViewById(R.id.tv_video_detail_bfcs);
        tv_gmcs = (TextView) findViewById(R.id.tv_video_detail_gmcs);

        findViewById(R.id.tv_video_detail_gdkc).setOnClickListener(this);
        rv_content = (RecyclerView) findViewById(R.id.rv_video_detail_content);
        tv_des = (TextView) findViewById(R.id.tv_video_detail_des);

        //定义视频列表的布局管理器
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Horizontal orientation lays the videos out in one row that scrolls sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_content.setLayoutManager(manager);
    }

    @Override
    public void onClick(View view) {
        // Each tap goes straight to mOnHeaderListener without a null check, so setOnHeaderListener
        // has to be called before the header can be tapped.
        switch (view.getId()) {
            case R.id.iv_video_detail_head_collection://收藏
                mOnHeaderListener.onCollection();
                break;
            case R.id.iv_video_detail_head_share://分享
                mOnHeaderListener.onShare();
                break;
            case R.id.tv_video_detail_dsxq://导师详情
                mOnHeaderListener.onTeacherDetail();
                break;
            case R.id.tv_video_detail_gdkc://更多课程
                mOnHeaderListener.onMoreCourse();
                break;
        }
    }

    public void setHeadData(SxyVideoDetailVO vo) {
        // A null or empty mentor name hides the whole mentor block instead of showing blank
        // fields; otherwise the block is made visible again, which matters when the header is
        // filled a second time.
        if (TextUtils.isEmpty(vo.mentorName)) {//没有导师信息，隐藏掉
            rl_head_content.setVisibility(View.GONE);
        } else {
            rl_head_content.setVisibility(View.VISIBLE);
            //导师头像姓名
            tv_name.setText(vo.mentorName + "");
            ImageLoader.getInstance().displayImage(vo.mentorHeadPicUrl, iv_head, mOptionsRound);
        }
        //标题收藏按钮
        if (1 == vo.isLike) {//喜欢
            iv_collection.setImageResource(R.drawable.ic_sxy_video_detail_collection_checked);
        } else {//不喜欢
            iv_collection.setImageResource(R.drawable.ic_sxy_video_detail_collection);
        }
        tv_title.setText(vo.title + "");

        // Counts are joined to fixed suffixes, e.g. lookCount 12 shows "12次播放" and buyCount 3
        // shows "3次购买".
        tv_bfcs.setText(vo.lookCount + "次播放");
        tv_gmcs.setText(vo.buyCount + "次购买");

        tv_des.setText(vo.courseDescribe + "");
    }

    public void setVideoAdapter(SxyVideoDetailHeadVideoAdapter adapter) {
        rv_content.setAdapter(adapter);
    }

    /**
     * Scrolls the video row to the given adapter position with animation; any exception from the
     * call is caught and ignored, so the row just keeps its current scroll.
     */
    public void setVideoToPosition(int position) {
        try {
            rv_content.smoothScrollToPosition(position);
        } catch (Exception e) {
        }
    }

    public void setCollectionStatus(String type) {
        // A null or empty type leaves the icon unchanged; "1" shows the checked icon and any other
        // text the unchecked one.
        if (!TextUtils.isEmpty(type)) {
            if ("1".equals(type)) {//喜欢
                iv_collection.setImageResource(R.drawable.ic_sxy_video_detail_collection_checked);
            } else {//不喜欢
                iv_collection.setImageResource(R.drawable.ic_sxy_video_detail_collection);
            }
        }
    }

    /**
     * 设置header监听
     */
    public interface OnHeaderListener {
        void onTeacherDetail();

        void onMoreCourse();

        void onCollection();

        void onShare();
    }

    public void setOnHeaderListener(OnHeaderListener listener) {
        mOnHeaderListener = listener;
    }
}
