/*
 * Lets the user crop an image file in place and reports the outcome to the caller. init reads the
 * file path and an optional fixed aspect ratio from the intent, sets up the CropImageView and
 * loads the file through Universal Image Loader, hiding the loading overlay when loading ends.
 * Confirm takes the cropped bitmap, shows it and writes it over the original path on a background
 * thread. The IMAGE_SAVED message then sets RESULT_OK and finishes. While the overlay is visible
 * both buttons are disabled and the back key is swallowed.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.utils.ImageUtil;
import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 裁剪图片
 *
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_cancel, iv_confirm;
    private CropImageView cropImageView;

    private Bitmap mOriginalBitmap;
    /**
     * The cropped result overwrites this file, so the caller reads the crop from the same path it
     * passed in.
     */
    private String mPicPath;

    private final int IMAGE_COMPRESSED = 1024;
    private final int IMAGE_SAVED = 1025;

    /**
     * 裁剪比例
     */
    private int mAspectX, mAspectY;

    private RelativeLayout loadingView;

    /**
     * When false the crop box is free-form and mAspectX and mAspectY stay 0.
     */
    private boolean mAspectSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        init();
    }

    /**
     * 初始化一些数据和控件
     */
    private void init() {
        Intent intent = getIntent();
        mPicPath = intent.getStringExtra("info");
        // Without a path there is nothing to load or save, so the activity closes at once.
        if (TextUtils.isEmpty(mPicPath)) {
            finish();
            return;
        }
        mAspectSet = intent.getBooleanExtra("aspect_set",false);
        if (mAspectSet) {
            // Defaults of 1 and 1 give a square box when only aspect_set is passed.
            mAspectX = intent.getIntExtra("aspect_x", 1);
            mAspectY = intent.getIntExtra("aspect_y", 1);
        }

        loadingView = (RelativeLayout) findViewById(R.id.cropImage_rl_loading);
        iv_cancel = (ImageView) findViewById(R.id.cropImage_iv_cancel);
        iv_confirm = (ImageView) findViewById(R.id.cropImage_iv_confirm);
        iv_cancel.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
        cropImageView = (CropImageView) findViewById(R.id.cropImage_civ_originalImage);
        cropImageView.setFixedAspectRatio(mAspectSet);
        if(mAspectSet){
            cropImageView.setAspectRatio(mAspectX, mAspectY);
        }
        cropImageView.setGuidelines(2);
        ImageLoader.getInstance().loadImage("file://" + mPicPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure only the overlay is hidden; the crop view stays empty while confirm
                // stays enabled.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                cropImageView.setImageBitmap(bitmap);
                if (mAspectSet) {//图片按新尺寸布局后，重新按固定比例设置裁剪框
                    cropImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            cropImageView.setAspectRatio(mAspectX, mAspectY);
                        }
                    });
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 将裁剪后的图片保存到原路径，并显示在cropImageView上
     */
    private void saveImage(final Bitmap bitmap) {
        // The overlay and disabled buttons block a second confirm or a cancel while the file is
        // written.
        handleLoading(true);
        cropImageView.setImageBitmap(bitmap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The write runs off the main thread; the result returns through handler so the UI
                // and finish calls run on the thread that created it.
                ImageUtil.bitmapToFile(bitmap, mPicPath);
                handler.sendEmptyMessage(IMAGE_SAVED);
                try {
                    // 延迟回收bitmap资源
                    Timer timer = new Timer();
                    // Recycling waits 3 seconds because cropImageView was just given this bitmap
                    // and may still draw it before the activity finishes.
                    timer.schedule(new TimerTask() {
                        public void run() {
                            bitmap.recycle();
                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropImage_iv_cancel:
                // Cancel returns result code 1003 rather than RESULT_OK, with no data.
                setResult(1003);
                finish();
                clear();
                break;
            case R.id.cropImage_iv_confirm:
                saveImage(cropImageView.getCroppedImage());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the overlay is visible, during the first load or the save, back is consumed
            // and ignored; otherwise it closes like cancel but sets no result.
            if (!loadingView.isShown()) {
                finish();
                clear();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created with the activity, so IMAGE_SAVED is handled on that thread after the background
     * write.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE_COMPRESSED:
                    handleLoading(false);
                    cropImageView.setImageBitmap(mOriginalBitmap);
                    break;
                case IMAGE_SAVED:
                    handleLoading(false);
                    setResult(RESULT_OK);
                    finish();
                    clear();
                    break;
            }
        }


    };

    /**
     * One switch for the overlay and both buttons keeps them in step, so the buttons are disabled
     * exactly while the overlay is visible.
     */
    private void handleLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            iv_cancel.setEnabled(false);
            iv_confirm.setEnabled(false);
        } else {
            loadingView.setVisibility(View.GONE);
            iv_cancel.setEnabled(true);
            iv_confirm.setEnabled(true);
        }
    }

    private void clear() {
        // The null and recycled checks let the several finish paths call clear more than once,
        // since the field is nulled after the first recycle.
        if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
            mOriginalBitmap.recycle();
            mOriginalBitmap = null;
            System.gc();
        }
    }


}
