package com.quavoria.ddvideo.module.book.bean;

/**
 * 书院首页内容二级目录里按钮VO
 */

public class BookHomeItemBtnVO {
    // 课程ID
    public String courseId;
    // 课程标题
    public String title;
    // 显示文案
    public String showText;
    // 封面URL
    public String ImageUrl;
}
