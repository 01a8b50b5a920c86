/*
 * Shows image URLs, passed in as a JSON array extra, in a two-column grid and lets the user save
 * one image or the whole set to external storage. Each save request goes through getCrackLast.
 * Once the ad flag is set, getCrackLast opens a permission screen directly. Otherwise it asks the
 * server for a count and, if that count is positive, offers a rewarded ad first. onActivityResult
 * chains the screens: an ad result records a use and opens the permission screen, and the
 * permission result fills mDownloadImageList and starts DownloadImagesTask. The task fetches and
 * writes each bitmap in the background and shows the success toast only when every URL was saved.
 */
package com.quavoria.ddvideo.module.sxy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.DialogLoad;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.ad.ui.AdRewardVideoActivity;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.common.ui.ShowImageActivity;
import com.quavoria.ddvideo.module.sxy.adapter.CancelWaterMarkImageAdapter;
import com.quavoria.ddvideo.utils.LogUtil;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 图片解析
 */
public class CancelWaterMarkImageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, CancelWaterMarkImageAdapter.OnAdapterListener {
	private TextView tv_title;
	private LoadingView mLoadingView;

	private DialogLoad mDialogLoad;// 加载动画;
	private CommonDialog mTipsDialog;
	
	private PullToRefreshGridView gv_content;//自定义GridView
	/**
	 * Source for both the grid adapter and the save-all path; onCreate replaces the initial empty
	 * list with the parsed extra.
	 */
	private List<String> mBeans = new ArrayList<String>();
	private CancelWaterMarkImageAdapter mAdapter;
	/**
	 * The raw JSON is kept so the full-screen viewer receives the same list without
	 * re-serialising.
	 */
	private String mImagesJson;
	private DisplayImageOptions mOptions;
	/**
	 * Once this is 1, getCrackLast skips the server query and the ad. It is set when the user
	 * accepts the ad or when the server count is not positive, and nothing shown resets it, so it
	 * lasts for this activity instance.
	 */
	private int mIsLoadAdLogic;//是否加载看广告逻辑
	/**
	 * Holds the single image chosen in the grid; it is read later, when request 1006 returns.
	 */
	private String mDownLoadImageUrl;
	/**
	 * Holds the URLs walked by the current DownloadImagesTask; it is cleared and refilled just
	 * before each task starts.
	 */
	private List<String> mDownloadImageList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_water_mark_image);
		mImagesJson = getIntent().getStringExtra("images");
		// This may yield null for a missing extra, which handleLife treats as an empty list.
		mBeans = JSON.parseArray(mImagesJson, String.class);
		init();
	}
	
	private void init() {
		mDialogLoad = new DialogLoad(this, false);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog).showImageForEmptyUri(R.drawable.bg_common_dialog)
				.build();
		
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		tv_title.setText("图片解析");
		
		gv_content = (PullToRefreshGridView) findViewById(R.id.gv_content);
		// Pulling is disabled, so the refresh callbacks below are never driven by gestures.
		gv_content.setMode(PullToRefreshBase.Mode.DISABLED);
		gv_content.setOnRefreshListener(this);
		gv_content.getRefreshableView().setNumColumns(2);
		
		findViewById(R.id.tv_water_marker_save).setOnClickListener(this);
		mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
		mLoadingView.setLoadCallback(this);
		
		// This must come after gv_content and mLoadingView are assigned, because both branches use
		// them.
		handleLife(mBeans);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		case R.id.tv_water_marker_save:
			getCrackLast(2);
			break;
		}
	}

	@Override
	public void onClickReload() {
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}
	
	@Override
	public void onItemShowImageClick(int p) {
		Intent intent = new Intent(mContext, ShowImageActivity.class);
		// The viewer gets the whole JSON list plus the tapped index, so it opens at that image.
		intent.putExtra("image_json", mImagesJson);
		intent.putExtra("position", p);
		startActivityWithBottom(intent);
	}
	
	@Override
	public void onItemSaveClick(String url) {
		mDownLoadImageUrl = url;
		// The URL is stored before the flow starts because the 1006 result, arriving later, reads
		// it.
		getCrackLast(1);
	}
	
	//=======================================================================
	private void handleLife(List<String> lifes) {
		// A null or empty list shows the empty state instead of building an adapter.
		if(lifes == null || lifes.size() == 0){
			mLoadingView.loadEmptyData();
			gv_content.onRefreshComplete();
		}else{
				this.mBeans = lifes;
				mAdapter = new CancelWaterMarkImageAdapter(mContext, mBeans, mOptions);
				mAdapter.setOnAdapterListener(this);
				gv_content.setAdapter(mAdapter);
				mLoadingView.loadSuccess();
				gv_content.onRefreshComplete();
		}
	}
	
	
	/**
	 * 添加解析记录
	 */
	private void addCrackRecord() {
		RequestParams params = new RequestParams("");
		// Every callback is empty, so the outcome of recording a use never affects the download
		// chain.
		HttpClientUtils.addCrackRecord(mContext, params, new CommonRequestCallBack(mContext, this) {
			@Override
			protected void onStart() {
				
			}
			@Override
			public void onSuccess(Response result) {
				
			}
			
			@Override
			public void onRefreshTokenRefreshView() {
			}
			@Override
			public void onFailure(String error) {
			}
		});
	}
	
	
	/**
	 * 查询解析次数
	 * @param type 1保存单个图片；2保存图集；
	 */
	private void getCrackLast(final int type) {
		// With the flag set, this goes straight to the permission screen: 1006 for a single image,
		// 1007 for the whole set.
		if(1 == mIsLoadAdLogic){
			if(1 == type){
				startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1006);
			}else{
				startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1007);
			}
			return;
		}
		RequestParams params = new RequestParams("");
		HttpClientUtils.getCrackLast(mContext, params, new CommonRequestCallBack(mContext, this) {
			@Override
			protected void onStart() {
				showLD();
			}
			@Override
			public void onSuccess(Response result) {
				dismissLD();
				// Integer.valueOf throws NumberFormatException if Data is null or not numeric.
				Integer num = Integer.valueOf(result.Data);
				// For example, num 3 shows a dialog asking for 3 ad views per day, and the right
				// button launches the ad with request 1001 or 1002. A num of 0 skips the dialog
				// and the ad.
				if(num > 0){
					mTipsDialog = new CommonDialog(mContext);
					mTipsDialog.setButtonText("取消", "确定");
					mTipsDialog.setContent("看完广告即可下载\n每天仅需看"+num+"次，永久免费")
					.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
						@Override
						public void onClickButtonRight() {
							// The flag is set when the ad is launched, whatever the ad's result,
							// so later saves skip the query.
							mIsLoadAdLogic = 1;
							if(1 == type){
								Intent intent = new Intent(mContext, AdRewardVideoActivity.class);
								startActivityForResult(intent, 1001);
							}else{
								Intent intent = new Intent(mContext, AdRewardVideoActivity.class);
								startActivityForResult(intent, 1002);
							}
						}
						
						@Override
						public void onClickButtonLeft() {
							
						}
					}).show();
				}else{
					mIsLoadAdLogic = 1;
					if(1 == type){
						startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
						.putExtra("from_type", 4), 1006);
					}else{
						startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
						.putExtra("from_type", 4), 1007);
					}
				}
			}
			
			@Override
			public void onRefreshTokenRefreshView() {
			}
			@Override
			public void onFailure(String error) {
				dismissLD();
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as an ad closed early or permission refused, ends the chain with
		// nothing saved.
		if(Activity.RESULT_OK == resultCode){
			switch (requestCode) {
			case 1001:
				// After a rewarded ad, one use is recorded, and then the same permission step
				// follows that the no-ad path uses.
				addCrackRecord();
				startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
				.putExtra("from_type", 4), 1006);
				break;
			case 1002:
				addCrackRecord();
				startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
				.putExtra("from_type", 4), 1007);
				break;
				
			case 1006:
				// Clearing first stops URLs from an earlier task leaking into this one.
				mDownloadImageList.clear();
				mDownloadImageList.add(mDownLoadImageUrl);
				new DownloadImagesTask().execute("");
				break;
			case 1007:
				mDownloadImageList.clear();
				// This copies every grid URL, so the success check later compares against the full
				// count.
				mDownloadImageList.addAll(mBeans);
				new DownloadImagesTask().execute("");
				break;

			default:
				break;
			}
		}
	}
	
	//===========================================================================
	/**
	 * 获取网落图片资源
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getUrlToBitmap(String url) throws IOException {
		URL pictureUrl = new URL(url);
		// 使用IO流读取数据
		InputStream in = pictureUrl.openConnection().getInputStream();
		BufferedInputStream bufStream = new BufferedInputStream(in);
		// decodeStream returns null for data that is not an image. saveBitmap then fails on
		// compress, and the loop counts that URL as not saved.
		Bitmap bitmap = BitmapFactory.decodeStream(bufStream);
		in.close();
		bufStream.close();
		return bitmap;
	}
	
	private void saveBitmap(Bitmap bitmap) throws IOException {
		// The directory is created on first save if it is absent.
		File dirFile = new File("/sdcard/ddvideowater/");
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		// The file name is the current millisecond count followed by image.png, so successive
		// saves do not overwrite each other.
		File file = new File("/sdcard/ddvideowater/" + System.currentTimeMillis() + "image.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
		Uri uri = Uri.fromFile(file);
		// This broadcast asks the media scanner to index the new file so it appears in gallery
		// apps.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(uri );
		sendBroadcast(intent);
	}
	
	private void showLd() {
		// Exceptions from showing the dialog, for example after the window is gone, are swallowed.
		try {
			mDialogLoad.show();
		} catch (Exception e) {
		}
	}
	
	private void dismissLd() {
		try {
			if(mDialogLoad.isShowing()){
				mDialogLoad.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	private class DownloadImagesTask extends AsyncTask<String, Integer, Integer>{
		/**
		 * Counts only successful saves, because the increment comes after saveBitmap returns.
		 */
		private int mDownloadImagePosition = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 showLd();
		}
		@Override
		protected Integer doInBackground(String... params) {
			// This runs off the main thread, so the network and file I/O here do not block the UI.
			for (int i = 0; i < mDownloadImageList.size(); i++) {
				String url = mDownloadImageList.get(i);
				try {
					Bitmap bitmap = getUrlToBitmap(url);
					saveBitmap(bitmap);
					mDownloadImagePosition ++;

					publishProgress(mDownloadImagePosition);
				} catch (Exception e) {
					// Catching per URL lets one failure skip that image while the rest are still
					// tried.
					e.printStackTrace();
				}
			}

			return mDownloadImagePosition;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress is only logged and carries the running count of saved images.
			LogUtil.e("downLoad", "下载进度："+ values[0]);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			dismissLd();
			// For example, with 3 URLs and one failure the result is 2, so the failure toast is
			// shown.
			if(mDownloadImageList.size() == result){
				ToastUtil.showBigText(mContext, "存图成功");
			}else{
				ToastUtil.showBigText(mContext, "保存失败，请稍后重试！");
			}
		}
		
	};
}
