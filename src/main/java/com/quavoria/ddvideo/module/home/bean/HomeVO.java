/*
 * Bundles a list of VideoVO entries with one NoticeVO notice.
 */
package com.quavoria.ddvideo.module.home.bean;

import java.util.List;

public class HomeVO {
    /**
     * 视频列表
     */
    public List<VideoVO> List;

    /**
     * 系统公告
     */
    public NoticeVO Notice;
}
