/*
 * Points mall list filter: type and category default to "0", and search defaults to empty.
 */
package com.quavoria.ddvideo.module.integral.bean;

/**
 * 积分商城列表过滤vo
 */

public class IntegralHomeFilterVO {
    public String TypeId = "0";
    public String cat_id = "0";
    public String Search = "";
}
