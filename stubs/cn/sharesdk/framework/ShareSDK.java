// 替身：代替 ShareSDK 的入口 ShareSDK；按名字给出平台对象（只有微信好友 Wechat），每次一个新的，各带自己的监听。
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return null;
    }
}
