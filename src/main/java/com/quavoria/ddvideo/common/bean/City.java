/*
 * Middle level of the area tree: a city with code, name and its districts, whose toString returns
 * only the name.
 */
package com.quavoria.ddvideo.common.bean;

import java.util.List;

/**
 * 描述：市 . <br>
 */
public class City {
    public String Code;
    public String Name;
    public List<District> items;

    @Override
    public String toString() {
        return Name;
    }
}
