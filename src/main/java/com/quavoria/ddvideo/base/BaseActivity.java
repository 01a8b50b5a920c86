/*
 * Base for activities: it keeps the activity as its own context, owns one loading dialog that is
 * created on first use and dismissed on destroy, and offers helpers for the status bar, the soft
 * keyboard and bottom slide transitions. Subclasses call setStatusBar, showLD/dismissLD and the
 * start and finish helpers from their own code.
 */
package com.quavoria.ddvideo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.statusbar.StatusBarUtil;
import com.quavoria.ddvideo.common.view.DialogLoad;

/**
 * 描述：Activity基类 . <br>
 */
public class BaseActivity extends FragmentActivity {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    private DialogLoad mDialogLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so a dialog still showing is closed before the activity goes
        // away.
        dismissLD();
        super.onDestroy();
    }

    /**
     * 设置状态栏
     *
     * @param statusBarDarkTheme 是否设置状态栏字体为黑色
     */
    protected void setStatusBar(boolean statusBarDarkTheme) {
        StatusBarUtil.setTranslucentStatus(this);
        // setStatusBarDarkTheme returns false below API 23; the fallback colour has alpha 0x55,
        // which is 85 of 255, so the bar becomes roughly one third opaque black.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkTheme)) {
            //如果不支持状态栏字体，则用状态栏背景透明度处理
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * 显示加载框
     */
    protected void showLD() {
        try {
            // The dialog is created once and then reused; any exception from creating or showing
            // it is swallowed, so a late call does not crash.
            if (mDialogLoad == null) {
                mDialogLoad = new DialogLoad(this);
            }
            mDialogLoad.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭加载框
     */
    protected void dismissLD() {
        try {
            // The isShowing check makes repeat calls, or calls before showLD, do nothing.
            if (mDialogLoad != null && mDialogLoad.isShowing()) {
                mDialogLoad.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInputFromWindow() {
        View view = getCurrentFocus();
        // getCurrentFocus is null when no view has focus, and then there is no keyboard to hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 从底部滑入打开页面
     */
    protected void startActivityWithBottom(Intent intent) {
        startActivity(intent);
        // An exit animation of 0 leaves the current page still while the new one slides up; this
        // must directly follow the start call to replace its transition.
        overridePendingTransition(R.anim.base_slide_in_bottom, 0);
    }

    protected void startActivityForResultWithBottom(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_in_bottom, 0);
    }

    /**
     * 向底部滑出关闭页面
     */
    protected void finishWithBottom() {
        finish();
        // Called right after finish so it replaces the closing transition; an enter animation of 0
        // shows the page below without animation.
        overridePendingTransition(0, R.anim.base_slide_out_bottom);
    }

}
