/*
 * Loads one index payload from the server and shows it as a pull-to-refresh list. A rebuilt header
 * view holds banners and hot brands, and an adapter holds the category icons. getLifeIndex is the
 * single way in, called on first view creation, on the loading view's reload and on pull-down. Its
 * callback sends both success and failure into handleData, which ends the refresh spinner on every
 * path. Item and header callbacks open a recharge screen, a web page, or a permission check whose
 * result opens the web page saved in mLocationBackUrl.
 */
package com.quavoria.ddvideo.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseFragment;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.common.ui.PermissionsCheckActivity;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.life.adapter.LifeIndexItemAdapter;
import com.quavoria.ddvideo.module.life.bean.LifeIndexItemVO;
import com.quavoria.ddvideo.module.life.bean.LifeIndexVO;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargeActivity;
import com.quavoria.ddvideo.module.life.view.LifeHeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.xutils.http.RequestParams;

public class LifeFragment extends BaseFragment implements LoadingView.LoadingCallback, LifeIndexItemAdapter.OnAdapterListener, PullToRefreshBase.OnRefreshListener2, LifeHeaderView.OnHeaderViewListener {

    private TextView tv_title;

    private PullToRefreshListView lv_content;

    private LoadingView mLoadingView;

    private DisplayImageOptions mOptions;

    private LifeHeaderView mHeadView;

    private LifeIndexItemAdapter mLifeIndexItemAdapter;

    /**
     * Written by onLocation just before the permission screen starts and read back in
     * onActivityResult, so it holds the URL of the latest location request.
     */
    private String mLocationBackUrl;//定位成功后跳转的H5页面

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init, and with it the first getLifeIndex(true), runs only while mRootView is still null,
        // so a recreated view reuses the inflated layout without issuing a new request.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_life, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.bg_common_dialog).showImageForEmptyUri(R.drawable.bg_common_dialog).build();
        //隐藏左侧按钮
        findViewById(R.id.titlebarCommon_iv_btnLeft).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("生活");
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_life_content);
        // Only pull-from-start is enabled, which is why onPullUpToRefresh has no body.
        lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        getLifeIndex(true);
    }

    /***
     * 小图标选择
     * @param item
     */
    @Override
    public void onItemClick(LifeIndexItemVO item) {
        // The literal link "topup" opens the native recharge screen; any other LinkUrl, null
        // included, goes to WebsiteActivity as the "url" extra.
        if ("topup".equals(item.LinkUrl)) {
            Intent callIntent = new Intent(mContext, PhoneRechargeActivity.class);
            startActivity(callIntent);
        } else {
            Intent callIntent = new Intent(mContext, WebsiteActivity.class).putExtra("url", item.LinkUrl);
            startActivity(callIntent);
        }
    }

    @Override
    public void onLocation(String url) {
        mLocationBackUrl = url;
        Intent intent = new Intent(mContext, PermissionsCheckActivity.class);
        intent.putExtra("from_type", 2);//定位
        // 1001 is the only request code onActivityResult checks; only requestCode is tested there,
        // so the saved URL opens whatever resultCode comes back.
        startActivityForResult(intent, 1001);
    }

    /***
     * 轮播图、热卖产品 等头部数据，餐饮、娱乐等图标数据
     */
    private void handleData(LifeIndexVO lifeIndexVO) {
        if (null == lifeIndexVO) {
            mLoadingView.loadEmptyData();
            lv_content.onRefreshComplete();
            return;
        }
        // A header count of two or more is taken to mean an earlier mHeadView is still attached;
        // removing it first keeps repeated refreshes from stacking one header per load.
        if (lv_content.getRefreshableView().getHeaderViewsCount() >= 2) {
            lv_content.getRefreshableView().removeHeaderView(mHeadView);
        }
        mHeadView = new LifeHeaderView(mContext, mOptions);
        mHeadView.setOnHeaderViewListener(this);

        lv_content.getRefreshableView().addHeaderView(mHeadView);

        // A null or empty list skips the setter, so the fresh header simply shows no banners or
        // hot brands.
        if (null != lifeIndexVO.banners && lifeIndexVO.banners.size() > 0)
            mHeadView.setHeadData(lifeIndexVO.banners);

        if (null != lifeIndexVO.hotbrand && lifeIndexVO.hotbrand.size() > 0)
            mHeadView.setHotBrand(lifeIndexVO.hotbrand);

        // A new adapter replaces the old one on each load, built directly from the parsed
        // categories list.
        mLifeIndexItemAdapter = new LifeIndexItemAdapter(mContext, lifeIndexVO.categories, mOptions);
        mLifeIndexItemAdapter.setOnAdapterListener(this);
        lv_content.setAdapter(mLifeIndexItemAdapter);
        mLoadingView.loadSuccess();
        lv_content.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mLocationBackUrl));
        }
    }

    /**
     * isLoad is true for the first load and for reload, which show the full loading state, and
     * false for pull-down, where only the list's own spinner shows.
     */
    private void getLifeIndex(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getLifeIndex(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                LifeIndexVO lifeIndexVO = JSON.parseObject(response.Data, LifeIndexVO.class);
                handleData(lifeIndexVO);
            }

            @Override
            public void onFailure(String msg) {
                handleData(null);
            }

            // Reissues the same request with the same isLoad flag whenever the callback base calls
            // this hook.
            @Override
            public void onRefreshTokenRefreshView() {
                getLifeIndex(isLoad);
            }
        });
    }

    @Override
    public void onClickReload() {
        getLifeIndex(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getLifeIndex(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
