/*
 * Course list filter values; all default to empty strings except categoryTypeId, which starts at a
 * fixed preset.
 */
package com.quavoria.ddvideo.module.book.bean;

public class BookCourseListFilterVO {
    public String Search = "";
    // 一级目录
    public String category_level_1 = "";
    // 二级目录
    public String category_level_2 = "";
    // 三级目录
    public String category_level_3 = "";
    // 目录类型
    public String categoryTypeId = "9998";
}
