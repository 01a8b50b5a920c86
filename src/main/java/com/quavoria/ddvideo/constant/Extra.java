/*
 * Holds the string keys that activities use to put and read Intent extras; the sender and the
 * receiver must use the same constant, since a mismatched key yields no value.
 */
package com.quavoria.ddvideo.constant;

/**
 * 描述：Intent跳转常量key以及value  . <br>
 */
public class Extra {
    // 上一级退出
    public static final String BACKMAIN = "backMain";
    /**
     * A generic key; the type of the value stored under it is set by whichever caller uses it.
     */
    public static final String INFO = "info";
    // 通知回调跳转
    public static final String POSITION = "position";
    // 支付完成后点击返回是否回到主界面
    public static final String ISGOHOME = "isGoHome";
    // 是否开始时为0
    public static final String STARTNUM = "startNum";
    // 统一的标题
    public static final String TITLE = "title";
    // 地址或者URL
    public static final String URL = "url";
    // 类型
    public static final String SHOW_TYPE = "showType";
    // 年
    public static final String DATA_YEAR = "dataYear";
    // 月
    public static final String DATA_MONTH = "dataMonth";
    // 日
    public static final String DATA_DAY = "dataDay";
    // 数据类型
    public static final String DATA_TYPE = "dataType";
}
