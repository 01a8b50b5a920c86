/*
 * Shows a manager authorization image and lets the user save it on the device. The image URL comes
 * from the launching intent; when that is empty, the member center data is fetched and the URL is
 * taken from it, with the loading view covering the request. Saving first opens a permission-check
 * screen, and only an OK result from it starts the download to a fixed file, after which the media
 * scanner is told about that file.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.my.bean.MyVO;
import com.quavoria.ddvideo.utils.StorageUtil;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *      经理授权书
 */
public class ManagerAuthorizationActivity extends BaseActivity implements View.OnClickListener,
                                        LoadingView.LoadingCallback {

    private TextView            tv_title;
    private ImageView           iv_pic;
    private LoadingView         mLoadingView;

    /**
     * Set from the intent or from the member data; savePic downloads whatever value this holds
     * when it runs.
     */
    private String mManagerAuthorUrl;       //经理授权书地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_authorization);

        mManagerAuthorUrl = getIntent().getStringExtra("managerAuthorUrl");

        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("哆哆经理授权书");
        findViewById(R.id.titlebarCommon_divider_bottom).setVisibility(View.INVISIBLE);
        iv_pic = (ImageView) findViewById(R.id.iv_to_promote_image);

        findViewById(R.id.tv_manager_author_save).setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // The member data request and the loading view are used only when the caller gave no URL.
        if(TextUtils.isEmpty(mManagerAuthorUrl)) {
            getUserCenter();
        } else {
            //根据图片的url，显示图片
            ImageLoader.getInstance().displayImage(mManagerAuthorUrl, iv_pic, Constants.options);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:    //返回按钮
                finish();
                break;
            case R.id.tv_manager_author_save:       //保存图片
                // Request code 1006 matches this screen's result in onActivityResult; from_type 4
                // is passed to that screen as is.
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
                        .putExtra("from_type", 4), 1006);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a non-OK result from the permission screen, saves nothing.
        if(RESULT_OK == resultCode && requestCode == 1006)
            savePic();
    }


    /**
     *  获取会员中心信息
     */
    private void getUserCenter() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getUserCenter(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                mLoadingView.loading();
            }
            @Override
            public void onSuccess(Response response) {
                MyVO data = JSON.parseObject(response.Data, MyVO.class);
                handleData(data);
            }
            @Override
            public void onFailure(String errorMsg) {
                // A failed request shows the empty-data view, whose reload calls getUserCenter
                // again.
                handleData(null);
            }
            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    private void handleData(MyVO data) {
        if(data == null) {
            mLoadingView.loadEmptyData();
        } else {
            mManagerAuthorUrl = data.ManagerAuthorization;
            //根据图片的url，显示图片
            ImageLoader.getInstance().displayImage(mManagerAuthorUrl, iv_pic, Constants.options);
            mLoadingView.loadSuccess();
        }
    }

    /**
     *  保存图片
     */
    private void savePic() {
        try {
            // The same file name in the picture cache directory is always used, so each save
            // replaces the last one. An existing file is deleted and a missing one is created
            // before the download writes to that path.
            File dir = new File(StorageUtil.PIC_CACHE);
            File file = new File(dir, "managerAuthor.jpg");//图片的文件名
            if (file.exists()) {
                file.delete();
            }else {
                file.createNewFile();
            }
            RequestParams params = new RequestParams(mManagerAuthorUrl);
            params.setSaveFilePath(file.getAbsolutePath());
            // The download runs asynchronously: the loading dialog appears when it starts and is
            // dismissed on success or error.
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {
                }
                @Override
                public void onStarted() {
                    showLD();
                }
                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }
                @Override
                public void onSuccess(File result) {
                    dismissLD();
                    ToastUtil.showText(mContext, "保存成功");
                    // Sending the file URI to the media scanner lets gallery apps see the saved
                    // picture.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(file)));
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLD();
                    ToastUtil.showText(mContext, "保存失败，请稍后重试！");
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            // Failures before the download starts, such as the file creation throwing, end here
            // with the same message as a failed download.
            dismissLD();
            ToastUtil.showText(mContext, "保存失败，请稍后重试！");
        }
    }


    @Override
    public void onClickReload() {
        // The reload action on the empty-data view repeats the member data request.
        getUserCenter();
    }
}
