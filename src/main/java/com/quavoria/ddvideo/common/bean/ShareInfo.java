/*
 * Plain share data: title, content, image and link, plus the XCX fields that describe a
 * mini-program card.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：分享信息 . <br>
 */
public class ShareInfo {
    public String ShareTitle;
    public String ShareContent;
    public String ShareImage;
    public String ShareUrl;
    public String XCXID;//小程序原始id
    public String XCXItemUrl;//小程序路径
    public String XCXInfo;
    public String XCXPictUrl;
}
