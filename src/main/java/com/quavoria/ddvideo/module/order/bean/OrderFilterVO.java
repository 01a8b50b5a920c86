/*
 * Holds order filter criteria as public mutable fields, defaulting to empty strings and zero.
 */
package com.quavoria.ddvideo.module.order.bean;

public class OrderFilterVO {

    public String SearchKey = "";
    public int OrderStatus = 0;
    public String OrderBegin = "";
    public String OrderEnd = "";
    public int OrderBelongs = 0;
    public int OrderType = 0;
}
