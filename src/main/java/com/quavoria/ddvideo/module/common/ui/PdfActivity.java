/*
 * Downloads a PDF from the "url" extra into one fixed cache file and shows it in a WebView through
 * a pdf.js viewer page bundled in the app's assets. A LoadingView shows progress, switches to an
 * empty state on error, and calls onClickReload to run the same download again.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.utils.StorageUtil;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PdfActivity extends BaseActivity implements LoadingView.LoadingCallback, View.OnClickListener {

    private String mPdfUrl;
    private String mTitle;

    private LoadingView mLoadingView;

    private WebView webView;
    private TextView tv_title;

    private File mPdfFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        Intent intent = getIntent();
        String pdfUrl = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        // A missing or empty URL closes the screen before init runs, so none of the views are set
        // up.
        if (TextUtils.isEmpty(pdfUrl)) {
            finish();
            return;
        }
        mPdfUrl = pdfUrl;

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);

        webView = (WebView) findViewById(R.id.web_view_pdf);
        WebSettings webSettings = webView.getSettings();
        // File access, including from file URLs, lets the asset viewer page read the downloaded
        // file; universal access from file URLs stays off.
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        webSettings.setJavaScriptEnabled(true);// 启用JavaScript
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Wide viewport and overview mode fit the page to the screen; pinch zoom is on while the
        // on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        mLoadingView = (LoadingView) findViewById(R.id.loadingView_common);
        mLoadingView.setLoadCallback(this);

        // Without a title extra, the default agreement title is shown.
        if (TextUtils.isEmpty(mTitle)) {
            tv_title.setText("查看协议");
        } else {
            tv_title.setText(mTitle);
        }
        try {
            // Every document shares the name ddPdf.pdf in StorageUtil.PDF_CACHE, so each open
            // replaces the previous copy; a leftover file is deleted first, and an IOException
            // from creating it closes the screen.
            mPdfFile = new File(StorageUtil.PDF_CACHE, "ddPdf.pdf");
            if (mPdfFile.exists()) {
                mPdfFile.delete();
            } else {
                mPdfFile.createNewFile();
            }
            downLoadPdf();
        } catch (IOException e) {
            finish();
        }
    }

    private void downLoadPdf() {

        RequestParams params = new RequestParams(mPdfUrl);
        // xUtils writes the response body to this path and passes the saved File to onSuccess.
        params.setSaveFilePath(mPdfFile.getAbsolutePath());
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onStarted() {
                mLoadingView.loading();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                mLoadingView.loadSuccess();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The local path goes in the viewer's file query parameter; the viewer is
                    // loaded only on API 19 and above.
                    webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + mPdfFile.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed download leaves the empty state, whose reload action comes back to
                // onClickReload.
                mLoadingView.loadEmptyData();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClickReload() {
        // Retries reuse the same URL and the same target file.
        downLoadPdf();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
        }
    }
}
