/*
 * Resolves a product into Pinduoduo links and opens them, either in the Pinduoduo app after a
 * confirmation dialog or in WebsiteActivity. getRebateUrl and getPddExchange send query parameters
 * through HttpClientUtils.getRebateInfo and show the shared loading dialog while the request runs.
 * On success they branch on the response code: 1 opens the product, 100 starts authorization
 * through DialogUtil, and any other code shows the server message. When the callback reports a
 * refreshed token, each method calls itself again with the same arguments. The activity and
 * context passed at construction are used for dialogs, intents, strings and toasts.
 */
package com.quavoria.ddvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.RebateUrlPddVO;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.DialogLoad;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;

import org.xutils.http.RequestParams;

public class UrlTransformPddUtil {
    /**
     * Used for building intents, reading strings, starting the app VIEW intent and showing toasts.
     */
    private Context mContext;
    /**
     * Used for the confirmation dialog, for starting WebsiteActivity for a result, and as the
     * owner of the request callbacks.
     */
    private Activity mActivity;
    /**
     * A single loading dialog shared by both request methods.
     */
    private DialogLoad mDialogLoad;


    public UrlTransformPddUtil(Activity activity, Context context) {
        // A construction failure is swallowed and can leave fields null. showLD and dismissLD
        // tolerate a null dialog because they catch every exception.
        try {
            this.mContext = context;
            this.mActivity = activity;
            this.mDialogLoad = new DialogLoad(context);
        } catch (Exception e) {

        }
    }

    //拉起拼多多商品详情
    private void goGoodDetail(String url) {
        // An empty web URL does nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, WebsiteActivity.class);
            intent.putExtra("url", url);
            // Started for a result with request code 1002, so the hosting activity receives the
            // outcome.
            mActivity.startActivityForResult(intent, 1002);
        }
    }

    public void goPddGoodDetail(String url, String pddUrl) {
        // The app path needs both the installed Pinduoduo package and a non-empty app link.
        // Otherwise the web URL is opened in WebsiteActivity.
        if (AppUtil.isAppInstalled(mContext, "com.xunmeng.pinduoduo") && !TextUtils.isEmpty(pddUrl)) {
            CommonDialog dialog = new CommonDialog(mActivity);
            dialog.setButtonText("取消", "打开");
            dialog.setContent(mContext.getString(R.string.open_pdd_tips));
            dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                @Override
                public void onClickButtonLeft() {

                }

                @Override
                public void onClickButtonRight() {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // pddUrl is opened with a plain VIEW intent, and the system decides which
                    // handler receives it.
                    Uri content_url = Uri.parse(pddUrl);
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                }
            }).show();
        } else {
            goGoodDetail(url);
        }
    }


    /**
     * 拼多多推广定向转链接
     *
     * @param productName 商品标题
     * @param productId   商品ID
     */
    public void getRebateUrl(final String productId, final String videoId, final String productName) {
        // With no product id, no request is sent: the product name is copied to the clipboard and
        // a confirmation toast is shown.
        if (TextUtils.isEmpty(productId)) {
            StringUtil.copyText(mActivity, productName, "复制商品标题成功");
            return;
        }
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("productid", productId);
        // productid and videoid are the only query parameters set here.
        params.addQueryStringParameter("videoid", videoId);

        HttpClientUtils.getRebateInfo(mContext, params, new CommonRequestCallBack(mContext, mActivity) {
            @Override
            protected void onStart() {
                // The loading dialog is shown on start and dismissed first thing in both the
                // success and failure paths.
                UrlTransformPddUtil.this.showLD();
            }

            @Override
            public void onSuccess(Response result) {
                UrlTransformPddUtil.this.dismissLD();
                // Code 1 passes Url as the web fallback and SchemaUrl as the app link to
                // goPddGoodDetail. Code 100 passes the server message and both URLs to the
                // authorization dialog. Any other code only shows result.Msg.
                if (1 == result.Code) {
                    RebateUrlPddVO rebateUrlPddVO = JSON.parseObject(result.Data, RebateUrlPddVO.class);
                    UrlTransformPddUtil.this.goPddGoodDetail(rebateUrlPddVO.Url, rebateUrlPddVO.SchemaUrl);
                } else if (100 == result.Code) {
                    //需要进行p多多权限绑定
                    RebateUrlPddVO rebateUrlPddVO = JSON.parseObject(result.Data, RebateUrlPddVO.class);
                    DialogUtil.toPddAuthorization(UrlTransformPddUtil.this.mActivity, result.Msg, rebateUrlPddVO.Url, rebateUrlPddVO.SchemaUrl);
                } else {
                    ToastUtil.showText(UrlTransformPddUtil.this.mContext, result.Msg);
                }
            }

            @Override
            public void onFailure(String error) {
                UrlTransformPddUtil.this.dismissLD();
                ToastUtil.showText(UrlTransformPddUtil.this.mContext, "操作失败，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Repeats the whole request with the original arguments, including the empty-id
                // shortcut.
                UrlTransformPddUtil.this.getRebateUrl(productId, videoId, productName);
            }
        });
    }


    /**
     * Follows the same flow as getRebateUrl but sends productid and platform. It has no empty-id
     * shortcut, so a request is always made.
     */
    public void getPddExchange(final String productId, final String platform) {
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("productid", productId);
        params.addQueryStringParameter("platform", platform);

        HttpClientUtils.getRebateInfo(mContext, params, new CommonRequestCallBack(mContext, mActivity) {
            @Override
            protected void onStart() {
                UrlTransformPddUtil.this.showLD();
            }

            @Override
            public void onSuccess(Response result) {
                UrlTransformPddUtil.this.dismissLD();
                if (1 == result.Code) {
                    RebateUrlPddVO rebateUrlPddVO = JSON.parseObject(result.Data, RebateUrlPddVO.class);
                    UrlTransformPddUtil.this.goPddGoodDetail(rebateUrlPddVO.Url, rebateUrlPddVO.SchemaUrl);
                } else if (100 == result.Code) {
                    //需要进行p多多权限绑定
                    RebateUrlPddVO rebateUrlPddVO = JSON.parseObject(result.Data, RebateUrlPddVO.class);
                    DialogUtil.toPddAuthorization(UrlTransformPddUtil.this.mActivity, result.Msg, rebateUrlPddVO.Url, rebateUrlPddVO.SchemaUrl);
                } else {
                    ToastUtil.showText(UrlTransformPddUtil.this.mContext, result.Msg);
                }
            }

            @Override
            public void onFailure(String error) {
                UrlTransformPddUtil.this.dismissLD();
                ToastUtil.showText(UrlTransformPddUtil.this.mContext, "操作失败，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                UrlTransformPddUtil.this.getPddExchange(productId, platform);
            }
        });
    }

    /**
     * Exceptions, including a null dialog, are swallowed.
     */
    protected void showLD() {
        try {
            mDialogLoad.show();
        } catch (Exception e) {
        }
    }

    protected void dismissLD() {
        try {
            // Dismisses only when the dialog is showing, so dismissing twice has no effect.
            if (mDialogLoad.isShowing()) {
                mDialogLoad.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
