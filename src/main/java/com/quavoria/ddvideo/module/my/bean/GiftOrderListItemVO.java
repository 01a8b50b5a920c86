/*
 * One gift order row: ids, time, gift title, picture and prices, user name and avatar, a status
 * code and its text, IsMyOrder, AddressID and ExpressUrl.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GiftOrderListItemVO {


    public int OrderId;
    public String OrderTime;
    public String GiftTitle;
    public String GiftPicUrl;
    public String Price;
    public int OrderNumber;
    public String TotalPrice;
    public String OrderNo;
    public String UserName;
    public String AvatarUrl;
    public int Status;
    public String StatusText;
    public int GiftId;
    public int IsMyOrder;
    public int AddressID;
    public String ExpressUrl;
}
