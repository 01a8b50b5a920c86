/*
 * Teacher profile holding a name, an image URL, a list of remark lines and that teacher's course
 * entries.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import java.util.List;

public class CourseTeacherDetailVO {
    public String TeacherName;
    public String TeacherImgUrl;
    public List<String> TeacherRemark;
    public List<CourseListVO> BluesList;
}
