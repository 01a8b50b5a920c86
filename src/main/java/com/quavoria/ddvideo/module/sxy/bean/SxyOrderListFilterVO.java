/*
 * Holds only an integer category code; its values are given in the inline comment.
 */
package com.quavoria.ddvideo.module.sxy.bean;

public class SxyOrderListFilterVO {
	public int category;//1直播 2课程 
}
