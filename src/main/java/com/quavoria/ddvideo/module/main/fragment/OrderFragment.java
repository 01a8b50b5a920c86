/*
 * Shows a paged, filterable list of orders with order, commission and points totals above it. init
 * builds the views and loads page 1. The search button, filter popup, pull-down, pull-up and the
 * loading view's reload each set mStartNum and mFilterVO and then call getOrderList. getOrderList
 * posts the page number and filter as JSON, parses the reply into an OrderVO and passes it to
 * handleData. handleData replaces the list on page 1 and appends on later pages.
 */
package com.quavoria.ddvideo.module.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseFragment;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonOneBtnDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.module.order.adapter.OrderAdapter;
import com.quavoria.ddvideo.module.order.bean.OrderFilterVO;
import com.quavoria.ddvideo.module.order.bean.OrderItemVO;
import com.quavoria.ddvideo.module.order.bean.OrderVO;
import com.quavoria.ddvideo.module.order.view.PopOrderFilter;
import com.quavoria.ddvideo.utils.PopAnimUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 
 * @描述:订单
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, PopOrderFilter.OnBottomBtnClickListener,
		LoadingView.LoadingCallback, OrderAdapter.OnAdapterListener {

	/**
	 * Created on the first filter tap and reused afterwards.
	 */
	private PopOrderFilter mPopFilter;
	/**
	 * Sent as the "Filter" body field on every request; pull-up reuses the SearchKey stored by the
	 * last reset rather than rereading the search box.
	 */
	private OrderFilterVO mFilterVO = new OrderFilterVO();

	private PullToRefreshListView lv_content;
	private OrderAdapter mAdapter;
	private List<OrderItemVO> mBeans = new ArrayList<OrderItemVO>();

	/**
	 * One-based page number; 1 makes handleData replace the list, higher values make it append.
	 */
	private int mStartNum = 1;

	private TextView tv_total;
	private TextView tv_money;
	private TextView tv_integral_total;

	private LoadingView mLoadingView;

	private EditText et_search_content;
	/**
	 * Tip text from the latest response; tapping the total opens a dialog only when this is
	 * non-empty.
	 */
	private String mOrderStatusTips = "";

	private CommonOneBtnDialog mFailReasonDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept in mRootView, so init and the first load run only the
		// first time the view is created.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_order, null);
			init();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_order_title);
		tv_title.setText("订单");
		findViewById(R.id.ll_order_right_title).setOnClickListener(this);

		findViewById(R.id.tv_order_search).setOnClickListener(this);
		et_search_content = (EditText) findViewById(R.id.et_order_search);

		lv_content = (PullToRefreshListView) findViewById(R.id.lv_order_content);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		lv_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_content.setOnRefreshListener(this);

		tv_total = (TextView) findViewById(R.id.tv_order_total);
		tv_money = (TextView) findViewById(R.id.tv_order_commission_total);
		tv_total.setOnClickListener(this);
		tv_integral_total = (TextView) findViewById(R.id.tv_order_integral_total);

		mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
		mLoadingView.setLoadCallback(this);
		// The first fetch passes true so the full loading view is shown.
		getOrderList(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_right_title:
			hideSoftInputFromWindow();
			if (mPopFilter == null) {
				mPopFilter = new PopOrderFilter(getActivity());
			}
			// The popup opens with the current filter values, so reopening it shows the last
			// choice.
			mPopFilter.showPop(mFilterVO.OrderStatus, mFilterVO.OrderBelongs,
					mFilterVO.OrderBegin, mFilterVO.OrderEnd,
					mFilterVO.OrderType);
			PopAnimUtil mPopAnim = new PopAnimUtil(getActivity());
			mPopAnim.alphaBGIn();
			mPopFilter.setOnBottomBtnListener(this);
			break;
		case R.id.tv_order_search:
			hideSoftInputFromWindow();
			String mSearchKey = et_search_content.getText().toString().trim();
			mFilterVO.SearchKey = mSearchKey;
			// A new search restarts at page 1 so its results replace the list.
			mStartNum = 1;
			getOrderList(false);
			break;
		case R.id.tv_order_total:
			if (!TextUtils.isEmpty(mOrderStatusTips)) {
				CommonOneBtnDialog dialog = new CommonOneBtnDialog(mContext);
				dialog.setTitle("温馨提示").setTitleBold();
				dialog.setContent(mOrderStatusTips);
				dialog.setContentTextColor(Color.parseColor("#666666"));
				dialog.setContentGravityLeft();
				dialog.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClickConfirm(int orderStatus, String beginTime,
			String endTime, int orderBelongs, int orderType) {
		// Copies the picked values into the filter, then restarts at page 1 with the current
		// search text, without the loading overlay.
		mFilterVO.OrderStatus = orderStatus;
		mFilterVO.OrderBegin = beginTime;
		mFilterVO.OrderEnd = endTime;
		mFilterVO.OrderBelongs = orderBelongs;
		mFilterVO.OrderType = orderType;
		mStartNum = 1;
		mFilterVO.SearchKey = et_search_content.getText().toString().trim();
		getOrderList(false);
	}

	@Override
	public void onClickCancle() {
		// Cancel clears every filter field to 0 or empty and reloads, rather than only closing the
		// popup.
		mFilterVO.OrderStatus = 0;
		mFilterVO.OrderBegin = "";
		mFilterVO.OrderEnd = "";
		mFilterVO.OrderBelongs = 0;
		mFilterVO.OrderType = 0;
		mStartNum = 1;
		mFilterVO.SearchKey = et_search_content.getText().toString().trim();
		getOrderList(false);
	}

	@Override
	public void onFailReason(String reason) {
		mFailReasonDialog = new CommonOneBtnDialog(mContext);
		mFailReasonDialog.setContent(reason);
		mFailReasonDialog.setContentGravityLeft().show();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mStartNum = 1;
		mFilterVO.SearchKey = et_search_content.getText().toString().trim();
		getOrderList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; only a null result in handleData moves it back.
		// For example, a failed fetch of page 3 returns mStartNum to 2, so the next pull-up asks
		// for 3 again.
		mStartNum++;
		getOrderList(false);
	}

	private void handleData(OrderVO result) {
		try {
			// A null result comes from onFailure; on later pages it undoes the increment and keeps
			// the shown rows, and on page 1 it shows the empty state.
			if (result == null) {
				lv_content.onRefreshComplete();
				if (mStartNum > 1) {
					mStartNum--;
					return;
				}
				mLoadingView.loadEmptyData();
				return;
			}
			// The totals are overwritten by every response, including those for later pages.
			tv_total.setText("共" + result.TotalCount + "单,");
			tv_money.setText(result.TotalCommission + "");
			tv_integral_total.setText(result.TotalIntegral + "");

			List<OrderItemVO> list = result.OrderList;
			mOrderStatusTips = result.TipContent;
			if (mStartNum == 1) {
				// An empty first page shows the empty state and keeps the previous adapter in
				// place.
				if (list.size() == 0) {
					lv_content.onRefreshComplete();
					mLoadingView.loadEmptyData();
					return;
				} else {
					// Page 1 takes the response list itself as mBeans and builds a new adapter
					// around it.
					mBeans = list;
					mAdapter = new OrderAdapter(mContext, mBeans);
					mAdapter.setOnAdapterListener(this);
					lv_content.setAdapter(mAdapter);
				}
			} else {
				if (list.size() == 0) {
					lv_content.onRefreshComplete();
					return;
				} else {
					// Later pages append to the list the adapter already holds, so a notify is
					// enough.
					mBeans.addAll(list);
					mAdapter.notifyDataSetChanged();
					lv_content.onRefreshComplete();
				}
			}
			mLoadingView.loadSuccess();
			lv_content.onRefreshComplete();
		} catch (Exception e) {
			// Any exception while applying the response, such as a null OrderList, falls back to
			// the empty state.
			mLoadingView.loadEmptyData();
		}
	}

	private void getOrderList(final boolean isload) {
		RequestParams parmas = new RequestParams("");
		// The body is sent as JSON with CurrentPage and the whole filter object.
		parmas.setAsJsonContent(true);
		parmas.addBodyParameter("CurrentPage", mStartNum);
		parmas.addBodyParameter("Filter", mFilterVO);
		HttpClientUtils.getOrderListPage(mContext, parmas,
				new CommonRequestCallBack(mContext, getActivity()) {
					@Override
					protected void onStart() {
						super.onStart();
						// The overlay appears only when isload is true, on the first load and on
						// reload; pulls rely on the list's own refresh indicator.
						if (isload) {
							mLoadingView.loading();
						}
					}

					@Override
					public void onSuccess(Response result) {
						// result.Data is parsed with fastjson into an OrderVO.
						OrderVO orderVO = JSON.parseObject(
								result.Data, OrderVO.class);
						handleData(orderVO);
					}

					@Override
					public void onFailure(String msg) {
						handleData(null);
					}

					@Override
					public void onRefreshTokenRefreshView() {
						// After a token refresh the same request is sent again with the same
						// isload, reading mStartNum and the filter as they are at that moment.
						getOrderList(isload);
					}
				});
	}

	@Override
	public void onClickReload() {
		// Reload from the loading view starts over at page 1 and shows the overlay.
		mStartNum = 1;
		mFilterVO.SearchKey = et_search_content.getText().toString().trim();
		getOrderList(true);
	}
}
