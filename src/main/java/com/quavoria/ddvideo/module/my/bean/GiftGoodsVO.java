package com.quavoria.ddvideo.module.my.bean;

public class GiftGoodsVO {

    /**
     * GiftId : 1
     * Title : 标题
     * PictureUrl : 图片链接
     * Price : 价格数值
     * PriceText : 价格文本
     */

    public Integer GiftId;
    public String Title;
    public String PictureUrl;
    public String Price;
    public String PriceText;
    public int IsCheck = 0;
}
