/*
 * Holds one medical order list row: ids, times, product title and picture, prices, a numeric
 * status with display text and a color string, and support phone fields.
 */
package com.quavoria.ddvideo.module.life.bean;

public class MedicalOrderItemVO {

    public int OrderId;
    public String OrderNo;
    public String OrderTime;
    public String ProductTitle;
    public String Price;
    public String TotalPrice;
    public int Status;
    public String StatusText;
    public String StatusColor;
    public String CreateTime;
    public String TelMsg;
    public String Tel;
    public String ProductPicUrl;
}
