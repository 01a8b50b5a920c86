/*
 * Shows a two-column grid of gifts loaded from the server, with the list and the interaction both
 * depending on mFromType. Mode 1 reads from getLeaderGift and lets the title's right button switch
 * into a selection mode. In that mode, tapping an item makes it the only checked gift. The bottom
 * menu then posts the chosen id through checkGift and reloads. Each load records the
 * server-checked ids in mFirstChooseIdList, so leaving selection mode only prompts when the choice
 * differs. Other modes read from getPromotionGift, and every tap opens the detail screen.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.my.adapter.GiftGoodsAdapter;
import com.quavoria.ddvideo.module.my.bean.GiftGoodsVO;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GiftGoodsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, LoadingView.LoadingCallback , GiftGoodsAdapter.OnAdapterListener{

    private TextView tv_title,tv_btnRight;
    private List<GiftGoodsVO> mBeans = new ArrayList<>();
    private DisplayImageOptions mOptions;
    private LoadingView mLoadingView;
    private PullToRefreshGridView gv_content;
    private GiftGoodsAdapter mAdapter;
    private RelativeLayout rl_bottom_menu;
    /**
     * Ids the user currently has checked. A load fills it from the server's IsCheck flags, and a
     * tap in selection mode reduces it to zero or one id.
     */
    private List<Integer> mChooseIdList = new ArrayList<>();
    /**
     * Single fixed entry sent as Ids when nothing is chosen, so the request never carries an empty
     * list. It is filled once in onCreate.
     */
    private List<Integer> mChooseEmpty = new ArrayList<>();
    /**
     * Snapshot of the ids the server reported as checked on the last mode-1 load, compared against
     * mChooseIdList by isShowBackTip.
     */
    private List<Integer> mFirstChooseIdList = new ArrayList<>();
    private CommonDialog mCommonDialog;
    /**
     * Comes from the from_type extra and defaults to 1. It picks the endpoint, the title text and
     * whether the right button is visible.
     */
    private int mFromType = 1;//1-领导 2-宣传
    /**
     * Only handleLife reads this when building the adapter, so a change takes effect only after
     * the adapter is rebuilt.
     */
    private int mChooseGiftStatus = 1;//1-普通 2-选择状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_goods);
        mFromType = getIntent().getIntExtra("from_type",1);
        mChooseEmpty.add(-9999);
        init();
    }

    private void init(){
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_btnRight = (TextView)findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setTextColor(Color.parseColor("#FA1046"));
        tv_btnRight.setText("选择礼品");
        tv_btnRight.setOnClickListener(this);

        gv_content = (PullToRefreshGridView)findViewById(R.id.gv_content);
        // Pull gestures are switched off. Refreshes come from getData calls made in code.
        gv_content.setMode(PullToRefreshBase.Mode.DISABLED);
        gv_content.setOnRefreshListener(this);
        gv_content.getRefreshableView().setNumColumns(2);

        rl_bottom_menu = (RelativeLayout)findViewById(R.id.rl_gift_goods_bottom_menu);
        findViewById(R.id.tv_gift_goods_choose).setOnClickListener(this);

        mLoadingView = (LoadingView)findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        if (1 == mFromType){
            tv_btnRight.setVisibility(View.VISIBLE);
            tv_title.setText("礼品库");
        } else {
            tv_btnRight.setVisibility(View.GONE);
            tv_title.setText("礼品列表");
        }

        // isLoad true shows the full-screen loading view for the first fetch instead of just
        // disabling the right button.
        getData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebarCommon_iv_btnLeft:
                showBackTipDialog(true);
                break;
            case R.id.titlebarCommon_tv_btnRight:
                if (1 == mChooseGiftStatus){
                    mChooseGiftStatus = 2;
                    tv_btnRight.setText("取消");
                    rl_bottom_menu.setVisibility(View.VISIBLE);
                    // Rebuilds the adapter over the current beans with isFirst false, so it shows
                    // the selection-mode layout without re-snapshotting the chosen ids.
                    handleLife(mBeans,false);
                } else {
                    showBackTipDialog(false);
                }
                break;
            case R.id.tv_gift_goods_choose:
                checkGift();
                break;
        }
    }

    @Override
    public void onItemClick(GiftGoodsVO giftGoodsVO) {
        if (1 == mFromType){
            if (2 == mChooseGiftStatus){
                for (int i = 0; i < mBeans.size(); i++){
                    GiftGoodsVO giftGoodsVO1 = mBeans.get(i);
                    // The tapped gift toggles, and every other gift is unchecked. The result is at
                    // most one checked item, with mChooseIdList mirroring it.
                    if (giftGoodsVO1.GiftId == giftGoodsVO.GiftId){
                        if (1 == giftGoodsVO1.IsCheck){
                            giftGoodsVO1.IsCheck = 0;
                            mChooseIdList.clear();
                        } else {
                            giftGoodsVO1.IsCheck = 1;
                            mChooseIdList.clear();
                            mChooseIdList.add(giftGoodsVO.GiftId);
                        }
                    } else {
                        giftGoodsVO1.IsCheck = 0;
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                goToDetail(giftGoodsVO.GiftId);
            }
        } else {
            goToDetail(giftGoodsVO.GiftId);
        }
    }

    /**
     * Request code 1001 is matched in onActivityResult, so a RESULT_OK from the detail screen also
     * closes this one.
     */
    private void goToDetail(int use_id){
        Intent intent = new Intent(mContext, GiftGoodDetailActivity.class);
        intent.putExtra("good_id",use_id);
        intent.putExtra("from_type",mFromType);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    private void handleLife(List<GiftGoodsVO> list,boolean isFirst){
        // A null list (fetch failure) and an empty list both land here and leave mBeans and the
        // adapter as they were.
        if ((null == list) || (null!= list && 0 == list.size())) {
            mLoadingView.loadEmptyData();
            gv_content.onRefreshComplete();
            return;
        }
        mBeans = list;
        mAdapter = new GiftGoodsAdapter(mContext,mBeans,mOptions,mFromType,mChooseGiftStatus);
        mAdapter.setOnAdapterListener(this);
        gv_content.setAdapter(mAdapter);
        // Only mode-1 loads snapshot the checked state. Entering selection mode passes isFirst
        // false, which keeps the user's picks intact.
        if ((1 == mFromType) && (isFirst)){
            mChooseIdList.clear();
            mFirstChooseIdList.clear();
            for (int i = 0; i < mBeans.size(); i++){
                GiftGoodsVO giftGoodsVO = mBeans.get(i);
                if (1 == giftGoodsVO.IsCheck){
                    mChooseIdList.add(giftGoodsVO.GiftId);
                    mFirstChooseIdList.add(giftGoodsVO.GiftId);
                }
            }
        }

        // Re-enables the button that getData(false) disabled in onStart for mode 1.
        tv_btnRight.setEnabled(true);
        mLoadingView.loadSuccess();
        gv_content.onRefreshComplete();
    }

    /**
     * isFinish true leaves the screen. Otherwise it returns to normal mode and reloads, and that
     * reload replaces any local checks with the server's state.
     */
    private void cancelChoose(boolean isFinish){
        if (isFinish){
            finish();
        } else {
            mChooseGiftStatus = 1;
            tv_btnRight.setText("选择礼品");
            rl_bottom_menu.setVisibility(View.GONE);
            getData(false);
        }
    }

    private void showBackTipDialog(final boolean isFinish){
        if (mChooseGiftStatus == 2){
            // Skips the dialog when the selection is unchanged. Confirming the dialog with the
            // right button runs cancelChoose, and the left button just closes it, keeping
            // selection mode.
            if (!isShowBackTip()){
                mCommonDialog = new CommonDialog(mContext);
                mCommonDialog.setContent("所选礼品尚未保存，是否继续操作");
                mCommonDialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        cancelChoose(isFinish);
                    }

                    @Override
                    public void onClickButtonLeft() {

                    }
                }).show();
            } else {
                cancelChoose(isFinish);
            }
        } else {
            // Outside selection mode there is nothing unsaved, so back and the left title button
            // simply close the screen.
            finish();
        }
    }

    /**
     * Returns true when the current choice holds the same ids as the snapshot. For example, first
     * [5] and chosen [7] have equal sizes, but 7 is not in the snapshot, so it returns false and
     * the dialog appears. Choosing [5] again returns true.
     */
    private boolean isShowBackTip(){
        if (mChooseIdList.size() ==  mFirstChooseIdList.size()) {
            for (int i = 0; i < mChooseIdList.size(); i++) {
                Integer id = mChooseIdList.get(i);
                if (mFirstChooseIdList.contains(id)) {

                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((RESULT_OK == resultCode) && (1001 == requestCode)){
            finish();
        }
    }

    private void getData(final boolean isLoad){
        if (1 == mFromType) {
            // The request is built with an empty URL, so HttpClientUtils.getLeaderGift is left to
            // supply the endpoint.
            RequestParams requestParams = new RequestParams("");
            HttpClientUtils.getLeaderGift(mContext, requestParams, new CommonRequestCallBack(mContext,this) {
                @Override
                protected void onStart() {
                    if (isLoad){
                        mLoadingView.loading();
                    } else {
                        // Refreshing without the loading view disables the right button, so the
                        // user cannot toggle modes while the list is being replaced.
                        tv_btnRight.setEnabled(false);
                    }
                }

                @Override
                public void onSuccess(Response response) {
                    // response.Data is parsed as a JSON array of GiftGoodsVO. isFirst true makes a
                    // mode-1 reload refresh the snapshot of checked ids.
                    List<GiftGoodsVO> list = JSON.parseArray(response.Data,GiftGoodsVO.class);
                    handleLife(list,true);
                }

                @Override
                public void onFailure(String response) {
                    handleLife(null,true);
                }

                @Override
                public void onRefreshTokenRefreshView() {

                }
            });
        } else {
            RequestParams requestParams = new RequestParams("");
            HttpClientUtils.getPromotionGift(mContext, requestParams, new CommonRequestCallBack(mContext,this) {
                @Override
                protected void onStart() {
                    // Unlike the mode-1 branch, a silent refresh here leaves the right button
                    // alone. That button is hidden in these modes anyway.
                    if (isLoad){
                        mLoadingView.loading();
                    }
                }

                @Override
                public void onSuccess(Response response) {
                    List<GiftGoodsVO> list = JSON.parseArray(response.Data,GiftGoodsVO.class);
                    handleLife(list,true);
                }

                @Override
                public void onFailure(String response) {
                    handleLife(null,true);
                }

                @Override
                public void onRefreshTokenRefreshView() {

                }
            });
        }
    }

    private void checkGift(){
        RequestParams requestParams = new RequestParams("");
        // Sends the body as JSON, so Ids goes out as an array. Only one fallback value is used
        // when the list is empty.
        requestParams.setAsJsonContent(true);
        if (0 == mChooseIdList.size()){
            requestParams.addBodyParameter("Ids",mChooseEmpty);
        } else {
            requestParams.addBodyParameter("Ids",mChooseIdList);
        }
        HttpClientUtils.checkGift(mContext, requestParams, new CommonRequestCallBack(mContext,this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                ToastUtil.showText(mContext, response.Msg);
                // Code 1 means the save was accepted. The screen leaves selection mode and
                // reloads, so the new server state becomes the fresh snapshot. Any other code only
                // shows the server's message.
                if (1 == response.Code){
                    mChooseGiftStatus = 1;
                    tv_btnRight.setText("选择礼品");
                    rl_bottom_menu.setVisibility(View.GONE);
                    getData(false);
                }
            }

            @Override
            public void onFailure(String response) {
                dismissLD();
                ToastUtil.showText(mContext,"服务器异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {

            }
        });
    }

    @Override
    public void onClickReload() {
        // Retry from the loading view's error or empty state repeats the initial full-screen load.
        getData(true);
    }

    @Override
    public void onBackPressed() {
        // System back follows the same path as the title's back arrow, including the
        // unsaved-selection prompt.
        showBackTipDialog(true);
    }
}
