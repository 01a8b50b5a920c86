package com.quavoria.ddvideo.module.ad.utils;

/**
 * @类 描述：广告ID
 */
public enum AdPosId {

    POSID_REWARD(9751000004L) //激励视频【激励视频】
    ,
    POSID_SPLASHSCREEN(9751000006L);//开屏【App 开屏】

    /**
     * Set only by the constructor, from the long declared beside each constant.
     */
    public long posId;

    AdPosId(long posId) {
        this.posId = posId;
    }
}
