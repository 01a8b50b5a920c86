/*
 * Shows a header with a search entry, two banner images and a grid of hot items, and sends taps to
 * other screens. The hot items appear either in a four-slot row or a three-slot row, chosen by how
 * many items are supplied. setHeadData and setHotBrand store each item's link URL in fields, and
 * onClick reads those fields later. Taps on the matching slots of the four-slot and three-slot
 * rows share the same URL field. Hot-item URLs go through clickHotItem, which picks the target
 * screen from the URL text and can hand location-flagged links to OnHeaderViewListener the first
 * time.
 */
package com.quavoria.ddvideo.module.life.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;
import com.quavoria.ddvideo.module.life.bean.LifeIndexItemVO;
import com.quavoria.ddvideo.module.life.bean.LifeIndexVO;
import com.quavoria.ddvideo.module.life.ui.LifeSearchHistoryActivity;
import com.quavoria.ddvideo.module.life.ui.MedicalGoodDetailActivity;
import com.quavoria.ddvideo.module.life.ui.PhoneRechargeActivity;
import com.quavoria.ddvideo.utils.SharePrePermis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LifeHeaderView extends RelativeLayout implements View.OnClickListener {

    private ImageView iv_banner_left;
    private ImageView iv_banner_right;

    private LinearLayout      ll_hot_content;
    private RelativeLayout rl_hot_one_content;
    private ImageView      iv_hot_one_pic;
    private TextView       tv_hot_one_des;
    private TextView tv_hot_one_title;

    private RelativeLayout rl_hot_two_content;
    private ImageView      iv_hot_two_pic;
    private TextView       tv_hot_two_des;
    private TextView tv_hot_two_title;

    private RelativeLayout rl_hot_three_content;
    private ImageView      iv_hot_three_pic;
    private TextView       tv_hot_three_des;
    private TextView       tv_hot_three_title;

    private RelativeLayout rl_hot_four_content;
    private ImageView      iv_hot_four_pic;
    private TextView       tv_hot_four_des;
    private TextView       tv_hot_four_title;
    private RelativeLayout rl_hot_one_content_three;

    private LinearLayout ll_hot_content_three;

    private ImageView iv_hot_one_pic_three;
    private TextView tv_hot_one_des_three;
    private TextView tv_hot_one_title_three;
    private RelativeLayout rl_hot_two_content_three;
    private ImageView iv_hot_two_pic_three;
    private TextView tv_hot_two_des_three;
    private TextView tv_hot_two_title_three;
    private RelativeLayout rl_hot_three_content_three;
    private ImageView iv_hot_three_pic_three;
    private TextView tv_hot_three_des_three;
    private TextView tv_hot_three_title_three;


    /**
     * Called by clickHotItem for the first tap on a location-flagged URL. It has to be set before
     * such a tap.
     */
    private OnHeaderViewListener mOnHeaderViewListener;
    /**
     * The link fields hold null until setHeadData or setHotBrand fills them, and onClick passes
     * them on unchanged.
     */
    private String               mBannerOneUrl;
    private String               mBannerTwoUrl;
    private String               mHotOneUrl;
    private String               mHotTwoUrl;
    private String               mHotThreeUrl;
    private String               mHotFourUrl;

    /**
     * Used to start every target activity and to reach the shared preferences.
     */
    private Context             mContext;
    /**
     * The display options passed to every ImageLoader call for the banners and hot items.
     */
    private DisplayImageOptions mOptions;

    /**
     * init receives the context as a parameter, because mContext is only assigned after it
     * returns.
     */
    public LifeHeaderView(Context context, DisplayImageOptions options) {
        super(context);
        init(context);
        mContext = context;
        mOptions = options;
    }

    public LifeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Inflates layout_life_head into this view and registers this view as the click listener for
     * the search entry, both banners and all seven hot-item slots.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.layout_life_head, this);
        findViewById(R.id.tv_life_head_search).setOnClickListener(this);
        iv_banner_left = (ImageView) findViewById(R.id.iv_life_banner_left);
        iv_banner_right = (ImageView) findViewById(R.id.iv_life_banner_right);
        iv_banner_left.setOnClickListener(this);
        iv_banner_right.setOnClickListener(this);

        ll_hot_content = (LinearLayout) findViewById(R.id.ll_head_hot_content);
        rl_hot_one_content = (RelativeLayout) findViewById(R.id.rl_life_head_hot_one_content);
        iv_hot_one_pic = (ImageView) findViewById(R.id.iv_life_head_hot_one_pic);
        tv_hot_one_des = (TextView) findViewById(R.id.tv_life_head_hot_one_des);
        tv_hot_one_title = (TextView) findViewById(R.id.tv_life_head_hot_one_title);
        rl_hot_one_content.setOnClickListener(this);

        rl_hot_two_content = (RelativeLayout) findViewById(R.id.rl_life_head_hot_two_content);
        iv_hot_two_pic = (ImageView) findViewById(R.id.iv_life_head_hot_two_pic);
        tv_hot_two_des = (TextView) findViewById(R.id.tv_life_head_hot_two_des);
        tv_hot_two_title = (TextView) findViewById(R.id.tv_life_head_hot_two_title);
        rl_hot_two_content.setOnClickListener(this);

        rl_hot_three_content = (RelativeLayout) findViewById(R.id.rl_life_head_hot_three_content);
        iv_hot_three_pic = (ImageView) findViewById(R.id.iv_life_head_hot_three_pic);
        tv_hot_three_des = (TextView) findViewById(R.id.tv_life_head_hot_three_des);
        tv_hot_three_title = (TextView) findViewById(R.id.tv_life_head_hot_three_title);
        rl_hot_three_content.setOnClickListener(this);

        rl_hot_four_content = (RelativeLayout) findViewById(R.id.rl_life_head_hot_four_content);
        iv_hot_four_pic = (ImageView) findViewById(R.id.iv_life_head_hot_four_pic);
        tv_hot_four_des = (TextView) findViewById(R.id.tv_life_head_hot_four_des);
        tv_hot_four_title = (TextView) findViewById(R.id.tv_life_head_hot_four_title);
        rl_hot_four_content.setOnClickListener(this);

        // 三项热门布局
        ll_hot_content_three = (LinearLayout) findViewById(R.id.ll_head_hot_content_three);
        rl_hot_one_content_three = (RelativeLayout) findViewById(R.id.rl_head_hot_one_content_three);
        iv_hot_one_pic_three = (ImageView) findViewById(R.id.iv_head_hot_one_pic_three);
        tv_hot_one_des_three = (TextView) findViewById(R.id.tv_head_hot_one_des_three);
        tv_hot_one_title_three = (TextView) findViewById(R.id.tv_head_hot_one_title_three);
        rl_hot_one_content_three.setOnClickListener(this);

        rl_hot_two_content_three = (RelativeLayout) findViewById(R.id.rl_head_hot_two_content_three);
        iv_hot_two_pic_three = (ImageView) findViewById(R.id.iv_head_hot_two_pic_three);
        tv_hot_two_des_three = (TextView) findViewById(R.id.tv_head_hot_two_des_three);
        tv_hot_two_title_three = (TextView) findViewById(R.id.tv_head_hot_two_title_three);
        rl_hot_two_content_three.setOnClickListener(this);

        rl_hot_three_content_three = (RelativeLayout) findViewById(R.id.rl_head_hot_three_content_three);
        iv_hot_three_pic_three = (ImageView) findViewById(R.id.iv_head_hot_three_pic_three);
        tv_hot_three_des_three = (TextView) findViewById(R.id.tv_head_hot_three_des_three);
        tv_hot_three_title_three = (TextView) findViewById(R.id.tv_head_hot_three_title_three);
        rl_hot_three_content_three.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The switch dispatches on view id, so only the ids registered in init lead anywhere. Any
        // other id falls to the default case and does nothing.
        switch (view.getId()) {
            case R.id.iv_life_banner_left:
                mContext.startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mBannerOneUrl));
                break;
            case R.id.iv_life_banner_right:
                mContext.startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", mBannerTwoUrl));
                break;
            // The matching slots of the two hot rows share one case each, so the first slot of
            // either row opens mHotOneUrl. Only the four-slot row has a fourth slot.
            case R.id.rl_head_hot_one_content_three:
            case R.id.rl_life_head_hot_one_content:
                clickHotItem(mHotOneUrl);
                break;
            case R.id.rl_head_hot_three_content_three:
            case R.id.rl_life_head_hot_three_content:
                clickHotItem(mHotThreeUrl);
                break;
            case R.id.rl_life_head_hot_two_content:
            case R.id.rl_head_hot_two_content_three:
                clickHotItem(mHotTwoUrl);
                break;
            case R.id.rl_life_head_hot_four_content:
                clickHotItem(mHotFourUrl);
                break;
            case R.id.tv_life_head_search:
                mContext.startActivity(new Intent(mContext, LifeSearchHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Needs a list with at least one banner, because get(0) runs with no check. When a second
     * entry exists it fills the right banner. Otherwise the right banner's image and URL are left
     * as they were.
     */
    public void setHeadData(List<LifeIndexVO.BannersBean> bannersBeanList) {
        LifeIndexVO.BannersBean leftBean = bannersBeanList.get(0);
        mBannerOneUrl = leftBean.LinkUrl;
        ImageLoader.getInstance().displayImage(leftBean.ImageUrl, iv_banner_left, mOptions);
        if (bannersBeanList.size() > 1) {
            LifeIndexVO.BannersBean rightBean = bannersBeanList.get(1);
            mBannerTwoUrl = rightBean.LinkUrl;
            ImageLoader.getInstance().displayImage(rightBean.ImageUrl, iv_banner_right, mOptions);
        }
    }

    /**
     * More than three items selects the four-slot row, and items past index 3 are ignored. Three
     * or fewer selects the three-slot row. For example, five items fill the four slots and drop
     * the fifth, while two items fill two of the three slots.
     */
    public void setHotBrand(List<LifeIndexItemVO> beansHot) {
        if (beansHot.size() > 3) {
            ll_hot_content.setVisibility(VISIBLE);
            ll_hot_content_three.setVisibility(GONE);
            for (int i = 0; i < beansHot.size(); i++) {
                LifeIndexItemVO bean = beansHot.get(i);
                if (i == 0) {
                    mHotOneUrl = bean.LinkUrl;
                    setHotItemData(bean, rl_hot_one_content, iv_hot_one_pic, tv_hot_one_title, tv_hot_one_des);
                } else if (1 == i) {
                    mHotTwoUrl = bean.LinkUrl;
                    setHotItemData(bean, rl_hot_two_content, iv_hot_two_pic, tv_hot_two_title, tv_hot_two_des);
                } else if (2 == i) {
                    mHotThreeUrl = bean.LinkUrl;
                    setHotItemData(bean, rl_hot_three_content, iv_hot_three_pic, tv_hot_three_title, tv_hot_three_des);
                } else if (3 == i) {
                    mHotFourUrl = bean.LinkUrl;
                    setHotItemData(bean, rl_hot_four_content, iv_hot_four_pic, tv_hot_four_title, tv_hot_four_des);
                }
            }
        } else {
            // The three slots are hidden first and then reshown one per supplied item. INVISIBLE
            // keeps the empty slots' space, so with two items the third slot stays blank but still
            // takes up its place.
            ll_hot_content.setVisibility(GONE);
            ll_hot_content_three.setVisibility(VISIBLE);
            rl_hot_one_content_three.setVisibility(INVISIBLE);
            rl_hot_two_content_three.setVisibility(INVISIBLE);
            rl_hot_three_content_three.setVisibility(INVISIBLE);
            for (int i = 0; i < beansHot.size(); i++) {
                LifeIndexItemVO bean = beansHot.get(i);
                if (i == 0) {
                    mHotOneUrl = bean.LinkUrl;
                    setHotItemData(bean, rl_hot_one_content_three, iv_hot_one_pic_three, tv_hot_one_title_three, tv_hot_one_des_three);
                } else if (1 == i) {
                    mHotTwoUrl = bean.LinkUrl;
                    setHotItemData(bean, rl_hot_two_content_three, iv_hot_two_pic_three, tv_hot_two_title_three, tv_hot_two_des_three);
                } else if (2 == i) {
                    mHotThreeUrl = bean.LinkUrl;
                    setHotItemData(bean, rl_hot_three_content_three, iv_hot_three_pic_three, tv_hot_three_title_three,
                            tv_hot_three_des_three);
                }
            }
        }

    }

    /**
     * Reused for every slot: it makes the slot visible, loads the image and sets the title. The
     * discount text is shown only when it is not empty, and otherwise becomes INVISIBLE so that
     * its space is kept.
     */
    private void setHotItemData(LifeIndexItemVO bean, RelativeLayout rl_hot_one_content, ImageView iv_hot_one_pic,
                                TextView tv_hot_one_title, TextView tv_hot_one_des) {
        rl_hot_one_content.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(bean.ImageUrl, iv_hot_one_pic, mOptions);
        tv_hot_one_title.setText(bean.Name);
        if (!TextUtils.isEmpty(bean.discount_text)) {
            tv_hot_one_des.setVisibility(VISIBLE);
            tv_hot_one_des.setText(bean.discount_text);
        } else {
            tv_hot_one_des.setVisibility(INVISIBLE);
        }
    }

    /**
     * The URL picks the target screen. The exact strings "topup" and "lvtong" open fixed screens.
     * A URL containing "locat=true" goes to the header listener the first time, and any other URL
     * opens WebsiteActivity with it as the "url" extra.
     */
    private void clickHotItem(String url) {
        if ("topup".equals(url)) {
            mContext.startActivity(new Intent(mContext, PhoneRechargeActivity.class));
        } else if ("lvtong".equals(url)) {
            mContext.startActivity(new Intent(mContext, MedicalGoodDetailActivity.class));
        } else if (url.contains("locat=true")) {
            // The preference key "location_first" is empty until the first location-flagged tap
            // stores "1". After that, every such URL opens in WebsiteActivity instead of going to
            // the listener.
            String locationFirst = SharePrePermis.getInstance(mContext).getValue("location_first", "");
            if (TextUtils.isEmpty(locationFirst)) {
                // The listener is called before the flag is saved, so the hand-off happens once
                // per stored preference rather than once per view.
                mOnHeaderViewListener.onLocation(url);
                SharePrePermis.getInstance(mContext).setValue("location_first", "1");
            } else {
                mContext.startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", url));
            }
        } else {
            mContext.startActivity(new Intent(mContext, WebsiteActivity.class).putExtra("url", url));
        }
    }

    public void setOnHeaderViewListener(OnHeaderViewListener listener) {
        this.mOnHeaderViewListener = listener;
    }

    /**
     * Gets the location-flagged URL on the first tap so the caller can handle location before the
     * page opens.
     */
    public interface OnHeaderViewListener {
        void onLocation(String url);
    }

}
