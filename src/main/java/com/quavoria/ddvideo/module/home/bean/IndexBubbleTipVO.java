/*
 * Data holder of three public strings: image, name and info.
 */
package com.quavoria.ddvideo.module.home.bean;

public class IndexBubbleTipVO {
    /**
     * 图片
     */
    public String imageUrl;

    public String name;

    public String info;
}
