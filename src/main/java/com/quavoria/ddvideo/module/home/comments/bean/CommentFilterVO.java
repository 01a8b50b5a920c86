/*
 * Filter object carrying a single video id, defaulting to 0.
 */
package com.quavoria.ddvideo.module.home.comments.bean;

/**
 * 视频Id 筛选
 */
public class CommentFilterVO {
    public int VideoId=0;
}
