/*
 * Fades the activity window between opaque and half-transparent, as a backdrop for a popup. Each
 * fade runs a background thread that changes alpha in 0.01 steps and sends every value to a
 * main-thread handler, which applies it to the window attributes. Both fades share the alpha
 * field, so each one starts from where the previous one stopped.
 */
package com.quavoria.ddvideo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

public class PopAnimUtil {

    private final Activity mActivity;
    /**
     * Current fade level, changed on the worker threads; each message carries a boxed copy, so the
     * handler never reads the field.
     */
    private float alpha = 1.0f;

    public PopAnimUtil(Activity activity) {
        super();
        this.mActivity = activity;
        this.alpha = alpha;

    }

    public void alphaBGIn() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Starting from 1.0 this sends about 50 values, 6 ms apart, roughly 300 ms in
                // total; the last value applied is the one just above 0.5, because the check runs
                // before each send.
                while (alpha > 0.5f) {
                    try {
                        // 根据弹出动画时间和半透明值设置
                        Thread.sleep(6);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The float is boxed into a Float so handleMessage can cast msg.obj back.
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.obj = alpha;
                    mHandler.sendMessage(message);
                    alpha -= 0.01f;
                }
            }
        }).start();
    }

    public void alphaBGout() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Fading back uses 4 ms steps; because the check runs before each send, the last
                // value applied is the one just below 1.0.
                while (alpha < 1.0f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("HeadPortrait", "alpha:" + alpha);
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.obj = alpha;
                    mHandler.sendMessage(message);
                    alpha += 0.01f;
                }
            }
        }).start();
    }

    /**
     * A Handler built with no arguments binds to the looper of the constructing thread, so this
     * object must be created on the UI thread for the window updates to run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                backgroundAlpha((Float) msg.obj);
            }
        }
    };

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0 全透明 1.0 不透明
        mActivity.getWindow().setAttributes(lp);
        // The dim-behind flag is added on every call, both while fading in and while fading out.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
