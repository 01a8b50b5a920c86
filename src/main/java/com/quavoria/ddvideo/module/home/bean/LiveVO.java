/*
 * Pairs an integer show flag with a ShareInfo value named miniPro.
 */
package com.quavoria.ddvideo.module.home.bean;

import com.quavoria.ddvideo.common.bean.ShareInfo;

public class LiveVO {
    /**
     * "0"：不显示 "1"：显示
     */
    public int isShow;
    public ShareInfo miniPro;
}
