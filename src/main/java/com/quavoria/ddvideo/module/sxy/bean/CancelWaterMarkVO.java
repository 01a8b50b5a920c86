/*
 * Holds one URL and a list of entries, each entry carrying only an icon string and a name.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import java.util.List;

public class CancelWaterMarkVO {
   public List<ListBean> list;
   public String url;


    public static class ListBean {
        public String icon;
        public String name;
    }
}
