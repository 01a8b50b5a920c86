/*
 * Pairs a list of level-one filter entries with a list of course entries.
 */
package com.quavoria.ddvideo.module.book.bean;

import com.linkagePicker.bean.FilterLevelOne;

import java.util.List;

public class BookCourseListSVO {
    // 筛选列表
    public List<FilterLevelOne> TypeList;
    // 课程列表
    public List<BookCourseListVO> BluesList;
}
