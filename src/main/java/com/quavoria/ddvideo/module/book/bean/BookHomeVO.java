package com.quavoria.ddvideo.module.book.bean;

import java.util.List;

/**
 * 书院首页内容接口实体
 */

public class BookHomeVO {
    // 一级目录
    public List<BookHomeChannelVO> TitleList;
    // 二级目录
    public List<BookHomeItemVO> TypeInfoList;
}
