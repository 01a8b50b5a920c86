// 替身：代替 OpenInstall SDK 的 OpenInstall；getWakeUp 把拉起应用的 Intent 所带的数据（Uri 的查询参数和 extras，
// 合成一个 JSON 串）在主线程交给 AppWakeUpAdapter，作为 AppData.getData()。Intent 不带数据时交给它空串。
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
        JSONObject json = new JSONObject();
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                json.put(key, uri.getQueryParameter(key));
            }
        }
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        }
        final AppData appData = new AppData(json.isEmpty() ? "" : json.toJSONString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onWakeUp(appData);
            }
        });
    }
}
