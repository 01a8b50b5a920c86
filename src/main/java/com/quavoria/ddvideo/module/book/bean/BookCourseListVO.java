/*
 * One course list entry: id, cover image URL, title, view count text and creation time.
 */
package com.quavoria.ddvideo.module.book.bean;

public class BookCourseListVO {
    // 课程ID
    public String courseId;
    // 封面URL
    public String ImageUrl;
    // 标题
    public String title;
    // 观看数
    public String lookCountStr;
    // 创建时间
    public String CreatedTime;
}
