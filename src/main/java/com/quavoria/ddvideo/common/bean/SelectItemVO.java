/*
 * One filter option with a key, a value and a check flag; toString shows the Key.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：筛选项 . <br>
 */
public class SelectItemVO {
    public String Key;
    public String Value;
    public int IsCheck;//1 选中

    @Override
    public String toString() {
        return Key;
    }
}
