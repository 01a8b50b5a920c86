/*
 * Distinct item-type constants that the comment entities return from getItemType, letting one list
 * tell its row kinds apart.
 */
package com.quavoria.ddvideo.module.home.comments.bean;

public class CommentV0 {
    public static final int TYPE_COMMENT_PARENT = 1;// 父item
    public static final int TYPE_COMMENT_CHILD = 2; // 子item
    public static final int TYPE_COMMENT_MORE = 3; // 查看更多item
    public static final int TYPE_COMMENT_EMPTY = 4; // 空item
}
