/*
 * Wraps the preference file named by CACHE_HOME, which holds home-screen flags, guide states,
 * search history and ad expiry timestamps. Only boolean, String and float values are supported,
 * each by string key or by string resource id. Setters commit immediately and return this for
 * chaining.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreHome {

	/**
	 * Context from the first construction, kept for resource lookups by the int-key overloads.
	 */
	private Context context;
	/**
	 * Single editor reused for every write; each put is committed at once.
	 */
	private SharedPreferences.Editor edit = null;
	private SharedPreferences sp = null;
	private static SharePreHome instance;


	public static final String CACHE_HOME = "DdVideoHome";
	public static final String IS_FIRST_OPEN = "firstOpen";//第一次打开app弹窗
	public static final String IS_HOME_GUIDE = "homeGuide";//首页轮播指引
	public static final String INTEGRAL_GUIDE = "integral_guide";
	public static final String SEARCH_HISTORY = "search_history"; //搜索历史记录

	//广告到期时间戳key
	public static final String AD_BANNER = "adBanner"; //轮播banner广告
	public static final String AD_SPLASH = "adSplash"; //开屏广告
	public static final String AD_VIDEO = "adVideo"; //视频广告


	/**
	 * Lazy, unsynchronised creation; later contexts are ignored once the instance exists.
	 */
	public static SharePreHome getInstance(Context context) {
		if (instance == null) {
			instance = new SharePreHome(context);
		}
		return instance;
	}

	private SharePreHome(Context context, String access) {
		this(context, context.getSharedPreferences(access, Context.MODE_PRIVATE));
	}

	private SharePreHome(Context context, SharedPreferences sp) {
		this.context = context;
		this.sp = sp;
		edit = sp.edit();
	}

	/**
	 * Public, so callers may also create their own wrappers; any wrapper opened by this file name
	 * within a process reads and writes the same preference object.
	 */
	public SharePreHome(Context context) {
		this(context, CACHE_HOME);
	}

	public SharePreHome setValue(String key, boolean value) {
		edit.putBoolean(key, value);
		// Synchronous commit; the result is ignored.
		edit.commit();
		return this;
	}

	public SharePreHome setValue(int key, boolean value) {
		// Resource-id keys are resolved with getString and then stored under that text.
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public SharePreHome setValue(String key, String value) {
		edit.putString(key, value).commit();
		return this;
	}

	public SharePreHome setValue(int key, String value) {
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public SharePreHome setValue(String key, float value) {
		edit.putFloat(key, value).commit();
		return this;
	}

	public SharePreHome setValue(int key, float value) {
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}



	public boolean getValue(String key, boolean defaultValue) {
		// A missing key returns the default, while a key stored with another type throws
		// ClassCastException.
		return sp.getBoolean(key, defaultValue);
	}

	public boolean getValue(int key, boolean defaultValue) {
		String keyName = context.getString(key);
		return getValue(keyName, defaultValue);
	}

	public String getValue(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public String getValue(int key, String defaultValue) {
		String keyName = context.getString(key);
		return getValue(keyName, defaultValue);
	}

	public float getValue(String key, float defaultValue) {
		return sp.getFloat(key, defaultValue);
	}

	public float getValue(int key, float defaultValue) {
		String keyName = context.getString(key);
		return getValue(keyName, defaultValue);
	}

}
