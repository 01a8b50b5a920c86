/*
 * Shows the welcome pages in a ViewPager whose pages come from a WelcomePagerAdapter built with
 * this activity.
 */
package com.quavoria.ddvideo.module.common.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.module.common.adapter.WelcomePagerAdapter;

/** 欢迎页 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager vp_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void init() {
		vp_content = (ViewPager)findViewById(R.id.welcome_vp_content);
		// The adapter is set only once, in onCreate, and onResume just calls the base class.
		vp_content.setAdapter(new WelcomePagerAdapter(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 0:
				break;
		}
	}

}
