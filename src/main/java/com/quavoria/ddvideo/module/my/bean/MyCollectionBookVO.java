/*
 * A collection entry with courseId, ImageUrl, title, mentorName and lookCountStr.
 */
package com.quavoria.ddvideo.module.my.bean;

public class MyCollectionBookVO {
    public String courseId;
    public String ImageUrl;
    public String title;
    public String mentorName;
    public String lookCountStr;
}
