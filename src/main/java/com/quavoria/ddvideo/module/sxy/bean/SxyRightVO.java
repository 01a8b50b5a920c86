/*
 * One content entry whose integer Type chooses between text, image and link, with matching remark,
 * title, image URL, link URL and share info.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import com.quavoria.ddvideo.common.bean.ShareInfo;

public class SxyRightVO {

	public int Type;//1文本 2图片 3链接
	public String Remark;
	public String Title;
	public String ImgUrl;
	public String LinkUrl;
	public ShareInfo ShareInfo;
}
