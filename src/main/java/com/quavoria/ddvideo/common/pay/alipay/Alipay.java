/*
 * Runs an Alipay payV2 call on a new thread and maps the returned status to PaymentManager
 * callbacks. Status "9000" maps to success. Status "8000" (pending) and any other status map to
 * failure, with the status as the code. Call setActivity first. The callbacks fire on the worker
 * thread, not the UI thread.
 */
package com.quavoria.ddvideo.common.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.utils.LogUtil;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import java.util.Map;

public class Alipay extends Payment {
    private Activity activity;
    private PaymentManager manager;



    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        manager = PaymentManager.getInstance();
    }


    @Override
    public void toPay(PayInfo params) {
        final String payString = params.PayString;//支付信息
        //支付宝支付
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the user finishes, which is why it runs off the calling
                // thread.
                Map<String, String> result = alipay.payV2(payString, true);
                parseResult(result);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void parseResult(Object result) {
        PayResult payResult = new PayResult((Map<String, String>) result);
        /**
         对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
         **/
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        LogUtil.e("myapp", "支付宝=Status==" + resultStatus + "=结果==" + resultInfo);
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            manager.paySuccess();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            manager.payFail(8000, activity == null ? "支付确认中" : activity.getString(R.string.pay_ing));
        } else {
            // The status is parsed as an int, so it must be numeric here; a non-numeric value
            // throws NumberFormatException on the worker thread.
            manager.payFail(Integer.valueOf(resultStatus), activity == null ? "支付失败" : activity.getString(R.string.pay_failed));
        }

    }
}
