package com.quavoria.ddvideo.module.book.bean;

/**
 * 书院首页内容一级目录VO
 */

public class BookHomeChannelVO {
    // 目录类型id
    public String Id;
    // 目录类型名称
    public String Name;
    // 图片URL
    public String ImageUrl;
}
