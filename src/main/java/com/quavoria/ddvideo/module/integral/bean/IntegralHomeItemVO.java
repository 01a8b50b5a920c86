/*
 * One goods entry of the points mall home list, held in IntegralHomeVO's List field; Price is kept
 * as text.
 */
package com.quavoria.ddvideo.module.integral.bean;

public class IntegralHomeItemVO {


    /**
     * GoodsId : 0
     * GoodsType : 1
     * PictureUrl :
     * Title :
     * Price : 0
     * IntegralTips :
     */

    public int GoodsId;
    public int GoodsType;
    public String PictureUrl;
    public String Title;
    public String Price;
    public String IntegralTips;
}
