/*
 * Pairs a ShareInfo with a PictureUrl.
 */
package com.quavoria.ddvideo.module.my.bean;

import com.quavoria.ddvideo.common.bean.ShareInfo;

public class ToPromoteImageVO {
    public ShareInfo ShareInfo;
    public String PictureUrl;
}
