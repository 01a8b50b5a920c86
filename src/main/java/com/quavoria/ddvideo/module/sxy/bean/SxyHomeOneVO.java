/*
 * Pairs channel entries in TitleList with grouped course tiles in TypeInfoList.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import java.util.List;

public class SxyHomeOneVO {
	public List<SxyHomeOneChannelVO> TitleList;
	public List<SxyHomeOneItemVO> TypeInfoList;
}
