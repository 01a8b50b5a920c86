/*
 * Filter for the wish list; the type ID defaults to "0".
 */
package com.quavoria.ddvideo.module.integral.bean;

public class WishListFilterVO {

    public String TypeId = "0";
}
