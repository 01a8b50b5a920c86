/*
 * Shows a loading dialog whose back-key cancel is configurable and defaults to true, while outside
 * taps never close it regardless of that flag.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Dialog;
import android.content.Context;

import com.quavoria.ddvideo.R;

/**
 * 描述：加载中弹窗 . <br>
 */
public class DialogLoad extends Dialog {

    public DialogLoad(Context context) {
        this(context, true);
    }

    public DialogLoad(Context context, boolean cancelable) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_load);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

}
