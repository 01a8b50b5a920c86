/*
 * One comment as shown by the level-one adapter: avatar, nickname, time text, content and reply
 * strings.
 */
package com.quavoria.ddvideo.module.book.bean;

import java.util.List;

public class BookCommentsVO {
    // 会员头像
    public String AvatarUrl;
    // 会员昵称
    public String MemberNickName;
    // 评论时间
    public String CreateTimeText;
    // 评论内容
    public String Content;
    // 管理员回复
    public List<String> SubList;
}
