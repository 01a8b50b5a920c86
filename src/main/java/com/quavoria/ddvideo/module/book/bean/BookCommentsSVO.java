package com.quavoria.ddvideo.module.book.bean;

import java.util.List;

/**
 * 评论接口的返回
 */

public class BookCommentsSVO {
    // 评论列表
    public List<BookCommentsVO> List;
    // 评论总数
    public int Total;
}
