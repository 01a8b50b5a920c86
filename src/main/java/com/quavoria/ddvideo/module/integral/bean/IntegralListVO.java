/*
 * One entry of an integral list; every field, text colour included, is a string.
 */
package com.quavoria.ddvideo.module.integral.bean;

public class IntegralListVO {


    /**
     * Name :
     * Integral :
     * CreateTime :
     * TextColor :
     */

    public String Name;
    public String Integral;
    public String CreateTime;
    public String TextColor;
}
