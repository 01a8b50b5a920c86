package com.quavoria.ddvideo.module.common.bean;

/**
 * 广告配置
 */
public class AdInfoVO {
    // 开屏广告开关，"1" 为开
    public String QiDong;
    // 横幅广告开关，"1" 为开
    public String HengFu;
    // 每隔几条视频插一条视频广告
    public String Draw;
    // 到期提示，不为空时弹出提示
    public String ExpiresTimeTip;
    // 已推广的好友数
    public String PromotionNum;
}
