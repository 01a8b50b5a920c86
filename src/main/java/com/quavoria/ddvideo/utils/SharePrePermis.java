/*
 * Stores privacy, location and splash first-run flags in a preference file whose name includes the
 * app version code. After a version change it therefore opens a new empty file, and every flag
 * reads as its default. Values are boolean, String or float, set by string key or resource id;
 * each setter commits immediately.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavoria.ddvideo.config.AppConfig;

public class SharePrePermis {

	private Context context;
	private SharedPreferences.Editor edit = null;
	private SharedPreferences sp = null;
	private static SharePrePermis instance;

	/**
	 * Only the prefix of the file name; a version code of 12, for example, gives the file
	 * "permissions_12".
	 */
	public static final String CACHE_HOME = "permissions";//定位、隐私权限相关
	public static final String LOCATION_FIRST = "location_first";
	public static final String PRIVACY_AGREEMENT = "privacy_agreement";
	public static final String SPLASH_FIRST = "splash_first";

	/**
	 * Lazy, unsynchronised singleton; the first context passed is kept.
	 */
	public static SharePrePermis getInstance(Context context) {
		if (instance == null) {
			instance = new SharePrePermis(context);
		}
		return instance;
	}

	private SharePrePermis(Context context, String access) {
		this(context, context.getSharedPreferences(access, Context.MODE_PRIVATE));
	}

	private SharePrePermis(Context context, SharedPreferences sp) {
		this.context = context;
		this.sp = sp;
		edit = sp.edit();
	}

	/**
	 * Public, so direct construction opens the same versioned file alongside the singleton.
	 */
	public SharePrePermis(Context context) {
		this(context, CACHE_HOME+"_"+AppConfig.APP_VERSIONCODE);
	}

	public SharePrePermis setValue(String key, boolean value) {
		edit.putBoolean(key, value);
		// Synchronous commit through the shared editor; the result is ignored.
		edit.commit();
		return this;
	}

	public SharePrePermis setValue(int key, boolean value) {
		// Resource-id keys are turned into text through the stored context.
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public SharePrePermis setValue(String key, String value) {
		edit.putString(key, value).commit();
		return this;
	}

	public SharePrePermis setValue(int key, String value) {
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public SharePrePermis setValue(String key, float value) {
		edit.putFloat(key, value).commit();
		return this;
	}

	public SharePrePermis setValue(int key, float value) {
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public boolean getValue(String key, boolean defaultValue) {
		// Returns the default when the flag was never written in this version's file.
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
