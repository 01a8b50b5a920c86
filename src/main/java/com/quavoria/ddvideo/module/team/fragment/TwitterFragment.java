/*
 * Shows a team page: a header with the referrer's name, avatar, phone and promotion count, and a
 * pull-to-refresh list of members loaded page by page from HttpClientUtils.getMyTeam. init binds
 * the views, fills the role filter list and sends the first request with the loading overlay.
 * Pull-down, reload and a filter pick reset mStartNum to 1, while pull-up advances it. Success and
 * failure callbacks both go to handleData, which refills the header, replaces the rows on page 1
 * or appends them on later pages, and drives the refresh spinner and LoadingView. mStartNum and
 * mFilterVO are the request state that getTwitterData reads on every call.
 */
package com.quavoria.ddvideo.module.team.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseFragment;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.team.adapter.TwitterAdapter;
import com.quavoria.ddvideo.module.team.bean.TeamFilterVO;
import com.quavoria.ddvideo.module.team.bean.TwitterItemVO;
import com.quavoria.ddvideo.module.team.bean.TwitterVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.linkagePicker.view.SinglePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class TwitterFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback
        , View.OnClickListener, TwitterAdapter.OnAdapterListener {
    /**
     * Request filter sent as the Filter body field; init sets selectType to 1, and UserRoleId
     * follows the picked role.
     */
    private TeamFilterVO mFilterVO = new TeamFilterVO();

    private PullToRefreshListView lv_content;
    private TwitterAdapter mAdapter;
    /**
     * Rows backing the adapter; page 1 replaces this with the response list, and later pages
     * append to that same list.
     */
    private List<TwitterItemVO> mBeans = new ArrayList<>();

    private LoadingView mLoadingView;

    private TextView tv_twitter_leader_name;//经纪人名称
    private TextView tv_twitter_leader_phone;//经纪人电话
    private TextView tv_twitter_number;//经纪人推广人数
    private ImageView iv_head;
    private TextView tv_twitter_team_name;
    private RelativeLayout rl_twitter;
    private TextView tv_twitter_list;//选择名单类型
    /**
     * Role choices for the picker, filled once by listFilterData during init.
     */
    private List<SelectItemVO> mLists = new ArrayList<>();

    /**
     * 1-based page sent as CurrentPage; pull-up increments it before the request, and handleData
     * steps it back when a later page fails.
     */
    private int mStartNum = 1;
    /**
     * Phone number last shown in the header, assigned together with the header text in handleData.
     */
    private String mTwitterPhone = "";

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only the first time; when the view is recreated the cached mRootView is
        // reused, so init and the first request do not run again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_twitter, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        tv_twitter_team_name = (TextView) findViewById(R.id.tv_twitter_team_name);
        iv_head = (ImageView) findViewById(R.id.iv_twitter_head);
        tv_twitter_leader_name = (TextView) findViewById(R.id.tv_twitter_name);
        tv_twitter_leader_phone = (TextView) findViewById(R.id.tv_twitter_phone);
        tv_twitter_leader_phone.setOnClickListener(this);
        rl_twitter = (RelativeLayout) findViewById(R.id.rl_twitter_content);
        tv_twitter_number = (TextView) findViewById(R.id.tv_twitter_number);
        tv_twitter_list = (TextView) findViewById(R.id.tv_twitter_total_list);

        tv_twitter_list.setOnClickListener(this);

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH makes the list call onPullDownToRefresh for the first page and onPullUpToRefresh
        // for the next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);
        // The filter must be set before the first request below, which sends mFilterVO as it
        // stands; UserRoleId keeps whatever TeamFilterVO starts with until a pick.
        mFilterVO.selectType = 1;
        listFilterData();

        // true shows the loading overlay for this initial load only; refreshes and filter picks
        // pass false.
        getTwitterData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_twitter_total_list:
                listFilter(mLists);
                break;
        }
    }

    private void listFilter(List<SelectItemVO> list) {
        // An empty choice list opens no picker.
        if (list.isEmpty()) return;
        SinglePicker<SelectItemVO> picker = new SinglePicker<>(getActivity(), list);
        picker.setAnimationStyle(R.style.linkage_picker_animation_bottom_fade);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SelectItemVO>() {
            @Override
            public void onItemPicked(int index, SelectItemVO item) {
                tv_twitter_list.setText(item.Key);
                // Value holds a digit string from listFilterData, e.g. picking 经理 sets UserRoleId
                // to 3; the page resets so the new filter starts from page 1 without the overlay.
                mFilterVO.UserRoleId = Integer.valueOf(item.Value);
                mStartNum = 1;
                getTwitterData(false);
            }
        });
        picker.show();
    }

    /**
     * Applies one response to the screen and is the only method that completes the pull-to-refresh
     * spinner; any exception while binding, such as a missing Data or List, falls to the
     * empty-data state.
     */
    private void handleData(TwitterVO vo) {
        try {
            // Null means the request failed. On a later page the counter steps back so the next
            // pull-up asks for the same page again: if page 3 fails, mStartNum becomes 2 and the
            // next pull-up requests 3. On page 1 the empty state shows instead.
            if (vo == null) {
                lv_content.onRefreshComplete();
                if (mStartNum > 1) {
                    mStartNum--;
                    return;
                }
                mLoadingView.loadEmptyData();
                return;
            }
            TwitterItemVO itemVO = vo.Data;
            tv_twitter_team_name.setText("推荐人：" + itemVO.TeamName);
            if (!TextUtils.isEmpty(itemVO.AvatarUrl)) {
                ImageLoader.getInstance().displayImage(itemVO.AvatarUrl, iv_head, Constants.options_round);
            }
            tv_twitter_leader_name.setText(itemVO.UserName);
            tv_twitter_leader_phone.setText(mTwitterPhone = itemVO.PhoneNumber);
            tv_twitter_number.setText("(" + itemVO.PromotionNum + "人)");

            List<TwitterItemVO> list = vo.List;
            // Page 1 builds a fresh adapter over the response list; an empty first page shows the
            // empty state and binds no adapter.
            if (mStartNum == 1) {
                if (list.size() == 0) {
                    lv_content.onRefreshComplete();
                    mLoadingView.loadEmptyData();
                    return;
                }
                mBeans = list;
                mAdapter = new TwitterAdapter(mContext, mBeans);
                lv_content.setAdapter(mAdapter);
                mAdapter.setOnAdapterListener(this);
            } else {
                // An empty later page only stops the spinner and leaves the shown rows and the
                // counter as they are.
                if (list.size() == 0) {
                    lv_content.onRefreshComplete();
                    return;
                }
                mBeans.addAll(list);
                mAdapter.notifyDataSetChanged();
                lv_content.onRefreshComplete();
            }
            // Reached only when rows were bound, so the overlay is dismissed here.
            mLoadingView.loadSuccess();
            lv_content.onRefreshComplete();
        } catch (Exception e) {
            mLoadingView.loadEmptyData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from the first page, which makes handleData replace the rows.
        mStartNum = 1;
        getTwitterData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page, which handleData appends.
        mStartNum++;
        getTwitterData(false);
    }

    /**
     * Builds a JSON-body request with the current page and filter and sends it to getMyTeam;
     * isload only decides whether the overlay shows when the request starts.
     */
    private void getTwitterData(boolean isload) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getMyTeam(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            protected void onStart() {
                super.onStart();
                if (isload) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response result) {
                // If parsing yields null, handleData treats it the same way as a failure.
                TwitterVO vo = JSON.parseObject(result.Data, TwitterVO.class);
                handleData(vo);
            }

            @Override
            public void onFailure(String msg) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // When the callback calls this hook, the same request is sent again with the same
                // overlay flag.
                getTwitterData(isload);
            }
        });
    }

    /**
     * Four role choices in picker order. Each Value is parsed with Integer.valueOf on pick, so it
     * must stay a numeric string; 全部 (all) maps to 0.
     */
    private void listFilterData() {
        SelectItemVO total = new SelectItemVO();
        total.Key = "全部";
        total.Value = "0";
        SelectItemVO payment = new SelectItemVO();
        payment.Key = "未付费店主";
        payment.Value = "1";
        SelectItemVO paymentAll = new SelectItemVO();
        paymentAll.Key = "已付费店主";
        paymentAll.Value = "2";
        SelectItemVO twitter = new SelectItemVO();
        twitter.Key = "经理";
        twitter.Value = "3";
        mLists.add(total);
        mLists.add(payment);
        mLists.add(paymentAll);
        mLists.add(twitter);
    }

    @Override
    public void onClickReload() {
        mStartNum = 1;
        getTwitterData(true);
    }

    /**
     * Phone taps on rows arrive from TwitterAdapter and are not acted on.
     */
    @Override
    public void onItemPhoneClick(TwitterItemVO item) {
    }
}
