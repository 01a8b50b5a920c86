/*
 * Filter for an integral list; the type ID defaults to "0".
 */
package com.quavoria.ddvideo.module.integral.bean;

public class IntegralListFilterVO {
    public String TypeId = "0";
}
