/*
 * Teacher header fields plus a list of SxyDetailItemVO entries, kept in a field named List.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import java.util.List;

public class SxyDetailVO {
	public String TeacherName;
	public String TeacherImgUrl;
	public List<String> TeacherRemark;
	public List<SxyDetailItemVO> List;
}
