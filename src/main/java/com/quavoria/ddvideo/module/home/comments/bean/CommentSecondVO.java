/*
 * Model for a second-level comment. getItemType always returns CommentV0.TYPE_COMMENT_CHILD, so a
 * multi-type adapter can interleave it with parent rows. It holds its own Id, ParentId, MemberId,
 * like state and display strings.
 */
package com.quavoria.ddvideo.module.home.comments.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 二级评论实体类
 */
public class CommentSecondVO implements MultiItemEntity {

    public int Id ;
    public int HotCount ;
    public int ParentId ;
    public int MemberId ;
    public String CreateTime ;
    public String MemberNickName;
    public String ReMemberIdNickName ;
    public String AvatarUrl  ;
    public String Content  ;
    public int isLike;
    public String HotCountString;//喜欢数量

    public int position;
    public int index;

    @Override
    public int getItemType() {
        return CommentV0.TYPE_COMMENT_CHILD;
    }

}
