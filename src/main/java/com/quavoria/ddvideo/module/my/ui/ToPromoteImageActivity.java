/*
 * Fetches the promotion poster from the server, shows its picture and keeps its share data so the
 * share button can open a share popup. init wires the views and starts getPromotionInfo, whose
 * callback moves mLoadingView through loading, success or empty states via handleData. Reload from
 * the loading view and the callback's refresh hook both re-run the same request.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.common.view.PopForShareImage;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.my.bean.ToPromoteImageVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;

/**
 * 推广海报
 */
public class ToPromoteImageActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {

    private TextView tv_title;
    private LoadingView mLoadingView;
    private ImageView iv_pic;
    /**
     * Stays null until handleData receives a non-null result, and may stay null if that result
     * carries no share data; a share click does nothing while it is null.
     */
    private ShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_promote_image);

        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("推广海报");

        iv_pic = findViewById(R.id.iv_to_promote_image);

        findViewById(R.id.tv_to_promote_image_share).setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        getPromotionInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;

            case R.id.tv_to_promote_image_share:
                if(mShareInfo != null){
                    final PopForShareImage popForShareImage = new PopForShareImage(mContext);
                    popForShareImage.setShareParams(mShareInfo).show();
                }
                break;
        }
    }

    /**
     * A null result covers both a failed request and a parse that produced nothing; it returns
     * before touching mShareInfo, so share data from an earlier success is kept.
     */
    private void handleData(ToPromoteImageVO vo) {
        if(vo == null){
            mLoadingView.loadEmptyData();
            return;
        }

        mShareInfo = vo.ShareInfo;
        // The image loader fetches the picture in the background, so loadSuccess below runs
        // without waiting for the picture to appear.
        ImageLoader.getInstance().displayImage(vo.PictureUrl, iv_pic, Constants.options);

        mLoadingView.loadSuccess();
    }

    private void getPromotionInfo() {
        RequestParams params = new RequestParams("");

        HttpClientUtils.getPromotionInfo(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response response) {
                ToPromoteImageVO vo = JSON.parseObject(response.Data, ToPromoteImageVO.class);
                handleData(vo);
            }

            @Override
            public void onFailure(String msg) {
                // Failures land in the same empty state as a null parse, leaving the loading
                // view's reload callback as the way to retry.
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Issues the same request again so the poster is loaded anew when the callback
                // asks for a view refresh.
                getPromotionInfo();
            }
        });
    }

    @Override
    public void onClickReload() {
        getPromotionInfo();
    }
}
