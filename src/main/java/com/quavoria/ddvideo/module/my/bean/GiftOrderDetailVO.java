/*
 * Gift order detail with ids, a status code and its text, Note, ExpressUrl, nested address and
 * gift info, and int IsMyOrder and IsFree flags. Unlike GiftConfirmOrderVO, its Timestamp is a
 * String.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GiftOrderDetailVO {
    public String PayTime;

    public int Id;
    public String OrderNo;
    public int GiftId;
    public String Timestamp;
    public String CreatedTime;
    public int Status;
    public String StatusText;
    public String Note;
    public String ExpressUrl;
    public AddressInfoBean AddressInfo;
    public GiftInfoBean GiftInfo;
    public int IsMyOrder;
    public int IsFree;

    /**
     * Same fields as GiftConfirmOrderVO.AddressInfoBean, kept as a separate type.
     */
    public static class AddressInfoBean {

        public int AddressID;
        public String AddressName;
        public String AddressMobile;
        public String Address;
        public String Remark;
    }

    /**
     * Same fields as GiftConfirmOrderVO.GiftInfoBean, kept as a separate type.
     */
    public static class GiftInfoBean {
        public String GiftTitle;
        public String GiftPicUrl;
        public int OrderNumber;
        public String Price;
        public String TotalPrice;
    }
}
