/*
 * A single int category, which is 0 until it is assigned.
 */
package com.quavoria.ddvideo.module.my.bean;

public class GetCollectionFilterVO {
    public int category;
}
