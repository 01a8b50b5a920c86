/*
 * One balance entry: Id, Money, Date and TypeName, with Money kept as a String.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GetCashBalanceListVO {
    public int Id;
    public String Money;
    public String Date;
    public String TypeName;
}
