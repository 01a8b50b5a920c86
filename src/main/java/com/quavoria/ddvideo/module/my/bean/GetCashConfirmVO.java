/*
 * Phone, applied, actual and tax amounts and a remark, all as strings.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GetCashConfirmVO {
    public String PhoneNumber;
    public String ApplyAmount;
    public String Remark;
    public String ActualAmount;
    public String TaxMoney;
}
