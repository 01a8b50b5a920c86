/*
 * Points mall home data: Amount, AvailableIntegral and Explain are strings, TypeList holds
 * SelectItemVO items and List holds IntegralHomeItemVO goods.
 */
package com.quavoria.ddvideo.module.integral.bean;

import com.quavoria.ddvideo.common.bean.SelectItemVO;

import java.util.List;

/**
 * 积分商城 首页 VO
 */

public class IntegralHomeVO {

    public int TipsSwitch;
    /**
     * Amount : 0.0
     * AvailableIntegral : 0
     * Explain :
     * TypeList : []
     * List : []
     */

    public String Amount;
    public String AvailableIntegral;
    public String Explain;
    public List<SelectItemVO> TypeList;
    public List<IntegralHomeItemVO> List;
}
