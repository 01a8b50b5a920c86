/*
 * Shows a product sheet for one item, taking its name, image URL, market price and price as Intent
 * extras. The user picks a quantity of at least 1, and everything is forwarded to
 * OrderConfirmActivity. Prices are shown as the strings received, with the market price and its
 * unit struck through. The close button, the outer parent layout and the back key all leave
 * through finishWithBottom, while starting the purchase sets RESULT_OK and finishes this screen.
 * The extra key "produect_name" is spelled that way and must match the reader in
 * OrderConfirmActivity.
 */
package com.quavoria.ddvideo.module.audit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * @类 描述：商品购买界面详情
 */
public class GoodBuyingActivity extends BaseActivity implements View.OnClickListener {

    private String mProductName, mImageUrl, mMarketPrice, mPrice;
    private TextView tv_original_price, tv_original_price_unit, tv_price, tv_good_number, sku_flow;
    private ImageView iv_good_pic;
    /**
     * Quantity chosen on this screen; it starts at 1 and the minus handler keeps it from going
     * below 1, while the plus handler has no upper limit.
     */
    private int mVipCount = 1;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_buying);
        Intent intent = getIntent();
        mProductName = intent.getStringExtra("produect_name");
        mImageUrl = intent.getStringExtra("imageUrl");
        mMarketPrice = intent.getStringExtra("MarketPrice");
        mPrice = intent.getStringExtra("Price");
        init();
    }

    private void init() {
        iv_good_pic = findViewById(R.id.iv_mty_good_small_pic);
        findViewById(R.id.iv_mty_good_close).setOnClickListener(this);
        tv_original_price = findViewById(R.id.tv_mty_good_original_price);
        tv_original_price_unit = findViewById(R.id.tv_mty_original_price_unit);
        tv_price = findViewById(R.id.tv_mty_good_price);
        findViewById(R.id.tv_mty_start_buying).setOnClickListener(this);
        findViewById(R.id.rl_mty_good_buying_parent).setOnClickListener(this);
        findViewById(R.id.rl_mty_good_buying_spec).setOnClickListener(this);
        sku_flow = findViewById(R.id.sku_mty_good_buying);
        tv_good_number = findViewById(R.id.tv_mty_good_buying_vip_count);
        findViewById(R.id.tv_mty_good_buying_vip_count_minus).setOnClickListener(this);
        findViewById(R.id.tv_mty_good_buying_vip_count_add).setOnClickListener(this);
        tv_price.setText(mPrice);
        tv_original_price.setText(mMarketPrice);
        tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_original_price_unit.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        sku_flow.setText(mProductName);
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of ARGB_8888's four. They are drawn with rounded corners of radius 20 and
        // fall back to bg_common_dialog when loading fails or the URL is empty.
        mOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).displayer(
                new RoundedBitmapDisplayer(20)).
                showImageOnFail(R.drawable.bg_common_dialog)//fail
                .showImageForEmptyUri(R.drawable.bg_common_dialog).
                        build();
        ImageLoader.getInstance().displayImage(mImageUrl, iv_good_pic, mOptions);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mty_good_close:
                finishWithBottom();
                break;
            case R.id.rl_mty_good_buying_parent:
                finishWithBottom();
                break;
            // At 1 the count stays where it is and a toast says the minimum is one item; the label
            // is refreshed in both cases, so 2 becomes 1 and 1 stays 1.
            case R.id.tv_mty_good_buying_vip_count_minus:
                if (mVipCount > 1) {
                    mVipCount = mVipCount - 1;
                } else {
                    ToastUtil.showText(mContext, "最少为1件");
                }
                tv_good_number.setText(String.valueOf(mVipCount));
                break;
            case R.id.tv_mty_good_buying_vip_count_add:
                mVipCount = mVipCount + 1;
                tv_good_number.setText(String.valueOf(mVipCount));
                break;
            // The count travels as a string because OrderConfirmActivity reads it with
            // getStringExtra and parses it with Integer.valueOf; this screen then reports
            // RESULT_OK to its caller and closes right after launching the order screen.
            case R.id.tv_mty_start_buying:
                Intent intent = new Intent(mContext, OrderConfirmActivity.class);
                intent.putExtra("produect_name", mProductName);
                intent.putExtra("imageUrl", mImageUrl);
                intent.putExtra("Price", mPrice);
                intent.putExtra("MarketPrice", mMarketPrice);
                intent.putExtra("count", String.valueOf(mVipCount));
                startActivityForResult(intent, 1001);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes a successful result for request 1001 on to this screen's own caller and closes.
        if (RESULT_OK == resultCode && requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A back press takes the same finishWithBottom exit as the close button instead of the default
     * finish.
     */
    @Override
    public void onBackPressed() {
        finishWithBottom();
    }
}
