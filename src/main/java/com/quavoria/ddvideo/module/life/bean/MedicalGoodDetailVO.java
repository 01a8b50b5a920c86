/*
 * Holds a medical product's detail. Price and sale count are kept as strings, and two URL lists
 * hold the gallery and content images.
 */
package com.quavoria.ddvideo.module.life.bean;

import java.util.List;

public class MedicalGoodDetailVO {

    public int ProductId;
    public String Title;
    public String Price;
    public String SaleCount;
    public String Remark;
    public String Content;
    public String TelMsg;
    public String Tel;

    public List<String> PictureUrls;
    public List<String> ContentImageUrls;
}
