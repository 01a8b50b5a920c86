package com.quavoria.ddvideo.module.book.bean;

import com.quavoria.ddvideo.common.bean.ShareInfo;

import java.util.List;

/**
 * 视频详情页VO，来自于视频详情接口
 */

public class BookVideoDetailVO {
    // 课程id
    public String courseId;
    // 封面URL
    public String ImageUrl;
    // 标题
    public String title;
    // 视频列表
    public List<BookVideoDetailVideoVO> bluesList;
    // 简介图片列表
    public List<String> synopsisImageList;
    // 课程简介
    public String courseDescribe;
    // 播放量
    public int lookCount;
    // 观看状态
    public int watchStatus;
    // 是否点赞
    public int isLike;
    // 购买数
    public int buyCount;
    // 价格
    public String price;
    // 分享信息
    public ShareInfo shareInfo;
}
