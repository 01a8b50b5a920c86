// 替身：代替支付宝 SDK 的 PayTask；不付款，payV2 总是答“用户取消”（resultStatus 6001）。只有测试自己调用 setTestResult 才能换成别的答复。
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Never pays: payV2 answers from static test values and gives resultStatus 6001 until a status is
 * set.
 */
public class PayTask {

    private static volatile String sResultStatus;
    private static volatile String sResult;

    public PayTask(Activity activity) {
    }

    /**
     * 仅供测试：设置之后 payV2 的答复；resultStatus 为 null 时恢复为“用户取消”。
     */
    public static void setTestResult(String resultStatus, String result) {
        sResultStatus = resultStatus;
        sResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> map = new HashMap<>();
        String status = sResultStatus;
        if (status == null) {
            map.put("resultStatus", "6001");
            map.put("result", "");
            map.put("memo", "用户取消");
        } else {
            map.put("resultStatus", status);
            map.put("result", sResult == null ? "" : sResult);
            map.put("memo", "");
        }
        return map;
    }
}
