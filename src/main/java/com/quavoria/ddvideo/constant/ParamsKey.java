package com.quavoria.ddvideo.constant;

/**
 * 描述：所有接口参数的key<br>
 */
public class ParamsKey {

    /**
     * 时间戳
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * 数据签名
     */
    public static final String AUTHORIZATION = "Authorization";

    /**
     * 随机字符串
     */
    public static final String NONCE = "nonce";

    /**
     * 手机设备号
     */
    public static final String DEVICEID = "deviceid";

    /**
     * 操作系统类型
     */
    public static final String PLATFORM = "platform";

    /**
     * 手机操作系统版本
     */
    public static final String OSVERSION = "osversion";

    /**
     * 产品内部版本号
     */
    public static final String VERSION = "version";

    /**
     * 渠道号
     */
    public static final String CHANNEL = "channel";

    /**
     * 屏幕尺寸
     */
    public static final String SCREEN = "screen";

    /**
     * 客户端Id
     */
    public static final String CLIENTID = "clientid";

    /**
     * 内容类型
     */
    public static final String CONTENTTYPE = "Content-Type";

}
