// 替身：代替保利威点播 SDK 的 PolyvPlayErrorReason；只提供应用标在出错回调参数上的注解。
package com.easefun.polyvsdk.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PolyvPlayErrorReason {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayErrorReason {
    }
}
