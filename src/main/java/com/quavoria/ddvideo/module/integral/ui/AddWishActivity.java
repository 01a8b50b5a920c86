/*
 * Lets the user write a wish, optionally attach a picture, and submit it. An image passes through
 * a chain of activity results: a permission screen, a menu choosing camera or gallery, the capture
 * or pick, re-encoding into the shared file mImageFile, a square crop, and an upload. The upload's
 * returned URL is stored in mWishUploadImageUrl and previewed. Submitting sends the trimmed text
 * and that URL, which is empty if no image was uploaded, and closes the screen with RESULT_OK when
 * the server returns Code 1.
 */
package com.quavoria.ddvideo.module.integral.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.UploadImageVO;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.PopUploadImage;
import com.quavoria.ddvideo.constant.Constants;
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

import java.io.File;
import java.util.List;
import java.util.Random;

import org.xutils.http.RequestParams;

public class AddWishActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_content;
    private ImageView iv_pic;

    /**
     * Working image file set by getPicFromCamera. The camera writes into it, compressBitmap writes
     * every shot or picked image into it, and cropping and upload read its path, so it must exist
     * before those results arrive.
     */
    private File mImageFile;
    /**
     * Empty until an upload succeeds; addWish sends it as ImgUrl, so a wish without a picture
     * sends an empty string.
     */
    private String mWishUploadImageUrl = "";
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wish);

        init();
    }

    private void init() {
        //初始化图片加载器
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) //内存缓存
                .cacheOnDisk(true) //本地缓存
                .bitmapConfig(Bitmap.Config.RGB_565)//解码类型
                .showImageOnFail(R.drawable.bg_common_dialog)//加载失败显示的图片
                .showImageForEmptyUri(R.drawable.bg_common_dialog)//url为空时显示的图片
                .build();

        //内容
        findViewById(R.id.rl_add_wish_content_bg).setOnClickListener(this);
        // A tap on the content area only hides the keyboard, while a tap on the background closes
        // the screen.
        findViewById(R.id.rl_add_wish_content).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_add_wish_content);
        //图片
        iv_pic = (ImageView) findViewById(R.id.iv_add_wish_pic);
        iv_pic.setOnClickListener(this);
        //按钮
        findViewById(R.id.dialogCommon_tv_btnLeft).setOnClickListener(this);
        findViewById(R.id.dialogCommon_tv_btnRight).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_wish_content_bg:
            case R.id.dialogCommon_tv_btnLeft:
                hideSoftInputFromWindow();
                finishWithBottom();
                break;
            case R.id.rl_add_wish_content:
                hideSoftInputFromWindow();
                //content
                break;
            case R.id.iv_add_wish_pic:
                // The image chain starts at the permission screen; only its OK result for request
                // 1006 opens the camera/gallery menu.
                hideSoftInputFromWindow();
                //pic
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
                        .putExtra("from_type", 4), 1006);
                break;
            case R.id.dialogCommon_tv_btnRight:
                // The text is trimmed first, so input of only spaces counts as empty and nothing
                // is sent.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showText(mContext, "请输入内容");
                    return;
                }
                hideSoftInputFromWindow();
                addWish(content, mWishUploadImageUrl);
                break;
        }
    }

    /**
     * Posts Content and ImgUrl as a JSON body. Every success reply shows the server message, but
     * only Code 1 sets RESULT_OK and closes the screen; otherwise the user stays and can send
     * again.
     */
    private void addWish(String content, String imgurl) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("Content", content);
        params.addBodyParameter("ImgUrl", imgurl);

        HttpClientUtils.addWish(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    setResult(RESULT_OK);
                    finishWithBottom();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    /**
     * Moves the image chain on by request code. Any non-OK result is ignored, so a cancelled step
     * keeps the previous URL and preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1006: //从本地获取图片
                addPicture();
                break;
            case 1005://相机
                getPicFromCamera(true);
                break;

            case Constants.CAMERA:   //拍照回调
                if (mImageFile == null) {
                    ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
                    break;
                }
                // The camera wrote the photo into mImageFile, and it is re-encoded in place before
                // cropping.
                compressBitmap(mImageFile);
                break;

            case Constants.PHOTO:   //相册回调
                if (data == null) {
                    ToastUtil.showToast(mContext, R.string.file_type_error);
                    break;
                }

                String clipPicPath = TakePictureUtil.getPicPathForKITKAT(mContext, data.getData());
                if (TextUtils.isEmpty(clipPicPath)) {
                    ToastUtil.showText(mContext, "请选择图库图片");
                    break;
                }

                copyFile(clipPicPath);
                break;

            case Constants.CROP_IMAGE: //裁剪后回调
                // Shows loading and starts the upload one second later via message 1002; the
                // upload callbacks dismiss the loading dialog.
                showLD();
                mHandler.sendEmptyMessageDelayed(1002, 1000);
                break;
        }
    }

    /**
     * Menu index 1 opens the gallery picker at once. Any other index goes through the permission
     * screen (request 1005), whose OK result opens the camera.
     */
    private void addPicture() {
        PopUploadImage popUploadImage = new PopUploadImage(mContext);
        popUploadImage.setOnPopListener(new PopUploadImage.OnPopListener() {
            @Override
            public void onSelectUploadMenu(int menuIndex) {
                if (1 == menuIndex) {
                    getPicFromCamera(false);
                } else {
                    startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
                            .putExtra("from_type", 3), 1005);
                }
            }
        });
        popUploadImage.showPopupWindow();
    }

    /**
     * 拍照或从相册选择
     *
     * @param isOrigin 类型
     */
    public void getPicFromCamera(boolean isOrigin) {
        //保存图片名
        try {
            // Both branches first create an empty file in StorageUtil.PIC_CACHE, named by hashing
            // a random number from 0 to 999 together with the current time, and keep it in
            // mImageFile. If that throws, a storage toast shows and nothing is launched. True
            // opens the camera, which writes into that file; false opens the gallery, and the file
            // is filled later by compressBitmap.
            mImageFile = new File(StorageUtil.PIC_CACHE, new MyHashCodeFileNameGenerator()
                    .generate((new Random().nextInt(1000) + "myself_head" + System.currentTimeMillis())));
            mImageFile.createNewFile();
        } catch (Exception e) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }
        //原图相机
        if (isOrigin) {
            Intent openCameraToServerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                //判断版本是否在7.0以上
                Uri outPicUri = FileProvider.getUriForFile(mContext, "com.quavoria.ddvideo.fileprovider", mImageFile);
                openCameraToServerIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPicUri);
            } else {
                openCameraToServerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
            }

            startActivityForResult(openCameraToServerIntent, Constants.CAMERA);
        } else {
            //相册选择
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            //添加这一句表示选中图片
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, Constants.PHOTO);
        }
    }

    /**
     * Decodes the picture at file and writes it to mImageFile, then opens cropping. For camera
     * shots this is the same file; for gallery picks it is a different one. A null decode returns
     * with no message, and a failed write shows the storage toast.
     */
    private void compressBitmap(File file) {
        Bitmap bitmapFromFile = NativeUtil.getBitmapFromFile(file.getAbsolutePath());
        if (bitmapFromFile == null) {
            return;
        }
        boolean isSuccess = ImageUtil.bitmapToFile(bitmapFromFile, mImageFile.getAbsolutePath());
        if (isSuccess) {
            gotoCropImage();
        } else {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
        }
    }

    /**
     * Crops mImageFile's path at a fixed 1:1 aspect. The OK result (Constants.CROP_IMAGE) starts
     * the delayed upload, which reads that same path.
     */
    private void gotoCropImage() {
        //加入裁剪的代码
        Intent intent_info = new Intent(this, CropImageActivity.class);
        intent_info.putExtra("info", mImageFile.getAbsolutePath());
        intent_info.putExtra("aspect_set", true);
        intent_info.putExtra("aspect_x", 1);
        intent_info.putExtra("aspect_y", 1);
        startActivityForResult(intent_info, Constants.CROP_IMAGE);
    }

    /**
     * No copy is made here. An empty path shows the storage toast, a path ImageUtil does not
     * accept as a picture shows the file-type toast, and a valid path goes to compressBitmap.
     */
    public void copyFile(String clipPicPath) {
        if (TextUtils.isEmpty(clipPicPath)) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }

        if (!ImageUtil.isPicture(clipPicPath)) {
            ToastUtil.showToast(mContext, R.string.file_type_error);
            return;
        }
        File file = new File(clipPicPath);
        compressBitmap(file);
    }


    /**
     * Handles only message 1002, posted by the crop result, and uploads whatever mImageFile holds
     * at that moment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1002) {
                uploadImage(mImageFile.getAbsolutePath());
            }

        }
    };

    /**
     * Sends the file as multipart field uploadFile. On Code 1, Data is parsed as a list of
     * UploadImageVO, and the first entry's videoUrl becomes the wish image and the preview.
     * Another code, a parse error or an empty list (get(0) throws) shows the failure toast and
     * keeps the old URL.
     */
    private void uploadImage(String path) {
        RequestParams params = new RequestParams("");
        params.setMultipart(true);
        params.addBodyParameter("uploadFile", new File(path));
        HttpClientUtils.uploadImage("videoimg", mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            public void onSuccess(Response response) {
                dismissLD();
                try {
                    if (1 == response.Code) {
                        List<UploadImageVO> uploadImageVOList = JSON.parseArray(response.Data, UploadImageVO.class);
                        mWishUploadImageUrl = uploadImageVOList.get(0).videoUrl;
                        ImageLoader.getInstance().displayImage(mWishUploadImageUrl, iv_pic, mOptions);
                    } else {
                        ToastUtil.showToast(mContext, "图片上传失败");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "图片上传失败");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showToast(mContext, "图片上传失败");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back uses the same finishWithBottom close as the cancel button.
        finishWithBottom();
    }
}
