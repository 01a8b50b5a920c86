/*
 * Lets the user pick a province, city and district on three linked wheels and save that choice to
 * the server. On start it quietly fetches the area tree. Tapping the address text shows the
 * picker, or fetches the tree again with a loading dialog if it is still empty. Turning a wheel
 * goes through onChanged into a chain of selection methods that refill the wheels below it.
 * Confirming the picker copies the selected codes and names into the fields that the save request
 * sends, and a save answered with code 1 closes the screen.
 */
package com.quavoria.ddvideo.module.my.ui;

import android.os.Bundle;
import android.view.View;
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
import com.quavoria.ddvideo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ListWheelAdapter;

/**
 * 选择地址
 */
public class ChooseYourAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Province, city and district names joined by spaces, shown in the address text and sent as
     * AreaText; it stays empty until the picker is confirmed.
     */
    private String mAddressName = "";

    //区域联动
    private LinearLayout ll_selectArea;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_district;

    /**
     * Area tree from the server: each province holds its cities in items and each city its
     * districts, and the two lists below are swapped for those child lists as selections change.
     */
    private List<Province> mProvinceList = new ArrayList<Province>();//省
    private List<City> mCityList = new ArrayList<City>();//市
    private List<District> mDistrictList = new ArrayList<District>();//区
    /**
     * Current item on each wheel; null when that wheel has no valid item.
     */
    private Province mProvince;
    private City mCity;
    private District mDistrict;

    /**
     * Codes sent by the save request; they change only when the picker is confirmed, so saving
     * before that sends empty codes.
     */
    private String mProvinceCode = "";
    private String mCityCode = "";
    private String mDistrictCode = "";

    private TextView tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_your_address);
        init();
    }

    private void init() {
        findViewById(R.id.rl_choose_address_content_bg).setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_choose_address_name);
        tv_address.setOnClickListener(this);
        findViewById(R.id.tv_choose_address_save).setOnClickListener(this);

        ll_selectArea = (LinearLayout) findViewById(R.id.wheelThree_ll_root);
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

        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
        wv_district.addChangingListener(this);
        // Preloads the area tree without a loading dialog and without opening the picker, so a
        // later tap on the address can show the picker at once.
        getCommonArea(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wheelThree_top_cancel:
            case R.id.wheelThree_tv_close:
                ll_selectArea.setVisibility(View.GONE);
                break;
            // Hides the picker and commits whatever the wheels currently select.
            case R.id.wheelThree_tv_finish:
                ll_selectArea.setVisibility(View.GONE);
                getSelectAddress();
                break;
            case R.id.tv_choose_address_save:
                //保存住址
                saveUserArea();
                break;
            case R.id.tv_choose_address_name:
                // A non-empty tree means the preload worked; otherwise the tree is fetched again
                // with feedback, and the picker opens on success.
                if (mProvinceList.size() > 0) {
                    ll_selectArea.setVisibility(View.VISIBLE);
                } else {
                    getCommonArea(true);
                }
                break;
        }
    }

    /**
     * Posts the codes and the joined name as a JSON body; on any reply the server's message is
     * shown, and only a response code of 1 closes the screen.
     */
    private void saveUserArea() {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("AreaProvinceCode", mProvinceCode);
        params.addBodyParameter("AreaCityCode", mCityCode);
        params.addBodyParameter("AreaDistrictCode", mDistrictCode);
        params.addBodyParameter("AreaText", mAddressName);
        HttpClientUtils.saveUserArea(mContext, params, new CommonRequestCallBack(mContext, this) {

            @Override
            protected void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(Response response) {
                dismissLD();
                ToastUtil.showText(mContext, response.Msg);
                if (1 == response.Code) {
                    finishWithBottom();
                }
            }

            @Override
            public void onFailure(String errormessage) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }

        });
    }

    /**
     * isLoad is true only for a fetch the user started; it alone turns on the loading dialog, the
     * opening of the picker on success and the error toast, so a failed startup preload shows
     * nothing.
     */
    private void getCommonArea(final boolean isLoad) {
        RequestParams params = new RequestParams("");
        HttpClientUtils.getCommonArea(mContext, params, new CommonRequestCallBack(mContext, this) {
            @Override
            protected void onStart() {
                if (isLoad) {
                    showLD();
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    // A null parse result becomes an empty list, so the size check in onClick and
                    // the wheel adapter get an empty list instead of null.
                    mProvinceList = JSON.parseArray(response.Data, Province.class);
                    if (mProvinceList == null) {
                        mProvinceList = new ArrayList<Province>();
                    }
                    wv_province.setViewAdapter(new ListWheelAdapter(mContext, mProvinceList));
                    // Selecting the first province passes down to its first city and that city's
                    // first district, filling all three wheels.
                    onProvinceSelected(0);
                    if (isLoad) {
                        dismissLD();
                        ll_selectArea.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    if (isLoad) {
                        dismissLD();
                        ToastUtil.showText(mContext, "服务器异常，请稍后重试");
                    }
                }
            }

            @Override
            public void onFailure(String errormessage) {
                if (isLoad) {
                    dismissLD();
                    ToastUtil.showText(mContext, "服务器异常，请稍后重试");
                }
            }

            @Override
            public void onRefreshTokenRefreshView() {
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.wheelThree_wv_1:
                onProvinceSelected(newValue);
                break;
            case R.id.wheelThree_wv_2:
                onCitySelected(newValue);
                break;
            case R.id.wheelThree_wv_3:
                onDistrictSelected(newValue);
                break;

        }
    }

    /**
     * A missing list, an index of -1 or an index past the end clears the province and passes -1
     * down, which clears the city and district too. Example: with 3 provinces and index 3,
     * mProvince, mCity and mDistrict all end up null.
     */
    private void onProvinceSelected(int itemIndex) {
        try {
            if (mProvinceList != null && itemIndex != -1 && itemIndex < mProvinceList.size()) {
                wv_province.setCurrentItem(itemIndex);
                mProvince = mProvinceList.get(itemIndex);
                mCityList = mProvince.items;
                onCitySelected(0);
            } else {
                wv_province.setCurrentItem(-1);
                mProvince = null;
                mCityList = null;
                onCitySelected(-1);
            }
            // The city wheel is re-bound to the new province's cities, or to null when no province
            // is selected.
            wv_city.setViewAdapter(new ListWheelAdapter(mContext, mCityList));
        } catch (Exception e) {
            mProvince = null;
            mCityList = null;
        }
    }

    /**
     * Works like onProvinceSelected one level down: a valid index takes that city's districts and
     * selects the first one.
     */
    private void onCitySelected(int itemIndex) {
        try {
            if (mCityList != null && itemIndex != -1 && itemIndex < mCityList.size()) {
                wv_city.setCurrentItem(itemIndex);
                mCity = mCityList.get(itemIndex);
                mDistrictList = mCity.items;
                onDistrictSelected(0);
            } else {
                wv_city.setCurrentItem(-1);
                mCity = null;
                mDistrictList = null;
                onDistrictSelected(-1);
            }
            wv_district.setViewAdapter(new ListWheelAdapter(mContext, mDistrictList));
        } catch (Exception e) {
            mCity = null;
            mDistrictList = null;
        }
    }

    /**
     * Last step of the chain: it only records the district, or null for -1 and for indexes past
     * the end.
     */
    private void onDistrictSelected(int itemIndex) {
        try {
            if (mDistrictList != null && itemIndex != -1 && itemIndex < mDistrictList.size()) {
                wv_district.setCurrentItem(itemIndex);
                mDistrict = mDistrictList.get(itemIndex);
            } else {
                wv_district.setCurrentItem(-1);
                mDistrict = null;
            }
        } catch (Exception e) {
            mDistrict = null;
        }
    }

    /**
     * Fills codes and names as deep as the selection goes; lower levels with no selection get
     * empty codes.
     */
    private void getSelectAddress() {
        String pcdName = "";
        String cName = "";
        String dname = "";
        if (mProvince != null && mCity != null && mDistrict != null) {
            mProvinceCode = mProvince.Code;
            pcdName = mProvince.Name;
            mCityCode = mCity.Code;
            cName = mCity.Name;
            mDistrictCode = mDistrict.Code;
            dname = mDistrict.Name;
        } else if (mProvince != null && mCity != null) {
            mProvinceCode = mProvince.Code;
            pcdName = mProvince.Name;
            mCityCode = mCity.Code;
            cName = mCity.Name;
            mDistrictCode = "";
        } else if (mProvince != null) {
            mProvinceCode = mProvince.Code;
            pcdName = mProvince.Name;
            mCityCode = "";
            mDistrictCode = "";
        }
        // Names are always joined with two spaces, so a province-only choice named A gives "A  "
        // with trailing spaces. When no province is selected, no branch runs, the codes keep their
        // previous values and the text becomes just two spaces.
        mAddressName = pcdName + " " + cName + " " + dname;
        tv_address.setText(mAddressName);
    }

    /**
     * The empty body does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
