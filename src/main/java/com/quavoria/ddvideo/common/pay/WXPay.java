/*
 * Starts a WeChat app payment from an order that the server has already prepared. Call setActivity
 * first: toPay needs the activity for the SDK and the error text, and it needs the shared
 * PaymentManager. This class reports only a failure to launch WeChat.
 */
package com.quavoria.ddvideo.common.pay;

import android.app.Activity;

import com.quavoria.ddvideo.R;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay extends Payment {
    private IWXAPI api;
    private Activity activity;

    private PaymentManager manager;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        // The manager is fetched here, so it stays null if toPay runs before setActivity.
        manager = PaymentManager.getInstance();
    }

    @Override
    public void toPay(PayInfo params) {
        wxPay(params);
    }


    //微信支付
    private void wxPay(PayInfo myPayBean) {
        // A new API instance is created and registered with the order's appid on each payment.
        api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(myPayBean.appid);
        PayReq req = new PayReq();
        req.appId = myPayBean.appid;   //应用ID
        req.partnerId = myPayBean.mch_id;  // 微信支付分配的商户号
        req.prepayId = myPayBean.prepay_id;    // 微信返回的支付交易会话ID
        // Fixed literal, not taken from PayInfo.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = myPayBean.nonce_str;  // 随机字符串
        req.timeStamp = myPayBean.timestr;   // 时间戳
        req.sign = myPayBean.sign;    //签名,需要后台返回
        boolean call = api.sendReq(req);
        // sendReq returned false, so WeChat was never opened; report code -10.
        if (!call) {
            manager.payFail(-10, activity.getString(R.string.wx_call_failed));
        }
    }

}
