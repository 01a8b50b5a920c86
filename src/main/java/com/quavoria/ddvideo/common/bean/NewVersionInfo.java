/*
 * Holds the fields of a new-version reply; IsForcedUpdate equal to 1 marks a forced update.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：版本更新信息 . <br>
 */
public class NewVersionInfo {
    public String ApkVersion;
    public int ApkCode;
    public String ApkDes;
    public String ApkUrl;
    public int IsForcedUpdate;//1 强制更新
}
