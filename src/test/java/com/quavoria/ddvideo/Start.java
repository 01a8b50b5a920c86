/*
 * Runs the app from its launcher entry under Robolectric. It accepts the privacy dialog, grants
 * the permissions the splash asks for, follows the activity the splash starts, and waits until the
 * home goods title is on screen. It then prints the home activity's class name and every visible
 * non-empty text. open builds whatever activity an Intent names, and collect gathers on-screen
 * TextViews in tree order.
 */
package com.quavoria.ddvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动应用：替身服务器 + 清单里的启动页（SplashActivity），同意隐私政策、允许权限，
 * 主线程 Looper 一直跑到 MainActivity 首页的视频出来，打印屏幕上看得见的文字。
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        Context context = TestSupport.context();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launcher);

        // Accepting the privacy dialog is what makes the splash ask for permissions, so the
        // request read next only exists after this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPrivacy_tv_btnRight).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Starts recorded before the permission answer are cleared, so the intent awaited below is
        // the one the splash launches afterwards.
        shadowOf(splash).clearNextStartedActivities();
        // Permissions are granted at the application level so later permission checks see them.
        // The result callback below then tells the splash directly; both steps are needed.
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand the found intent back out, since a lambda
        // cannot assign to a local variable.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Activity main = open(next[0]);
        List<TextView> shown = new ArrayList<>();
        // The view tree is collected again on each round because views appear as data arrives.
        // Clearing first keeps the list from piling up duplicates.
        TestSupport.waitFor(() -> {
            shown.clear();
            collect(main.getWindow().getDecorView(), shown);
            return shown.stream().anyMatch(v -> v.getId() == R.id.tv_home_goods_title);
        });
        System.out.println(main.getClass().getName());
        for (TextView v : shown) {
            System.out.println(v.getText());
        }
    }

    /** 按 Intent 指名的类打开页面 */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component name, so this works both for the launcher
        // intent resolved from the manifest and for whatever activity the splash chose.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 屏幕上看得见的有字的 TextView，按界面上的先后 */
    private static void collect(View view, List<TextView> shown) {
        // A view that is not shown, or has no visible area on screen, is skipped together with all
        // its children. The recursion visits parents before children, in child order, which gives
        // the on-screen order of the printed texts.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
