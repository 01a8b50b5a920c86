/*
 * Header for a video detail page that shows the title, play and purchase counts, description and
 * collection state, plus a sideways-scrolling list of videos. Taps on collect, share, comments and
 * more courses are only forwarded to an OnHeaderListener, which does the work. The caller fills
 * the header once with setHeadData and the video adapter. It then changes it piece by piece
 * through setCollectionStatus, setCommentsNum and setVideoToPosition.
 */
package com.quavoria.ddvideo.module.book.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.book.adapter.BookVideoDetailHeadVideoAdapter;
import com.quavoria.ddvideo.module.book.bean.BookVideoDetailVO;

public class BookVideoDetailHeaderView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView tv_title;
    private ImageView iv_collection;
    private TextView tv_bfcs;
    private TextView tv_gmcs;
    private TextView tv_plsl;

    private RecyclerView rv_content;
    private TextView tv_des;

    private OnHeaderListener mOnHeaderListener;

    /**
     * Only this constructor inflates the layout and binds the views; the XML constructor leaves
     * every view field null.
     */
    public BookVideoDetailHeaderView(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public BookVideoDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_book_video_detail_head, this);
        tv_title = (TextView) findViewById(R.id.tv_video_detail_title);
        iv_collection = (ImageView) findViewById(R.id.iv_video_detail_head_collection);
        iv_collection.setOnClickListener(this);
        findViewById(R.id.iv_video_detail_head_share).setOnClickListener(this);
        tv_bfcs = (TextView) findViewById(R.id.tv_video_detail_bfcs);
        tv_gmcs = (TextView) findViewById(R.id.tv_video_detail_gmcs);
        tv_plsl = (TextView) findViewById(R.id.tv_video_detail_plsl);
        tv_plsl.setOnClickListener(this);
        findViewById(R.id.tv_video_detail_gdkc).setOnClickListener(this);

        rv_content = (RecyclerView) findViewById(R.id.rv_video_detail_content);
        tv_des = (TextView) findViewById(R.id.tv_video_detail_des);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation makes the video list scroll sideways as one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);   //横向listview

        rv_content.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_detail_head_collection:// 收藏
                // setOnHeaderListener must be called before any of these views can be tapped,
                // since the listener is called without a null check.
                mOnHeaderListener.onCollection();
                break;
            case R.id.iv_video_detail_head_share:// 分享
                mOnHeaderListener.onShare();
                break;
            case R.id.tv_video_detail_plsl:// 评论
                mOnHeaderListener.onComments();
                break;
            case R.id.tv_video_detail_gdkc:// 更多课程
                mOnHeaderListener.onMoreCourse();
                break;
            default:
                break;
        }
    }

    /**
     * 设置头部数据
     *
     * @param bean
     */
    public void setHeadData(BookVideoDetailVO bean) {
        // Only 1 shows the checked icon; 0 or any other value shows the unchecked one.
        if (1 == bean.isLike) {// （0:未收藏 1.已收藏）
            iv_collection.setImageResource(R.drawable.ic_sxy_video_detail_collection_checked);
        } else {
            iv_collection.setImageResource(R.drawable.ic_sxy_video_detail_collection);
        }
        tv_title.setText(bean.title + "");
        // Counts are shown with fixed suffixes, so lookCount 12 becomes "12次播放" and buyCount 3
        // becomes "3次购买".
        tv_bfcs.setText(bean.lookCount + "次播放");
        tv_gmcs.setText(bean.buyCount + "次购买");
        // The comment count is left to setCommentsNum.
        tv_des.setText(bean.courseDescribe + "");
    }

    /**
     * 设置视频adapter
     *
     * @param adapter
     */
    public void setVideoAdapter(BookVideoDetailHeadVideoAdapter adapter) {
        rv_content.setAdapter(adapter);
    }

    /**
     * 设置视频位置
     *
     * @param position
     */
    public void setVideoToPosition(int position) {
        // Any exception thrown by the scroll is caught and ignored, so a failed call leaves the
        // list where it was.
        try {
            rv_content.smoothScrollToPosition(position);
        } catch (Exception e) {

        }
    }

    /**
     * 设置收藏状态
     */
    public void setCollectionStatus(String isLike) {
        // A null or empty value leaves the icon unchanged; "1" shows it as collected, and any
        // other string, "0" included, shows it as not collected.
        if (!TextUtils.isEmpty(isLike)) {
            // isLike  （0:未收藏 1.已收藏）
            if ("1".equals(isLike)) {
                iv_collection.setImageResource(R.drawable.ic_sxy_video_detail_collection_checked);
            } else {
                iv_collection.setImageResource(R.drawable.ic_sxy_video_detail_collection);
            }
        }
    }

    /**
     * 设置评论数
     */
    public void setCommentsNum(int commentCount) {
        // Example: a count of 5 shows as "评论(5)".
        tv_plsl.setText("评论(" + commentCount + ")");
    }

    /**
     * 设置 OnHeaderListener
     */
    public void setOnHeaderListener(OnHeaderListener listener) {
        mOnHeaderListener = listener;
    }

    /**
     * 点击事件监听接口
     */
    public interface OnHeaderListener {

        /**
         * 收藏
         */
        void onCollection();

        /**
         * 分享
         */
        void onShare();

        /**
         * 评论
         */
        void onComments();

        /**
         * 更多课程
         */
        void onMoreCourse();

    }
}
