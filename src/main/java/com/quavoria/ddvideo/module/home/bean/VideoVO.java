package com.quavoria.ddvideo.module.home.bean;

/**
 * One video in the home list. Each count comes both as an int and as a display string, so keep the
 * two in step when either changes.
 */
public class VideoVO {
    public String videoId;
    /**
     * 视频标题
     */
    public String videoTitle;
    /**
     * 视频地址
     */
    public String videoUrl;
    /**
     * 图片地址
     */
    public String imageUrl;
    /**
     * 点赞数量
     */
    public String likeCountStr;
    /**
     * 点赞数量
     */
    public int likeCount;
    /**
     * 分享数量
     */
    public String shareCountStr;
    /**
     * 分享数量
     */
    public int shareCount;
    /**
     * 评论数量
     */
    public String commentsCountStr;
    /**
     * 评论数量
     */
    public int commentsCount;
    /**
     * 点赞状态 0：未赞 1：已赞
     */
    public int isLike;
    public String productId;
    public String productName;
    /**
     * 商品主图地址
     */
    public String productImgUrl;
    /**
     * 是否需要弹框 1:不需要 2:需要
     */
    public int IsGoods;
    /**
     * 该视频需要刷新的秒数
     */
    public int ReportRefreshTime;

    /**
     * 图片高度
     */
    public int pictureHeight = 300;

    /**
     * 1 在售 2已下架
     */
    public int isHp = 1;
    /**
     * 商品现价
     */
    public String price;
    /**
     * 商品销量
     */
    public String saleCount;
    /**
     * 返现比例
     */
    public String commissionTips;
}
