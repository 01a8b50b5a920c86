package com.quavoria.ddvideo.module.book.bean;

/**
 * 评论接口的接参
 */

public class BookCommentsFilterVO {
    // 视频ID
    public String videoId = "";
}
