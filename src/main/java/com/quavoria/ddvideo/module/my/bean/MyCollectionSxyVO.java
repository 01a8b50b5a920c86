/*
 * Same as MyCollectionBookVO but adds SmallImageUrl and names the count lookCount.
 */
package com.quavoria.ddvideo.module.my.bean;

public class MyCollectionSxyVO {
    public String courseId;
    public String SmallImageUrl;
    public String ImageUrl;
    public String title;
    public String mentorName;
    public String lookCount;
}
