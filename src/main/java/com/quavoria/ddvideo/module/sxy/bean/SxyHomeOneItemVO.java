/*
 * A named group with its own id, holding the SxyHomeOneBtnVO course tiles listed under it.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import java.util.List;

public class SxyHomeOneItemVO {
	public String Id;
	public String Name;
	public List<SxyHomeOneBtnVO> TypeVideoList;
}
