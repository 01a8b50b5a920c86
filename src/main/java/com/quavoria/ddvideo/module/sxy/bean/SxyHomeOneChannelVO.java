/*
 * One channel entry made of a string id, a display name and an image URL.
 */
package com.quavoria.ddvideo.module.sxy.bean;

public class SxyHomeOneChannelVO {
	public String Id;
	public String Name;
	public String ImageUrl;
}
