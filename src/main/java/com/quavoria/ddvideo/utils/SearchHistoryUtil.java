/*
 * Keeps recent search terms in SharePreHome under SEARCH_HISTORY as a JSON array of strings,
 * newest first. The list holds no duplicates and normally at most 10 entries, and the whole list
 * is rewritten on each change.
 */
package com.quavoria.ddvideo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtil {
    public static boolean addSearchContent(Context context, String relyContent) {
		// Blank or whitespace-only input returns false without touching storage.
		if(TextUtils.isEmpty(relyContent) || TextUtils.isEmpty(relyContent.trim())) {
			return false;
		}
        List<String> searchHistories = new ArrayList<>();
        String jsonString = "";
        try {
            searchHistories = getSearchHistoryContentInfo(context);
            if (searchHistories == null) {
                searchHistories = new ArrayList<>();
            }
            //已存在的记录先移除；列表满10条时，在添加之前将最旧的一条记录删除，以维持历史上限为10条
            if (searchHistories.contains(relyContent)) {
                // A repeated term is moved to the front: adding b to [a, b, c] gives [b, a, c].
                searchHistories.remove(relyContent);
            }
            if ((searchHistories != null) && searchHistories.size() > 9) {
                // With 10 entries at indexes 0 to 9, the oldest at index 9 is dropped before the
                // insert, so the size stays at 10.
                searchHistories.remove(9);
            }

            //将新的搜索内容加到最前
            searchHistories.add(0, relyContent);

            jsonString = JSON.toJSONString(searchHistories);
            SharePreHome.getInstance(context).setValue(SharePreHome.SEARCH_HISTORY, jsonString);

        } catch (JSONException e) {
            // Only fastjson's JSONException, which a malformed stored string can raise, yields
            // false; other exceptions propagate to the caller.
            return false;
        }
        return true;
    }

    //清空搜索历史记录
    public static void removeContent(Context context){
        List<String> searchHistories = new ArrayList<>();
        // Stores an empty JSON array rather than removing the key, so later reads return an empty
        // list instead of null.
        String jsonString = JSON.toJSONString(searchHistories);
        SharePreHome.getInstance(context).setValue(SharePreHome.SEARCH_HISTORY, jsonString);
    }

    public static List<String> getSearchHistoryContentInfo(Context context) {
        String str = SharePreHome.getInstance(context).getValue(SharePreHome.SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(str)) {
            // Returns null when nothing is stored, so callers must handle null as well as an empty
            // list.
            return JSON.parseArray(str, String.class);
        }
        return null;
    }
}
