package com.quavoria.ddvideo.module.sxy.bean;

/**
 * isCheck 1 marks the selected episode. playSort starts at 1 and rises by one per episode.
 */
public class SxyVideoDetailVideoVO {
	public String videoId;
	public String vid;
	public String title;
	public String ImageUrl;// 视频截图（大）
	public String SmallImageUrl;

	// 视频类型（0：视频  4：课程）（用于判断课程的播放和详情展示）
	public int category;
	public String videoUrl;
	public int playSort;// 播放排序（从第一集，依次递增1）

	//试看状态 0未试看/未购买，不能试看  1可试看/未购买 2已购买 跳转到详情页
	public int shikanStatus;

	//试看时长 单位秒
	public int shikanDuration;
	public String price;// 购买价格，直播课隐藏

	// 视频状态（0：未观看，1：已观看）已播完为已观看
	public int watchStatus;

	public int isCheck;// 1为选中

}
