/*
 * Top of the area tree: a province with code, name and cities, each city holding its own
 * districts.
 */
package com.quavoria.ddvideo.common.bean;

import java.util.List;

/**
 * 描述：省 . <br>
 */
public class Province {
    public String Code;
    public String Name;
    public List<City> items;

    @Override
    public String toString() {
        return Name;
    }
}
