// 替身：代替支付分发库 com.payment.manager 的 PaymentManager；把订单交给所选支付方式，并把其 paySuccess / payFail 结果在主线程交回调用方的监听；支付方式为空时报告失败。
package com.payment.manager;

import android.os.Handler;
import android.os.Looper;

public class PaymentManager {

    private static PaymentManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PayInfo mPayInfo;
    private PaymentResultListener mListener;

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * 调起支付
     */
    public void invokePay(Payment payment, PayInfo payInfo, PaymentResultListener listener) {
        synchronized (this) {
            mPayInfo = payInfo;
            mListener = listener;
        }
        if (payment == null) {
            payFail(-1, "不支持的支付方式");
            return;
        }
        payment.toPay(payInfo);
    }

    public void paySuccess() {
        deliver(true, 0, null);
    }

    public void payFail(int code, String msg) {
        deliver(false, code, msg);
    }

    //每次调起只交回一个结果
    private void deliver(final boolean success, final int code, final String msg) {
        final PaymentResultListener listener;
        final PayInfo payInfo;
        synchronized (this) {
            listener = mListener;
            payInfo = mPayInfo;
            mListener = null;
            mPayInfo = null;
        }
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onPaySuccess(payInfo);
                } else {
                    listener.onPayFail(payInfo, code, msg);
                }
            }
        });
    }

    public interface PaymentResultListener {
        void onPaySuccess(PayInfo info);

        void onPayFail(PayInfo info, int errorCode, String msg);
    }
}
