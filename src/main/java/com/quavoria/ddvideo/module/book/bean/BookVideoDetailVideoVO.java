package com.quavoria.ddvideo.module.book.bean;

/**
 * 视频详情页分集VO，来自于视频详情接口
 */

public class BookVideoDetailVideoVO {
    // 视频id
    public String videoId;
    // 播放地址
    public String videoUrl;
    // 播放顺序
    public int playSort;
    // 试看状态
    public int shikanStatus;
    // 评论数
    public int commentsCount;
    // 标题
    public String title;
    // 选择状态, 1：被选择的
    public int isCheck;
}
