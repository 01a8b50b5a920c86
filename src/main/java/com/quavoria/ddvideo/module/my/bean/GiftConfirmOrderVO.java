/*
 * Order state with PayTime, an int Timestamp, order number, ids, a status code and its text, plus
 * nested address and gift details.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GiftConfirmOrderVO {
    public String PayTime;
    public int Timestamp;
    public String OrderNo;
    public int Id;
    public int Status;
    public String StatusText;
    public String CreatedTime;
    public AddressInfoBean AddressInfo;
    public GiftInfoBean GiftInfo;

    /**
     * Address values carried with the order, keyed by an int AddressID.
     */
    public static class AddressInfoBean {
        public String AddressName;
        public String AddressMobile;
        public String Address;
        public String Remark;
        public int AddressID;
    }

    /**
     * Gift title and picture URL, an int OrderNumber, and Price and TotalPrice as strings.
     */
    public static class GiftInfoBean {
        public String GiftTitle;
        public String GiftPicUrl;
        public int OrderNumber;
        public String Price;
        public String TotalPrice;
    }
}
