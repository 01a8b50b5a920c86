/*
 * Remark, Amount and ApplyWithdraw text, all as strings.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GetCashSuccessVO {
    public String Remark;
    public String Amount;
    public String ApplyWithdraw;
}
