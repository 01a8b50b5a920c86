// 替身：代替腾讯 X5 内核的 ValueCallback（选文件等的结果回调）。
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
