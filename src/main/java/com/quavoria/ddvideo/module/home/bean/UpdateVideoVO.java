/*
 * Pairs a video id string with an integer VideoTime value.
 */
package com.quavoria.ddvideo.module.home.bean;

public class UpdateVideoVO {
    public String VideoId;
    public int VideoTime;
}
