/*
 * Binds a flat list of comment rows of four kinds to their layouts: top-level comments, replies, a
 * toggle row for more replies and an empty placeholder. The constructor maps each item type to a
 * layout. convert switches on the item's type and casts the item to the matching bean, so an
 * item's type and class must agree. Clickable areas are tagged with the item type and registered
 * through the holder as child click targets, so a single adapter-level click handler can tell row
 * kinds apart.
 */
package com.quavoria.ddvideo.module.home.comments.adapter;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.home.comments.bean.CommentFirstVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentMoreVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentSecondVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentV0;
import com.quavoria.ddvideo.utils.TimeUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.util.List;

public class CommentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Built once in the constructor and shared by every avatar load. It caches in memory and on
     * disk and displays bitmaps rounded. It decodes to RGB_565, which uses less memory than
     * ARGB_8888 but has no alpha. It shows a fallback drawable when the URL is empty or the load
     * fails.
     */
    private DisplayImageOptions mOptionsRound;

    public CommentAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each call pairs a type constant with the row layout the base adapter inflates for items
        // of that type.
        addItemType(CommentV0.TYPE_COMMENT_PARENT, R.layout.listitem_comment_first);
        addItemType(CommentV0.TYPE_COMMENT_CHILD, R.layout.listitem_comment_second);
        addItemType(CommentV0.TYPE_COMMENT_MORE, R.layout.listitem_comment_more);
        addItemType(CommentV0.TYPE_COMMENT_EMPTY, R.layout.listitem_comment_empty);

        mOptionsRound = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
    }

    @Override
    protected void convert(BaseViewHolder baseHolder, MultiItemEntity item) {

        int type = item.getItemType();
        // An item whose type is not one of these four binds nothing.
        switch (type) {
            case CommentV0.TYPE_COMMENT_PARENT:
                bindCommentParent(baseHolder, (CommentFirstVO) item);
                break;
            case CommentV0.TYPE_COMMENT_CHILD:
                bindCommentChild(baseHolder, (CommentSecondVO) item);
                break;
            case CommentV0.TYPE_COMMENT_MORE:
                bindCommonMore(baseHolder, (CommentMoreVO) item);
                break;
            case CommentV0.TYPE_COMMENT_EMPTY:
                // The empty row needs no fields, so it is passed on as the plain entity without a
                // cast.
                bindEmpty(baseHolder, item);
                break;
        }
    }

    private void bindCommentParent(BaseViewHolder baseHolder, CommentFirstVO item) {
        RelativeLayout rlCommonItem = baseHolder.getView(R.id.rl_listitem_first_comment);
        ImageView ivHead = baseHolder.getView(R.id.iv_listitem_first_comment_head);
        LinearLayout llLike = baseHolder.getView(R.id.ll_listitem_first_comment_like);
        ImageView ivLike = baseHolder.getView(R.id.iv_listitem_first_comment_like);
        TextView tvLikeNumber = baseHolder.getView(R.id.tv_listitem_first_comment_like_number);
        TextView tvName = baseHolder.getView(R.id.tv_listitem_first_comment_name);
        TextView tvContent = baseHolder.getView(R.id.tv_listitem_first_comment_content);
        TextView tvTime = baseHolder.getView(R.id.tv_listitem_first_comment_time);

        // The tag carries the item type so a child click handler can read which kind of row was
        // tapped.
        rlCommonItem.setTag(item.getItemType());
        baseHolder.addOnClickListener(R.id.rl_listitem_first_comment);

        ImageLoader.getInstance().displayImage(item.AvatarUrl, ivHead, mOptionsRound);

        //时间
        if (!TextUtils.isEmpty(item.CreateTime)) {
            // CreateTime is turned into a long and formatted by getRecentTimeSpanByNow; if parsing
            // throws, the raw string is shown instead. An empty time leaves the view's text
            // unchanged.
            try {
                tvTime.setText(TimeUtil.getRecentTimeSpanByNow(TimeUtil.stringToLong(item.CreateTime)));
            } catch (ParseException e) {
                tvTime.setText(item.CreateTime);
            }
        }
        //名称
        tvName.setText(TextUtils.isEmpty(item.MemberNickName) ? " " : item.MemberNickName);
        // 内容
        tvContent.setText(TextUtils.isEmpty(item.Content) ? " " : item.Content);

        // 点赞
        llLike.setOnClickListener(null);
        // Any plain listener left on the view was cleared just above, before the holder registers
        // its child click for the like area.
        llLike.setTag(item.getItemType());
        baseHolder.addOnClickListener(R.id.ll_listitem_first_comment_like);
        // isLike 0 means not liked; any other value shows the pressed icon and marks the count
        // selected.
        ivLike.setImageResource((item.isLike == 0) ? R.drawable.ic_comment_like_default : R.drawable.ic_comment_like_press);
        tvLikeNumber.setSelected((item.isLike == 0) ? false : true);
        // A non-empty HotCountString is shown as given. Otherwise HotCount is printed, so 12 shows
        // as "12".
        if (TextUtils.isEmpty(item.HotCountString)) {
            tvLikeNumber.setText("" + item.HotCount); // 点赞数量
        } else {
            tvLikeNumber.setText(item.HotCountString);
        }
        // Visibility depends on HotCount alone, so a count of 0 or below hides the number even
        // when HotCountString is set.
        tvLikeNumber.setVisibility(item.HotCount <= 0 ? View.GONE : View.VISIBLE);
    }

    private void bindCommentChild(BaseViewHolder baseHolder, CommentSecondVO item) {
        LinearLayout llCommon = baseHolder.getView(R.id.ll_listitem_second_comment);
        ImageView ivHead = baseHolder.getView(R.id.iv_listitem_second_comment_head);
        LinearLayout llLike = baseHolder.getView(R.id.ll_listitem_second_like);
        ImageView ivLike = baseHolder.getView(R.id.iv_listitem_second_comment_like);
        TextView tvLikeNumber = baseHolder.getView(R.id.tv_listitem_second_comment_like_number);
        TextView tvName = baseHolder.getView(R.id.tv_listitem_second_comment_name);
        TextView tvTime = baseHolder.getView(R.id.tv_listitem_second_comment_time);
        TextView tvContent = baseHolder.getView(R.id.tv_listitem_second_comment_content);

        // Reply rows get the same tagging, avatar and like binding as top-level rows, using their
        // own view IDs.
        llCommon.setTag(item.getItemType());
        baseHolder.addOnClickListener(R.id.ll_listitem_second_comment);

        ImageLoader.getInstance().displayImage(item.AvatarUrl, ivHead, mOptionsRound);

        // 点赞
        llLike.setOnClickListener(null);
        llLike.setTag(item.getItemType());
        baseHolder.addOnClickListener(R.id.ll_listitem_second_like);
        ivLike.setImageResource((item.isLike == 0) ? R.drawable.ic_comment_like_default : R.drawable.ic_comment_like_press);
        tvLikeNumber.setSelected((item.isLike == 0) ? false : true);
        if (TextUtils.isEmpty(item.HotCountString)) {
            tvLikeNumber.setText("" + item.HotCount); // 点赞数量
        } else {
            tvLikeNumber.setText(item.HotCountString);
        }
        tvLikeNumber.setVisibility(item.HotCount <= 0 ? View.GONE : View.VISIBLE);

        //回复 xxxx:qqqq
        if (TextUtils.isEmpty(item.ReMemberIdNickName)) {
            tvContent.setText(item.Content);
        } else {
            tvContent.setText(Html.fromHtml("回复 " +
                    "<font color=\"#666666\">" + item.ReMemberIdNickName + "：" +
                    "</font>" +
                    item.Content)
            );
        }
        //时间
        if (!TextUtils.isEmpty(item.CreateTime)) {
            try {
                tvTime.setText(TimeUtil.getRecentTimeSpanByNow(TimeUtil.stringToLong(item.CreateTime)));
            } catch (ParseException e) {
                tvTime.setText(item.CreateTime);
            }
        }
        //名称
        tvName.setText(TextUtils.isEmpty(item.MemberNickName) ? " " : item.MemberNickName);
    }

    private void bindCommonMore(BaseViewHolder baseHolder, CommentMoreVO item) {
        LinearLayout llCommon = baseHolder.getView(R.id.ll_listitem_first_comment_more);
        TextView tvMore = baseHolder.getView(R.id.tv_listitem_first_comment_more);

        llCommon.setTag(item.getItemType());
        baseHolder.addOnClickListener(R.id.ll_listitem_first_comment_more);
        // When isSecondCountLoadfinish is true the row reads 收起 (collapse); otherwise it reads
        // 展开更多回复 (expand more replies).
        tvMore.setText(item.isSecondCountLoadfinish ? "收起" : "展开更多回复");
    }

    /**
     * The empty layout is shown as inflated, since there is nothing to bind.
     */
    private void bindEmpty(BaseViewHolder baseHolder, MultiItemEntity item) {
    }

}
