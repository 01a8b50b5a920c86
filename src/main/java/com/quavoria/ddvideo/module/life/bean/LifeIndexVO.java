/*
 * Holds the life-service home payload: banners with image and link, a hot brand item list, and
 * named categories that each carry their own item list.
 */
package com.quavoria.ddvideo.module.life.bean;

import java.util.List;

public class LifeIndexVO {

    public List<BannersBean> banners;
    public List<LifeIndexItemVO> hotbrand;
    public List<CategoriesBean> categories;

    public static class BannersBean {

        public String ImageUrl;
        public String LinkUrl;
    }

    public static class CategoriesBean {

        public String Name;
        public List<LifeIndexItemVO> list;
    }
}
