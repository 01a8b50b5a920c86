/*
 * Carries a single integer teacher id and nothing else.
 */
package com.quavoria.ddvideo.module.sxy.bean;

public class CourseTeacherDetailFilterVO {
	public int teacherId;
}
