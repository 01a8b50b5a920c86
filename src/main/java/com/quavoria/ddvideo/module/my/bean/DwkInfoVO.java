/*
 * Holds DaWangKaMessage, an int IsCanDaWangKa flag and DaWangKaH5Url.
 */
package com.quavoria.ddvideo.module.my.bean;

public class DwkInfoVO {
    public String DaWangKaMessage;
    public int IsCanDaWangKa;
    public String DaWangKaH5Url;
}
