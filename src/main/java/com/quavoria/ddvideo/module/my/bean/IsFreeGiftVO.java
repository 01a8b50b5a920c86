/*
 * Pairs an int GiftId with an OrderNo.
 */
package com.quavoria.ddvideo.module.my.bean;

public class IsFreeGiftVO {

    public int GiftId;
    public String OrderNo;
}
