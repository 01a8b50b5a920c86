/*
 * Parsed failure reply of the token request, holding only its error_description text.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：获取token失败返回 . <br>
 */
public class ResponseError {
    public String error_description;
}
