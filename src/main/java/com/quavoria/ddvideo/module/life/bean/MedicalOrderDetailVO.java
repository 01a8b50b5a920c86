/*
 * Holds one medical order's detail: identifiers, time strings, a numeric status with its display
 * text, buyer contact and identity fields, support phone text, and a nested product summary.
 */
package com.quavoria.ddvideo.module.life.bean;

public class MedicalOrderDetailVO {

    public int Id;
    public String OrderNo;
    public String CreatedTime;
    public String Timestamp;
    public int Status;
    public String StatusText;
    public String Mobile;
    public String UserName;
    public String IdCard;
    public int PruductId;
    public String Note;
    public String OrderEndDate;
    public String TelMsg;
    public String Tel;
    public String PayTime;
    public ProductInfoBean ProductInfo;

    /**
     * Product summary nested in the order, with the unit price, total price, picture URL and title
     * all kept as strings.
     */
    public static class ProductInfoBean {

        public String Price;
        public String TotalPrice;
        public String PicUrl;
        public String Title;
    }
}
