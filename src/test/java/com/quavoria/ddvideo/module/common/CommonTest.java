/*
 * Robolectric tests that drive the app's screens against a StubServer and check what each screen
 * does. Each test builds an activity, or a fragment inside a host activity, then clicks views or
 * feeds callbacks. It lets asynchronous work finish by idling the main looper or by polling with
 * TestSupport.waitFor. It then asserts on started intents, toasts, dialogs, stored preferences and
 * the requests the stub server recorded. setUp gives every test a fresh server and context, and
 * the @After hook clears the static PayTask and Wechat test doubles. Private helpers cover phone
 * login, starting MainActivity, reading TextView text, page alerts and back presses.
 */
package com.quavoria.ddvideo.module.common;

import static com.quavoria.ddvideo.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dueeeke.videoplayer.player.VideoView;
import com.payment.manager.PayInfo;
import com.payment.manager.PaymentManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.common.view.PrivacyAgreTipsDialog;
import com.quavoria.ddvideo.module.ad.ui.AdRewardVideoActivity;
import com.quavoria.ddvideo.module.audit.ui.EditReceivingAddressActivity;
import com.quavoria.ddvideo.module.audit.ui.GoodBuyingActivity;
import com.quavoria.ddvideo.module.audit.ui.OrderConfirmActivity;
import com.quavoria.ddvideo.module.common.ui.CommonPayActivity;
import com.quavoria.ddvideo.module.common.ui.CropImageActivity;
import com.quavoria.ddvideo.module.common.ui.LoginActivity;
import com.quavoria.ddvideo.module.common.ui.LoginErrorActivity;
import com.quavoria.ddvideo.module.common.ui.OpenCheckActivity;
import com.quavoria.ddvideo.module.common.ui.PdfActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.common.ui.PlayVideoActivity;
import com.quavoria.ddvideo.module.common.ui.ShowImageActivity;
import com.quavoria.ddvideo.module.common.ui.SplashActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.common.ui.WelcomeActivity;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.module.main.fragment.TeamFragment;
import com.quavoria.ddvideo.module.my.ui.MyCollectionActivity;
import com.quavoria.ddvideo.module.sxy.ui.SxyVideoDetailActivity;
import com.quavoria.ddvideo.utils.SharePre;
import com.quavoria.ddvideo.utils.SharePreHome;
import com.quavoria.ddvideo.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import cn.sharesdk.wechat.friends.Wechat;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Reassigned by setUp before every test, so no test sees another test's recorded requests
     * through this field.
     */
    private StubServer server;
    private Context context;

    /**
     * Runs before each test; TestSupport.setUp hands back the stub server, and later assertions
     * read its recorded requests and SMS codes.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.setUp();
        context = TestSupport.context();
    }

    /**
     * PayTask and Wechat hold their test results in static state. Without this reset, a result set
     * by one test, such as the 9000 status or the unionid client, would carry into later tests.
     */
    @After
    public void resetPayTask() {
        PayTask.setTestResult(null, null);
        Wechat.setTestClient(null);
    }

    /** C11 存储权限通过后建好缓存目录：PDF 可下载到 PDF_CACHE，PIC_CACHE 里的拍照文件能经 FileProvider 交给相机 */
    @Test
    public void storageGrantCreatesCacheFolders() throws Exception {
        // Both storage permissions are granted before the activity starts, so it takes the granted
        // path rather than asking.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nulling both static paths first means the assertions below can only pass if the activity
        // with from_type 4 set them again.
        StorageUtil.PIC_CACHE = null;
        StorageUtil.PDF_CACHE = null;
        Robolectric.buildActivity(PermissionsCheckActivity.class,
                new Intent(app, PermissionsCheckActivity.class).putExtra("from_type", 4)).setup();

        // createNewFile returns true only when the parent directory exists and the file did not
        // already exist. That shows the PDF folder was actually created.
        assertTrue(new File(StorageUtil.PDF_CACHE, "ddPdf.pdf").createNewFile());
        File photo = new File(StorageUtil.PIC_CACHE, "myself_head.jpg");
        assertTrue(photo.createNewFile());
        // FileProvider.getUriForFile throws if the file lies outside every path configured for
        // that authority. Getting a "content" scheme back proves PIC_CACHE is shareable with a
        // camera app.
        assertEquals("content", FileProvider.getUriForFile(app, "com.quavoria.ddvideo.fileprovider", photo).getScheme());
    }

    /** C15 支付宝结果：9000 成功，8000 确认中，其余（用户取消 6001）失败 */
    @Test
    public void alipayResultStatusDecidesOutcome() {
        // Each call uses a new activity and Alipay instance, so only the status set just before it
        // affects the outcome.
        PayTask.setTestResult("9000", "ok");
        assertEquals("success", payByAlipay());
        PayTask.setTestResult("8000", "");
        assertEquals("fail 8000 支付结果确认中", payByAlipay());
        // With no status set, the double reports nothing. The expected outcome is the same failure
        // code and message as a user cancel, 6001.
        PayTask.setTestResult(null, null);
        assertEquals("fail 6001 支付失败", payByAlipay());
    }

    /**
     * Runs one Alipay payment through PaymentManager and returns "success" or "fail <code> <msg>".
     * It returns null if no callback arrives within the deadline, which makes the caller's
     * assertEquals fail.
     */
    private String payByAlipay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Alipay alipay = new Alipay();
        alipay.setActivity(activity);
        PayInfo payInfo = new PayInfo();
        payInfo.PayString = "alipay_sdk=test&out_trade_no=T1";
        // A one-element array lets the anonymous listener write the result, because it may capture
        // only effectively final locals.
        final String[] outcome = new String[1];
        PaymentManager.getInstance().invokePay(alipay, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo info) {
                outcome[0] = "success";
            }

            @Override
            public void onPayFail(PayInfo info, int errorCode, String msg) {
                outcome[0] = "fail " + errorCode + " " + msg;
            }
        });
        // Polls for up to 5 seconds and idles the main looper each turn, because the listener may
        // be posted to the main thread from the pay task's worker thread.
        long deadline = System.currentTimeMillis() + 5000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return outcome[0];
    }

    /** C1 首次启动：隐私政策弹框，同意后申请三项权限，拒绝也照常 2 秒后进首页（其间离开再回来也只进一次）；首页记下开屏广告开关后再启动：不再弹框和申请权限，广告替身无广告，直接进首页 */
    @Test
    public void firstStartAsksConsentSecondStartGoesHome() {
        // Starting with the package's launcher intent checks that SplashActivity is reached
        // through the manifest's launcher entry.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = controller.get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", ((TextView) privacy.findViewById(R.id.dialogPrivacy_tv_title)).getText().toString());
        // Clicking the right-hand button of the privacy dialog is taken as consent, and consent
        // triggers the permission request asserted next.
        privacy.findViewById(R.id.dialogPrivacy_tv_btnRight).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        // Clears any starts recorded so far, so the null checks below only see what happens after
        // the permission result.
        shadowOf(splash).clearNextStartedActivities();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After 1990 ms nothing has started yet. The home screen is due at the 2000 ms mark, even
        // though all three permissions were denied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Cycling the activity to the background and back must not schedule a second jump. After
        // 10 more ms, 2000 in total, exactly one MainActivity start appears.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A further 2000 ms with no new start shows that resume did not queue another delayed jump
        // home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // MainActivity is started so it can store the splash-ad flag "1". The wait that follows
        // blocks until it has done so.
        startMain(home);
        TestSupport.waitFor(() -> "1".equals(SharePreHome.getInstance(context).getValue("adSplash", "0")));
        // The second launch must skip the consent dialog and the permission request, and reach
        // MainActivity after a single looper idle.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Counting every dialog shown during the test proves the privacy dialog appeared only
        // once, on the first launch.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PrivacyAgreTipsDialog).count());
    }

    /** C2 手机号登录：要验证码（按钮进入倒计时），用服务器发的码登录，存下令牌回到首页，首页以该用户身份请求 */
    @Test
    public void phoneLoginStoresTokenAndReturnsHome() {
        LoginActivity activity = openPhoneLogin(new Intent(context, LoginActivity.class));
        assertEquals("手机号登录", text(activity, R.id.titlebarCommon_tv_title));
        phoneLogin(activity, "13800000002");
        // The stub server records the token request; the username must carry the channel prefix
        // ahead of the number.
        assertEquals("MOBILE：13800000002", server.lastRequest("connect/token").param("username"));
        assertTrue(SharePre.getInstance(context).getValue("is_login", false));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must match exactly, so any extra flag on the home intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        startMain(home);
        // Waits for MainActivity's advert-config request. Checking that the request carries user
        // id 10002 shows the stored token is being sent.
        TestSupport.waitFor(() -> server.lastRequest("Image/GetAdvertConfig") != null);
        assertEquals("10002", server.lastRequest("Image/GetAdvertConfig").userId());
    }

    /** C2 空手机号、空验证码只提示，不发请求；C4 未注册的手机号要验证码时去“账号未注册”页 */
    @Test
    public void loginChecksFieldsAndUnknownNumber() {
        LoginActivity activity = openPhoneLogin(new Intent(context, LoginActivity.class));
        activity.findViewById(R.id.tv_login_get_code).performClick();
        assertEquals("请输入手机号", toast());
        // Resetting the toast log makes the next assertion depend on the second click's own toast,
        // not the text left from the first.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_login_phone_btn).performClick();
        assertEquals("请输入手机号", toast());
        ((TextView) activity.findViewById(R.id.et_login_phone)).setText("13800000002");
        activity.findViewById(R.id.tv_login_phone_btn).performClick();
        assertEquals("请输入验证码", toast());

        ((TextView) activity.findViewById(R.id.et_login_phone)).setText("13900000009");
        activity.findViewById(R.id.tv_login_get_code).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginErrorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly one SentCode request across the whole test. The earlier empty-field clicks must
        // have sent none, and the path match ignores case.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equalsIgnoreCase("Common/Sms/SentCode")).count());
        // No password-grant token request may appear, because every login attempt here stopped at
        // validation or at the unregistered check.
        assertTrue(server.requests().stream().noneMatch(r -> "password".equals(r.param("grant_type"))));
    }

    /** C3 微信登录：未装微信时提示去应用市场下载；装了微信（测试给的登录用户），用 unionid 换得令牌，登录成功回首页 */
    @Test
    public void wechatLoginOffersDownloadThenLogsIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        activity.findViewById(R.id.rl_login_wx).performClick();
        // No WeChat package is installed yet, so the click shows a dialog offering to download it
        // instead of starting login.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.install_we_chat),
                ((TextView) offer.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        offer.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        assertEquals("market://details?id=com.tencent.mm", shadowOf(activity).getNextStartedActivity().getDataString());

        // Registering a package named com.tencent.mm makes the app's install check succeed on the
        // second click.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(wechat);
        // The test client answers the authorization with this unionid, which the app then trades
        // for a token.
        Wechat.setTestClient(Collections.singletonMap("unionid", "wxunion10001"));
        activity.findViewById(R.id.rl_login_wx).performClick();
        TestSupport.waitFor(() -> "登录成功".equals(toast()));
        // The token request uses the unionid with its own channel prefix as the username.
        assertEquals("APPWEIXIN：wxunion10001", server.lastRequest("connect/token").param("username"));
        assertTrue(SharePre.getInstance(context).getValue("is_login", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** C5 从分享链接拉起：未登录先去登录页，登录后去链接里的课程视频；已登录直接去该视频 */
    @Test
    public void wakeUpLinkOpensCourseVideo() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ddvideo://course?courseId=1005&videoId=100502"));
        // Sets the component to whichever activity the manifest resolves for this view intent.
        // resolveActivity returning null would fail the test here.
        link.setComponent(new ComponentName(context, context.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        OpenCheckActivity guest = Robolectric.buildActivity(OpenCheckActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of 1 means the 22 must come from the extras OpenCheckActivity put on the
        // login intent.
        assertEquals(22, login.getIntExtra("isGoHome", 1));
        assertTrue(guest.isFinishing());
        // Login continues on the intent OpenCheckActivity produced, so the course destination
        // travels through login and the next start after success is the video screen.
        LoginActivity loginActivity = openPhoneLogin(login);
        phoneLogin(loginActivity, "13800000002");
        assertCourseVideo(shadowOf(loginActivity).getNextStartedActivity());

        // TestSupport state now says logged in, so the same link skips login and opens the video
        // directly.
        OpenCheckActivity member = Robolectric.buildActivity(OpenCheckActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertCourseVideo(shadowOf(member).getNextStartedActivity());
    }

    /**
     * The course and video ids from the link's query string must arrive as string extras on
     * SxyVideoDetailActivity.
     */
    private static void assertCourseVideo(Intent intent) {
        assertEquals(SxyVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1005", intent.getStringExtra("course_id"));
        assertEquals("100502", intent.getStringExtra("video_id"));
    }

    /** C6 网页：带令牌 cookie 加载；网页的 Js://locactivity 打开本应用的指定页面（HomeFragment 回首页，别处的类不开），Js://back?refresh=1 关闭并返回 RESULT_OK */
    @Test
    public void websiteSetsTokenCookieAndAnswersBridge() {
        // The stored token_id from this login is what the cookie assertion below compares against.
        TestSupport.login("13800000002");
        String url = server.baseUrl() + "page/notice_7.html";
        WebsiteActivity activity = Robolectric.buildActivity(WebsiteActivity.class,
                new Intent(context, WebsiteActivity.class).putExtra("url", url)).setup().get();
        WebView web = platformWebView(activity);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The cookie for the page URL must be exactly "token=" followed by the stored token, set
        // before or during the load.
        assertEquals("token=" + SharePre.getInstance(context).getValue("token_id", ""), CookieManager.getInstance().getCookie(url));

        // jsAlert returning true means the chrome client consumed the alert as a bridge call
        // rather than showing it.
        assertTrue(jsAlert(web, "Js://locactivity?intent=" + MyCollectionActivity.class.getName()));
        assertEquals(MyCollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The plain framework Activity class is not opened, even though the alert is still
        // consumed.
        assertTrue(jsAlert(web, "Js://locactivity?intent=" + Activity.class.getName()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(jsAlert(web, "Js://back?refresh=1"));
        // Finishing after "back" happens after a delay, so the looper is advanced 200 ms before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A second activity is used because the first is already finishing.
        WebsiteActivity other = Robolectric.buildActivity(WebsiteActivity.class,
                new Intent(context, WebsiteActivity.class).putExtra("url", url)).setup().get();
        assertTrue(jsAlert(platformWebView(other), "Js://locactivity?intent=HomeFragment"));
        // The HomeFragment jump is also delayed; after 1 second MainActivity starts with
        // NEW_TASK|CLEAR_TOP and the page finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent home = shadowOf(other).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(other.isFinishing());
    }

    /** X5 WebView 里的平台 WebView */
    private static WebView platformWebView(Activity activity) {
        // The website_wv container wraps the real WebView as its first child, and the shadow calls
        // need that inner platform view.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.website_wv)).getChildAt(0);
    }

    /** 网页弹出 alert(message) */
    private static boolean jsAlert(WebView web, String message) {
        // Calls onJsAlert on the registered chrome client directly, as a page's alert would, and
        // returns the client's answer. The JsResult receiver does nothing because the tests do not
        // confirm or cancel it.
        return shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), message, new JsResult(result -> {
        }));
    }

    /** 同 MainActivity.goToLogin 打开登录页，点“手机号登录” */
    private LoginActivity openPhoneLogin(Intent intent) {
        // setup runs create, start and resume, so the click lands on a fully started screen.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.rl_login_phone).performClick();
        return activity;
    }

    /** 输入手机号，要验证码，填入服务器发的码，登录 */
    private void phoneLogin(LoginActivity activity, String phone) {
        ((TextView) activity.findViewById(R.id.et_login_phone)).setText(phone);
        // Asking for a code must show the sent toast and disable the code button while the
        // countdown runs.
        activity.findViewById(R.id.tv_login_get_code).performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(toast()));
        assertFalse(activity.findViewById(R.id.tv_login_get_code).isEnabled());
        ((TextView) activity.findViewById(R.id.et_login_code)).setText(server.smsCode(phone));
        activity.findViewById(R.id.tv_login_phone_btn).performClick();
        TestSupport.waitFor(() -> "登录成功".equals(toast()));
    }

    /** 同 SplashActivity.gotoHome 打开首页 */
    private static MainActivity startMain(Intent intent) {
        // setup runs the full create, start and resume, which is where MainActivity fires its
        // startup requests and the update check.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** C4 未注册提示：复制公众号名称并打开微信 */
    @Test
    public void loginErrorCopiesAccountAndOpensWechat() {
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // A launcher intent filter is registered for a WeChat activity, so the package manager can
        // find a launch intent for com.tencent.mm.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        LoginErrorActivity activity = Robolectric.buildActivity(LoginErrorActivity.class,
                new Intent(context, LoginErrorActivity.class)).setup().get();

        assertEquals("手机号登录", text(activity, R.id.titlebarCommon_tv_title));
        activity.findViewById(R.id.tv_login_phone_error_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The button must put the account name on the system clipboard before opening WeChat.
        assertEquals("哆哆店主", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    /** C7 下载 PDF 到 PDF_CACHE，再用打包进 apk 的 pdfjs/web/viewer.html 显示 */
    @Test
    public void pdfIsDownloadedAndShownInViewer() throws Exception {
        // init sets StorageUtil.PDF_CACHE, which PdfActivity downloads into and the assertions
        // below read.
        StorageUtil.init(context);
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class, new Intent(context, PdfActivity.class)
                .putExtra("url", server.baseUrl() + "doc/cash_protocol.pdf")).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_pdf);
        // Loading the viewer only happens after the download finishes, so a non-null last URL
        // marks the end of the asynchronous work.
        TestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);

        File pdf = new File(StorageUtil.PDF_CACHE, "ddPdf.pdf");
        assertEquals("查看协议", text(activity, R.id.titlebarCommon_tv_title));
        // The viewer is opened from the packaged assets, with the downloaded file's path passed as
        // the file parameter.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + pdf, shadowOf(webView).getLastLoadedUrl());
        // ISO-8859-1 maps each byte to one character, so the "%PDF" header check works on binary
        // content.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // The loading view must be hidden once the viewer URL is loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView_common).getVisibility());
        // Reads the packaged viewer to confirm it exists in assets and refers to a file parameter.
        try (InputStream in = activity.getAssets().open("pdfjs/web/viewer.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("file="));
        }
    }

    /** C8 新手教程视频全屏播放 */
    @Test
    public void tutorialVideoPlays() {
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, new Intent(context, PlayVideoActivity.class)
                .putExtra("url", server.baseUrl() + "video/tutorial.mp4")).setup().get();
        VideoView videoView = activity.findViewById(R.id.player_play_video);
        // Waits until the player reports playing, which needs the stub server to serve the video
        // URL.
        TestSupport.waitFor(videoView::isPlaying);
        assertEquals("在线播放", text(activity, R.id.titlebarCommon_tv_title));
    }

    /** C9 浏览大图：从点中的那张开始，翻页更新计数，点图片返回 */
    @Test
    public void imagesShowFromTappedPosition() {
        // The image list is passed as a JSON array string. Position 1 is zero-based, so the
        // counter should read "2/3".
        String images = JSON.toJSONString(Arrays.asList(server.baseUrl() + "img/w1.png", server.baseUrl() + "img/w2.png",
                server.baseUrl() + "img/w3.png"));
        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, new Intent(context, ShowImageActivity.class)
                .putExtra("image_json", images).putExtra("position", 1)).setup().get();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);

        assertEquals("2/3", text(activity, R.id.tv_count_des));
        assertEquals(1, pager.getCurrentItem());
        // Jumping without animation updates the page at once, and the counter follows to "3/3".
        pager.setCurrentItem(2, false);
        assertEquals("3/3", text(activity, R.id.tv_count_des));
        // Clicks the pager's last child, taken as the current page, and a click on the image
        // finishes the screen.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());
    }

    /** C10 裁剪照片：确认后按所要的 1:1 裁剪出的图写回原路径并返回 RESULT_OK；取消返回 1003；照片读不出时收起加载层 */
    @Test
    public void cropSavesOrCancels() throws Exception {
        File photo = new File(context.getCacheDir(), "myself_head.jpg");
        // A 400x300 source, so a 1:1 crop must change the shape. The square check below then
        // proves cropping happened.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(context, CropImageActivity.class).putExtra("info", photo.getAbsolutePath())
                .putExtra("aspect_set", true).putExtra("aspect_x", 1).putExtra("aspect_y", 1);
        ImageLoader.getInstance().pause();//图片在页面首次布局之后才送到，同真机上读文件
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        ImageLoader.getInstance().resume();
        View loading = activity.findViewById(R.id.cropImage_rl_loading);
        // The loading layer hides once the photo is shown, and the confirm button is only used
        // after that.
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        activity.findViewById(R.id.cropImage_iv_confirm).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // inJustDecodeBounds reads only the stored image's size. Width equal to height, and above
        // zero, shows the square crop overwrote the original file.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), size);
        assertTrue(size.outWidth > 0 && size.outWidth == size.outHeight);

        CropImageActivity cancel = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        cancel.findViewById(R.id.cropImage_iv_cancel).performClick();
        // Cancel returns result code 1003, not RESULT_CANCELED.
        assertEquals(1003, shadowOf(cancel).getResultCode());

        // Points the same intent at a file that does not exist. The loading layer must still go
        // away instead of blocking the screen.
        intent.putExtra("info", new File(context.getCacheDir(), "gone.jpg").getAbsolutePath());
        CropImageActivity missing = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> missing.findViewById(R.id.cropImage_rl_loading).getVisibility() == View.GONE);
    }

    /** C11 拨打电话：申请 CALL_PHONE，授权后打开拨号盘并返回 RESULT_OK */
    @Test
    public void callPermissionThenDial() {
        // from_type 1 with a phone extra selects the calling flow, which first asks for
        // CALL_PHONE.
        PermissionsCheckActivity activity = Robolectric.buildActivity(PermissionsCheckActivity.class,
                new Intent(context, PermissionsCheckActivity.class).putExtra("from_type", 1).putExtra("phone", "400-800-0000"))
                .setup().get();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is recorded in the application shadow before the result callback, so any
        // permission check the activity makes after the callback passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Request code 100 is passed directly, so this test expects the activity to use 100 for
        // this request.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-0000", dial.getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** C12 话费支付页：未选方式提示；选支付宝取支付参数，支付宝替身答未支付，不进成功页 */
    @Test
    public void topUpPaysByAlipayUnpaid() {
        TestSupport.login("13800000002");
        // show_pay_type "3" leaves the WeChat row visible, which the asserts below check alongside
        // the amount.
        CommonPayActivity activity = Robolectric.buildActivity(CommonPayActivity.class, new Intent(context, CommonPayActivity.class)
                .putExtra("show_pay_type", "3").putExtra("recharge_type", 0).putExtra("from_type", 1)
                .putExtra("pay_money", "49.75").putExtra("phone", "13800000002")).setup().get();
        assertEquals("49.75", text(activity, R.id.tv_pay_money));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pay_wx).getVisibility());
        activity.findViewById(R.id.tv_pay_confirm).performClick();
        // Confirming with no method chosen only shows a toast.
        assertEquals("请选择付款方式", toast());

        activity.findViewById(R.id.rl_pay_ali).performClick();
        activity.findViewById(R.id.tv_pay_confirm).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(toast()));
        // The pay-info request must carry alipay as the method with the phone and amount from the
        // extras. The Alipay double then answers unpaid, so no success screen opens and the page
        // stays.
        StubServer.Req req = server.lastRequest("TopUp/TopUp/GetPayInfo");
        assertEquals("alipay", req.param("Paymethod"));
        assertEquals("13800000002", req.param("Mobile"));
        assertEquals("49.75", req.param("RealAmount"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** C13 首页启动时检查更新：服务器上的版本比本机新时弹出升级框，“立即升级”用浏览器打开 ApkUrl，关闭钮或返回键关掉它；强制升级时不能关闭 */
    @Test
    public void updateDialogOpensApkUrl() {
        // Edits the stub server's response JSON in place, so every later update check in this test
        // sees these values.
        JSONObject tips = server.entry("image/GetUpdateTips").getJSONObject("data");
        tips.put("ApkVersion", "1.5.0");
        tips.put("ApkCode", 150);
        TestSupport.login("13800000002");
        MainActivity activity = startMain(new Intent(context, MainActivity.class));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A non-forced dialog can be dismissed by touching outside it.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        assertEquals("V1.5.0 抢先体验", ((TextView) dialog.findViewById(R.id.tv_pop_version_update_title)).getText().toString());
        assertEquals(tips.getString("ApkDes"), ((TextView) dialog.findViewById(R.id.tv_pop_version_update_content)).getText().toString());
        // "Upgrade now" opens the server's ApkUrl with ACTION_VIEW, leaving the download to a
        // browser.
        dialog.findViewById(R.id.tv_pop_version_update_commit).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "files/ddvideo.apk", browser.getDataString());
        dialog.findViewById(R.id.iv_pop_version_update_close).performClick();
        assertFalse(dialog.isShowing());
        // Starting MainActivity again triggers a fresh check. Waiting for a dialog object other
        // than the previous one makes sure the new one is checked.
        startMain(new Intent(context, MainActivity.class));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog again = ShadowDialog.getLatestDialog();
        pressBack(again);
        assertFalse(again.isShowing());

        // With IsForcedUpdate set to 1, the close icon becomes INVISIBLE, touching outside does
        // nothing and back leaves it showing.
        tips.put("IsForcedUpdate", 1);
        startMain(new Intent(context, MainActivity.class));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != again);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, forced.findViewById(R.id.iv_pop_version_update_close).getVisibility());
        assertFalse(shadowOf(forced).isCancelableOnTouchOutside());
        pressBack(forced);
        assertTrue(forced.isShowing());
    }

    /**
     * Sends a back key down followed by up, because Dialog handles the back key on key up after
     * tracking the down event.
     */
    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** C14 欢迎页：逐页介绍，最后一页“立即体验”进入首页 */
    @Test
    public void welcomeLastPageEntersHome() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, new Intent(context, WelcomeActivity.class))
                .setup().get();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.welcome_vp_content);
        // Three intro pages; jumping to index 2 without animation, then idling, lets the pager lay
        // out the last page.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        // Searches the pager's children by page text, because a child's index need not match its
        // adapter position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("邀请好友，一起赚".contentEquals(((TextView) page.findViewById(R.id.tv_welcome_page_text)).getText())) {
                enter = page.findViewById(R.id.tv_welcome_page_enter);
            }
        }
        // Only the last page's enter button is expected to be visible; a missing match would fail
        // here with a null pointer.
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals("com.quavoria.ddvideo.module.main.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** C15 支付弹层（团长续费）：只开 sxy_alipay 时只显示支付宝；未选提示；选中后下单、打开支付页，“已支付”查单得未支付 */
    @Test
    public void paySheetSxyAlipayEndsUnpaid() {
        TestSupport.login("13800000003");
        // Sets the server's pay-method answer to "4". The assertions below tie this to showing
        // only the Alipay row.
        server.entry("PayCenter/Pay/GetPayMethodType").put("data", "4");
        PackageInfo alipayApp = new PackageInfo();
        alipayApp.packageName = "com.eg.android.AlipayGphone";
        // Installs a package under the Alipay app's name so the app sees it as present.
        shadowOf(context.getPackageManager()).installPackage(alipayApp);
        // TeamFragment is hosted in a bare FragmentActivity. executePendingTransactions commits at
        // once, so its views can be found on the next line.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TeamFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        View renew = activity.findViewById(R.id.tv_team_right_title);
        // The renew button only appears after the fragment's data loads from the stub server.
        TestSupport.waitFor(() -> renew.getVisibility() == View.VISIBLE);

        renew.performClick();
        // The pay sheet is a PopupWindow, read through the application shadow's latest popup.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("1980", ((TextView) sheet.findViewById(R.id.tv_pay_money)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.rl_pay_wx).getVisibility());
        sheet.findViewById(R.id.tv_pay_confirm).performClick();
        assertEquals("请选择付款方式", toast());

        sheet.findViewById(R.id.rl_pay_ali).performClick();
        sheet.findViewById(R.id.tv_pay_confirm).performClick();
        // Waits for a dialog that has the common content view, skipping any other dialog shown
        // while the order is placed.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_content) != null);
        assertEquals("是否完成支付？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        StubServer.Req req = server.lastRequest("PayCenter/Pay/GetPayInfo");
        assertEquals("2", req.param("paytype"));
        assertEquals("sxy_alipay", req.param("paymethod"));
        // The order number is taken from the stub server's records for the status endpoint. The
        // opened pay page URL must carry that same number.
        String orderNo = server.records("PayCenter/Pay/GetPayMethodStatus").getJSONObject(0).getString("OrderNo");
        assertEquals(server.baseUrl() + "page/sxypay.html?orderno=" + orderNo, shadowOf(activity).getNextStartedActivity().getDataString());

        // Pressing the dialog's right button queries the status with that order number. The answer
        // is unpaid, so nothing further starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        TestSupport.waitFor(() -> "订单未支付".equals(toast()));
        assertEquals(orderNo, server.lastRequest("PayCenter/Pay/GetPayMethodStatus").param("ordernum"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** AD1 激励视频：无广告时也返回 RESULT_OK，调用方据此放行下载 */
    @Test
    public void rewardVideoReturnsOkWithoutAd() {
        AdRewardVideoActivity activity = Robolectric.buildActivity(AdRewardVideoActivity.class,
                new Intent(context, AdRewardVideoActivity.class)).setup().get();
        // With no ad available, the activity finishes on its own, and the wait holds until it
        // does.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A1 选数量：最少 1 件，加到 3 件去确认订单 */
    @Test
    public void goodBuyingChoosesCountThenConfirms() {
        GoodBuyingActivity activity = Robolectric.buildActivity(GoodBuyingActivity.class, goodIntent(GoodBuyingActivity.class))
                .setup().get();
        // The count starts at 1, so minus only shows the minimum toast. Two adds then give 3.
        activity.findViewById(R.id.tv_mty_good_buying_vip_count_minus).performClick();
        assertEquals("最少为1件", toast());
        activity.findViewById(R.id.tv_mty_good_buying_vip_count_add).performClick();
        activity.findViewById(R.id.tv_mty_good_buying_vip_count_add).performClick();
        assertEquals("3", text(activity, R.id.tv_mty_good_buying_vip_count));
        activity.findViewById(R.id.tv_mty_start_buying).performClick();

        // Count and unit price go to OrderConfirmActivity as string extras; the price is passed
        // through unchanged.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("count"));
        assertEquals("19.90", next.getStringExtra("Price"));
    }

    /** A2 确认订单并微信支付：取支付参数，微信未安装，支付不成，页面留着 */
    @Test
    public void orderConfirmPaysByWechatUnpaid() {
        TestSupport.login("13800000002");
        // Count 2 at 19.90 gives ¥39.80 on screen. The request below sends paymoney as "39.8",
        // without the trailing zero.
        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class,
                goodIntent(OrderConfirmActivity.class).putExtra("count", "2")).setup().get();
        assertEquals("张三  13800000000", text(activity, R.id.tv_mty_order_confirm_detault_address_name_phone));
        assertEquals("¥39.80", text(activity, R.id.tv_mty_order_confirm_bottom_menu_pay_money));

        activity.findViewById(R.id.tv_mty_order_confirm_bottom_menu_pay).performClick();
        // No WeChat package is installed in this test, so the app shows its call-failed toast and
        // the page stays open.
        TestSupport.waitFor(() -> context.getString(R.string.wx_call_failed).equals(toast()));
        StubServer.Req req = server.lastRequest("PayCenter/Pay/GetPayInfo");
        assertEquals("weixin", req.param("paymethod"));
        assertEquals("39.8", req.param("paymoney"));
        assertFalse(activity.isFinishing());
    }

    /** A3 编辑收货地址：空姓名提示；保存后回到确认订单，显示新地址 */
    @Test
    public void editAddressReturnsToOrder() {
        OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
                goodIntent(OrderConfirmActivity.class).putExtra("count", "1")).setup().get();
        order.findViewById(R.id.rela_mty_order_confirm_choose_address).performClick();
        Intent edit = shadowOf(order).getNextStartedActivity();
        EditReceivingAddressActivity activity = Robolectric.buildActivity(EditReceivingAddressActivity.class, edit).setup().get();
        assertEquals("示例省示例市示例路一号", text(activity, R.id.et_mty_receiving_detail_address));

        ((TextView) activity.findViewById(R.id.et_mty_receiving_name)).setText(" ");
        activity.findViewById(R.id.tv_mty_save_receiving_address).performClick();
        assertEquals("请填写收货人姓名", toast());
        ((TextView) activity.findViewById(R.id.et_mty_receiving_name)).setText("李四");
        ((TextView) activity.findViewById(R.id.et_mty_receiving_detail_address)).setText("深圳市南山区科技园 8 栋");
        activity.findViewById(R.id.tv_mty_save_receiving_address).performClick();
        TestSupport.waitFor(activity::isFinishing);

        // Robolectric does not pass results between activities built separately. receiveResult
        // hands the edit screen's result to the order screen as onActivityResult would.
        shadowOf(order).receiveResult(edit, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("李四  13800000000", text(order, R.id.tv_mty_order_confirm_detault_address_name_phone));
        assertEquals("深圳市南山区科技园 8 栋", text(order, R.id.tv_mty_order_confirm_detault_address));
    }

    /**
     * Extra keys are used as the screens read them, including the spelling "produect_name"; Price
     * 19.90 feeds the totals checked above.
     */
    private Intent goodIntent(Class<?> screen) {
        return new Intent(context, screen).putExtra("produect_name", "颈椎按摩仪").putExtra("imageUrl", server.baseUrl() + "img/good1.png")
                .putExtra("Price", "19.90").putExtra("MarketPrice", "39.00");
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and a null pointer if the id is
     * absent from the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
