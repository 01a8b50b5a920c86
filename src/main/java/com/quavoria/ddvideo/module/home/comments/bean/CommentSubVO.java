/*
 * Page of second-level comments together with a long total count.
 */
package com.quavoria.ddvideo.module.home.comments.bean;

import java.util.List;

/**
 * 评论 二级List实体类
 */
public class CommentSubVO {

    public long Total;
    public List<CommentSecondVO> List ;
}
