/*
 * Holds one phone recharge order as PhoneRechargeOrderAdapter displays it. StatusColor is parsed
 * as the status text color.
 */
package com.quavoria.ddvideo.module.life.bean;

public class PhoneRechargeOrderVO {

    public String OrderNo;
    public String DateTime;
    public String RechargeAccount;
    public String StatusText;
    public String RealAmount;
    public String Title;
    public String StatusColor;
    public String PicUrl;
}
