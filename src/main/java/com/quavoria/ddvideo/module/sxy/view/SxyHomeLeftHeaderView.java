/*
 * Header view that shows one image loaded from a URL and opens CancelWaterMarkActivity when that
 * image is tapped. The constructor that takes image options inflates the layout and wires the
 * click, and setHeaderData then loads the image with those options.
 */
package com.quavoria.ddvideo.module.sxy.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.sxy.ui.CancelWaterMarkActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SxyHomeLeftHeaderView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView iv_head;
    private DisplayImageOptions mOptions;//图片加载配置

    public SxyHomeLeftHeaderView(Context context, DisplayImageOptions options) {
        super(context);
        // init works only from its parameter, so it can run before mContext and mOptions are
        // assigned; both are in place before any click or setHeaderData call.
        init(context);
        mContext = context;
        mOptions = options;
    }

    public SxyHomeLeftHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_sxy_home_left_head, this);

        iv_head = (ImageView) findViewById(R.id.iv_sxy_home_left_head);
        iv_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sxy_home_left_head:
                mContext.startActivity(new Intent(mContext, CancelWaterMarkActivity.class));
                break;
        }
    }

    /**
     * 头部数据
     *
     * @param imgPath
     */
    public void setHeaderData(String imgPath) {
        // A null or empty path leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(imgPath)) {
            ImageLoader.getInstance().displayImage(imgPath, iv_head, mOptions);
        }
    }
}
