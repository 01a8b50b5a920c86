/*
 * Opens an external payment page for one payment method and then asks the server whether the order
 * was paid, handing the raw response to a caller-supplied listener. Control runs invokePay, then
 * toAliPay, which shows a confirmation dialog and launches the URL; either dialog button then
 * calls getPayMethodStatus, whose callback reaches the listener. The listener and loading dialog
 * live in fields of a shared singleton, so a later invokePay replaces the listener that earlier
 * pending queries will report to.
 */
package com.quavoria.ddvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.DialogLoad;

import org.xutils.http.RequestParams;

/**
 * 支付方法
 */

public class PaymentManagerOther {

    /**
     * Lazily built single instance; getInstance is synchronized so concurrent first calls create
     * only one object.
     */
    private static PaymentManagerOther paymentManager;
    /**
     * Listener stored by the most recent invokePay; any status response, whenever it arrives, goes
     * to whichever listener is stored at that moment.
     */
    private PayStatusListener mPayStatusListener;
    /**
     * Loading dialog for the current status query, recreated for each query and cleared after it
     * is dismissed.
     */
    private DialogLoad mDialogLoad;

    private PaymentManagerOther() {

    }

    public static synchronized PaymentManagerOther getInstance() {
        if (paymentManager == null) {
            paymentManager = new PaymentManagerOther();
        }
        return paymentManager;
    }

    /**
     * 根据支付方式发起支付，目前只处理支付宝
     */
    public void invokePay(Context context, Activity activity, String payment_method, String mwebUrlReq, String ordernum, PayStatusListener paymentStatusListener) {
        // Both guards return silently, so the caller gets no callback for a null listener or an
        // empty URL.
        if (paymentStatusListener == null)
            return;
        if (TextUtils.isEmpty(mwebUrlReq))
            return;
        try {
            // Stored before the method check, so an unrecognised method still replaces the
            // previous listener even though nothing is launched.
            mPayStatusListener = paymentStatusListener;
            if ("sxy_alipay".equals(payment_method)) {
                toAliPay(context, activity, mwebUrlReq, ordernum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝
     */
    private void toAliPay(Context context, Activity activity, String mwebUrlReq, String ordernum) {

        // If the payment app is missing, the user is prompted to download it and the method
        // returns before the dialog or URL is shown.
        if (!AppUtil.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
            AppUtil.downLoadApp(activity, "请确认是否安装支付宝。\n若未安装，请安装后重试。", "com.eg.android.AlipayGphone");
            return;
        }
        // The dialog is shown before the URL is launched, so it is already waiting when the user
        // comes back. Both buttons run the same status query, so the server response decides the
        // result, not which button was pressed.
        final CommonDialog dialog = new CommonDialog(activity, false);
        dialog.setButtonText("未支付", "已支付");
        dialog.setContent("是否完成支付？");
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {
                getPayMethodStatus(context, activity, ordernum);
            }

            @Override
            public void onClickButtonRight() {
                getPayMethodStatus(context, activity, ordernum);
            }
        }).show();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(mwebUrlReq);
        // NEW_TASK lets the view intent start in its own task rather than this activity's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    private void getPayMethodStatus(final Context mContext, final Activity activity, String ordernum) {
        mDialogLoad = new DialogLoad(mContext);
        RequestParams params = new RequestParams("");
        // The order number is the only query parameter the status request carries.
        params.addQueryStringParameter("ordernum", ordernum);
        HttpClientUtils.getPayMethodStatus(mContext, params, new CommonRequestCallBack(mContext, activity) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }

            @Override
            public void onSuccess(Response response) {
                // On success the raw Response is forwarded unchanged; the listener must interpret
                // it.
                mPayStatusListener.onPayStatus(response);
                dismissLD();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the loader is closed but the listener receives no callback at all.
                dismissLD();
            }
        });
    }

    private void showLD() {
        try {
            if (mDialogLoad != null) {
                mDialogLoad.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLD() {
        try {
            if (mDialogLoad != null) {
                if (mDialogLoad.isShowing()) {
                    mDialogLoad.dismiss();
                    // The field is cleared only when the dialog was showing; otherwise the old
                    // reference stays until the next query replaces it.
                    mDialogLoad = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Receives the server's payment-status response for the order passed to invokePay.
     */
    public interface PayStatusListener {
        void onPayStatus(Response response);

    }

}
