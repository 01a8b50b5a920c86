/*
 * Handles an app launch through an OpenInstall wake-up: it parses the wake-up data into an
 * OpenCheckVO, then opens either the video detail directly or LoginActivity with route 22 so that
 * login ends on that video. Any failure falls back to SplashActivity, and the activity finishes
 * itself in every case.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.statusbar.StatusBarUtil;
import com.quavoria.ddvideo.module.common.bean.OpenCheckVO;
import com.quavoria.ddvideo.module.sxy.ui.SxyVideoDetailActivity;
import com.quavoria.ddvideo.utils.SharePre;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenCheckActivity extends Activity {

    private AppWakeUpAdapter mWakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            try {
                OpenCheckVO openCheckVO = JSON.parseObject(appData.getData(), OpenCheckVO.class);
                // Login state comes from the stored "is_login" flag, treated as false when absent.
                boolean isLogin = SharePre.getInstance(OpenCheckActivity.this).getValue("is_login", false);
                if (!isLogin) {
                    Intent intent = new Intent(OpenCheckActivity.this, LoginActivity.class);
                    // Route 22 makes LoginActivity open the same course and video after a
                    // successful login.
                    intent.putExtra("isGoHome", 22);
                    intent.putExtra("course_id", openCheckVO.courseId);
                    intent.putExtra("video_id", openCheckVO.videoId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(OpenCheckActivity.this, SxyVideoDetailActivity.class);
                    intent.putExtra("course_id", openCheckVO.courseId);
                    intent.putExtra("video_id", openCheckVO.videoId);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception in parsing or reading the result, including a null parse result,
                // lands here and opens the splash screen.
                Intent intent = new Intent(OpenCheckActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            OpenCheckActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(true);
        // The layout is shared with another screen; nothing here reads views from it.
        setContentView(R.layout.activity_wx_payment_callback);

        // The launch intent is handed to OpenInstall, which reports back through mWakeUpAdapter.
        OpenInstall.getWakeUp(getIntent(), mWakeUpAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWakeUpAdapter = null;
    }

    /**
     * 设置状态栏
     *
     * @param statusBarDarkTheme 是否设置状态栏字体为黑色
     */
    protected void setStatusBar(boolean statusBarDarkTheme) {
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkTheme)) {
            //如果不支持状态栏字体，则用状态栏背景透明度处理
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }
}
