/*
 * One course entry: its id, title, mentor name, view count as text, and large and small image
 * URLs.
 */
package com.quavoria.ddvideo.module.sxy.bean;

public class CourseListVO {

    public String ImageUrl;
    public String SmallImageUrl;
    public String courseId;
    public String lookCount;
    public String mentorName;
    public String title;
   
}
