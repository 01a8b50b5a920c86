package com.quavoria.ddvideo.module.book.bean;

/**
 * 订单列表VO
 */

public class BookOrderListVO {
    // 支付时间
    public String payTime;
    // 课程ID
    public String courseId;
    // 课程标题
    public String courseTitle;
    // 封面ImageUrl
    public String imageUrl;
    // 用户称呼
    public String userName;
    // 用户头像
    public String userHeadPicUrl;
    // 价格
    public String price;
    // 佣金数量
    public String profitPrice;
    // 收益文案
    public String profitText;
    // 状态文案
    public String statuText;
}
