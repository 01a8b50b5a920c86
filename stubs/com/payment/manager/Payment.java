// 替身：代替支付分发库 com.payment.manager 的 Payment；各支付方式（WXPay、Alipay）继承它，由 PaymentManager 调起。
package com.payment.manager;

import android.app.Activity;

public abstract class Payment {

    public abstract void setActivity(Activity activity);

    public abstract void toPay(PayInfo params);
}
