/*
 * One exchanged order in a list. The IDs and the numeric Status are ints, while the status label,
 * its colour, the times and the logistics link arrive as ready-to-show strings.
 */
package com.quavoria.ddvideo.module.integral.bean;

public class IntegralOrderVO {

    /**
     * OrderId : 0
     * ProductId : 0
     * StatusText :
     * StatusColor :
     * PictureUrl :
     * Title :
     * EffectiveTime :
     * Status : 0
     * ExchangeTime :
     * IntegralTips :
     * LogisticsUrl :
     */

    public int OrderId;
    public int ProductId;
    public String StatusText;
    public String StatusColor;
    public String PictureUrl;
    public String Title;
    public String EffectiveTime;
    public int Status;
    public String ExchangeTime;
    public String IntegralTips;
    public String LogisticsUrl;

}
