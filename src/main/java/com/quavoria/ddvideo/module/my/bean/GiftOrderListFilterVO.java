/*
 * Filters by a UserRoleId string and an int Status, which is 0 until it is assigned.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GiftOrderListFilterVO {
    public String UserRoleId;
    public int Status;
}
