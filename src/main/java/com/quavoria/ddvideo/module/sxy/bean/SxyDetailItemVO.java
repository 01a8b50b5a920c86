/*
 * One detail entry with a type code, title, remark, image URL, time text, and ShareInfo stored in
 * miniPro.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import com.quavoria.ddvideo.common.bean.ShareInfo;

public class SxyDetailItemVO {
	public int Type;//1图文 2视频
	public String Title;
	public String Remark;
	public String ImgUrl;
	public String Time;
	public ShareInfo miniPro;
}
