/*
 * A full-screen popup that slides in from the right and lets the user filter orders by status,
 * belonging, type and a start/end date. Each of the three groups is a single-choice grid. Its list
 * of SelectItemVO items is built once in the constructor, and clicks there flip IsCheck in place
 * and record the chosen Value as an int id. showPop first syncs those checkmarks, ids and date
 * texts to the caller's current filter, then shows the window. Tapping a date opens a bottom
 * time-picker dialog, whose callback writes a yyyy-MM-dd string into the start or end TextView
 * depending on mSelectTimeType. Confirm hands the ids and both texts to OnBottomBtnClickListener.
 */
package com.quavoria.ddvideo.module.order.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.common.view.HeightFixedGridView;
import com.quavoria.ddvideo.module.order.adapter.OrderFilterAdapter;
import com.quavoria.ddvideo.module.order.adapter.OrderFilterBelongAdapter;
import com.quavoria.ddvideo.module.order.adapter.OrderFilterTypeAdapter;
import com.quavoria.ddvideo.utils.NavigationBarUtil;
import com.quavoria.ddvideo.utils.PopAnimUtil;
import com.pickerview.builder.TimePickerBuilder;
import com.pickerview.listener.OnTimeSelectListener;
import com.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单筛选
 */

public class PopOrderFilter extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, OrderFilterAdapter.OnAdapterListener,
        OrderFilterBelongAdapter.OnAdapterListener, OrderFilterTypeAdapter.OnAdapterListener {

    /**
     * Inflated root layout; all child lookups and the navigation-bar padding in showPop go through
     * it.
     */
    private View view;
    /**
     * Backs OrderFilterAdapter directly, so IsCheck edits on these items show up after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    private List<SelectItemVO> mOrderStatus = new ArrayList<SelectItemVO>();
    private HeightFixedGridView hv_content;
    private HeightFixedGridView hv_belong_content;
    private HeightFixedGridView hv_type_content;
    private OrderFilterAdapter mAdapter;
    private OrderFilterBelongAdapter mBelongAdapter;
    private OrderFilterTypeAdapter mTypeAdapter;
    private List<SelectItemVO> mOrderBelong = new ArrayList<SelectItemVO>();
    private List<SelectItemVO> mOrderTypeList = new ArrayList<SelectItemVO>();
    //开始、结束时间
    private TextView tv_start, tv_end;
    //时间选择器
    private TimePickerView mTimePickerView;
    /**
     * Built in initView before the picker exists; the picker callback relies on it being non-null
     * when a date is picked.
     */
    private SimpleDateFormat mDatFormat;
    //订单筛选的默认值
    private int mSelectOrderStatusId = 0;
    /**
     * Written by onClick just before the picker opens and read later by the picker callback, so
     * the same picker instance serves both fields.
     */
    private int mSelectTimeType = 1;//1开始时间，2结束时间
    private int mSelectOrderBelongId = 0;
    private int mSelectOrderTypeId = 0;

    /**
     * Kept as an Activity because showPop anchors to its window's decor view and queries its
     * navigation bar.
     */
    private Activity mContext;
    private OnBottomBtnClickListener mListener;

    public PopOrderFilter(Activity mContext) {
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(
                R.layout.pop_order_filter, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup receives key events such as back, and with outside touch enabled it
        // can be dismissed like a normal popup.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.animation_right_fade);
        // Clipping is off so the window may extend past the screen bounds; showPop compensates
        // with bottom padding when a navigation bar is visible.
        setClippingEnabled(false);
        setOnDismissListener(this);

        // Must come after setContentView/inflate because initView looks up children of view.
        initView();
    }

    private void initView() {
        hv_content = view.findViewById(R.id.hv_pop_order_status_content);
        hv_belong_content = view.findViewById(R.id.hv_pop_order_belong_content);
        hv_type_content = view.findViewById(R.id.hv_pop_order_type_content);
        view.findViewById(R.id.view_left_outside_pop).setOnClickListener(this);
        tv_start = view.findViewById(R.id.tv_pop_order_start_time);
        tv_end = view.findViewById(R.id.tv_pop_order_end_time);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        view.findViewById(R.id.tv_pop_order_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_pop_order_confirm).setOnClickListener(this);

        // The three lists and their adapters must exist before showPop, which iterates the lists
        // and calls notifyDataSetChanged on each adapter.
        orderStatusData();
        orderBelongData();
        orderTypeData();
        mDatFormat = new SimpleDateFormat("yyyy-MM-dd");
        initSelectTimeDialog();
    }

    /**
     * Call after construction; ids are matched numerically against each item's Value, e.g.
     * showPop(2, 0, "", "", 1) checks "待结算", "全部" and "佣金订单" and sets the three ids to 2, 0 and 1.
     */
    public void showPop(int orderStatusId, int orderBelongId, String orderBegin, String orderEnd, int orderTypeId) {
        //订单状态
        for (int i = 0; i < mOrderStatus.size(); i++) {
            SelectItemVO resultGradeItem = mOrderStatus.get(i);
            // Integer.valueOf unboxes for the comparison, so Value must parse as an integer. If no
            // item matches, every item ends unchecked while mSelectOrderStatusId keeps its
            // previous value.
            if (orderStatusId == Integer.valueOf(resultGradeItem.Value)) {
                resultGradeItem.IsCheck = 1;
                mSelectOrderStatusId = orderStatusId;
            } else {
                resultGradeItem.IsCheck = 0;
            }
        }
        mAdapter.notifyDataSetChanged();
        //订单归属
        for (int i = 0; i < mOrderBelong.size(); i++) {
            SelectItemVO resultGradeItem = mOrderBelong.get(i);
            if (orderBelongId == Integer.valueOf(resultGradeItem.Value)) {
                resultGradeItem.IsCheck = 1;
                mSelectOrderBelongId = orderBelongId;
            } else {
                resultGradeItem.IsCheck = 0;
            }
        }
        mBelongAdapter.notifyDataSetChanged();
        //订单类型
        for (int i = 0; i < mOrderTypeList.size(); i++) {
            SelectItemVO resultGradeItem = mOrderTypeList.get(i);
            if (orderTypeId == Integer.valueOf(resultGradeItem.Value)) {
                resultGradeItem.IsCheck = 1;
                mSelectOrderTypeId = orderTypeId;
            } else {
                resultGradeItem.IsCheck = 0;
            }
        }
        mTypeAdapter.notifyDataSetChanged();

        //开始，结束时间
        tv_start.setText("" + orderBegin);
        tv_end.setText("" + orderEnd);

        // Padding is reset to 0 in the else branch because it would otherwise persist from an
        // earlier showing on the reused view.
        if (NavigationBarUtil.isNavigationBarVisible(mContext)) {//判断是不是有虚拟按键
            view.setPadding(0, 0, 0, NavigationBarUtil.getCurrentNavigationBarHeight(mContext));
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        // Anchored to the decor view with right gravity; since width and height are MATCH_PARENT,
        // the window covers the screen, and the left outside view acts as the tap-to-close area.
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without notifying the listener; picks made so far stay in the fields and
            // checkmarks until the next showPop overwrites them.
            case R.id.view_left_outside_pop:
                dismiss();
                break;
            case R.id.tv_pop_order_start_time://选择时间
                // The time-type flag must be set before show so the shared picker callback writes
                // into the right TextView.
                mSelectTimeType = 1;
                mTimePickerView.show();
                break;
            case R.id.tv_pop_order_end_time://选择时间
                mSelectTimeType = 2;
                mTimePickerView.show();
                break;
            case R.id.tv_pop_order_cancel://取消
                // With no listener set, the cancel button does nothing, and the popup stays open.
                if (null != mListener) {
                    mListener.onClickCancle();
                    dismiss();
                }
                break;
            case R.id.tv_pop_order_confirm://确定
                // Dates are taken from the displayed text, not stored separately, so whatever
                // showPop or the picker last wrote (possibly empty) is reported.
                String startTime = tv_start.getText().toString();
                String endTime = tv_end.getText().toString();
                // Confirm likewise only dismisses when a listener exists; the listener gets the
                // state before dismiss runs.
                if (null != mListener) {
                    mListener.onClickConfirm(mSelectOrderStatusId, startTime, endTime, mSelectOrderBelongId, mSelectOrderTypeId);
                    dismiss();
                }
                break;

        }
    }

    /**
     * 订单状态筛选点击事件
     */
    @Override
    public void onOrderStatusFilterClick(SelectItemVO selectItemVO) {
        // Single selection by string equality on Value: tapping "订单失效" (Value "3") checks it,
        // unchecks the other four and sets mSelectOrderStatusId to 3.
        for (int i = 0; i < mOrderStatus.size(); i++) {
            SelectItemVO resultGradeItem = mOrderStatus.get(i);
            if (selectItemVO.Value.equals(resultGradeItem.Value)) {
                resultGradeItem.IsCheck = 1;
                mSelectOrderStatusId = Integer.parseInt(resultGradeItem.Value);
            } else {
                resultGradeItem.IsCheck = 0;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderBelongFilterClick(SelectItemVO selectItemVO) {
        // Same single-choice update for the belonging group; e.g. tapping "管理津贴" gives
        // mSelectOrderBelongId 2.
        for (int i = 0; i < mOrderBelong.size(); i++) {
            SelectItemVO resultGradeItem = mOrderBelong.get(i);
            if (selectItemVO.Value.equals(resultGradeItem.Value)) {
                resultGradeItem.IsCheck = 1;
                mSelectOrderBelongId = Integer.parseInt(resultGradeItem.Value);
            } else {
                resultGradeItem.IsCheck = 0;
            }
        }
        mBelongAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderTypeFilterClick(SelectItemVO selectItemVO) {
        // Same single-choice update for the type group; e.g. tapping "积分订单" gives
        // mSelectOrderTypeId 2.
        for (int i = 0; i < mOrderTypeList.size(); i++) {
            SelectItemVO resultGradeItem = mOrderTypeList.get(i);
            if (selectItemVO.Value.equals(resultGradeItem.Value)) {
                resultGradeItem.IsCheck = 1;
                mSelectOrderTypeId = Integer.parseInt(resultGradeItem.Value);
            } else {
                resultGradeItem.IsCheck = 0;
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal path (outside view, cancel, confirm, back), so the activity
        // background alpha is always restored to fully opaque.
        new PopAnimUtil(mContext).backgroundAlpha(1.0f);
    }

    /**
     * 初始化时间选择器
     */
    private void initSelectTimeDialog() {
        // Built once and reused; the listener formats the picked Date with mDatFormat and routes
        // it by mSelectTimeType (1 start, anything else end).
        mTimePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = mDatFormat.format(date);
                if (1 == mSelectTimeType) {
                    tv_start.setText(time);
                } else {
                    tv_end.setText(time);
                }
            }
        }).isDialog(true).setItemVisibleCount(5).setLineSpacingMultiplier(2.0f).
                setOutSideColor(0x00000000).isAlphaGradient(true).build();

        // getDialog is null-checked, so the layout tweaks below are only applied when the picker
        // built a dialog.
        Dialog mDialog = mTimePickerView.getDialog();
        if (mDialog != null) {

            // Makes the picker content span the full width and sit at the bottom of its container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            mTimePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            // The dialog window gets a slide animation, bottom gravity and a light 0.3 dim behind
            // it.
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * 处理订单状态数据
     */
    private void orderStatusData() {
        // Values "0" to "4" must stay integer strings because both showPop and the click handler
        // parse them; "全部" (0) starts checked.
        SelectItemVO selectItemVO = new SelectItemVO();
        selectItemVO.Key = "全部";
        selectItemVO.Value = "0";
        selectItemVO.IsCheck = 1;

        SelectItemVO selectItemVO1 = new SelectItemVO();
        selectItemVO1.Key = "待审核";
        selectItemVO1.Value = "1";


        SelectItemVO selectItemVO2 = new SelectItemVO();
        selectItemVO2.Key = "待结算";
        selectItemVO2.Value = "2";


        SelectItemVO selectItemVO3 = new SelectItemVO();
        selectItemVO3.Key = "订单失效";
        selectItemVO3.Value = "3";


        SelectItemVO selectItemVO4 = new SelectItemVO();
        selectItemVO4.Key = "已结算";
        selectItemVO4.Value = "4";


        mOrderStatus.add(selectItemVO);
        mOrderStatus.add(selectItemVO1);
        mOrderStatus.add(selectItemVO2);
        mOrderStatus.add(selectItemVO3);
        mOrderStatus.add(selectItemVO4);

        // The adapter takes the same list instance, and registering this as its listener routes
        // clicks to onOrderStatusFilterClick.
        mAdapter = new OrderFilterAdapter(mContext, mOrderStatus);
        hv_content.setAdapter(mAdapter);
        mAdapter.setOnItemListener(this);
    }

    /**
     * 订单归属
     */
    private void orderBelongData() {
        // Belonging options 0–2, with "全部" checked initially; the adapter shares the list and
        // reports clicks to onOrderBelongFilterClick.
        SelectItemVO selectItemVO = new SelectItemVO();
        selectItemVO.Key = "全部";
        selectItemVO.Value = "0";
        selectItemVO.IsCheck = 1;

        SelectItemVO selectItemVO1 = new SelectItemVO();
        selectItemVO1.Key = "自推佣金";
        selectItemVO1.Value = "1";

        SelectItemVO selectItemVO2 = new SelectItemVO();
        selectItemVO2.Key = "管理津贴";
        selectItemVO2.Value = "2";

        mOrderBelong.add(selectItemVO);
        mOrderBelong.add(selectItemVO1);
        mOrderBelong.add(selectItemVO2);

        mBelongAdapter = new OrderFilterBelongAdapter(mContext, mOrderBelong);
        hv_belong_content.setAdapter(mBelongAdapter);
        mBelongAdapter.setOnItemListener(this);
    }

    /**
     * 处理订单类型
     */
    private void orderTypeData() {
        // Type options 0–2, with "全部" checked initially; the adapter shares the list and reports
        // clicks to onOrderTypeFilterClick.
        SelectItemVO selectItemVO = new SelectItemVO();
        selectItemVO.Key = "全部";
        selectItemVO.Value = "0";
        selectItemVO.IsCheck = 1;

        SelectItemVO selectItemVO1 = new SelectItemVO();
        selectItemVO1.Key = "佣金订单";
        selectItemVO1.Value = "1";

        SelectItemVO selectItemVO2 = new SelectItemVO();
        selectItemVO2.Key = "积分订单";
        selectItemVO2.Value = "2";

        mOrderTypeList.add(selectItemVO);
        mOrderTypeList.add(selectItemVO1);
        mOrderTypeList.add(selectItemVO2);

        mTypeAdapter = new OrderFilterTypeAdapter(mContext, mOrderTypeList);
        hv_type_content.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemListener(this);
    }


    /**
     * Without a listener, the cancel and confirm buttons have no effect, so set this before
     * showing.
     */
    public void setOnBottomBtnListener(OnBottomBtnClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callback for the bottom buttons; onClickConfirm receives the three selected ids, 0 being
     * each list's "全部" entry, and the two date strings as displayed.
     */
    public interface OnBottomBtnClickListener {
        //取消
        void onClickCancle();

        //确定 订单状态id,开始时间，结束时间，订单归属,订单类型
        void onClickConfirm(int orderStatusId, String startTime, String endTime, int orderBelongId, int orderTypeId);
    }

}
