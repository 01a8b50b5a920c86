/*
 * Data holder for one order entry: display strings plus two int fields, all public and unset by
 * default.
 */
package com.quavoria.ddvideo.module.order.bean;

public class OrderItemVO {

    public String NickName;
    public String Avatar;
    public String OrderTime;
    public int IsFirstOrder;
    public String ProductName;
    public String OrderStatusTxt;
    public String OrderStatusTxtStatus;
    public String CommissionTips;
    public int IsShareProfit;
    public String ProductTypeName;
    public String PictureUrl;
    public String FailReason;
}
