/*
 * Groups a list of course entries with two SelectItemVO option lists, one for prices and one for
 * types.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import com.quavoria.ddvideo.common.bean.SelectItemVO;

import java.util.List;

public class CourseListSVO {
    public List<CourseListVO> BluesList;
    public List<SelectItemVO> PriceList;
    public List<SelectItemVO> TypeList;
}
