/*
 * One course tile: course id, title, mentor name, and large and small image URLs.
 */
package com.quavoria.ddvideo.module.sxy.bean;

public class SxyHomeOneBtnVO {
	public String courseId;
	public String title;
	public String ImageUrl;
	public String SmallImageUrl;
	public String mentorName;
}
