/*
 * Covers page content with one of two panels: a loading panel, or an empty/failed panel whose tap
 * asks the callback to reload; loadSuccess hides the whole view. The state methods toggle the
 * panels so only one shows at a time. The loading and empty states also make the outer view
 * visible again, so the calls can come in any order.
 */
package com.quavoria.ddvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;

/**
 * 描述：页面加载状态视图（加载中、无数据或加载失败可点击重新加载、加载成功隐藏） . <br>
 */
public class LoadingView extends FrameLayout implements View.OnClickListener {

    private View ll_loading, ll_empty;
    private TextView tv_empty;
    private LoadingCallback mLoadingCallback;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background is white by default, and subclasses may replace it after this constructor
        // returns.
        setBackgroundColor(0xffffffff);
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);
        ll_loading = findViewById(R.id.loadingView_ll_loading);
        ll_empty = findViewById(R.id.loadingView_ll_empty);
        tv_empty = (TextView) findViewById(R.id.loadingView_tv_empty);
        //遮住下面的内容，不让点击穿透
        setClickable(true);
        // Only the empty panel triggers a reload. Taps on the loading panel are consumed by the
        // clickable parent and go nowhere.
        ll_empty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mLoadingCallback != null) {
            mLoadingCallback.onClickReload();
        }
    }

    public void setLoadCallback(LoadingCallback callback) {
        this.mLoadingCallback = callback;
    }

    /**
     * 加载中 . <br>
     */
    public void loading() {
        setVisibility(View.VISIBLE);
        ll_loading.setVisibility(View.VISIBLE);
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * 加载成功，隐藏 . <br>
     */
    public void loadSuccess() {
        // Only the outer view is hidden. The inner panels keep their visibility until the next
        // loading or showEmpty call resets them.
        setVisibility(View.GONE);
    }

    /**
     * 无数据或加载失败，点击重新加载 . <br>
     */
    public void loadEmptyData() {
        showEmpty("暂无数据");
    }

    public void loadCourseEmptyData() {
        showEmpty("暂无课程");
    }

    public void loadLifeEmptyData() {
        showEmpty("暂无相关商品");
    }

    /**
     * Shared by every empty-state variant, and protected so subclasses can supply their own
     * message.
     */
    protected void showEmpty(String text) {
        setVisibility(View.VISIBLE);
        ll_loading.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
        tv_empty.setText(text);
    }

    public interface LoadingCallback {
        void onClickReload();
    }
}
