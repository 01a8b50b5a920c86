/*
 * Holds one life-service entry: its image, link target, name and discount label.
 */
package com.quavoria.ddvideo.module.life.bean;

public class LifeIndexItemVO {
    public String ImageUrl;
    public String LinkUrl;
    public String Name;
    public String discount_text;
}
