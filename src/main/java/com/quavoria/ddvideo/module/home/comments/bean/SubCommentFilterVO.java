/*
 * Filter object carrying a parent id, defaulting to 0.
 */
package com.quavoria.ddvideo.module.home.comments.bean;

/**
 * 评论 父Id筛选
 */
public class SubCommentFilterVO {
    public int ParentId=0;
}
