/*
 * Thin wrappers over android.util.Log that print only while AppConfig.isDebug is true, so nothing
 * is logged otherwise. Each level has one overload that uses the fixed tag and one that takes a
 * caller's tag, which shadows the field.
 */
package com.quavoria.ddvideo.utils;

import android.util.Log;

import com.quavoria.ddvideo.config.AppConfig;

/**
 * 日志输出类
 */
public class LogUtil {

  private static final String TAG = "ddVideo";

  public static void d(String message) {
    if (AppConfig.isDebug) {
      Log.d(TAG, message);
    }
  }
  
  public static void d(String TAG,String message) {
    if (AppConfig.isDebug) {
      Log.d(TAG, message);
    }
  }

  /**
   * Both w overloads write through Log.d, so their messages appear at debug priority, not warning.
   */
  public static void w(String message) {
    if (AppConfig.isDebug) {
      Log.d(TAG, message);
    }
  }
  
  public static void w(String TAG,String message) {
    if (AppConfig.isDebug) {
      Log.d(TAG, message);
    }
  }

  public static void e(String message) {
    if (AppConfig.isDebug) {
      Log.e(TAG, message);
    }
  }
  
  public static void e(String TAG,String message) {
    if (AppConfig.isDebug) {
      Log.e(TAG, message);
    }
  }

  public static void i(String message) {
    if (AppConfig.isDebug) {
      Log.i(TAG, message);
    }
  }
  
  public static void i(String TAG,String message) {
    if (AppConfig.isDebug) {
      Log.i(TAG, message);
    }
  }

  public static void v(String message){
    if (AppConfig.isDebug) {
      Log.v(TAG, message);
    }
  }
  
  public static void v(String TAG,String message){
    if (AppConfig.isDebug) {
      Log.v(TAG, message);
    }
  }

  public static void wtf(String message){
    if (AppConfig.isDebug) {
      Log.wtf(TAG, message);
    }
  }
  
  public static void wtf(String TAG,String message){
    if (AppConfig.isDebug) {
      Log.wtf(TAG, message);
    }
  }


}
