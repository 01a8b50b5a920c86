/*
 * Groups total strings, a tip text and a count with a list of OrderItemVO entries.
 */
package com.quavoria.ddvideo.module.order.bean;

import java.util.List;

public class OrderVO {

    public String TotalCommission;
    public String TotalIntegral;
    public String TipContent;
    public int TotalCount;
    public List<OrderItemVO> OrderList;
}
