/*
 * Shows toasts with either custom layouts or the standard text layout. All methods share one
 * static mToast: each show first calls cancelToast, so a new toast replaces the visible one
 * instead of queuing behind it. Custom layouts are centred with a −60 pixel vertical offset, and
 * standard text toasts with −30. Exceptions are printed and swallowed, so a failed show leaves no
 * toast. The int overloads resolve a string resource before showing it.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoria.ddvideo.R;

public class ToastUtil {

    /**
     * Holds the most recently shown toast. It is public and shared by every method, and
     * cancelToast resets it to null.
     */
    public static Toast mToast;

    /**
     * 显示图片吐司
     *
     * @param resId 图片资源ID
     */
    public static void showImage(Context context, int resId) {
        try {
            // Cancelling first keeps only one toast on screen at a time.
            cancelToast();
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(resId);
            mToast = new Toast(context);
            // A negative y offset lifts the toast above the exact centre.
            mToast.setGravity(Gravity.CENTER, 0, -60);
            mToast.setView(imageView);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示自定义吐司
     *
     * @param message 显示信息
     */
    public static void showText(Context context, String message) {
        try {
            // An empty message returns before cancelling, so any toast already showing stays up.
            if (!TextUtils.isEmpty(message)) {
                cancelToast();
                View view = View.inflate(context, R.layout.layout_custom_toast, null);
                TextView textView = (TextView) view.findViewById(R.id.customToast_tv_message);
                textView.setText(message);
                mToast = new Toast(context);
                mToast.setGravity(Gravity.CENTER, 0, -60);
                mToast.setView(view);
                mToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示自定义吐司
     *
     * @param message 显示信息
     */
    public static void showText(Context context, int message) {
        // The resource is resolved and then routed through the String overload, so an empty
        // resource string shows nothing.
        showText(context, context.getString(message));
    }


    /**
     * 显示一段布局的吐司 (居中显示)
     *
     * @param layoutId 布局Id
     */
    public static void showLayout(Context context, int layoutId) {
        try {
            cancelToast();
            View toastView = View.inflate(context, layoutId, null);
            mToast = new Toast(context);
            mToast.setGravity(Gravity.CENTER, 0, -60);
            mToast.setView(toastView);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示吐司
     *
     * @param message
     * @param duration 时长
     */
    public static void showToast(Context context, String message, int duration) {
        try {
            cancelToast();
            // makeText uses the platform's standard toast layout, positioned slightly lower than
            // the custom layouts.
            mToast = Toast.makeText(context, message, duration);
            mToast.setGravity(Gravity.CENTER, 0, -30);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示吐司
     *
     * @param message
     * @param duration 时长
     */
    public static void showToast(Context context, int message, int duration) {
        try {
            cancelToast();
            mToast = Toast.makeText(context, message, duration);
            mToast.setGravity(Gravity.CENTER, 0, -30);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示吐司
     *
     * @param message
     */
    public static void showToast(Context context, String message) {
        // Defaults to LENGTH_SHORT, like the int overload below.
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示吐司
     *
     * @param message
     */
    public static void showToast(Context context, int message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 吐司取消
     */
    public static void cancelToast() {
        try {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示自定义吐司
     *
     * @param message 显示信息
     */
    public static void showBigText(Context context, String message) {
        // Unlike showText, this never checks for an empty message. It always replaces the current
        // toast with the big layout for LENGTH_LONG. copyText uses this method for its
        // confirmation.
        try {
            cancelToast();
            View view = View.inflate(context, R.layout.layout_custom_toast_big, null);
            TextView textView = (TextView) view.findViewById(R.id.customToast_tv_message);
            textView.setText(message);
            mToast = new Toast(context);
            mToast.setGravity(Gravity.CENTER, 0, -60);
            mToast.setView(view);
            //延长吐司时间
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
