/*
 * Leaf area bean that holds a code and a name; toString returns the name.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：区 . <br>
 */
public class District {
    public String Code;
    public String Name;

    @Override
    public String toString() {
        return Name;
    }
}
