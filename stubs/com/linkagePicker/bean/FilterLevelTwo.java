// 替身：代替 linkagePicker 的第二级联动数据（fastjson 填充：Key 为显示文字，Value 为值，Children 为下一级）。
package com.linkagePicker.bean;

import java.util.List;

public class FilterLevelTwo {
    public String Key;
    public String Value;
    public List<FilterLevelThree> Children;
}
