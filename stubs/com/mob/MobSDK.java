// 替身：代替 MobSDK；接收用户对隐私政策的授权结果，不做其他事。
package com.mob;

public class MobSDK {

    /**
     * @param callback 代码只传 null，替身不回调
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
