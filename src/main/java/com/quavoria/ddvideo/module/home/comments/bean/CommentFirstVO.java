/*
 * Model for a first-level comment that carries its own paged second-level replies. getItemType
 * always returns CommentV0.TYPE_COMMENT_PARENT, so a multi-type list adapter can render it apart
 * from child and "more" rows. Reply state lives in the entity itself: SubList, a copy list, a
 * copied count, FilterIds, and SubPageIndex.
 */
package com.quavoria.ddvideo.module.home.comments.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级评论实体类
 */
public class CommentFirstVO implements MultiItemEntity {

    public int Id ;
    public int HotCount ;
    public int SubContentCount ;
    public String CreateTime ;
    public String MemberNickName ;
    public String AvatarUrl ;
    public String Content ;
    /**
     * Starts at 0 when an object is built without a value.
     */
    public int isLike=0;
    public String HotCountString;//喜欢数量

    public int SubContentCountCopy;

    public List<Integer> FilterIds=new ArrayList<>();//二级评论筛选ID

    public int position;
    public int index;

    //分页 开始号
    public int SubPageIndex;

    /**
     * Initialised empty rather than null, so code can add replies without a null check.
     */
    public List<CommentSecondVO> SubList = new ArrayList<>();             // 二级评论

    public List<CommentSecondVO> SubListCopy = new ArrayList<>();             // 二级评论


    @Override
    public int getItemType() {
        // A constant, so every instance maps to the parent row layout.
        return CommentV0.TYPE_COMMENT_PARENT;
    }
}
