/*
 * An OrderNo with a PayInfo object named WechatInfo and an SxyPayString.
 */
package com.quavoria.ddvideo.module.my.bean;

import com.payment.manager.PayInfo;

public class GiftPayInfoVO {
    public String OrderNo;
    public PayInfo WechatInfo;
    public String SxyPayString;
}
