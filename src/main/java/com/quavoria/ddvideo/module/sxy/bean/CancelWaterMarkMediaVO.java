/*
 * Holds one media item: a video URL, a cover image URL, a list of image URLs and a type string;
 * the strings default to empty and the list to null.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import java.util.List;

public class CancelWaterMarkMediaVO {
	public String video_url = "";
	public List<String> images;
	public String video_img = "";
	public String type = "";
}
