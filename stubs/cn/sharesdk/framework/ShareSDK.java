// 替身：代替 ShareSDK 的入口 ShareSDK；按名字给出平台对象（只有微信好友 Wechat）。
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static Platform sWechat;

    public static synchronized Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            if (sWechat == null) {
                sWechat = new Wechat();
            }
            return sWechat;
        }
        return null;
    }
}
