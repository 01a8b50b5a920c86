/*
 * Hosts the home screen: a four-page ViewPager of video feed fragments with a tab bar, a
 * live-stream banner and a flipping tip view. mPlayLeftOrRight records the selected page. On page
 * changes, on becoming visible and in onResumeStartVideo, the other three players are released
 * before that page's player is started. Pause, destroy and hiding release all four players. Two
 * network requests decide whether the live banner shows and which tips the flipper cycles through;
 * they run at init and again when a child page reports a refresh. mTipList holds the current tips
 * and decides whether the flipper is started or stopped.
 */
package com.quavoria.ddvideo.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.base.BaseFragment;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.ShareInfo;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.module.home.adapter.ViewPagerAdapter;
import com.quavoria.ddvideo.module.home.bean.IndexBubbleTipVO;
import com.quavoria.ddvideo.module.home.bean.LiveVO;
import com.quavoria.ddvideo.module.home.fragment.HomeFourFragment;
import com.quavoria.ddvideo.module.home.fragment.HomeThreeFragment;
import com.quavoria.ddvideo.module.home.fragment.LeftFragment;
import com.quavoria.ddvideo.module.home.fragment.RightFragment;
import com.quavoria.ddvideo.module.home.ui.NoticeListActivity;
import com.quavoria.ddvideo.module.home.view.FlipAdView;
import com.quavoria.ddvideo.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        LeftFragment.OnFragmentListener, RightFragment.OnFragmentListener, FlipAdView.OnFlipListener,
        HomeThreeFragment.OnFragmentListener, HomeFourFragment.OnFragmentListener {

    private FlipAdView fp_home;
    /**
     * Held as Fragment and cast to their concrete types where used. All four are created in init
     * and stay null before it, which the release helpers check.
     */
    private Fragment mLeftFragment, mRightFragment, mThreeFragment, mFourFragment;

    private ViewPagerAdapter mPagerAdapter;

    private ViewPager mViewPager;

    private RelativeLayout rl_live_content;
    private ImageView iv_live_off;
    private RelativeLayout rl_live_ing_content;

    /**
     * Mini program target from the last live index reply. It is null when the banner is hidden or
     * the request failed, which makes the live image tap do nothing.
     */
    private ShareInfo mLiveOpenMiNiPro;


    /**
     * Maps page index to fragment; keys 0 to 3 fix the page order as left, three, four, right.
     */
    private SparseArrayCompat<Fragment> mFragments = new SparseArrayCompat<>();
    /**
     * Tips last given to the flipper. The list is empty after an empty reply or a failed request.
     */
    private List<IndexBubbleTipVO> mTipList = new ArrayList<>();

    // Tab whose video plays: 1 left, 2 three, 3 four, otherwise right
    public int mPlayLeftOrRight = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs only the first time, while mRootView is null, so listeners, child fragments
        // and requests are not created again when the view is requested again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        findViewById(R.id.iv_home_message).setOnClickListener(this);

        // Titles are listed in the same order as the fragment keys below.
        List<String> titles = new ArrayList<>();
        titles.add("爆款");
        titles.add("哆赚");
        titles.add("好物");
        titles.add("严选");
        mLeftFragment = new LeftFragment();
        ((LeftFragment) mLeftFragment).setOnFragmentListener(this);
        mRightFragment = new RightFragment();
        ((RightFragment) mRightFragment).setOnFragmentListener(this);
        mThreeFragment = new HomeThreeFragment();
        ((HomeThreeFragment) mThreeFragment).setOnFragmentListener(this);
        mFourFragment = new HomeFourFragment();
        ((HomeFourFragment) mFourFragment).setOnFragmentListener(this);

        mFragments.put(0, mLeftFragment);
        mFragments.put(1, mThreeFragment);
        mFragments.put(2, mFourFragment);
        mFragments.put(3, mRightFragment);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager(), titles, mFragments);
        mViewPager.setAdapter(mPagerAdapter);

        // Page 1 is selected before the page listener is added, so no onPageSelected fires for it.
        // The initial mPlayLeftOrRight of 2 already matches this page.
        mViewPager.setCurrentItem(1);

        findViewById(R.id.view_tab_left).setOnClickListener(this);
        findViewById(R.id.view_tab_three).setOnClickListener(this);
        findViewById(R.id.view_tab_four).setOnClickListener(this);
        findViewById(R.id.view_tab_right).setOnClickListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);

        // Each selection stores the position plus one (page 2 stores 3). It then releases the
        // three other players before starting the selected page's player with false.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mPlayLeftOrRight = 1;
                    videoReleaseThreeFragment();
                    videoReleaseFourFragment();
                    videoReleaseRightFragment();
                    ((LeftFragment) mLeftFragment).startPlayer(false);
                } else if (1 == position) {
                    mPlayLeftOrRight = 2;
                    videoReleaseLeftFragment();
                    videoReleaseFourFragment();
                    videoReleaseRightFragment();
                    ((HomeThreeFragment) mThreeFragment).startPlayer(false);
                } else if (2 == position) {

                    mPlayLeftOrRight = 3;
                    videoReleaseLeftFragment();
                    videoReleaseThreeFragment();
                    videoReleaseRightFragment();
                    ((HomeFourFragment) mFourFragment).startPlayer(false);
                } else {
                    // The last page stores 4, which falls into the otherwise branch wherever
                    // mPlayLeftOrRight is read.
                    mPlayLeftOrRight = 4;
                    videoReleaseLeftFragment();
                    videoReleaseThreeFragment();
                    videoReleaseFourFragment();
                    ((RightFragment) mRightFragment).startPlayer(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        rl_live_content = (RelativeLayout) findViewById(R.id.rl_home_live_content);
        rl_live_ing_content = (RelativeLayout) findViewById(R.id.rl_home_live_ing_content);
        iv_live_off = (ImageView) findViewById(R.id.iv_home_live_off);
        iv_live_off.setOnClickListener(this);
        findViewById(R.id.iv_home_live_ing).setOnClickListener(this);
        findViewById(R.id.iv_home_live_on).setOnClickListener(this);

        fp_home = (FlipAdView) findViewById(R.id.fp_home);
        fp_home.setOnFlipListener(this);

        getLiveIndex();
        getIndexBubbleTip();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_home_message) {
            // Request code 1002 is matched in onActivityResult to restart video on return.
            startActivityForResult(new Intent(mContext, NoticeListActivity.class), 1002);
        } else if (i == R.id.view_tab_left) {
            // The tab views only set the pager page; the page listener then switches the players.
            mViewPager.setCurrentItem(0);
        } else if (i == R.id.view_tab_three) {
            mViewPager.setCurrentItem(1);
        } else if (i == R.id.view_tab_four) {
            mViewPager.setCurrentItem(2);
        } else if (i == R.id.view_tab_right) {
            mViewPager.setCurrentItem(3);
        } else if (i == R.id.iv_home_live_off) {
            // The off and on images switch between the collapsed image and the expanded live
            // content. Neither tap touches the players.
            iv_live_off.setVisibility(View.GONE);
            rl_live_ing_content.setVisibility(View.VISIBLE);
        } else if (i == R.id.iv_home_live_ing) {
            // Opens the mini program only when the last live index reply gave one.
            if (mLiveOpenMiNiPro != null)
                ShareUtil.openWxMiniProgram(mContext, mLiveOpenMiNiPro);
        } else if (i == R.id.iv_home_live_on) {
            iv_live_off.setVisibility(View.VISIBLE);
            rl_live_ing_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the other players are released and the stored page's player is
        // started with false. On hiding, all four are released.
        if (!hidden) {
            if (1 == mPlayLeftOrRight) {
                videoReleaseThreeFragment();
                videoReleaseFourFragment();
                videoReleaseRightFragment();
                ((LeftFragment) mLeftFragment).startPlayer(false);
            } else if (2 == mPlayLeftOrRight) {
                videoReleaseLeftFragment();
                videoReleaseFourFragment();
                videoReleaseRightFragment();
                ((HomeThreeFragment) mThreeFragment).startPlayer(false);
            } else if (3 == mPlayLeftOrRight) {
                videoReleaseLeftFragment();
                videoReleaseThreeFragment();
                videoReleaseRightFragment();
                ((HomeFourFragment) mFourFragment).startPlayer(false);
            } else {
                videoReleaseLeftFragment();
                videoReleaseThreeFragment();
                videoReleaseFourFragment();
                ((RightFragment) mRightFragment).startPlayer(false);
            }
        } else {
            videoReleaseLeftFragment();
            videoReleaseThreeFragment();
            videoReleaseFourFragment();
            videoReleaseRightFragment();
        }
    }

    public void onResumeStartVideo() {
        try {
            // Runs only while the application reports the home screen as showing. Unlike
            // onHiddenChanged, the left and right pages are started with true here, while the
            // middle two keep false.
            if (BaseApplication.getBaseApplication().getShowHome()) {
                if (1 == mPlayLeftOrRight) {
                    videoReleaseThreeFragment();
                    videoReleaseFourFragment();
                    videoReleaseRightFragment();
                    ((LeftFragment) mLeftFragment).startPlayer(true);
                } else if (2 == mPlayLeftOrRight) {
                    videoReleaseLeftFragment();
                    videoReleaseFourFragment();
                    videoReleaseRightFragment();
                    ((HomeThreeFragment) mThreeFragment).startPlayer(false);
                } else if (3 == mPlayLeftOrRight) {
                    videoReleaseLeftFragment();
                    videoReleaseThreeFragment();
                    videoReleaseRightFragment();
                    ((HomeFourFragment) mFourFragment).startPlayer(false);
                } else {
                    videoReleaseLeftFragment();
                    videoReleaseThreeFragment();
                    videoReleaseFourFragment();
                    ((RightFragment) mRightFragment).startPlayer(true);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume restarts only the tip flipper, and only when tips exist and the view was set up.
        // Video restarts through onResumeStartVideo or onHiddenChanged instead.
        if (mTipList.size() > 0 && fp_home != null) {
            fp_home.resumeStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every player is released on pause, whichever page is selected.
        videoReleaseLeftFragment();
        videoReleaseThreeFragment();
        videoReleaseFourFragment();
        videoReleaseRightFragment();
        if (mTipList.size() > 0 && fp_home != null) {
            fp_home.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoReleaseLeftFragment();
        videoReleaseThreeFragment();
        videoReleaseFourFragment();
        videoReleaseRightFragment();
    }

    private void videoReleaseLeftFragment() {
        try {
            // The null check lets these helpers run before init has created the fragments.
            if (mLeftFragment != null)
                ((LeftFragment) mLeftFragment).videoRelease();
        } catch (Exception e) {
        }
    }

    private void videoReleaseRightFragment() {
        try {
            if (mRightFragment != null)
                ((RightFragment) mRightFragment).videoRelease();
        } catch (Exception e) {
        }
    }

    private void videoReleaseThreeFragment() {
        try {
            if (mThreeFragment != null)
                ((HomeThreeFragment) mThreeFragment).videoRelease();
        } catch (Exception e) {
        }
    }

    private void videoReleaseFourFragment() {
        try {
            if (mFourFragment != null)
                ((HomeFourFragment) mFourFragment).videoRelease();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the notice list started with request 1002 restarts the current page's
        // video.
        if (requestCode == 1002) {
            onResumeStartVideo();
        }
    }

    @Override
    public void onLeftFragmentNotice() {
        // A notice event from the left page is handled like a return from the notice list.
        onResumeStartVideo();
    }

    @Override
    public void onLeftFragmentRefresh() {
        refreshLiveIndex();
    }

    @Override
    public void onThreeFragmentRefresh() {
        refreshLiveIndex();
    }

    @Override
    public void onRightFragmentRefresh() {
        refreshLiveIndex();
    }

    @Override
    public void onFourFragmentRefresh() {
        refreshLiveIndex();
    }

    /**
     * Called from each page's refresh callback. The live index is always requested again, but tips
     * only while five or fewer are held.
     */
    private void refreshLiveIndex() {
        getLiveIndex();
        if (mTipList.size() <= 5) {
            getIndexBubbleTip();
        }
    }

    /**
     * A reply with isShow equal to 1 shows the live banner and keeps its mini program target. Any
     * other value, or a failure, hides the banner and clears the target.
     */
    private void getLiveIndex() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getLiveIndex(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            public void onSuccess(Response response) {
                LiveVO liveVO = JSON.parseObject(response.Data, LiveVO.class);
                if (1 == liveVO.isShow) {
                    mLiveOpenMiNiPro = liveVO.miniPro;
                    rl_live_content.setVisibility(View.VISIBLE);
                } else {
                    mLiveOpenMiNiPro = null;
                    rl_live_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }

            @Override
            public void onFailure(String msg) {
                mLiveOpenMiNiPro = null;
                rl_live_content.setVisibility(View.GONE);
            }
        });
    }

    private void getIndexBubbleTip() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getIndexBubbleTip(mContext, params, new CommonRequestCallBack(mContext, getActivity()) {
            @Override
            public void onSuccess(Response response) {
                // A non-empty reply replaces mTipList and feeds the flipper. An empty reply or a
                // failure makes the flipper INVISIBLE (it keeps its layout space), stops it and
                // empties the list, so onResume and onPause skip the flipper.
                List<IndexBubbleTipVO> list = JSON.parseArray(response.Data, IndexBubbleTipVO.class);
                if (list.size() > 0) {
                    mTipList.clear();
                    mTipList.addAll(list);
                    fp_home.setVisibility(View.VISIBLE);
                    fp_home.setData(mTipList);
                } else {
                    fp_home.setVisibility(View.INVISIBLE);
                    fp_home.stop();
                    mTipList.clear();
                }
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }

            @Override
            public void onFailure(String msg) {
                fp_home.setVisibility(View.INVISIBLE);
                fp_home.stop();
                mTipList.clear();
            }
        });
    }

    /**
     * The flipper asks for a fresh tip list here, which replaces the current one only when it is
     * non-empty.
     */
    @Override
    public void onRefreshFlipData() {
        getIndexBubbleTip();
    }

}
