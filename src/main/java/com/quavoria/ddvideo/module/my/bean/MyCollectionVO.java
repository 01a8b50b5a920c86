/*
 * Total as a string plus a List of VideoVO entries.
 */
package com.quavoria.ddvideo.module.my.bean;

import com.quavoria.ddvideo.module.home.bean.VideoVO;

import java.util.List;

public class MyCollectionVO {
    public String Total;
    public List<VideoVO> List;
}
