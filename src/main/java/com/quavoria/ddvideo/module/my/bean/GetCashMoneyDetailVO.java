/*
 * Detail of one cash entry: money, tax, estimated and withdrawn amounts, card text, date, type,
 * status and remarks, all as strings.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GetCashMoneyDetailVO {
    public String Money;
    public String TaxMoney;
    public String EstimateMoney;
    public String WithdrawMoney;
    public String ToCardStr;
    public String Date;
    public String Type;
    public String Text;
    public String Status;
    public String Remark;

}
