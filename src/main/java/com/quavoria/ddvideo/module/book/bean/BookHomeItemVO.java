package com.quavoria.ddvideo.module.book.bean;

import java.util.List;

/**
 * 书院首页内容二级目录VO
 */

public class BookHomeItemVO {
    // 课程目录类型
    public String Id;
    // 课程目录类型名
    public String Name;
    // 按钮样式类型
    public int TitleType;
    // 视频列表
    public List<BookHomeItemBtnVO> TypeVideoList;
}
