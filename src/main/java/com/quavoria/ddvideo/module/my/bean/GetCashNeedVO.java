/*
 * Holds Max and Min bounds, a List of CardBean choices, account and identity values, and Allow
 * with AllowText. All amounts are strings.
 */
package com.quavoria.ddvideo.module.my.bean;

import java.util.List;

public class GetCashNeedVO {
    public String Max;
    public String Min;

    /**
     * Id : 1
     * Name : 银行卡
     * Cid :
     */
    public List<CardBean> List;

    public String Amount;
    public String PhoneNumber;
    public String Remark;
    public String CID;
    public String CIDPwd;
    public String ProtocolUrl;
    public boolean Allow;
    public String AllowText;
    public String Name;
    public boolean Identified;
    public String FrozenAmount;

    /**
     * Id and IsCheck start as "0", so both hold that rather than null until they are assigned.
     */
    public static class CardBean {
        public String Id = "0";
        public String IsCheck = "0";
        public String Name;
        public String Cid;
        public String Type;
    }
}
