/*
 * A ViewSwitcher that rotates through bubble tips, showing each tip's image, name and info, and
 * flips every five seconds with scroll-in and scroll-out animations. A private Handler drives the
 * rotation: each AUTO_RUN_FLIP_TEXT message fills the hidden view, flips to it, moves mIndex on
 * with wrap-around and posts itself again after WAIT_TIME. setData and resumeStart remove any
 * pending message before posting a new one, so only one rotation loop runs, and stop removes it.
 * OnFlipListener tells the owner when the rotation nears the end of the list.
 */
package com.quavoria.ddvideo.module.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.home.bean.IndexBubbleTipVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FlipAdView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

	private OnFlipListener mOnFlipListener;
	/**
	 * Delay between flips, in milliseconds.
	 */
	private final static int WAIT_TIME = 5000;
	private final static int AUTO_RUN_FLIP_TEXT = 1;

	/**
	 * Position in mBeans of the next tip to show, kept within 0..size-1 by the wrap in
	 * handleMessage.
	 */
	private int mIndex;
	private List<IndexBubbleTipVO> mBeans = new ArrayList<IndexBubbleTipVO>();
	private DisplayImageOptions mOptionsRound;
	private ScrollHandler mHandler;

	public FlipAdView(Context context) {
		super(context);
		init();
	}

	public FlipAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Images are cached in memory and on disk, drawn rounded, and use bg_common_dialog both
		// when loading fails and when the URL is empty.
		mOptionsRound = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1500)).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.bg_common_dialog)
				.showImageForEmptyUri(R.drawable.bg_common_dialog)
				.build();
		mHandler = new ScrollHandler();
		// The switcher calls makeView to create the two children it alternates between.
		setFactory(this);
		setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.advert_scroll_in));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.advert_scroll_out));
	}

	@Override
	public View makeView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.flip_ad_view_item, null);
		return view;
	}

	public void setData(List<IndexBubbleTipVO> bubbles) {
		// An empty list is ignored, so the current tips and rotation stay as they were.
		if (bubbles.size() > 0) {
			try {
				mBeans.clear();
				mBeans.addAll(bubbles);
				mIndex = 0;// 每次重置.
				// Removing the pending message first keeps a single loop; otherwise each call
				// would start another chain and the flips would speed up.
				mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);
				mHandler.sendEmptyMessage(AUTO_RUN_FLIP_TEXT);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(AUTO_RUN_FLIP_TEXT);
			}
		}
	}

	public void stop() {
		// The loop ends because only handleMessage posts the next message; resumeStart restarts it
		// from the current mIndex.
		mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);
	}
	
	public void resumeStart() {
		try {
			mHandler.removeMessages(AUTO_RUN_FLIP_TEXT);
			mHandler.sendEmptyMessage(AUTO_RUN_FLIP_TEXT);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(AUTO_RUN_FLIP_TEXT);
		}
	}

	private class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// An empty mBeans ends the loop, since no next message is posted.
			if (msg.what == AUTO_RUN_FLIP_TEXT && mBeans.size() > 0) {
				// The hidden child is filled before showNext, so the new content is what animates
				// in.
				View view = getNextView();
				ImageView pic = (ImageView) view.findViewById(R.id.iv_flip_ad_view_pic);
				TextView title = (TextView) view.findViewById(R.id.tv_flip_ad_view_title);
				TextView content = (TextView) view.findViewById(R.id.tv_flip_ad_view_content);
				IndexBubbleTipVO bean = mBeans.get(mIndex);
				ImageLoader.getInstance().displayImage(bean.imageUrl, pic, mOptionsRound);
				title.setText(bean.name);
				content.setText(bean.info);
				showNext();
				// With more than five tips, the listener is called when the third-from-last tip is
				// shown; with 8 tips that is index 5, leaving two flips before the wrap.
				// setOnFlipListener must be called before such data is shown.
				if(mBeans.size() > 5 && mIndex == mBeans.size() - 3) mOnFlipListener.onRefreshFlipData();
				mIndex += 1;
				// Wraps to the first tip after the last one; with 3 tips the indices go 0, 1, 2,
				// 0.
				if (mIndex > mBeans.size() - 1) {
					mIndex = 0;
				}
				mHandler.sendEmptyMessageDelayed(AUTO_RUN_FLIP_TEXT, WAIT_TIME);
			}
		}
	}
	
	public void setOnFlipListener(OnFlipListener flipListener) {
		mOnFlipListener = flipListener;
	}
	
	public interface OnFlipListener {
		void onRefreshFlipData();
	}
}
