/*
 * Drives MainActivity under Robolectric to check which bottom tabs a guest may open, what a
 * logged-in user sees on the "my" tab, and where the expiry reminder's renewal button leads. Each
 * test resets through TestSupport.setUp and may log in by phone number. It then opens the activity
 * with start(), which waits until the home tab is selected so that later clicks reach tabs that
 * are already built. Results are read from the next Intent recorded by the activity's shadow, and
 * from views that fill in asynchronously and are polled with TestSupport.waitFor.
 */
package com.quavoria.ddvideo.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.common.ui.LoginActivity;
import com.quavoria.ddvideo.module.main.view.ExpiresTipsDialog;
import com.quavoria.ddvideo.module.my.ui.BecomeFormalTwitterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Context from TestSupport, used only to build the launch Intent in start().
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        mContext = TestSupport.context();
    }

    /** M1 游客点带锁的页签（生活、商学院、团队、我的）都去登录页，仍停在首页 */
    @Test
    public void lockedTabsSendGuestToLogin() {
        MainActivity activity = start();
        // Each click should record one started activity; getNextStartedActivity removes it from
        // the shadow's queue, so each loop pass reads only its own tab's launch.
        for (int tab : new int[]{R.id.main_rl_menu_order, R.id.main_rl_menu_sxy, R.id.main_rl_menu_team, R.id.main_rl_menu_my}) {
            activity.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Locked tabs must not move the selection, so home is still the selected tab after all
        // four clicks.
        assertTrue(activity.findViewById(R.id.main_rl_menu_home).isSelected());
    }

    /** M1 登录用户点“我的”：切到我的页，显示服务器上自己的名字 */
    @Test
    public void loggedInUserGetsMyTab() {
        TestSupport.login("13800000002");
        MainActivity activity = start();
        activity.findViewById(R.id.main_rl_menu_my).performClick();
        // The name arrives from the server after the click returns, so the test polls instead of
        // asserting at once.
        TestSupport.waitFor(() -> "李新人".equals(text((TextView) activity.findViewById(R.id.tv_my_user_name))));
        assertTrue(activity.findViewById(R.id.main_rl_menu_my).isSelected());
        assertFalse(activity.findViewById(R.id.main_rl_menu_home).isSelected());
    }

    /** M2 店主身份快到期：首页弹出到期提示，右边按钮去续费（成为正式推客，带好友数） */
    @Test
    public void expiryReminderLeadsToRenewal() {
        TestSupport.login("13800000001");
        MainActivity activity = start();
        // The reminder dialog is shown only after the login data has loaded, so the test polls the
        // latest dialog's type before reading its text.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExpiresTipsDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的店主身份将于2026-12-31到期，续费后可继续享受店主权益",
                text((TextView) dialog.findViewById(R.id.dialogCommon_tv_content)));
        dialog.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BecomeFormalTwitterActivity.class.getName(), next.getComponent().getClassName());
        // Role and friend count travel as String extras; getIntExtra would not find them.
        assertEquals("2", next.getStringExtra("user_role"));
        assertEquals("12", next.getStringExtra("friend_num"));
    }

    /** 同 SplashActivity.gotoHome 打开首页，等到底部页签建好 */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(mContext, MainActivity.class)).setup().get();
        // Home being selected is the signal that the bottom tabs are set up; clicking before that
        // could miss their listeners.
        TestSupport.waitFor(() -> activity.findViewById(R.id.main_rl_menu_home).isSelected());
        return activity;
    }

    private static String text(TextView view) {
        // Returns null for a missing view so that waitFor lambdas can poll before the view exists,
        // instead of throwing.
        return view == null ? null : view.getText().toString();
    }
}
