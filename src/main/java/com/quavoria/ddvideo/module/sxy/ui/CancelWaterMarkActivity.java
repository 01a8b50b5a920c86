/*
 * Lists the available watermark-removal entries and sends a pasted link to the server to get its
 * media. On create, getData fetches the entry list and help URL, and handleData shows them or the
 * empty state. The confirm button passes the trimmed link to getCrackMedia. That method opens
 * CancelWaterMarkImageActivity when the server returns an image set, or
 * CancelWaterMarkVideoActivity for any other result. mHelpUrl is filled only by a successful list
 * load, and both help dialogs and the tips button read it.
 */
package com.quavoria.ddvideo.module.sxy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.sxy.adapter.CancelWaterMarkAdapter;
import com.quavoria.ddvideo.module.sxy.bean.CancelWaterMarkMediaVO;
import com.quavoria.ddvideo.module.sxy.bean.CancelWaterMarkVO;
import com.quavoria.ddvideo.utils.TextUtil;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 去水印
 */
public class CancelWaterMarkActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {
	private TextView tv_title;
	private LoadingView mLoadingView;
	
	private RecyclerView rv_water_marker;
	private EditText et_water_marker;
	
	private CommonDialog mTipsDialog;
	private String mHelpUrl;
	private DisplayImageOptions mOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_water_mark);
		init();
	}
	
	private void init() {
		// Images are cached in memory and on disk and decoded as RGB_565. A failed or empty URI
		// shows the common dialog background instead. handleData passes these options to the list
		// adapter.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog).showImageForEmptyUri(R.drawable.bg_common_dialog)
				.build();
		
			findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
			tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
			tv_title.setTypeface(Typeface.DEFAULT_BOLD);
			tv_title.setText("短视频去水印");
			
			rv_water_marker = (RecyclerView) findViewById(R.id.rv_cancel_water_marker);
			// A horizontal orientation makes the entry list scroll sideways rather than down.
			LinearLayoutManager ms = new LinearLayoutManager(mContext);
			ms.setOrientation(LinearLayoutManager.HORIZONTAL);
			rv_water_marker.setLayoutManager(ms);
			
			findViewById(R.id.iv_water_marker_delete).setOnClickListener(this);
			findViewById(R.id.tv_water_marker_copy).setOnClickListener(this);
			findViewById(R.id.tv_water_marker_confirm).setOnClickListener(this);
			findViewById(R.id.tv_water_marker_tips).setOnClickListener(this);
			et_water_marker = (EditText) findViewById(R.id.et_cancel_water_marker);
			mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
			mLoadingView.setLoadCallback(this);
			
			// The list request starts as soon as the views are bound, so LoadingView shows its
			// loading state from the first frame.
			getData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		case R.id.tv_water_marker_confirm:
			// The text is trimmed, so a field holding only spaces counts as empty and shows the
			// tips dialog.
			String content1 = et_water_marker.getText().toString().trim();
			if(TextUtils.isEmpty(content1)){//显示提示
				// The left button opens mHelpUrl, which is still null if the list request has not
				// succeeded yet.
				mTipsDialog = new CommonDialog(mContext);
				mTipsDialog.setButtonText("如何复制", "确定").setContentGravityLeft();
				mTipsDialog.setTitle("提示")
				.setContent("没有检测到有效链接，请先复制链接")
				.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
					@Override
					public void onClickButtonLeft() {
						startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mHelpUrl));
					}
					
					@Override
					public void onClickButtonRight() {
						
					}
				}).show();
			}else{//开始

				hideSoftInputFromWindow();
				getCrackMedia(content1);
			}
			
			break;
		case R.id.tv_water_marker_copy://复制粘贴
			// A non-empty clipboard replaces the field text and puts the cursor at its end.
			String content = TextUtil.getShearPlateContent(mContext);
			if(!TextUtils.isEmpty(content)){
				et_water_marker.setText(content);
				et_water_marker.setSelection(content.length());
			}else{
				mTipsDialog = new CommonDialog(mContext);
				mTipsDialog.setButtonText("如何复制", "确定").setContentGravityLeft();
				mTipsDialog.setTitle("提示")
				.setContent("没有检测到有效链接，请先复制链接")
				.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
					@Override
					public void onClickButtonLeft() {
						startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mHelpUrl));
					}
					
					@Override
					public void onClickButtonRight() {
						
					}
				}).show();
			}
			
			break;
		case R.id.tv_water_marker_tips://如何去水印
			
			startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mHelpUrl));
			
			break;
		case R.id.iv_water_marker_delete://删除
			et_water_marker.setText("");
			break;
		}
	}
	
	/**
	 * A null value shows the empty state, whose reload action comes back through onClickReload to
	 * getData. Otherwise the help URL is stored and a new adapter replaces the list.
	 */
	private void handleData(CancelWaterMarkVO vo) {
		if(vo == null){
			mLoadingView.loadEmptyData();
		}else{
			mHelpUrl = vo.url;
			CancelWaterMarkAdapter adapter = new CancelWaterMarkAdapter(mContext, vo.list, mOptions);
			rv_water_marker.setAdapter(adapter);
			mLoadingView.loadSuccess();
		}
	}
	
	/**
	 * 获取解析链接的媒体数据
	 */
	private void getCrackMedia(String content) {
		// The body is sent as JSON with a single "content" field holding the trimmed link.
		RequestParams params = new RequestParams("");
		params.setAsJsonContent(true);
		params.addBodyParameter("content", content);
		
		HttpClientUtils.getCrackMedia(mContext, params, new CommonRequestCallBack(mContext, this) {
			@Override
			protected void onStart() {
				showLD();
			}
			@Override
			public void onSuccess(Response result) {
				dismissLD();
				// Only Code 1 parses Data into a media object; any other code shows the server's
				// Msg as a toast.
				if(1 == result.Code){
					CancelWaterMarkMediaVO vo = JSON.parseObject(result.Data, CancelWaterMarkMediaVO.class);
					// Type "2" is an image set. Any other type, null included, goes to the video
					// screen with its URL and cover image.
					if("2".equals(vo.type)){
						List<String> images = vo.images;
						if(images != null && images.size() > 0){
							Intent image = new Intent(mContext, CancelWaterMarkImageActivity.class);
							// The list is serialized to a JSON string because intent extras carry
							// it that way. An empty or null list opens nothing.
							image.putExtra("images", JSON.toJSONString(images));
							startActivity(image);
						}
					}else{
						Intent video = new Intent(mContext, CancelWaterMarkVideoActivity.class);
						video.putExtra("url", vo.video_url);
						video.putExtra("video_img", vo.video_img);
						startActivity(video);
					}
				}else{
					ToastUtil.showText(mContext, result.Msg);
				}
			}
			
			@Override
			public void onRefreshTokenRefreshView() {
			}
			@Override
			public void onFailure(String error) {
				// On a network failure the loading dialog closes and a generic parse-failure toast
				// appears.
				dismissLD();
				ToastUtil.showText(mContext, "服务器异常，解析失败");
			}
		});
	}
	
	/**
	 * 获取去水印列表
	 */
	private void getData() {
		RequestParams params = new RequestParams("");
		HttpClientUtils.getCrackList(mContext, params, new CommonRequestCallBack(mContext, this) {
			@Override
			protected void onStart() {
				mLoadingView.loading();
			}
			@Override
			public void onSuccess(Response result) {
				// Data is parsed without checking Code. A null parse result reaches handleData and
				// shows the empty state.
				CancelWaterMarkVO vo = JSON.parseObject(result.Data, CancelWaterMarkVO.class);
				handleData(vo);
			}
			
			@Override
			public void onRefreshTokenRefreshView() {
			}
			@Override
			public void onFailure(String error) {
				// A failure reuses the empty path, so the user can still retry through the
				// LoadingView reload action.
				handleData(null);
			}
		});
	}
	
	/**
	 * The reload callback repeats the list request.
	 */
	@Override
	public void onClickReload() {
		getData();
	}
}
