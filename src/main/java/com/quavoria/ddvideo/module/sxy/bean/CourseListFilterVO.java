package com.quavoria.ddvideo.module.sxy.bean;

/**
 * category is 1 for live and 2 for course. The strings default to empty.
 */
public class CourseListFilterVO {
	public int category;//1直播 2课程
	public String Search = "";//搜索关键字
	public String TypeId = "";//类别id
	public String PriceId = "";//价格id
}
