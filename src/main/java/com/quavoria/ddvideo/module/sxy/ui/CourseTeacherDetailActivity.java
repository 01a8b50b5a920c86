/*
 * Shows a teacher's page: a round head picture, the name, up to three remark lines, and a paged
 * list of that teacher's courses. The teacher id comes from the launching intent. Each request
 * sends it with the page number mStartNum. Every response, on success or failure, goes through
 * handleLife. It refreshes the header and then replaces the list on page 1 or appends on later
 * pages. Leaving the screen always returns RESULT_OK.
 */
package com.quavoria.ddvideo.module.sxy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.sxy.adapter.CourseListAdapter;
import com.quavoria.ddvideo.module.sxy.bean.CourseListVO;
import com.quavoria.ddvideo.module.sxy.bean.CourseTeacherDetailFilterVO;
import com.quavoria.ddvideo.module.sxy.bean.CourseTeacherDetailVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 导师主页
 */
public class CourseTeacherDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, CourseListAdapter.OnAdapterListener {
    private ImageView iv_head_pic;
    private TextView tv_head_title;
    private TextView tv_head_tips_one;
    private TextView tv_head_tips_two;
    private TextView tv_head_tips_three;
    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;
    private CourseListAdapter mAdapter;
    // 列表数据
    private CourseTeacherDetailFilterVO mFilterVO = new CourseTeacherDetailFilterVO();
    private int mStartNum = 1;
    private List<CourseListVO> mBeans = new ArrayList<>();
    // 头像图片
    private DisplayImageOptions mOptionsRound;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar( false);
        setContentView(R.layout.activity_course_teacher_detail);
        Intent intent = getIntent();
        // teacherId is read as an int extra and is 0 when teacher_id is absent.
        mFilterVO.teacherId = intent.getIntExtra("teacher_id", 0);
        init();
    }

    private void init() {
        mOptionsRound = new DisplayImageOptions.Builder()
                . cacheInMemory( true )
                .cacheOnDisk( true )
                .displayer (new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                . showImageOnFail( R.drawable.bg_common_dialog)
                .showImageForEmptyUri( R.drawable.bg_common_dialog)
                .build ();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.bg_common_dialog)
                .showImageForEmptyUri(R.drawable.bg_common_dialog)
                .build();
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        iv_head_pic = (ImageView) findViewById(R.id.iv_sxy_detail_head_pic);
        tv_head_title = (TextView) findViewById(R.id.tv_sxy_detail_head_name);
        tv_head_tips_one = (TextView) findViewById(R.id.tv_sxy_detail_head_tips_one);
        tv_head_tips_two = (TextView) findViewById(R.id.tv_sxy_detail_head_tips_two);
        tv_head_tips_three = (TextView) findViewById(R.id.tv_sxy_detail_head_tips_three);
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);
        getData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title back button goes through onBackPressed so the result is set just as it is
            // for the system back key.
            case R.id.titlebarCommon_iv_btnLeft:
                onBackPressed();
                break;
        }
    }

    /**
     * Opens the video detail screen for the tapped course, passing its courseId.
     */
    @Override
    public void onItemClick(CourseListVO bean) {
        Intent intent = new Intent(mContext, SxyVideoDetailActivity.class);
        intent.putExtra("course_id", bean.courseId);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number is advanced before the request. handleLife steps it back if no data
        // arrives.
        mStartNum++;
        getData(false);
    }

    /**
     * When svo is null beyond page 1, the page is stepped back so the next pull-up retries it. On
     * page 1, the empty view is shown.
     */
    private void handleLife(CourseTeacherDetailVO svo) {
        if (svo == null) {
            if (mStartNum > 1) {
                mStartNum--;
            } else {
                mLoadingView.loadEmptyData();
            }
            lv_content.onRefreshComplete();
            return;
        }
        // The header is refreshed from every response, including later pages.
        ImageLoader.getInstance().displayImage(svo.TeacherImgUrl, iv_head_pic, mOptionsRound);
        tv_head_title.setText(svo.TeacherName);
        // All three remark views are hidden first so that remarks from an earlier response do not
        // linger. The loop then shows one view per remark, up to three. For example, two remarks
        // fill the first two views and leave the third hidden. Remarks past the third are ignored.
        tv_head_tips_one.setVisibility(View.INVISIBLE);
        tv_head_tips_two.setVisibility(View.INVISIBLE);
        tv_head_tips_three.setVisibility(View.INVISIBLE);
        List<String> listRemark = svo.TeacherRemark;
        for (int i = 0; i < listRemark.size(); i++) {
            if (i == 0) {
                tv_head_tips_one.setVisibility(View.VISIBLE);
                tv_head_tips_one.setText(listRemark.get(0));
            } else if (1 == i) {
                tv_head_tips_two.setVisibility(View.VISIBLE);
                tv_head_tips_two.setText(listRemark.get(1));
            } else if (2 == i) {
                tv_head_tips_three.setVisibility(View.VISIBLE);
                tv_head_tips_three.setText(listRemark.get(2));
            }
        }
        List<CourseListVO> beans = svo.BluesList;
        // Page 1 binds a new adapter to the response list, and an empty list shows the empty view.
        // Later pages append to that list, and an empty later page only ends the refresh.
        if (mStartNum == 1) {
            if (beans.size() == 0) {
                mLoadingView.loadEmptyData();
                lv_content.onRefreshComplete();
                return;
            }
            mBeans = beans;
            mAdapter = new CourseListAdapter(mContext, mBeans, mOptions);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            if (beans.size() == 0) {
                lv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    private void getData(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        // The JSON body carries CurrentPage and the teacher filter. isLoad only controls the
        // loading overlay in onStart.
        params.addBodyParameter("Filter", mFilterVO);
        HttpClientUtils.getSxyTeacherInfo(mContext, params, new CommonRequestCallBack(mContext, CourseTeacherDetailActivity.this) {
            @Override
            protected void onStart() {
                if (isLoad) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response response) {
                CourseTeacherDetailVO svo = JSON.parseObject(response.Data, CourseTeacherDetailVO.class);
                handleLife(svo);
            }

            @Override
            public void onFailure(String message) {
                // Failure passes null to handleLife, which rolls the page back or shows the empty
                // view.
                handleLife(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // The same request is sent again with the same page and isLoad flag.
                getData(isLoad);
            }
        });
    }

    /**
     * The reload action restarts from page 1 with the loading overlay shown.
     */
    @Override
    public void onClickReload() {
        mStartNum = 1;
        getData(true);
    }

    /**
     * RESULT_OK is always set before finishing, for both the system back key and the title button.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

}
