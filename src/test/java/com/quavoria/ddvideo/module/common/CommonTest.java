package com.quavoria.ddvideo.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.payment.manager.PayInfo;
import com.payment.manager.PaymentManager;
import com.quavoria.ddvideo.common.pay.alipay.Alipay;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.utils.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @After
    public void resetPayTask() {
        PayTask.setTestResult(null, null);
    }

    /** C11 存储权限通过后建好缓存目录：PDF 可下载到 PDF_CACHE，PIC_CACHE 里的拍照文件能经 FileProvider 交给相机 */
    @Test
    public void storageGrantCreatesCacheFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StorageUtil.PIC_CACHE = null;
        StorageUtil.PDF_CACHE = null;
        Robolectric.buildActivity(PermissionsCheckActivity.class,
                new Intent(app, PermissionsCheckActivity.class).putExtra("from_type", 4)).setup();

        assertTrue(new File(StorageUtil.PDF_CACHE, "ddPdf.pdf").createNewFile());
        File photo = new File(StorageUtil.PIC_CACHE, "myself_head.jpg");
        assertTrue(photo.createNewFile());
        assertEquals("content", FileProvider.getUriForFile(app, "com.quavoria.ddvideo.fileprovider", photo).getScheme());
    }

    /** C15 支付宝结果：9000 成功，8000 确认中，其余（用户取消 6001）失败 */
    @Test
    public void alipayResultStatusDecidesOutcome() {
        PayTask.setTestResult("9000", "ok");
        assertEquals("success", payByAlipay());
        PayTask.setTestResult("8000", "");
        assertEquals("fail 8000 支付结果确认中", payByAlipay());
        PayTask.setTestResult(null, null);
        assertEquals("fail 6001 支付失败", payByAlipay());
    }

    private String payByAlipay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Alipay alipay = new Alipay();
        alipay.setActivity(activity);
        PayInfo payInfo = new PayInfo();
        payInfo.PayString = "alipay_sdk=test&out_trade_no=T1";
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
        long deadline = System.currentTimeMillis() + 5000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return outcome[0];
    }
}
