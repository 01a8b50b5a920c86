/*
 * Header view for the team list: it shows the team name, avatar, leader name and phone, two
 * tab-like counters and a ranking picker, and it forwards the user's choices to an
 * OnBtnClickListener. Only the Activity constructor inflates the layout and binds the views. The
 * caller fills the data with setTeamMes and registers a listener with setOnBtnClickListener.
 * Tapping a counter switches the selection between the two and reports 0 or 1; picking a ranking
 * reports its Value string.
 */
package com.quavoria.ddvideo.module.team.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.constant.Constants;
import com.quavoria.ddvideo.module.team.bean.TeamItemVO;
import com.quavoria.ddvideo.module.team.bean.TeamVO;
import com.linkagePicker.view.SinglePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeamHeadView extends RelativeLayout implements View.OnClickListener {
    private ImageView iv_head;

    private TextView tv_team_name;
    private TextView tv_team_leader_name;
    private TextView tv_team_leader_phone;

    private RelativeLayout rl_team;
    private TextView tv_team_mes_number;
    private TextView tv_team_payment_number;
    private TextView tv_team_list;
    private List<SelectItemVO> mLists = new ArrayList<>();
    /**
     * Value of the last picked ranking; it starts at "0", matching the first entry.
     */
    private String mListFilterId = "0";
    /**
     * 0 for team info and 1 for paid shop owners, as the interface note states.
     */
    private int mListType = 0;

    /**
     * Host activity for the picker; only the Activity constructor sets it.
     */
    private Activity mContext;

    private OnBtnClickListener onBtnClickListener;

    public TeamHeadView(Activity context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * This constructor inflates nothing and binds no views, so mContext and every view field stay
     * null when it is used.
     */
    public TeamHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_team_fragment_head, this);

        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        iv_head = (ImageView) findViewById(R.id.iv_team_head);
        tv_team_leader_name = (TextView) findViewById(R.id.tv_team_leader_name);
        tv_team_leader_phone = (TextView) findViewById(R.id.tv_team_leader_phone);
        rl_team = (RelativeLayout) findViewById(R.id.rl_team_filter_content);
        tv_team_mes_number = (TextView) findViewById(R.id.tv_team_mes_number);
        tv_team_payment_number = (TextView) findViewById(R.id.tv_team_payment_twitter_number);
        tv_team_list = (TextView) findViewById(R.id.tv_team_total_list);

        tv_team_mes_number.setOnClickListener(this);
        tv_team_payment_number.setOnClickListener(this);
        tv_team_list.setOnClickListener(this);

        // Starts with the team-info counter selected, matching mListType 0.
        tv_team_mes_number.setSelected(true);

        listFilterData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_team_mes_number:
                // The two counters act as a pair: selecting one clears the other before the type
                // is reported, and the listener is optional.
                mListType = 0;
                tv_team_mes_number.setSelected(true);
                tv_team_payment_number.setSelected(false);
                if (null != onBtnClickListener) {
                    onBtnClickListener.onSelectTypeListener(mListType);
                }
                break;
            case R.id.tv_team_payment_twitter_number:
                mListType = 1;
                tv_team_mes_number.setSelected(false);
                tv_team_payment_number.setSelected(true);
                if (null != onBtnClickListener) {
                    onBtnClickListener.onSelectTypeListener(mListType);
                }
                break;
            case R.id.tv_team_total_list:
                listFilter(mLists);
                break;
        }
    }

    private void listFilter(List<SelectItemVO> list) {
        if (list.isEmpty()) return;
        SinglePicker<SelectItemVO> picker = new SinglePicker<>(mContext, list);
        // The picker always opens on index 0 rather than on the last pick; cycling is disabled,
        // and its colors come from the theme and divider color resources.
        picker.setCanceledOnTouchOutside(false);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextColor(getResources().getColor(R.color.base_theme_color));
        picker.setTopLineColor(getResources().getColor(R.color.base_divider_color));
        picker.setCancelTextColor(getResources().getColor(R.color.base_divider_color));
        picker.setCancelPressedTextColor(getResources().getColor(R.color.base_divider_color));
        picker.setSubmitTextColor(getResources().getColor(R.color.base_theme_color));
        picker.setSubmitPressedTextColor(getResources().getColor(R.color.base_theme_color));
        picker.setDividerColor(getResources().getColor(R.color.base_theme_color));
        picker.setDividerThick(1);
        picker.setAnimationStyle(R.style.linkage_picker_animation_bottom_fade);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SelectItemVO>() {
            @Override
            public void onItemPicked(int index, SelectItemVO item) {
                // The label shows the picked Key, and only the Value string goes to the listener;
                // picking 月榜单 reports "1".
                tv_team_list.setText(item.Key);
                mListFilterId = item.Value;
                if (null != onBtnClickListener) {
                    onBtnClickListener.onSelectListener(mListFilterId);
                }
            }
        });
        picker.show();
    }

    /**
     * Expects vo, vo.Data and vo.List to be non-null, since nothing here checks them. The
     * team-name row hides when TeamName is empty. The avatar loads only when a URL is given;
     * otherwise the previous image stays.
     */
    public void setTeamMes(TeamVO vo) {
        TeamItemVO itemVO = vo.Data;
        if (TextUtils.isEmpty(itemVO.TeamName)) {
            tv_team_name.setVisibility(GONE);
        } else {
            tv_team_name.setVisibility(VISIBLE);
            tv_team_name.setText("我的团队：" + itemVO.TeamName);
        }
        if (!TextUtils.isEmpty(itemVO.AvatarUrl)) {
            ImageLoader.getInstance().displayImage(itemVO.AvatarUrl, iv_head, Constants.options_round);
        }
        tv_team_leader_name.setText(itemVO.UserName);
        tv_team_leader_phone.setText(itemVO.PhoneNumber);

        // The counter panel shows only when the list has rows. Both labels use TeamNum: with
        // TeamNum 5 and Total 12 the second reads 已付费店主, an en quad space, then 5/12.
        if (vo.List.size() > 0) {
            rl_team.setVisibility(VISIBLE);
            tv_team_mes_number.setText("团队信息\u2000" + itemVO.TeamNum);
            tv_team_payment_number.setText("已付费店主\u2000" + itemVO.TeamNum + "/" + vo.Total);
        } else {
            rl_team.setVisibility(GONE);
        }
    }

    /**
     * Two ranking choices in picker order: 总榜单 (overall) with Value 0 and 月榜单 (monthly) with Value
     * 1.
     */
    private void listFilterData() {
        SelectItemVO total = new SelectItemVO();
        total.Key = "总榜单";
        total.Value = "0";
        SelectItemVO month = new SelectItemVO();
        month.Key = "月榜单";
        month.Value = "1";
        mLists.add(total);
        mLists.add(month);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        onBtnClickListener = listener;
    }

    /**
     * Callbacks to the host: onSelectListener receives the picked ranking Value, and
     * onSelectTypeListener receives the counter type.
     */
    public interface OnBtnClickListener {
        void onSelectListener(String Id);

        //0团队信息，１已付费店主
        void onSelectTypeListener(int type);
    }
}
