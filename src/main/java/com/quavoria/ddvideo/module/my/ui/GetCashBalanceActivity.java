/*
 * Shows the user's balance and a paged list of balance records, filtered by month and by record
 * type, and starts a withdrawal. Every load goes through getBalanceData. It posts the current page
 * number and the shared filter object, and its callback hands the parsed result to handleData,
 * which replaces the list on page 1 or appends to it on later pages. The date popup, type picker,
 * pull-down, reload button and an EventBus message all reset the page to 1 before reloading, while
 * pull-up advances it. The withdraw button first asks the server whether a withdrawal may start,
 * then opens the withdrawal screen or shows the server's reason in a dialog.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.MessageEvent;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.bean.SelectItemVO;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonOneBtnDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.common.view.PopSelectDate;
import com.quavoria.ddvideo.module.my.adapter.GetCashBalanceListAdapter;
import com.quavoria.ddvideo.module.my.bean.GetCashBalanceFilterVO;
import com.quavoria.ddvideo.module.my.bean.GetCashBalanceListVO;
import com.quavoria.ddvideo.module.my.bean.GetCashBalanceVO;
import com.quavoria.ddvideo.module.my.bean.GetCashNeedVO;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.linkagePicker.view.SinglePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
*    desc   : 提现余额
*/
public class GetCashBalanceActivity extends BaseActivity implements View.OnClickListener, PopSelectDate.OnSelectDatePopListener,
        PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, GetCashBalanceListAdapter.OnAdapterListener {
    private TextView tv_title;
    private TextView tv_select_time,tv_select_money_type;
    private TextView tv_money;
    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;
    private GetCashBalanceListAdapter mAdapter;
    private CommonOneBtnDialog mGetCashTipsDialog;
    /**
     * Request filter sent as the Filter body field. Date is set in init and by the date popup, and
     * Type only by the type picker, so every reload sends both current choices.
     */
    private GetCashBalanceFilterVO mFilterVO = new GetCashBalanceFilterVO();
    /**
     * Rows backing the adapter; the first page's list replaces it and later pages extend it.
     */
    private List<GetCashBalanceListVO> mBeans = new ArrayList<>();
    /**
     * Filled once by moneyTypeData; each item's Key is the label shown and its Value is the code
     * sent as Type.
     */
    private List<SelectItemVO> mMoneyTypeLists = new ArrayList<>();  //0 为全部 1 为收入 2 为提现
    /**
     * One-based page number sent as CurrentPage. Every filter change or refresh resets it to 1,
     * pull-up increments it, and a failed later-page load steps it back.
     */
    private int mStartNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes getPostEvent; the matching unregister happens in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_get_cash_balance);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("余额");

        tv_money = findViewById(R.id.tv_get_cash_balance_money);
        findViewById(R.id.tv_get_cash_balance_btn).setOnClickListener(this);

        tv_select_time = findViewById(R.id.tv_get_cash_balance_select_time);
        tv_select_money_type = findViewById(R.id.tv_get_cash_balance_select_money_type);
        tv_select_time.setOnClickListener(this);
        tv_select_money_type.setOnClickListener(this);

        lv_content = findViewById(R.id.common_lv_content);
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        mLoadingView = findViewById(R.id.common_loadingView);
        mLoadingView.setLoadCallback(this);

        // The default filter is the current month in the device's default time zone: the year and
        // two-digit month (such as 03) become both the label text and the filter Date in
        // year-month form.
        Date date = new Date();
        SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM");
        String strYear= yearDateFormat.format(date);
        String strMonth = monthDateFormat.format(date);

        tv_select_time.setText(strYear+"年"+strMonth+"月");
        mFilterVO.Date = strYear+"-"+strMonth;

        // The type list is filled before any pick is possible, because moneyType shows nothing for
        // an empty list; the first load then uses the full-screen loader.
        moneyTypeData();
        getBalanceData(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_get_cash_balance_btn:
                incomeWithdraw();
                break;
            case R.id.tv_get_cash_balance_select_time:
                // The chosen year and month come back through onSelectDatePopClick.
                PopSelectDate selectDate = new PopSelectDate(mContext,2,1);
                selectDate.setOnSelectDatePopListener(this);
                selectDate.showPopupWindow();
                break;
            case R.id.tv_get_cash_balance_select_money_type:
                moneyType(mMoneyTypeLists);
                break;
        }
    }

    @Override
    public void onItemClick(GetCashBalanceListVO bean) {
        startActivity(new Intent(mContext,GetCashMoneyDetailActivity.class).putExtra("id",bean.Id));
    }

    private void moneyType(List<SelectItemVO> list) {
        // Nothing is shown for an empty list; moneyTypeData fills it during init.
        if (list.isEmpty()){
            return;
        }
        SinglePicker<SelectItemVO> picker = new SinglePicker<>(this, list);
        picker.setAnimationStyle(R.style.linkage_picker_animation_bottom_fade);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SelectItemVO>() {
            @Override
            public void onItemPicked(int index, SelectItemVO item) {
                // The label shows the item's Key while the filter sends its Value; the page resets
                // so the new type starts from page 1 with the full-screen loader.
                tv_select_money_type.setText(item.Key);
                mStartNum = 1;
                mFilterVO.Type = item.Value;
                getBalanceData(true);
            }
        });
        picker.show();
    }


    @Override
    public void onSelectDatePopClick(String year, String month, String date, int hour, int sign) {
        // Only year and month are used; date, hour and sign are ignored. The filter Date is built
        // from the two strings exactly as the popup passes them.
        mFilterVO.Date = year+"-"+month;
        tv_select_time.setText(year+"年"+month+"月");
        mStartNum = 1;
        getBalanceData(true);
    }

    /**
     * Applies one server response. A null result means the request failed: on a later page it
     * undoes the pull-up increment so the next pull-up asks for that page again, and on page 1 it
     * shows the empty state. For a non-null result the balance label is updated first, even when
     * the list is empty.
     */
    private void handleData(GetCashBalanceVO data) {
        try {
            if (data == null){
                lv_content.onRefreshComplete();
                if (mStartNum > 1) {
                    mStartNum--;
                    return;
                }
                mLoadingView.loadEmptyData();
                return;
            }
            tv_money.setText(data.Amount+"");
            List<GetCashBalanceListVO> items = data.List;
            // Page 1 replaces the list and builds a fresh adapter, which drops rows from any
            // earlier filter; an empty first page shows the empty state instead.
            if (mStartNum == 1) {
                if (items.size() == 0){
                    lv_content.onRefreshComplete();
                    mLoadingView.loadEmptyData();
                    return;
                }
                mBeans = items;
                mAdapter = new GetCashBalanceListAdapter(mContext,mBeans);
                mAdapter.setOnAdapterListener(this);
                lv_content.setAdapter(mAdapter);
            } else {
                if (items.size() == 0){
                    lv_content.onRefreshComplete();
                    return;
                }
                mBeans.addAll(items);
                mAdapter.notifyDataSetChanged();
                lv_content.onRefreshComplete();
            }
            mLoadingView.loadSuccess();
            lv_content.onRefreshComplete();
        } catch (Exception e) {
            mLoadingView.loadEmptyData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads page 1 without the full-screen loader, since the pull-to-refresh list
        // shows its own indicator.
        mStartNum = 1;
        getBalanceData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests the next page; handleData steps the counter back if that request fails.
        mStartNum++;
        getBalanceData(false);
    }

    /**
     * isload decides whether onStart shows the full-screen loading view. Filter changes, the
     * reload button and the first load pass true, while the pull gestures and the EventBus message
     * pass false. The body is sent as JSON, and the parsed GetCashBalanceVO, or null on failure,
     * goes to handleData.
     */
    private void getBalanceData(boolean isload) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage",mStartNum);
        params.addBodyParameter("Filter",mFilterVO);
        HttpClientUtils.getMyBalanceManage(mContext, params, new CommonRequestCallBack(mContext,this) {
            @Override
            protected void onStart() {
                super.onStart();
                if (isload){
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(Response data) {
                GetCashBalanceVO vo = JSON.parseObject(data.Data,GetCashBalanceVO.class);
                handleData(vo);
            }

            @Override
            public void onFailure(String errorMsg) {
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Re-issues the same request with the same isload flag when the callback calls for
                // it.
                getBalanceData(isload);
            }
        });
    }

    /**
     * Asks the server whether a withdrawal may start. A loading dialog is shown from the start of
     * the request until it succeeds or fails.
     */
    private void incomeWithdraw(){
        RequestParams params = new RequestParams("");
        HttpClientUtils.incomeWithdraw(mContext, params, new CommonRequestCallBack(mContext,this) {
            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response data) {
                dismissLD();
                // A Code of 1 means the server accepted the call; any other code shows the
                // server's Msg.
                if (1 == data.Code){
                    GetCashNeedVO vo = JSON.parseObject(data.Data,GetCashNeedVO.class);
                    // When allowed, the whole response object goes to the withdrawal screen as
                    // JSON under the extra item. Otherwise a new one-button dialog shows the
                    // server's AllowText.
                    if (vo.Allow){
                        Intent intent = new Intent(mContext,GetCashActivity.class);
                        intent.putExtra("item",JSON.toJSONString(vo));
                        startActivity(intent);
                    }else {
                        mGetCashTipsDialog = new CommonOneBtnDialog(mContext);
                        mGetCashTipsDialog.setTitle("温馨提示").setTitleBold();
                        mGetCashTipsDialog.setContent(vo.AllowText);
                        mGetCashTipsDialog.setContentTextColor(Color.parseColor("#666666"));
                        mGetCashTipsDialog.show();
                    }
                }else {
                    ToastUtil.showText(mContext,data.Msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showText(mContext,"服务器异常，请稍后重试！");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // Repeats the check when the callback calls for it.
                incomeWithdraw();
            }
        });
    }

    private void moneyTypeData(){
        // The picker lists entries in the order they are added here, so index 0 is the all-records
        // choice.
        SelectItemVO item = new SelectItemVO();
        item.Key = "全部";
        item.Value = "0";
        SelectItemVO item2 = new SelectItemVO();
        item2.Key = "收入";
        item2.Value = "1";
        SelectItemVO item3 = new SelectItemVO();
        item3.Key = "提现";
        item3.Value = "2";
        mMoneyTypeLists.add(item);
        mMoneyTypeLists.add(item2);
        mMoneyTypeLists.add(item3);
    }

    @Override
    public void onClickReload() {
        // The loading view's reload button restarts from page 1 with the full-screen loader.
        mStartNum = 1;
        getBalanceData(true);
    }

    // Reloads the first page when a refresh event for this screen is posted (handled on the main thread)
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getPostEvent(MessageEvent event) {
        // Any other message is ignored. Because the subscription is sticky, a matching event
        // posted before this activity registered is also delivered.
        if (event.getMessage().equals("GetCashBalanceActivity")){
            mStartNum = 1;
            getBalanceData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister runs only for an instance that is still
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
