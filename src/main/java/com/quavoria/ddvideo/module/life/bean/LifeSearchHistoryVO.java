/*
 * Wraps the hot keyword strings parsed from the hot-search response data.
 */
package com.quavoria.ddvideo.module.life.bean;

import java.util.List;

/**
 * 发现好去处-搜索-历史热搜关键字
 */
public class LifeSearchHistoryVO {

    public List<String> hotbrand;
}
