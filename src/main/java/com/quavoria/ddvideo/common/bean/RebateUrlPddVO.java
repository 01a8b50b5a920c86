/*
 * Two link strings for a product: a plain Url and a SchemaUrl.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：拼多多商品链接 . <br>
 */
public class RebateUrlPddVO {
    public String Url;
    public String SchemaUrl;
}
