/*
 * Order list filter; goods type defaults to 1 and type ID to 0.
 */
package com.quavoria.ddvideo.module.integral.bean;

public class IntegralOrderListFilterVO {
    public int GoodsType = 1;
    public int TypeId = 0;
}
