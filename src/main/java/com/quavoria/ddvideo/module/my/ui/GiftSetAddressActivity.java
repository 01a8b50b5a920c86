/*
 * Lets the user enter a new gift delivery address or edit an existing one: recipient name, phone,
 * region and detail. On creation the fields are filled from intent extras and the province, city
 * and district tree is fetched to feed three linked wheels. Choosing a province rebuilds the city
 * wheel, and choosing a city rebuilds the district wheel. Tapping finish joins the chosen names
 * into the region text. Saving checks the four fields and posts them with the address id, and a
 * nonzero id also offers deletion; a successful save or delete returns RESULT_OK and closes the
 * screen.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.base.BaseActivity;
import com.quavoria.ddvideo.common.bean.City;
import com.quavoria.ddvideo.common.bean.District;
import com.quavoria.ddvideo.common.bean.Province;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.CommonDialog;
import com.quavoria.ddvideo.common.view.LoadingView;
import com.quavoria.ddvideo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ListWheelAdapter;

/**
 *      礼物收货地址设置页面
 */
public class GiftSetAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener,
                                LoadingView.LoadingCallback {

    /**
     *  页面控件
     */

    private TextView        tv_title;
    private TextView        tv_btnRight;
    private EditText        et_name;
    private EditText        et_phone;
    private TextView        tv_address;
    private EditText        et_address_detail;
    //地址选择
    private LinearLayout    ll_selectArea;          //三级联动区域
    private WheelView       wv_province;            //选择省
    private WheelView       wv_city;                //选择市
    private WheelView       wv_district;            //选择区县
    //加载圈
    private LoadingView     mLoadingView;


    /**
     *  变量
     */
    private int mAddressId = 0;         //收货地址id, 0-新增地址 ，大于0-编辑地址
    /**
     * These start as empty strings so the fields are never filled with null, and on save they are
     * replaced by the trimmed field text that is sent and returned.
     */
    private String mName = "";
    private String mMobile = "";
    private String mAddress = "";
    private String mAddressDetail = "";

    //三级联动选择 数据
    private List<Province> mProvinceList = new ArrayList<>();
    /**
     * mCityList and mDistrictList point at the child lists of the current selection. They and the
     * three selected items become null when a level has no valid choice, and getSelectAddress
     * reads the selected items.
     */
    private List<City> mCityList = new ArrayList<>();
    private List<District> mDistrictList = new ArrayList<>();
    private Province mProvince;
    private City mCity;
    private District mDistrict;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_set_address);

        //获取传入的收货信息
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String mobile = intent.getStringExtra("mobile");
        String address = intent.getStringExtra("address");
        String address_detail = intent.getStringExtra("address_detail");
        // A missing extra gives 0, which marks a new address. The value is sent as the id on save
        // and decides whether the delete button appears.
        mAddressId = intent.getIntExtra("address_id", 0);

        // Null or empty extras keep the empty-string defaults.
        if(!TextUtils.isEmpty(name))    mName = name;
        if(!TextUtils.isEmpty(mobile))    mMobile = mobile;
        if(!TextUtils.isEmpty(address))    mAddress = address;
        if(!TextUtils.isEmpty(address_detail))    mAddressDetail = address_detail;

        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setText("编辑收货地址");
        tv_btnRight = (TextView) findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setTextColor(Color.parseColor("#fa033b"));
        tv_btnRight.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_pick_up_name);
        et_phone = (EditText) findViewById(R.id.et_pick_up_phone_number);
        tv_address = (TextView) findViewById(R.id.tv_pick_up_address);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);

        tv_address.setOnClickListener(this);
        findViewById(R.id.tv_pick_up_save).setOnClickListener(this);

        //地址选择控件
        ll_selectArea = (LinearLayout) findViewById(R.id.wheelThree_ll_root);
        // The region picker starts hidden and opens only from the address field, once the area
        // data has loaded.
        ll_selectArea.setVisibility(View.GONE);
        findViewById(R.id.wheelThree_tv_close).setOnClickListener(this);
        findViewById(R.id.wheelThree_top_cancel).setOnClickListener(this);
        findViewById(R.id.wheelThree_tv_finish).setOnClickListener(this);
        wv_province = (WheelView) findViewById(R.id.wheelThree_wv_1);
        wv_province.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_province.setWheelBackground(R.color.white);
        wv_city = (WheelView) findViewById(R.id.wheelThree_wv_2);
        wv_city.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_city.setWheelBackground(R.color.white);
        wv_district = (WheelView) findViewById(R.id.wheelThree_wv_3);
        wv_district.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_district.setWheelBackground(R.color.white);

        // All three wheels report to onChanged, which dispatches on the view id to the handler for
        // that level.
        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
        wv_district.addChangingListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);



        et_name.setText(mName);
        et_phone.setText(mMobile);
        tv_address.setText(mAddress);
        et_address_detail.setText(mAddressDetail);
        // The first area fetch uses the full-page loading view rather than a dialog; its success
        // also sets up the delete button.
        getCommonArea(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:    //返回按钮
                hideSoftInputFromWindow();
                finish();
                break;
            case R.id.tv_pick_up_address:       //地址
                hideSoftInputFromWindow();
                // An empty province list means the area data has not loaded yet, so it is fetched
                // again with a dialog and the success callback opens the picker.
                if(mProvinceList.size() > 0)
                    ll_selectArea.setVisibility(View.VISIBLE);
                else
                    getCommonArea(true);
                break;
            case R.id.wheelThree_tv_finish:         //选择区域
                ll_selectArea.setVisibility(View.GONE);
                // The current wheel selections become the address text only on finish; close and
                // cancel keep the previous text.
                getSelectAddress();
                break;
            case R.id.wheelThree_tv_close:          //取消地址选择
            case R.id.wheelThree_top_cancel:
                ll_selectArea.setVisibility(View.GONE);
                break;
            case R.id.tv_pick_up_save:              //保存地址
                // Trimming means input of only spaces counts as empty, and these trimmed values
                // are the ones editGiftAddress sends back to the caller.
                mName = et_name.getText().toString().trim();
                mMobile = et_phone.getText().toString().trim();
                mAddress = tv_address.getText().toString().trim();
                mAddressDetail = et_address_detail.getText().toString().trim();
                // Only the first empty field in this order is reported, with one toast; the
                // request is sent only when all four are filled.
                if(TextUtils.isEmpty(mName)) {
                    ToastUtil.showText(mContext, "请输入收件人");
                } else if(TextUtils.isEmpty(mMobile)) {
                    ToastUtil.showText(mContext, "请输入手机号");
                } else if(TextUtils.isEmpty(mAddress)) {
                    ToastUtil.showText(mContext, "请选择收货地址");
                } else if(TextUtils.isEmpty(mAddressDetail)) {
                    ToastUtil.showText(mContext, "请输入详细地址");
                } else {
                    hideSoftInputFromWindow();
                    editGiftAddress();
                }
                break;

            case R.id.titlebarCommon_tv_btnRight:           //右上角删除地址
                CommonDialog addDialog = new CommonDialog(mContext);
                addDialog.setContent("是否删除该收货地址？");
                addDialog.setButtonText("取消", "删除");
                addDialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        // Deletion sends operation type 1 with the current address id; the left
                        // button only closes the dialog.
                        addressOperate(mAddressId, 1);
                    }
                    @Override
                    public void onClickButtonLeft() { }
                }).show();
                break;
        }
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Runs as a wheel changes. Each level's handler cascades downward, so a new province
        // resets both city and district to their first entries.
        switch (wheel.getId()) {
            case R.id.wheelThree_wv_1:      //当前选定 省
                onProvinceSelected(newValue);
                break;
            case R.id.wheelThree_wv_2:      //当前选定 市
                onCitySelected(newValue);
                break;
            case R.id.wheelThree_wv_3:
                onDistrictSelected(newValue);
                break;
            default:
                break;
        }
    }

    /**
     * For an index of -1, an index past the list end, or a null list, the province and its city
     * list are cleared and onCitySelected(-1) clears the lower levels. Otherwise the province's
     * own city list is taken and city 0 is selected. The city wheel adapter is rebuilt in both
     * cases, and any exception leaves the province and city list null. Example: with 3 provinces,
     * index 3 clears all three levels.
     */
    private void onProvinceSelected(int selectedProvince) {
        try {
            if(mProvinceList == null || selectedProvince == -1 || selectedProvince >= mProvinceList.size()) {
                wv_province.setCurrentItem(-1);
                mProvince = null;
                mCityList = null;
                onCitySelected(-1);
            } else {
                wv_province.setCurrentItem(selectedProvince);
                mProvince = mProvinceList.get(selectedProvince); //当前选中省子项
                mCityList = mProvince.items;            //更新市列表
                onCitySelected(0);                      //使城市默认选中第一项
            }
            wv_city.setViewAdapter(new ListWheelAdapter<>(mContext, mCityList));
        } catch (Exception ex) {
            mProvince = null;
            mCityList = null;
        }
    }

    /**
     * Same pattern one level down. A valid index takes that city's districts and selects district
     * 0, while an invalid index or a null list clears the city and district. The district wheel
     * adapter is rebuilt either way.
     */
    private void onCitySelected(int selectedCity) {
        try {
            if(mCityList == null || selectedCity == -1 || selectedCity >= mCityList.size()) {
                wv_city.setCurrentItem(-1);
                mCity = null;
                mDistrictList = null;
                onDistrictSelected(-1);
            } else {
                wv_city.setCurrentItem(selectedCity);
                mCity = mCityList.get(selectedCity); //更新当前选中城市子项
                mDistrictList = mCity.items;        //更新区县列表
                onDistrictSelected(0);          //使区域默认选中第一项
            }
            wv_district.setViewAdapter(new ListWheelAdapter<>(mContext, mDistrictList));      //更新区县选择
        } catch (Exception e) {
            mCity = null;
            mDistrictList = null;
        }
    }

    /**
     * Last level: the district at the index is stored, or null when the list is null or the index
     * is -1 or out of range. Nothing cascades further.
     */
    private void onDistrictSelected(int selectedDistrict) {
        try {
            if(mDistrictList == null || selectedDistrict == -1 || selectedDistrict >= mDistrictList.size()) {
                wv_district.setCurrentItem(-1);
                mDistrict = null;
            } else {
                wv_district.setCurrentItem(selectedDistrict);
                mDistrict = mDistrictList.get(selectedDistrict);
            }
        } catch (Exception e) {
            mDistrict = null;
        }
    }

    /*** 获取三级联动选择地址   */
    private void getSelectAddress() {
        String provinceName = "", cityName = "", districtName = "";
        // Names are joined with no separator, down to the deepest selected level. With a province
        // and a city but no district, the result is the province name followed by the city name.
        // With no province it is empty, which then fails the save check.
        if(mProvince != null && mCity != null && mDistrict != null) {
            provinceName = mProvince.Name;
            cityName = mCity.Name;
            districtName = mDistrict.Name;
        }else if(mProvince != null && mCity != null) {
            provinceName = mProvince.Name;
            cityName = mCity.Name;
        }else if(mProvince != null) {
            provinceName = mProvince.Name;
        }
        mAddress = provinceName + cityName + districtName;
        tv_address.setText(mAddress);
    }


    /**
     *  获取省市区信息
     */
    private void getCommonArea(final boolean isLoad) {
        // isLoad picks the feedback. True, from tapping the address field, uses a dialog and opens
        // the picker on success. False, on first load or reload, uses the full-page loading view
        // and its empty-data state on failure.
        RequestParams params = new RequestParams("");
        HttpClientUtils.getCommonArea(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if(isLoad) {
                    showLD();
                } else {
                    mLoadingView.loading();
                }
            }
            @Override
            public void onSuccess(Response response) {
                try {
                    // A parse exception here goes to the catch block and is reported the same way
                    // as a network failure.
                    mProvinceList = JSON.parseArray(response.Data, Province.class);
                    wv_province.setViewAdapter(new ListWheelAdapter<>(mContext, mProvinceList));
                    // Selecting province 0 fills the city and district wheels with their first
                    // entries, so the picker opens with a full default choice when the data
                    // provides one.
                    onProvinceSelected(0);
                    if(isLoad) {
                        dismissLD();
                        ll_selectArea.setVisibility(View.VISIBLE);
                    } else {
                        mLoadingView.loadSuccess();
                    }

                    // Delete button visibility is set only here, so it is decided only after the
                    // area data loads.
                    if(mAddressId == 0) {       //新增地址-隐藏删除按钮
                        tv_btnRight.setVisibility(View.GONE);
                    } else {
                        tv_btnRight.setText("删除");
                        tv_btnRight.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    if(isLoad) {
                        dismissLD();
                        ToastUtil.showText(mContext, "服务器异常，请稍后重试");
                    } else {
                        mLoadingView.loadEmptyData();
                    }
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                if(isLoad) {
                    dismissLD();
                    ToastUtil.showText(mContext, "服务器异常，请稍后重试");
                } else {
                    mLoadingView.loadEmptyData();
                }
            }
            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }


    /*** 编辑或新增收货地址   */
    private void editGiftAddress() {
        // Sends the four checked values and the id as a JSON body. An id of 0 adds a new address
        // and a positive id edits that one, as the field's note says.
        RequestParams params = new RequestParams("");
        //设置client参数类型为json格式
        params.setAsJsonContent(true);
        params.addBodyParameter("name", mName);
        params.addBodyParameter("tel", mMobile);
        params.addBodyParameter("address", mAddress);
        params.addBodyParameter("detail", mAddressDetail);
        params.addBodyParameter("id", mAddressId);

        HttpClientUtils.editGiftAddress(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }
            @Override
            public void onSuccess(Response response) {
                dismissLD();
                ToastUtil.showText(mContext, response.Msg);
                // Code 1 means success: the saved values return to the caller under the same extra
                // keys that onCreate reads. Any other code only shows the server message and keeps
                // the screen open.
                if(1 == response.Code) {
                    if(TextUtils.isEmpty(mAddressDetail))    mAddressDetail = "";
                    Intent intent = new Intent();
                    intent.putExtra("name", mName);
                    intent.putExtra("mobile", mMobile);
                    intent.putExtra("address", mAddress);
                    intent.putExtra("address_detail", mAddressDetail);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }
            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }


    /**
     *  收货地址操作   type-1删除
     */
    private void addressOperate(final int addressId, final int type) {
        // Id and operation type go as query parameters. On code 1 the screen returns RESULT_OK
        // with no extras and closes.
        RequestParams params = new RequestParams("");
        params.addQueryStringParameter("id", addressId);
        params.addQueryStringParameter("type", type);
        HttpClientUtils.addressOperate(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                showLD();
            }
            @Override
            public void onSuccess(Response response) {
                dismissLD();
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                dismissLD();
                ToastUtil.showText(mContext, "操作失败，请稍后重试");
            }
            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh, the same operation is sent again with the same arguments.
                addressOperate(addressId, type);
            }
        });
    }


    @Override
    public void onClickReload() {
        // The reload action on the empty-data view repeats the area fetch with the full-page
        // loader.
        getCommonArea(false);
    }
}
