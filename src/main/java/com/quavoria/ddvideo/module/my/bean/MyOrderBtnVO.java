/*
 * Read by MyOrderBtnAdapter, which shows Name and loads ImageUrl.
 */
package com.quavoria.ddvideo.module.my.bean;

public class MyOrderBtnVO {

    /**
     * Name : 赠送有礼
     * LinkUrl :
     */

    public String Name;
    public String ImageUrl;
    public String LinkUrl;
}
