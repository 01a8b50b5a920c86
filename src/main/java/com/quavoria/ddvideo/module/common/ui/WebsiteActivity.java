/*
 * Shows the web page named by the "url" extra in a WebView and links that page to native features.
 * The page sends commands as alert messages with the scheme "Js". CustomWebChromeClient parses
 * them into fields and posts message codes to mHandler, which acts on them on the main thread.
 * File uploads, camera shots and image saves pass through chained startActivityForResult calls:
 * first to PermissionsCheckActivity, then to a picker or the camera. onActivityResult moves each
 * request code on to its next step, and the page's pending ValueCallback is held in a field until
 * it is answered. CustomWebClient keeps navigation on http pages and hands chosen app schemes to
 * other apps.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.common.view.PopAddPic;
import com.quavoria.ddvideo.common.view.PopForShare;
import com.quavoria.ddvideo.common.view.PopForShareImage;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.main.MainActivity;
import com.quavoria.ddvideo.utils.AppUtil;
import com.quavoria.ddvideo.utils.DialogUtil;
import com.quavoria.ddvideo.utils.ImageUtil;
import com.quavoria.ddvideo.utils.LogUtil;
import com.quavoria.ddvideo.utils.MyHashCodeFileNameGenerator;
import com.quavoria.ddvideo.utils.PopAnimUtil;
import com.quavoria.ddvideo.utils.ShareUtil;
import com.quavoria.ddvideo.utils.StorageUtil;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.quavoria.ddvideo.utils.WebUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URLDecoder;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 网页详情 */
public class WebsiteActivity extends BaseActivity implements View.OnClickListener {

	/*TitleBar*/
	private TextView tv_title;
	/*内容*/
	private WebView wv_content;
	private ProgressBar progress_bar;
	
	/**
	 * Read from the "url" extra; it is both the page loaded and the address passed to
	 * WebUtil.setCookie.
	 */
	private String mUrl;
	/**
	 * Pending callback from the older openFileChooser path; after it is answered it is set back to
	 * null, so at most one answer is sent per request.
	 */
	private ValueCallback<Uri> mSingleFileCallback;
	/**
	 * Pending callback from onShowFileChooser; the page waits until it receives either Uris or
	 * null.
	 */
	private ValueCallback<Uri[]> mMultiFileCallback;
	/**
	 * Kept from onShowFileChooser so the gallery option in addPicture can build its intent later.
	 */
	private WebChromeClient.FileChooserParams mFileChooserParams;
	/**
	 * Empty file created by getCamera for the camera to write into; it is read back when
	 * Constants.CAMERA returns.
	 */
	private File mImageFile;
	/**
	 * Raw shareinfo JSON from the last mini-program alert; mHandler parses it only when the
	 * message is handled, so a newer alert overwrites an unhandled one.
	 */
	private String mMiniProgramInfo;
	/**
	 * Decoded image URL kept across the permission round trip with request code 1108.
	 */
	private String mDownLoadImageUrl;
	/**
	 * When true, leaving the last history page opens MainActivity instead of simply finishing.
	 */
	private boolean mBackMain;
	/**
	 * The "refresh" value of a back command; "1" makes the activity return RESULT_OK to its
	 * caller.
	 */
	private String mBackRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_website);
		Intent intent = getIntent();
		mUrl = intent.getExtras().getString("url");
		mBackMain = intent.getBooleanExtra("backMain", false);
		// An empty url finishes before init runs, so no views or listeners are set up.
		if(TextUtils.isEmpty(mUrl)) {
			finish();
			return;
		}
		init();
	}
	
	private void init() {
		initTitleBar();
		initContent();
	}
	
	@SuppressWarnings("deprecation")
	private void initContent() {
		progress_bar = (ProgressBar)findViewById(R.id.progress_bar_website);
		wv_content = (WebView)findViewById(R.id.website_wv);
		// Passing true also clears disk files, so each open fetches fresh content.
		wv_content.clearCache(true);
		WebSettings settings = wv_content.getSettings();
		settings.setUseWideViewPort(true);
		//启用或者禁用h5缓存
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		//支持通过JS打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//地理权限
		settings.setGeolocationEnabled(true);
		wv_content.setWebViewClient(new CustomWebClient());
		wv_content.setWebChromeClient(new CustomWebChromeClient());
		//下载
		wv_content.setDownloadListener(new CustomDownloadListener());
		//设置cookie
		WebUtil.setCookie(mContext, mUrl);
		wv_content.loadUrl(mUrl);
	}
	
	private void initTitleBar() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		findViewById(R.id.titlebarCommon_iv_btnRight).setOnClickListener(this);
		findViewById(R.id.titlebarCommon_iv_btnRight_refresh).setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.titlebarCommon_tv_title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebarCommon_iv_btnLeft:
				performBack();
				break;
			// With mBackMain set this goes to MainActivity; otherwise it just finishes, without
			// walking back through the page history as performBack does.
			case R.id.titlebarCommon_iv_btnRight://首页
				if(mBackMain) {
					gotoMain();
				} else {
					finish();
				}
				break;
			case R.id.titlebarCommon_iv_btnRight_refresh:
				wv_content.reload();
				break;
		}
	}
	
	public class CustomWebChromeClient extends WebChromeClient {
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Falls back to "网页" when the page has no title.
			if(!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText("网页");
			}
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			try {
				Uri uri = Uri.parse(message);
				if(uri.getScheme().equals("Js")){
					String authority = uri.getAuthority();
					if(authority.equals("miniprogram")){
						mMiniProgramInfo = uri.getQueryParameter("shareinfo");
						mHandler.sendEmptyMessage(1002);
						result.cancel();
						return true;
					} else if(authority.equals("shareminiprogram")) {
						mMiniProgramInfo = uri.getQueryParameter("shareinfo");
						mHandler.sendEmptyMessage(1006);
						result.cancel();
						return true;
					} else if(authority.equals("locactivity")) {
						String intentName = uri.getQueryParameter("intent");
						if("HomeFragment".equals(intentName)) {
							// Waits 1000 ms before mHandler calls gotoMain.
							mHandler.sendEmptyMessageDelayed(1003, 1000);
						} else if (intentName != null && intentName.startsWith(getPackageName() + ".")) {
							Class<?> newActivity = Class.forName(intentName);
							startActivity(new Intent(mContext, newActivity));
						}
						result.cancel();
						return true;
					} else if(authority.equals("back")) {
						result.cancel();
						mBackRefresh = uri.getQueryParameter("refresh");
						// mHandler finishes after 200 ms and sets RESULT_OK first if refresh was
						// "1".
						mHandler.sendEmptyMessageDelayed(1009, 200);
						return true;
					} else if(authority.equals("saveimage")) {
						mDownLoadImageUrl = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
						mHandler.sendEmptyMessage(1008);
						result.cancel();
						return true;
					} else if(authority.equals("share")) {
						String shareTitle = uri.getQueryParameter("share_title");
						String shareContent = uri.getQueryParameter("share_content");
						String shareImage = uri.getQueryParameter("share_image");
						String shareUrl = URLDecoder.decode(uri.getQueryParameter("share_url"), "UTF-8");

						ShareInfo shareInfo = new ShareInfo();
						shareInfo.ShareTitle = shareTitle;
						shareInfo.ShareContent = shareContent;
						shareInfo.ShareImage = shareImage;
						shareInfo.ShareUrl = shareUrl;

						// Both share commands fill the same four ShareInfo fields; they differ
						// only in which popup shows them.
						new PopForShare(mContext).setShareParams(shareInfo).show();
						result.cancel();
						return true;
					}else if(authority.equals("shareimage")) {
						String shareTitle = uri.getQueryParameter("share_title");
						String shareContent = uri.getQueryParameter("share_content");
						String shareImage = uri.getQueryParameter("share_image");
						String shareUrl = URLDecoder.decode(uri.getQueryParameter("share_url"), "UTF-8");

						ShareInfo shareInfo = new ShareInfo();
						shareInfo.ShareTitle = shareTitle;
						shareInfo.ShareContent = shareContent;
						shareInfo.ShareImage = shareImage;
						shareInfo.ShareUrl = shareUrl;

						new PopForShareImage(mContext).setShareParams(shareInfo).show();
						result.cancel();
						return true;
					}
				}
			} catch (Exception e) {
			}
			return super.onJsAlert(view, url, message, result);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "image/*");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooser(uploadMsg, acceptType, null);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mSingleFileCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Image Chooser"), Constants.PHOTO);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {
			// An earlier pending request is answered with null before it is replaced, so that page
			// call is not left waiting.
			if (mMultiFileCallback != null) {
				mMultiFileCallback.onReceiveValue(null);
				mMultiFileCallback = null;
			}
			mMultiFileCallback = filePathCallback;
			mFileChooserParams = fileChooserParams;
			// A permission check comes first; onActivityResult opens addPicture on RESULT_OK for
			// 1106, and otherwise answers the callback with null.
			startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1106);
			return true;
		}
		/**
		 * 网页加载进度
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden once loading reaches 100; any lower value only updates the
			// progress.
			if (newProgress == 100) {
				progress_bar.setVisibility(View.GONE);
			} else {
				progress_bar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	/**
	 * Shows a choice popup. The camera option goes through a permission check (1107, then
	 * getCamera). The gallery option opens a picker that reports as Constants.PHOTO. Closing the
	 * popup without a choice answers the callback with null.
	 */
	private void addPicture() {
		new PopAddPic(this).setOnPopListener(new PopAddPic.OnPopListener() {
			@Override
			public void onAddPicOne() {
				startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 3), 1107);
			}
			@Override
			public void onAddPicTwo() {
				// Depends on mFileChooserParams having been set by onShowFileChooser.
				Intent intent = mFileChooserParams.createIntent();
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				try {
					startActivityForResult(intent, Constants.PHOTO);
				} catch (ActivityNotFoundException e) {
					// With no app to pick files, the callback is dropped without being answered.
					mMultiFileCallback = null;
				}
			}
			@Override
			public void removeFileCallback() {
				if (mMultiFileCallback != null) {
					mMultiFileCallback.onReceiveValue(null);
					mMultiFileCallback = null;
				}
			}
		});
		new PopAnimUtil(this).alphaBGIn();
	}
	
	public class CustomWebClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d(TAG, "onPageFinished: url = " + url);

			// For these prefixes the base callback is skipped; onPageStarted below uses the same
			// list.
			if(url.startsWith("intent")){
				return ;
			}

			if(url.startsWith("javacript")){
				return ;
			}

			if(url.startsWith("jdmobile")){
				return ;
			}

			if(url.startsWith("tbopen")){
				return ;
			}

			if(url.startsWith("pinduoduo")){
				return ;
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.d(TAG, "onPageStarted: url = " + url);

			if(url.startsWith("intent")){
				return ;
			}

			if(url.startsWith("javacript")){
				return ;
			}

			if(url.startsWith("jdmobile")){
				return ;
			}

			if(url.startsWith("tbopen")){
				return ;
			}

			if(url.startsWith("pinduoduo")){
				return ;
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d(TAG, "shouldOverrideUrlLoading: url = " + url);
			//调取微信
			try {
				if(url.startsWith("weixin:")) {
					Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse(url));
			        startActivity(intent);
			        return true;
				} else if(url.startsWith("imeituan:")) {
					//调取美团
					Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse(url));
			        startActivity(intent);
			        return true;
				} else if(url.startsWith("alipays:")) {
					//调取支付宝
			        Intent intents = new Intent();
			        intents.setAction(Intent.ACTION_VIEW);
			        intents.setData(Uri.parse(url));
			        startActivity(intents);
			        return true;
				}
			} catch (Exception e) {
				// If no app can open the first schemes, the link is swallowed without notice.
				return true;
			}
			//调取高德地图
			try {
				if(url.startsWith("androidamap://")) {
					Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse(url));
			        startActivity(intent);
			        return true;
				}
			} catch (Exception e) {
				// If no app can open the map link, the market page for that package is opened
				// instead.
				AppUtil.gotoAppMarket(mContext, "com.autonavi.minimap");
				return true;
			}

			if(url.startsWith("jdmobile")){
				return true ;
			}

			if(url.startsWith("intent")){
				return true ;
			}

			if(url.startsWith("javacript")){
				return true ;
			}

			if(url.startsWith("tbopen")){
				return true ;
			}

			if(url.startsWith("pinduoduo")){
				return true ;
			}

			if (url.startsWith("tel:")) {
				try {
					// Removes the four-character "tel:" prefix, so "tel:123" dials "123".
					String tel = url.substring(4);
					DialogUtil.callPhone(mContext, tel);
				} catch (Exception e) {}
				return true;
			}

			if(!url.startsWith("http")){
				//非Http协议
				return true ;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
			super.onReceivedSslError(view, handler, sslError);
		}

	}
	
	/**
	 * Runs each message on the main thread. Any exception, such as a JSON parse failure, is
	 * swallowed, and codes not listed here are ignored.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
            	switch (msg.what) {
				case 1002:
					ShareInfo shareMiniInfo = JSON.parseObject(mMiniProgramInfo, ShareInfo.class);
					ShareUtil.openWxMiniProgram(mContext, shareMiniInfo);
					break;
				case 1003:
					gotoMain();
					break;
				case 1006:
					ShareInfo objectMiniInfo = JSON.parseObject(mMiniProgramInfo, ShareInfo.class);
					ShareUtil.shareWxMiniProgram(objectMiniInfo);
					break;
				case 1009:
					if(!TextUtils.isEmpty(mBackRefresh) && "1".equals(mBackRefresh)) {
						setResult(RESULT_OK);
					}
					finish();
					break;
				case 1008:
					//开始下载
					startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1108);
					break;
				}
			} catch (Exception e) {
			}
        }
    };
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			//从相机拍照的Uri
			if(requestCode == Constants.CAMERA) {
				if(mSingleFileCallback == null && mMultiFileCallback == null) {
					return;
				}
				// A cancelled camera shot answers whichever callbacks are pending with null.
				if(resultCode != RESULT_OK) {
					if (mSingleFileCallback != null) {
						mSingleFileCallback.onReceiveValue(null);
						mSingleFileCallback = null;
					}
					if (mMultiFileCallback != null) {
						mMultiFileCallback.onReceiveValue(null);
						mMultiFileCallback = null;
					}
				} else if(mImageFile != null && mImageFile.exists()) {
					String filePath = mImageFile.getAbsolutePath();
					Uri filePathUri = Uri.fromFile(mImageFile);
					if (mSingleFileCallback != null) {
						// The single callback gets the plain file path parsed as a Uri, while the
						// multi callback gets a file Uri.
						mSingleFileCallback.onReceiveValue(Uri.parse(filePath));
						mSingleFileCallback = null;
					}
					if (mMultiFileCallback != null) {
						mMultiFileCallback.onReceiveValue(new Uri[]{filePathUri});
						mMultiFileCallback = null;
					}
				}
			}
			//从相册获取的Uri
			else if(requestCode == Constants.PHOTO) {
				if (mSingleFileCallback == null && mMultiFileCallback == null) {
					return;
				}
				if (mSingleFileCallback != null) {
					// A cancelled pick or one with no data answers with null and returns before
					// the dispatch below.
					if (resultCode != RESULT_OK || intent == null || intent.getData() == null) {
						mSingleFileCallback.onReceiveValue(null);
						mSingleFileCallback = null;
						return;
					}
					// The picked image is resolved to a file path, decoded, compressed with a 256
					// argument and inserted into MediaStore. The page then gets the new MediaStore
					// Uri rather than the original one.
					String path = getAbsoluteImagePath(intent.getData());
					Bitmap bitmap = ImageUtil.compressByQuality(ImageUtil.decodeFile(new File(path)), 256);
					String bitmapPath = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null);
					Uri uri = Uri.parse(bitmapPath);
					mSingleFileCallback.onReceiveValue(uri);
					mSingleFileCallback = null;
				} else if (mMultiFileCallback != null) {
					// parseResult turns the picker's result code and intent into the Uri array, or
					// null if the pick was cancelled.
					mMultiFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
					mMultiFileCallback = null;
				}
			}
			//跳转来的
			if(RESULT_OK == resultCode) {
				switch (requestCode) {
				case 1106:
					//获取文件路径
					addPicture();
					break;
				case 1107://拍照
					getCamera();
					break;
				case 1108:
					if(!TextUtils.isEmpty(mDownLoadImageUrl)) {
						downloadImage(mDownLoadImageUrl);
					}
					break;
				}
			} else {
				// A denied or cancelled permission check for upload (1106) or camera (1107)
				// cancels the pending upload; for 1108 nothing happens.
				if((requestCode == 1106 || requestCode == 1107)){
			        if (mMultiFileCallback != null) {
						mMultiFileCallback.onReceiveValue(null);
						mMultiFileCallback = null;
					}
				}
			}
		} catch (Exception e) {}
	}
	
	protected String getAbsoluteImagePath(Uri uri) {
		// Reads the DATA column of the first row; the path found there is used for decoding.
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	private void getCamera() {
		try {
			MyHashCodeFileNameGenerator imageFileNameGenerator = new MyHashCodeFileNameGenerator();
			// The key joins a random number from 0 to 999, "image" and the current millis, such as
			// 42image followed by the time, so files are unlikely to collide. The generator turns
			// the key into the file name.
			int num = new Random().nextInt(1000);
			String keyString = num + "image" + System.currentTimeMillis();
			mImageFile = new File(StorageUtil.PIC_CACHE, imageFileNameGenerator.generate(keyString));
			mImageFile.createNewFile();
		} catch (Exception e) {
			// When the file can't be created, a toast is shown and the camera never starts.
			ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From Android N on, file Uris can't be passed to other apps, so a FileProvider content
		// Uri is used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//这里进行替换uri的获得方式
			Uri imageUri = FileProvider.getUriForFile(mContext, "com.quavoria.ddvideo.fileprovider", mImageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			Uri imagePath = Uri.fromFile(mImageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
		}
		startActivityForResult(intent, Constants.CAMERA);
	}
	
	public class CustomDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not saved here; the URL is handed to an external viewer, and a failure
			// is ignored.
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {}
		}
	}
	
	@Override
	public void onBackPressed() {
		performBack();
	}
	
	/**
	 * Page history is used up first; only when none is left does the activity leave.
	 */
	private void performBack() {
		if(wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			if(mBackMain) {
				gotoMain();
			} else {
				finish();
			}
		}
	}
	
	private void gotoMain() {
		Intent intent = new Intent(mContext, MainActivity.class);
		// With CLEAR_TOP, an existing MainActivity is brought forward and the activities above it
		// are closed; this one then finishes as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 保存图片
	 * @param imageUrl		图片地址
	 */
	private void downloadImage(String imageUrl) {
		try {
			// Saves into a fixed folder under /sdcard, creating it if missing, under a
			// millis-based name ending "web_image.png".
			File file = new File("/sdcard/ddvideowebpic/");
			if (!file.exists()) {
				file.mkdir();
			}
			final File picFile = new File("/sdcard/ddvideowebpic/" + System.currentTimeMillis() + "web_image.png");
			if (picFile.exists()) {
				picFile.delete();
			}
			RequestParams params = new RequestParams(imageUrl);
			params.setSaveFilePath(picFile.getAbsolutePath());
			// xUtils downloads straight to the given path. The loading view appears on start and
			// is dismissed on success or error.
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
					// The media scan broadcast makes the saved file visible to gallery apps.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(picFile);
					intent.setData(uri);
					sendBroadcast(intent);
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
			dismissLD();
			ToastUtil.showText(mContext, "保存失败，请稍后重试！");
		}
	}
}
