/*
 * Lets the user view and change their avatar and display name, both first filled in from the
 * launching intent's "avatar_url" and "user_name" extras. Changing the avatar is a chain of
 * activity results: a permission screen, a choice popup, a second permission screen when the
 * camera is picked, the camera or gallery, compression into mImageFile, a 1:1 crop, a delayed
 * upload, and then a profile update with the uploaded URL. mImageFile is the state shared across
 * that chain: getPicFromCamera creates it, and compression, cropping and upload all work on its
 * path. Changing the name skips the upload and sends the entered text straight to the same profile
 * update.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.UploadImageVO;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonEditDialog;
import com.quavoria.ddvideo.common.view.PopUploadImage;
import com.quavoria.ddvideo.module.common.ui.CropImageActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.utils.ImageUtil;
import com.quavoria.ddvideo.utils.MyHashCodeFileNameGenerator;
import com.quavoria.ddvideo.utils.NativeUtil;
import com.quavoria.ddvideo.utils.StorageUtil;
import com.quavoria.ddvideo.utils.TakePictureUtil;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.xutils.http.RequestParams;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;

    private ImageView iv_head;
    private TextView tv_name;

    private CommonEditDialog mEditDialog;

    private DisplayImageOptions mOptionsRectangle;

    private File mImageFile;
    private String mAvatarUrl;
    private String mUserName;

    /**
     * Receives message 0X3EA, which onActivityResult posts one second after a successful crop, and
     * uploads whatever file mImageFile points at; the no-argument Handler is bound to the looper
     * of the thread that builds the activity, so this runs on the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x3EA) {
                uploadImage(mImageFile.getAbsolutePath());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        Intent intent = getIntent();
        mAvatarUrl = intent.getStringExtra("avatar_url");
        mUserName = intent.getStringExtra("user_name");
        init();
    }

    private void init() {

        // Shared by the first avatar display and the refresh after a successful avatar update;
        // RoundedBitmapDisplayer(12) rounds corners with a 12-pixel radius, and a null or empty
        // URI, such as a missing avatar_url extra, shows bg_common_dialog instead.
        mOptionsRectangle = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(12))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog).build();
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("个人信息");
        iv_head = findViewById(R.id.iv_my_info_update_head);
        tv_name = findViewById(R.id.tv_my_info_update_name);
        findViewById(R.id.rl_my_info_update_head).setOnClickListener(this);
        findViewById(R.id.rl_my_info_update_name).setOnClickListener(this);
        try {
            ImageLoader.getInstance().displayImage(mAvatarUrl, iv_head, mOptionsRectangle);
            tv_name.setText(mUserName);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.rl_my_info_update_head:
                // First step of the avatar chain: the camera/gallery popup opens only when the
                // permission screen returns RESULT_OK for request 0X3EE.
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 0X4), 0X3EE);
                break;
            case R.id.rl_my_info_update_name:
                // A new dialog is built on every tap; the confirmed text is sent unchanged as type
                // 2, and cancelling only hides the keyboard.
                mEditDialog = new CommonEditDialog(mContext);
                mEditDialog.setContentHint("请输入姓名").setTitle("姓名");
                mEditDialog.setOnClickButtonListener(new CommonEditDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonLeft() {
                        hideSoftInputFromWindow();
                    }

                    @Override
                    public void onClickButtonRight(String text) {
                        hideSoftInputFromWindow();
                        updateHeadOrName(0X2, text);
                    }
                }).show();
                break;
        }
    }

    private void addPicture() {
        PopUploadImage popUploadImage = new PopUploadImage(mContext);
        popUploadImage.setOnPopListener(new PopUploadImage.OnPopListener() {
            @Override
            public void onSelectUploadMenu(int flag) {
                // Flag 1 calls getPicFromCamera(false), which opens the gallery picker directly;
                // any other flag first goes through a second permission screen (request 0X3ED),
                // and only its OK result opens the camera.
                if (1 == flag) {
                    getPicFromCamera(false);
                } else {
                    startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 0X3), 0X3ED);
                }
            }
        });
        popUploadImage.showPopupWindow();
    }

    /**
     * 创建图片文件，并打开相机或相册
     *
     * @param isCamera true 打开相机，false 打开相册
     */
    public void getPicFromCamera(boolean isCamera) {
        // 生成图片文件
        try {
            // The name is the hash of a random number from 0 to 999, "myself_head" and the current
            // milliseconds, e.g. "417myself_head" followed by the clock value, so repeated calls
            // get different names in StorageUtil.PIC_CACHE; the gallery path needs this file too
            // because the picked image is later compressed into it.
            MyHashCodeFileNameGenerator hashCodeFileNameGenerator = new MyHashCodeFileNameGenerator();
            String name = "myself_head";
            mImageFile = new File(StorageUtil.PIC_CACHE, hashCodeFileNameGenerator.generate(new Random().nextInt(1000) + name + System.currentTimeMillis()));
            mImageFile.createNewFile();
        } catch (Exception e) {
            // If the file cannot be created, neither the camera nor the gallery is opened and the
            // chain stops here.
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }
        if (isCamera) {
            // 打开相机
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.quavoria.ddvideo.fileprovider", mImageFile));
            } else {
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
            }
            // The camera writes the photo into mImageFile itself, so the 0X125 result reads that
            // file rather than the returned intent.
            startActivityForResult(it, 0X125);
        } else {
            // 打开相册
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 0X128);
        }
    }

    /**
     * 压缩图片
     */
    private void compressBitmap(File file) {
        Bitmap resultBitmap = NativeUtil.getBitmapFromFile(file.getAbsolutePath());
        // If decoding yields null the method returns with no toast, and the avatar chain ends
        // silently.
        if (resultBitmap != null) {
            // The decoded bitmap overwrites mImageFile whether the source was that same file
            // (camera) or a gallery path, so crop and upload only ever see mImageFile.
            boolean tag = ImageUtil.bitmapToFile(resultBitmap, mImageFile.getAbsolutePath());
            if (tag) {
                gotoCropImage();
            } else {
                ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            }
        }
    }

    private void gotoCropImage() {
        Intent jumpIntent = new Intent(this, CropImageActivity.class);
        // The crop screen works on mImageFile's path with a fixed 1:1 aspect ratio; its OK result
        // comes back as request 0X158.
        jumpIntent.putExtra("info", mImageFile.getAbsolutePath());
        jumpIntent.putExtra("aspect_set", true);
        jumpIntent.putExtra("aspect_x", 1);
        jumpIntent.putExtra("aspect_y", 1);
        startActivityForResult(jumpIntent, 0X158);
    }

    /**
     * 校验所选图片路径，并压缩到图片文件中
     */
    public void copyFile(String copyPath) {
        // Empty paths report the storage error and paths ImageUtil.isPicture rejects report a file
        // type error; only an accepted image goes on to compression.
        if (TextUtils.isEmpty(copyPath)) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
        } else if (!ImageUtil.isPicture(copyPath)) {
            // 图片格式判断
            ToastUtil.showToast(mContext, R.string.file_type_error);
        } else {
            File copyFile = new File(copyPath);
            compressBitmap(copyFile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every cancelled or failed step lands here, so backing out of a permission screen, the
        // camera, the gallery or the crop ends the avatar chain with no message.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 0X125:
                // mImageFile is a field, so it is null when the activity was recreated while the
                // camera was open, even though it was set before launch.
                if (mImageFile == null) {
                    ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
                    break;
                }
                compressBitmap(mImageFile);
                break;
            case 0X128:
                if (data == null) {
                    ToastUtil.showToast(mContext, R.string.file_type_error);
                } else {
                    // The gallery Uri is turned into a file path by TakePictureUtil; an empty
                    // result asks the user to pick an image from the gallery.
                    String copyPath = TakePictureUtil.getPicPathForKITKAT(mContext, data.getData());
                    if (TextUtils.isEmpty(copyPath)) {
                        ToastUtil.showText(mContext, "请选择图库图片");
                    } else {
                        copyFile(copyPath);
                    }
                }
                break;
            case 0X158:
                // The loading indicator shown here stays up through the upload and the profile
                // update until one of their callbacks dismisses it, which is why
                // updateHeadOrName's onStart shows it only for type 2.
                showLD();
                mHandler.sendEmptyMessageDelayed(0X3EA, 1000);
                break;
            case 0X3ED:
                getPicFromCamera(true);
                break;
            case 0X3EE:
                addPicture();
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        RequestParams entity = new RequestParams("");
        entity.setMultipart(true);
        // The image is posted as the multipart field "uploadFile".
        entity.addBodyParameter("uploadFile", new File(path));
        HttpClientUtils.uploadImage("videoimg", mContext, entity, new CommonRequestCallBack(mContext, this) {
            @Override
            public void onSuccess(Response response) {
                try {
                    // Code 1 means success, and the first entry of the parsed Data list supplies
                    // the URL; a null or empty list throws inside the try, so it ends like a
                    // failed upload, hiding the loading indicator and showing the upload-failed
                    // toast.
                    if (1 == response.Code) {
                        List<UploadImageVO> uploadImageList = JSON.parseArray(response.Data, UploadImageVO.class);
                        String videoUrl = uploadImageList.get(0).videoUrl;
                        updateHeadOrName(1, videoUrl);
                    } else {
                        dismissLD();
                        ToastUtil.showToast(mContext, "图片上传失败");
                    }
                } catch (Exception e) {
                    dismissLD();
                    ToastUtil.showToast(mContext, "图片上传失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showToast(mContext, "图片上传失败");
            }

            // After a token refresh this screen re-sends nothing.
            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    /**
     * 2：昵称 1：修改头像地址
     */
    private void updateHeadOrName(final int type, final String value) {
        // Sent as JSON content with Type and Value fields: type 1 carries the uploaded avatar URL
        // and type 2 the new name.
        RequestParams entity = new RequestParams("");
        entity.setAsJsonContent(true);
        entity.addBodyParameter("Type", type);
        entity.addBodyParameter("Value", value);
        HttpClientUtils.updateHeadOrName(mContext, entity, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (2 == type) {
                    showLD();
                }
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                // Only Code 1 changes the screen: type 1 reloads the avatar from the new URL and
                // any other type writes the value into the name view, while other codes show the
                // server's Msg; every outcome dismisses the loading indicator.
                if (1 == response.Code) {
                    if (1 == type) {
                        ImageLoader.getInstance().displayImage(value, iv_head, mOptionsRectangle);
                    } else {
                        tv_name.setText(value);
                    }
                } else {
                    ToastUtil.showToast(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLD();
                ToastUtil.showToast(mContext, "操作失败，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }
}
