/*
 * Filter values that start as "" and "0", so an unset filter holds those rather than null.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GetCashBalanceFilterVO {
    public String Date = "";
    public String Type = "0";
}
