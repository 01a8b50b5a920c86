// 替身：代替 ShareSDK 的微信好友平台 Wechat；默认微信未安装。只有测试自己调用 setTestClient 才能设一个已安装、已登录用户的客户端，
// 之后的分享记在 getLastShareParams()。
package cn.sharesdk.wechat.friends;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    /**
     * Install state and user live in these static fields, shared by all instances, whereas
     * ShareSDK's Wechat checks the WeChat app on the device.
     */
    private static volatile Map<String, String> sUser;
    private static volatile ShareParams sLastShareParams;

    /**
     * 仅供测试：user 为登录用户的信息（如 "unionid"），不为 null 即视为微信已安装；null 恢复为未安装。
     */
    public static void setTestClient(Map<String, String> user) {
        sUser = user == null ? null : new HashMap<>(user);
        sLastShareParams = null;
    }

    /**
     * 仅供测试：已安装的客户端收到的最后一次分享。
     */
    public static ShareParams getLastShareParams() {
        return sLastShareParams;
    }

    @Override
    protected Map<String, String> clientUser() {
        return sUser;
    }

    @Override
    protected void onShared(ShareParams params) {
        sLastShareParams = params;
    }
}
