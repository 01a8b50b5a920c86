package com.quavoria.ddvideo.module.my.bean;

public class AddressVO {

    /**
     * Id : *
     * AddressName : *
     * AddressMobile : *
     * Address : *
     * Remark : 送达门口
     * IsDefault : 1
     */

    public int Id;
    public String AddressName;
    public String AddressMobile;
    public String Address;
    public String Remark;
    /**
     * IsDefault is an int, 0 when unset; the sample above shows 1.
     */
    public int IsDefault;
}
