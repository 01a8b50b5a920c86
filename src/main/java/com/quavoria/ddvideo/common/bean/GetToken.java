/*
 * Parsed token reply; HttpClientGetTokenFirstUtils stores both tokens when access_token is not
 * empty.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：获取token返回 . <br>
 */
public class GetToken {
    public String access_token;
    public String refresh_token;
}
