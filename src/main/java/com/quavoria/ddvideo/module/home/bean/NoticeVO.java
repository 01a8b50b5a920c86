/*
 * Data holder for a notice: numeric id, title, content, link and creation-time text.
 */
package com.quavoria.ddvideo.module.home.bean;

public class NoticeVO {
    public int Id;
    /**
     * 标题
     */
    public String Title;
    /**
     * 内容
     */
    public String Content;
    /**
     * 链接地址
     */
    public String Url;
    public String CreatedTimeString;
}
