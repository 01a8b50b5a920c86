package com.quavoria.ddvideo.module.integral.bean;

import java.util.List;

/**
 * Public fields named exactly like the JSON keys. Price and IntegralTips are display text, not
 * numbers.
 */
public class IntegralGoodDetailVO {


    /**
     * GoodsType : 1
     * TipsText :
     * Title :
     * PictureUrls : ["",""]
     * IntegralTips : 休闲零食 /小鹿菲菲兔子糖8g*20包 1340兔子糖果 巧克力棒糖10公斤 批发 一斤约71.5粒
     * ContentImageUrls : ["","","",""]
     * Price : 单聚惠会惠CDD聚单中成大事！聚单惠会你最好！
     * SchemaUrl :
     * Url :
     * Content :
     */

    public int GoodsType;
    public String TipsText;
    public String Title;
    public String IntegralTips;
    public String Price;
    public String SchemaUrl;
    public String Url;
    public String Content;
    public List<String> PictureUrls;
    public List<String> ContentImageUrls;

}
