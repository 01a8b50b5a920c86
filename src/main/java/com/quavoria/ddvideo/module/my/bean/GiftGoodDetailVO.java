/*
 * Gift detail: Content text, lists of content and picture URLs, CostPrice, Price and Title.
 */
package com.quavoria.ddvideo.module.my.bean;

import java.util.List;

public class GiftGoodDetailVO {

    public String Content;
    public List<String> ContentImageUrls;
    public String CostPrice;
    public int GiftId;
    public List<String> PictureUrls;
    public String Price;
    public String Title;
}
