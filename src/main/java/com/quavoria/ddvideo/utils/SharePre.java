/*
 * Wraps the private SharedPreferences file named by CACHE_LOGIN for login state and tokens. Every
 * value type has a setter and a getter, each usable with a string key or with a string resource id
 * resolved through the stored context. Setters commit immediately and return this, so calls can be
 * chained.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePre {

	/**
	 * Context from the first getInstance call; it is kept for the life of the singleton and later
	 * contexts are ignored.
	 */
	private Context context;
	/**
	 * One editor, created in the constructor, is reused for every write, and each put is committed
	 * at once.
	 */
	private SharedPreferences.Editor edit = null;
	private SharedPreferences sp = null;
	private static SharePre instance;

	public static final String CACHE_LOGIN = "DdVideo";//用户相关之信息

	public static final String TOKEN_ID = "token_id";//token_id登录状态判断
	public static final String IS_LOGIN = "is_login";//是否登录 true or false
	public static final String TOKEN_REFRESH = "token_refresh";//刷新token该字段key
	public static final String SHOW_NOTICE = "show_notice"; //是否展示头条公告

	/**
	 * Lazy creation without synchronisation.
	 */
	public static SharePre getInstance(Context context) {
		if (instance == null) {
			instance = new SharePre(context);
		}
		return instance;
	}

	private SharePre(Context context, String access) {
		// MODE_PRIVATE limits the file to this app.
		this(context, context.getSharedPreferences(access, Context.MODE_PRIVATE));
	}

	private SharePre(Context context, SharedPreferences sp) {
		this.context = context;
		this.sp = sp;
		edit = sp.edit();
	}

	private SharePre(Context context) {
		this(context, CACHE_LOGIN);
	}

	public SharePre setValue(String key, boolean value) {
		edit.putBoolean(key, value);
		// commit writes to disk synchronously on the calling thread; its success flag is
		// discarded.
		edit.commit();
		return this;
	}

	public SharePre setValue(int key, boolean value) {
		// The int overloads treat key as a string resource id; an unknown id makes getString throw
		// Resources.NotFoundException.
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public SharePre setValue(String key, float value) {
		edit.putFloat(key, value).commit();
		return this;
	}

	public SharePre setValue(int key, float value) {
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public SharePre setValue(String key, int value) {
		edit.putInt(key, value).commit();
		return this;
	}

	public SharePre setValue(int key, int value) {
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public SharePre setValue(String key, long value) {
		edit.putLong(key, value).commit();
		return this;
	}

	public SharePre setValue(int key, long value) {
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public SharePre setValue(String key, String value) {
		edit.putString(key, value).commit();
		return this;
	}

	public SharePre setValue(int key, String value) {
		String keyName = context.getString(key);
		setValue(keyName, value);
		return this;
	}

	public boolean getValue(String key, boolean defaultValue) {
		// Getters return the default for a missing key, but throw ClassCastException if the key
		// was stored with a different type.
		return sp.getBoolean(key, defaultValue);
	}

	public boolean getValue(int key, boolean defaultValue) {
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

	public int getValue(String key, int defaultValue) {
		return sp.getInt(key, defaultValue);
	}

	public int getValue(int key, int defaultValue) {
		String keyName = context.getString(key);
		return getValue(keyName, defaultValue);
	}

	public long getValue(String key, long defaultValue) {
		return sp.getLong(key, defaultValue);
	}

	public long getValue(int key, long defaultValue) {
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

	/**
	 * 移除指定key的数据
	 */
	public void remove(String key) {
		edit.remove(key).commit();
	}

	/**
	 * 清除SharedPreferences中的所有数据
	 */
	public void clear() {
		// A fresh editor clears every key in this file only; other preference files are untouched.
		sp.edit().clear().commit();
	}
}
