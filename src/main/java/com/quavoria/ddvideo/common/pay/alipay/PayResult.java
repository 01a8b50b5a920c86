/*
 * Wraps the map returned by payV2 and keeps its resultStatus and result strings for the caller to
 * check.
 */
package com.quavoria.ddvideo.common.pay.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 的同步返回：resultStatus 为 9000 支付成功，8000 支付确认中，其余失败
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // With a null map both fields stay null, so callers get a null status.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
