/*
 * Response container with a total comment count, its display string, and first-level comments.
 */
package com.quavoria.ddvideo.module.home.comments.bean;

import java.util.List;

/**
 * 评论List实体类
 */
public class CommentSVO {

    public int CommentsTotal;
    public String CommentsTotalString;
    public List<CommentFirstVO> List;
}
