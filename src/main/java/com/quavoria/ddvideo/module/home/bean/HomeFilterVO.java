package com.quavoria.ddvideo.module.home.bean;

/**
 * Request filter for the home list; the defaults ask for the recommended list with a normal
 * refresh.
 */
public class HomeFilterVO {

    /**
     * (首页【推荐｜同城｜社团｜粉丝】)首页列表分类 首页 1、推荐 2、同城 3、社团 4、粉丝
     */
    public String ClassId = "1";

    /**
     * 视频Id
     */
    public String Videoid = "0";

    /**
     * 刷新类型
     * <p>
     * 0：标识正常下拉刷新，返回一定数量的视频数据 1：标识刷新之前已加载视频，必须传“FilterIds”中过滤掉 2：标识定位刷新请求，仅查询一个“VideoId”的视频数据
     */
    public int Refresh = 0;

}
