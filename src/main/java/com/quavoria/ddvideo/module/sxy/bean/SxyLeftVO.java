/*
 * Teacher card with an id, name, image URL, remark lines and an integer follow-state code in Type.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import java.util.List;

public class SxyLeftVO {

	public int TeacherId;
	public String TeacherName;
	public String TeacherImgUrl;
	public List<String> TeacherRemark;
	public int Type;// 1已关注 2未关注

}
