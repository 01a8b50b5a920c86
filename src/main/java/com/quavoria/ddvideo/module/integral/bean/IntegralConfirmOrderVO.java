/*
 * Holds the points-exchange order confirmation parsed from the server reply: the delivery address,
 * the goods summary and the total. The confirm-order screen treats AddressID 0 as no address,
 * joins Address with Remark for display, fills the goods view from IntegralInfo and shows Integral
 * as the total.
 */
package com.quavoria.ddvideo.module.integral.bean;

/*
 * 积分商城 兑换商品下单
 */

public class IntegralConfirmOrderVO {

    /**
     * AddressInfo : {"AddressID":0,"AddressName":"","AddressMobile":"","Address":"","Remark":""}
     * IntegralInfo : {"PictureUrl":"","Title":"","Price":"","IntegralTips":""}
     * Integral : 0
     */

    public AddressInfoBean AddressInfo;
    public IntegralBean IntegralInfo;
    public String Integral;

    public static class AddressInfoBean {
        /**
         * AddressID : 0
         * AddressName :
         * AddressMobile :
         * Address :
         * Remark :
         */

        public int AddressID;
        public String AddressName;
        public String AddressMobile;
        public String Address;
        public String Remark;
    }

    public static class IntegralBean {
        /**
         * PictureUrl :
         * Title :
         * Price :
         * IntegralTips :
         */

        public String PictureUrl;
        public String Title;
        public String Price;
        public String IntegralTips;
    }
}
