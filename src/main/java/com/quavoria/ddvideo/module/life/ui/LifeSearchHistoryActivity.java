/*
 * Search entry screen with a text field, a flow of locally stored past queries and a flow of hot
 * keywords fetched from the server. init wires the views, installs the keyword click listeners,
 * requests the hot keywords and reads the local history. Submitting a non-empty query hides the
 * keyboard, saves the query to history, redraws the history flow and then opens LifeSearchActivity
 * with it. Tapping a keyword in either flow opens the search directly, without saving it. The
 * delete icon clears the stored history and redraws the flow.
 */
package com.quavoria.ddvideo.module.life.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.module.life.bean.LifeSearchHistoryVO;
import com.quavoria.ddvideo.module.life.view.HotSearchFlowLayout;
import com.quavoria.ddvideo.utils.SearchHistoryUtil;
import com.quavoria.ddvideo.utils.ToastUtil;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 搜索历史
 */

public class LifeSearchHistoryActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private EditText et_search;
    private HotSearchFlowLayout fl_search_history;
    private HotSearchFlowLayout fl_search_find;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_search_history);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        findViewById(R.id.titlebarCommon_divider_bottom).setVisibility(View.GONE);

        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("搜索");

        findViewById(R.id.tv_life_search).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_life_search);

        fl_search_history = (HotSearchFlowLayout) findViewById(R.id.flow_layout_search_history);
        findViewById(R.id.iv_life_search_delete).setOnClickListener(this);
        fl_search_find = (HotSearchFlowLayout) findViewById(R.id.flow_layout_search_find);

        // Both flows get their click listeners here, and each listener forwards the tapped keyword
        // to goToSearch.
        addSearchFlowListener();
        getLifeHot();
        getHistoryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft: // 返回
                finish();
                break;

            case R.id.tv_life_search: // 搜索按钮点击
                // Trimming makes a blank entry such as "   " count as empty, which shows the
                // prompt toast and stops. A padded entry such as " abc " is saved and searched as
                // "abc".
                String content = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showText(mContext, "请输入搜索内容");
                    return;
                }
                hideSoftInputFromWindow();
                // The query is saved and the history flow re-read before the search opens, so the
                // new entry is already shown when the user comes back.
                SearchHistoryUtil.addSearchContent(mContext, content);
                getHistoryData();
                goToSearch(content);
                break;
            case R.id.iv_life_search_delete: // 删除历史搜索内容
                // After clearing, getHistoryData hides the history flow if the store then returns
                // no entries.
                SearchHistoryUtil.removeContent(mContext);
                getHistoryData();
                break;
        }
    }

    private void goToSearch(String content) {
        Intent intent = new Intent(mContext, LifeSearchActivity.class);
        intent.putExtra("search", content);
        // The keyword travels in the "search" extra that LifeSearchActivity reads in onCreate.
        startActivityForResult(intent, 1001);
    }

    /**
     * 关键字列表item点击
     */
    private void addSearchFlowListener() {
        // 搜索历史列表
        fl_search_history.setHotSearchOnItemClickListener(new HotSearchFlowLayout.HotSearchListener() {
            @Override
            public void hotSearchItemClickListener(String content) {
                // Unlike the search button, a tapped keyword skips the empty check and is not
                // added to history.
                goToSearch(content);
            }
        });

        // 热搜列表
        fl_search_find.setHotSearchOnItemClickListener(new HotSearchFlowLayout.HotSearchListener() {
            @Override
            public void hotSearchItemClickListener(String content) {
                goToSearch(content);
            }
        });
    }

    /**
     * 从本地获取搜索历史
     */
    private void getHistoryData() {
        // 从本地获取历史搜索内容
        List<String> listData = SearchHistoryUtil.getSearchHistoryContentInfo(mContext);
        // A null or empty history hides the flow. Any other result is handed to addData on every
        // call, including each call after a save or a delete.
        if (listData != null && listData.size() > 0) {
            fl_search_history.addData(listData);
            fl_search_history.setVisibility(View.VISIBLE);
        } else {
            fl_search_history.setVisibility(View.GONE);
        }
    }

    private void handleLifeHot(List<String> list) {
        // A null or empty hot list hides the hot-keyword flow instead of leaving an empty area.
        if (list == null || (list != null && list.size() == 0)) {
            fl_search_find.setVisibility(View.GONE);
            return;
        }
        fl_search_find.addData(list);
        fl_search_find.setVisibility(View.VISIBLE);
    }

    private void getLifeHot() {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getLifeHot(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            public void onSuccess(Response response) {
                // Only Code 1 is parsed. Any other code hides the hot flow, just as a request
                // failure does.
                if (1 == response.Code) {
                    LifeSearchHistoryVO vo = JSON.parseObject(response.Data, LifeSearchHistoryVO.class);
                    handleLifeHot(vo.hotbrand);
                } else {
                    handleLifeHot(null);
                }
            }

            @Override
            public void onFailure(String ex) {
                handleLifeHot(null);
            }

            // Left empty, so after a token refresh the hot keyword request is not repeated and the
            // hot flow stays as it was.
            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }
}
