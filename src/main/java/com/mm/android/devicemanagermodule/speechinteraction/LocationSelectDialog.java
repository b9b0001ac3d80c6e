/*
 * Full-screen popup with three linked wheels for province, city and district. The constructor
 * inflates the layout and builds the popup. setProvince must come before show or defaultValue,
 * because bindData and defaultValue index mProvince. Turning the province wheel rebuilds the city
 * wheel at its first entry and then the districts; turning the city wheel rebuilds only the
 * districts. Confirm reads the three current positions, checks each level against its list and
 * passes the names to the listener, with null for any missing level. Cancel calls cancleClick, and
 * tapping the background simply dismisses.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.business.AppContextHolder;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.devicemanager.speechinteraction.AddressDetailsEntity;
import com.mm.android.lc.devicemanager.speechinteraction.DistrictWheelAdapter;

import java.util.List;

/**
 * select province city and district
 */
public class LocationSelectDialog implements View.OnClickListener, OnWheelChangedListener {
    private AbstractWheel mProvinceWheel, mCityWheel, mDistrictWheel;
    private TextView mConfirmTv, mCancleTv;
    /**
     * Address tree: each province holds its cities, and each city holds district names. It is null
     * until setProvince.
     */
    private List<AddressDetailsEntity.ProvinceEntity> mProvince = null;
    private PopupWindow mPopupWindow = null;
    private LayoutInflater mLayoutInflater = null;
    private View mRootView;
    private BaseFragmentActivity mContext;
    /**
     * Optional; when it is null, confirm and cancel only dismiss the popup.
     */
    private OnAddressChangeListener mOnAddressChangeListener;

    public LocationSelectDialog(BaseFragmentActivity context) {
        mContext = context;
        init();
    }

    /**
     * Package-private callback. okClick receives province, city and district names in that order,
     * and any of them may be null.
     */
    interface OnAddressChangeListener {
        void okClick(String address1, String address2, String address3);

        void cancleClick();
    }

    private void init() {
        mLayoutInflater = mContext.getLayoutInflater();
        initView();
        initPopupWindow();
    }

    private void initPopupWindow() {
        // Fills the screen in both dimensions, so the root layout acts as a backdrop whose tap
        // listener closes the popup.
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(false);
        // Focusable so that the popup, rather than the activity behind it, receives key events.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupWindow.dismiss();
            }
        });
    }

    private void initView() {
        mRootView = mLayoutInflater.inflate(R.layout.dialog_location_selected, null);
        mRootView.findViewById(R.id.select_location_layout).setOnClickListener(this);
        mConfirmTv = (TextView) mRootView.findViewById(R.id.confirm);
        mCancleTv = (TextView) mRootView.findViewById(R.id.cancel);
        mProvinceWheel = (AbstractWheel) mRootView.findViewById(R.id.province_wheel);
        mCityWheel = (AbstractWheel) mRootView.findViewById(R.id.city_wheel);
        mDistrictWheel = (AbstractWheel) mRootView.findViewById(R.id.district_wheel);
        mConfirmTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        // Each wheel shows five rows at once.
        mProvinceWheel.setVisibleItems(5);
        mCityWheel.setVisibleItems(5);
        mDistrictWheel.setVisibleItems(5);
        // Movement on any wheel is routed to onChanged.
        mProvinceWheel.addChangingListener(this);
        mCityWheel.addChangingListener(this);
        mDistrictWheel.addChangingListener(this);

    }

    public void setOnAddressChangeListener(OnAddressChangeListener listener) {
        mOnAddressChangeListener = listener;
    }

    public void setProvince(List<AddressDetailsEntity.ProvinceEntity> list) {
        mProvince = list;
        bindData();
    }

    private void bindData() {
        // Sets the province adapter, then fills cities and districts for whichever province the
        // wheel currently shows.
        ProvinceWheelAdapter provinceWheelAdapter = new ProvinceWheelAdapter(AppContextHolder.context, mProvince);
        mProvinceWheel.setViewAdapter(provinceWheelAdapter);
        updateCitiy();
        updateDistrict();
    }

    private void updateCitiy() {
        // Reads the province wheel's position, so that position must lie within mProvince. A
        // province with a null or empty city list leaves the city and district wheels showing
        // their previous adapters.
        int index = mProvinceWheel.getCurrentItem();
        List<AddressDetailsEntity.ProvinceEntity.CityEntity> list = mProvince.get(index).City;
        if (list != null && list.size() > 0) {
            mCityWheel.setViewAdapter(new CityWheelAdapter(AppContextHolder.context, list));
            // Reset to the first city so that updateDistrict reads an index that is valid in the
            // new list; a position left over from a longer list could be out of range.
            mCityWheel.setCurrentItem(0);
            updateDistrict();
        }
    }

    private void updateDistrict() {
        int index = mProvinceWheel.getCurrentItem();
        List<AddressDetailsEntity.ProvinceEntity.CityEntity> list = mProvince.get(index).City;
        if (null == list || list.isEmpty()) {
            return;
        }
        // Relies on the city position being valid in this province's list, which updateCitiy
        // ensures by resetting it to 0.
        int twoIndex = mCityWheel.getCurrentItem();
        List<String> dataList = list.get(twoIndex).District;
        if (dataList != null && dataList.size() > 0) {
            mDistrictWheel.setViewAdapter(new DistrictWheelAdapter(AppContextHolder.context, dataList));
            mDistrictWheel.setCurrentItem(0);
        }
    }

    /**
     * Preselects wheels by case-insensitive name match and stops at the first empty level; for
     * example, a province name with an empty city moves only the province wheel. The loops keep
     * scanning after a match, so when names repeat, the last match wins.
     */
    public void defaultValue(String province, String city, String district) {
        if (TextUtils.isEmpty(province)) {
            return;
        }
        for (int i = 0; i < mProvince.size(); i++) {
            AddressDetailsEntity.ProvinceEntity entity = mProvince.get(i);
            if (entity == null) {
                continue;
            }
            if (entity.Name.equalsIgnoreCase(province)) {
                mProvinceWheel.setCurrentItem(i);
                if (TextUtils.isEmpty(city)) {
                    return;
                }
                List<AddressDetailsEntity.ProvinceEntity.CityEntity> list = entity.City;
                for (int j = 0; list != null && j < list.size(); j++) {
                    AddressDetailsEntity.ProvinceEntity.CityEntity cityEntity = list.get(j);
                    if (cityEntity == null) {
                        continue;
                    }
                    if (cityEntity.Name.equalsIgnoreCase(city)) {
                        // The city adapter is rebuilt from this province's list before selecting
                        // j, so that j indexes the list actually shown.
                        mCityWheel.setViewAdapter(new CityWheelAdapter(AppContextHolder.context, list));
                        mCityWheel.setCurrentItem(j);
                        if (TextUtils.isEmpty(district)) {
                            return;
                        }
                        List<String> districtList = cityEntity.District;
                        for (int k = 0; districtList != null && k < districtList.size(); k++) {
                            String tagDistrict = districtList.get(k);
                            if (tagDistrict == null) {
                                continue;
                            }
                            if (tagDistrict.equalsIgnoreCase(district)) {
                                // As with cities, the district adapter is swapped to this city's
                                // list before moving to k.
                                mDistrictWheel.setViewAdapter(new DistrictWheelAdapter(AppContextHolder.context, districtList));
                                mDistrictWheel.setCurrentItem(k);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The district wheel needs no handling, because its position is only read when the user
        // confirms.
        if (wheel == mProvinceWheel) {
            updateCitiy();
        } else if (wheel == mCityWheel) {
            updateDistrict();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_location_layout) {
            mPopupWindow.dismiss();
        } else if (id == R.id.confirm) {
            // When UIUtils.isFastDoubleClick reports true, the popup closes without notifying the
            // listener.
            if (UIUtils.isFastDoubleClick()) {
                mPopupWindow.dismiss();
            } else if (mOnAddressChangeListener == null) {
                mPopupWindow.dismiss();
            } else {
                // The positions are read at click time, so they reflect what the wheels show at
                // that moment.
                int pIndex = mProvinceWheel.getCurrentItem();
                int cIndex = mCityWheel.getCurrentItem();
                int dIndex = mDistrictWheel.getCurrentItem();
                List<AddressDetailsEntity.ProvinceEntity.CityEntity> city = null;
                String province = null;
                String citiy = null;
                String district = null;
                List<String> districts = null;
                //判断省市区索引没有越界
                if (mProvince != null && mProvince.size() > pIndex) {
                    AddressDetailsEntity.ProvinceEntity pEntity = mProvince.get(pIndex);
                    city = pEntity.City;
                    province = pEntity.Name;
                }
                // Each level is read only when the previous level was found and its index fits;
                // for example, a province with no cities gives okClick(provinceName, null, null).
                if (city != null && city.size() > cIndex) {
                    AddressDetailsEntity.ProvinceEntity.CityEntity cEntity = city.get(cIndex);
                    districts = cEntity.District;
                    citiy = cEntity.Name;
                }
                if (districts != null && districts.size() > dIndex) {
                    district = districts.get(dIndex);
                }
                // The listener runs before the popup is dismissed.
                mOnAddressChangeListener.okClick(province, citiy, district);
                mPopupWindow.dismiss();
            }
        } else if (id == R.id.cancel) {
            if (UIUtils.isFastDoubleClick()) {
                mPopupWindow.dismiss();
            } else if (mOnAddressChangeListener == null) {
                mPopupWindow.dismiss();
            } else {
                // The cancel callback likewise runs before the popup is dismissed.
                mOnAddressChangeListener.cancleClick();
                mPopupWindow.dismiss();
            }

        }
    }

    public void show(View rootView) {
        // Anchored to the window holding rootView, at the bottom with no offset.
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
