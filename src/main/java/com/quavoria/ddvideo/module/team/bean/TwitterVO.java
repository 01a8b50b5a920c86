/*
 * Page wrapper for TwitterItemVO rows in the same shape as TeamVO: a header item, a list and a
 * total as text.
 */
package com.quavoria.ddvideo.module.team.bean;

import java.util.List;

public class TwitterVO {
    public TwitterItemVO Data;
    public List<TwitterItemVO> List;
    public String Total;
}
