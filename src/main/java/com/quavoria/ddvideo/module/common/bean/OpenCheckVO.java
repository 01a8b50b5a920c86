/*
 * Holds a course ID and a video ID as two public string fields.
 */
package com.quavoria.ddvideo.module.common.bean;

/**
 * 从外部链接拉起应用时带的课程信息
 */
public class OpenCheckVO {
    public String courseId;
    public String videoId;
}
