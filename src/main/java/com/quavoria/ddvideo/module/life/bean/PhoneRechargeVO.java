/*
 * Holds phone recharge page data: message and info strings, the mobile number, a type tag and the
 * amount options.
 */
package com.quavoria.ddvideo.module.life.bean;

import java.util.List;

public class PhoneRechargeVO {

    public String Message;
    public String Mobile;
    public String Info;
    public String TypeTag;
    public List<AmountListBean> AmountList;

    public static class AmountListBean {

        public String Amount;
        public String RealAmount;
        /**
         * PhoneRechargeAdapter draws an option as selected only when this is 1.
         */
        public int IsCheck;
    }
}
