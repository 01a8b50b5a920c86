// 替身：代替 linkagePicker 的第三级联动数据（fastjson 填充：Key 为显示文字，Value 为值）。
package com.linkagePicker.bean;

public class FilterLevelThree {
    public String Key;
    public String Value;
}
