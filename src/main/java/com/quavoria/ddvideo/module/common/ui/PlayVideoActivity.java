/*
 * Plays one online video whose address comes from the intent extra "url", and closes at once when
 * that extra is missing or empty. onCreate checks the address before init inflates the layout,
 * builds a StandardVideoController with completion, bottom-bar and UI components, attaches it to
 * the VideoView, sets the address and starts playback. The lifecycle callbacks then resume, pause
 * and release that same player. Back presses are offered to the player before the activity handles
 * them.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.video.BottomControlView;
import com.quavoria.ddvideo.common.video.VideoUiView;
import com.dueeeke.videoplayer.live.CompleteView;
import com.dueeeke.videoplayer.live.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 在线视频播放
 *
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private VideoView mVideoView;

    private String mVideoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        mVideoUrl = getIntent().getStringExtra("url");
        // The check runs before setContentView, so an empty url finishes without inflating the
        // layout and mVideoView stays null; that is why every later lifecycle method null-checks
        // it.
        if (TextUtils.isEmpty(mVideoUrl)) {
            finish();
            return;
        }
        init();
    }

    private void init() {
        setContentView(R.layout.activity_play_video);
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("在线播放");

        mVideoView = findViewById(R.id.player_play_video);
        StandardVideoController controller = new StandardVideoController(this);
        // The controller's own orientation handling is switched off for this screen.
        controller.setEnableOrientation(false);
        controller.addControlComponent(new CompleteView(this));
        controller.addControlComponent(new BottomControlView(this));
        controller.addControlComponent(new VideoUiView(this));
        mVideoView.setVideoController(controller); //设置控制器

        mVideoView.setScreenScaleType(5);
        // The address has to be set on the view before start, since start plays whatever url the
        // view currently holds.
        mVideoView.setUrl(mVideoUrl);
        mVideoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also guards the early-finish path from onCreate, where init never ran.
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Release frees the player when the activity goes away; pause alone would not.
            mVideoView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The player may consume the back press itself; only when it returns false, or there is no
        // player, does the normal back handling close the activity.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
