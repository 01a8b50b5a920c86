// 替身：代替 ShareSDK 的 PlatformDb；保存平台登录后的用户信息（如 unionid）。
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> mValues = new HashMap<>();

    public String get(String key) {
        return mValues.get(key);
    }

    void putAll(Map<String, String> values) {
        mValues.putAll(values);
    }

    void clear() {
        mValues.clear();
    }
}
