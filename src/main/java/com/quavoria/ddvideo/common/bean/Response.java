package com.quavoria.ddvideo.common.bean;

/**
 * 描述：接口返回数据 {Code, Msg, Data} . <br>
 */
public class Response<T> {
    public int Code;//1 成功
    public String Msg;
    public String Data;//json字符串
}
