/*
 * Upload reply whose only field, videoUrl, carries the returned address.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：上传图片返回 . <br>
 */
public class UploadImageVO {
    public String videoUrl;
}
