/*
 * Shows an update prompt with a title, a body text, a close icon and a confirm button, all
 * inflated from one layout in each constructor. Callers chain the setters, which return the
 * dialog, to fill in text and register one OnClickButtonListener that receives both button clicks.
 * The isBackAvailable flag ties the pieces together: when false, the close icon is hidden, touches
 * outside do not cancel, and onKeyDown swallows the back key, so the user can leave only through
 * the buttons.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

/**
 * 描述：自定义版本升级弹窗 . <br>
 */
public class VersionUpdateDialog extends Dialog {

    /**
     * 控件 <br>
     */
    private TextView tv_title, tv_content, tv_commit;
    private ImageView iv_close;

    private boolean isBackAvailable = true;     //是否响应 手机物理回退键

    private OnClickButtonListener mOnClickButtonListener;

    /**
     * 自定义版本升级Dialog . <br>
     */
    public VersionUpdateDialog(Context context, int theme, boolean isBackAvailable) {
        super(context, theme);
        // The flag must be stored before loadLayout runs, because loadLayout reads it to decide
        // whether to hide the close icon.
        this.isBackAvailable = isBackAvailable;
        //还要看是否能点击取消 (默认都是开启)
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();

        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Mirrors the themed constructor, with the common_dialog style fixed.
     */
    public VersionUpdateDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public VersionUpdateDialog(Context context) {
        this(context, true);
    }

    public VersionUpdateDialog(Context context, int theme) {
        this(context, theme,true);
    }

    /**
     * 初始化布局 . <br>
     */
    private void loadLayout() {
        setContentView(R.layout.dialog_version_update);
        //初始化布局
        tv_title = (TextView) findViewById(R.id.tv_pop_version_update_title);
        tv_content = (TextView) findViewById(R.id.tv_pop_version_update_content);
        iv_close = (ImageView) findViewById(R.id.iv_pop_version_update_close);
        tv_commit = (TextView) findViewById(R.id.tv_pop_version_update_commit);
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the other views do
        // not shift.
        if (!isBackAvailable)
            iv_close.setVisibility(View.INVISIBLE);

        addListener();
    }

    private void addListener() {
        //关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the close tap is ignored entirely; with one, the dialog is
                // dismissed before toClose is called.
                if (mOnClickButtonListener != null) {
                    dismiss();
                    mOnClickButtonListener.toClose();
                }
            }
        });
        //升级
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm tap does not dismiss; whether the dialog stays up is left to
                // toVersionUpdate.
                if (mOnClickButtonListener != null)
                    mOnClickButtonListener.toVersionUpdate();
            }
        });
    }

    /**
     * 设置标题内容 . <br>
     */
    public VersionUpdateDialog setTitleText(String content) {
        // Concatenating with an empty string turns any argument into text, so null shows as the
        // word null.
        tv_title.setText("" + content);
        return this;
    }

    public VersionUpdateDialog setTitleText(int content) {
        tv_title.setText(content);
        return this;
    }

    /**
     * 设置标题内容可见 . <br>
     */
    public VersionUpdateDialog setTitleVisible(boolean isVisible) {
        // GONE also frees the title's space in the layout.
        tv_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置内容 String 类型 . <br>
     */
    public VersionUpdateDialog setContent(String content) {
        tv_content.setText("" + content);
        return this;
    }

    public VersionUpdateDialog setContent(SpannableString content) {
        // Clearing first and then appending leaves only the given text, with its spans kept.
        tv_content.setText("");
        tv_content.append(content);
        return this;
    }

    /**
     * 设置内容 resources 类型 . <br>
     */
    public VersionUpdateDialog setContent(int content) {
        tv_content.setText(content);
        return this;
    }

    /**
     * 设置内容可见 . <br>
     */
    public VersionUpdateDialog setContentVisible(boolean isVisible) {
        tv_content.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 作用：设置手机物理硬件后退是否可用 . <br>
     */
    public VersionUpdateDialog setBackAvailable(boolean isBackAvailable) {
        // After construction, only onKeyDown reads this flag.
        this.isBackAvailable = isBackAvailable;
        return this;
    }

    /**
     * 设置按钮点击监听 . <br>
     */
    public VersionUpdateDialog setOnClickButtonListener(OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void toClose();

        void toVersionUpdate();
    }

    /**
     * 回退键不可用时拦截该事件 . <br>
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back press, so the base Dialog never cancels; any other key,
        // or back when it is allowed, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackAvailable) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
