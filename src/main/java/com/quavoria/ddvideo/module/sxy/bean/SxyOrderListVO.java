package com.quavoria.ddvideo.module.sxy.bean;

/**
 * Prices stay strings. profitText and statuText hold ready-made labels for display.
 */
public class SxyOrderListVO {

	public String courseId;
	public String videoId;
	public String title;
	public String mentorName;
	public String mentorHeadPicUrl;
	public String price;// 出售价格
	public String profitPrice;
	public String profitText; //"收益" "提现"
	public String statuText; //"待返利" "已加入佣金池" "成功" "失败" "待确认" "提现中"
	public String payTime;
	public String imageUrl;
	public String courseTitle;

}
