/*
 * Bottom popup with three linked wheels for picking a province, city and district from an address
 * tree. The caller builds it, passes the tree to setProvince, can preselect names with
 * defaultValue, then calls show. Turning the province wheel reloads the city wheel at its first
 * item, and that in turn reloads the district wheel. Turning the city wheel reloads only the
 * districts. On confirm, the current wheel positions are read against the tree and the names go to
 * the listener; cancel and the outer container only close the popup.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.List;

public class LocationSelectDialog implements View.OnClickListener, OnWheelChangedListener {
	private BaseFragmentActivity mContext = null;
	private View mRootView = null;
	private TextView mConfirmTv = null;
	private TextView mCancleTv = null;

	private AbstractWheel mProvinceWheel = null;        // 省
	private AbstractWheel mCityWheel = null;            // 城市
	private AbstractWheel mDistrictWheel = null;        // 地区

	/**
	 * Address tree shared by all three wheels. It is null until setProvince, and defaultValue
	 * reads it without a null check, so setProvince must come first.
	 */
	private List<AddressDetailsEntity.ProvinceEntity> mProvince = null;
	private OnAddressChangeListener mOnAddressChangeListener = null;

	PopupWindow mPopupWindow = null;                  // 弹窗
	private LayoutInflater mLayoutInflater = null;


	/**
	 * Receives the picked names on confirm. Any of them may be null when a level has no entry at
	 * its wheel position.
	 */
	interface OnAddressChangeListener {    // 省市区监听接口
		void okClick(String province, String city, String district);

		void cancleClick();
	}

	public LocationSelectDialog(BaseFragmentActivity context) {
		this.mContext = context;
		init();
	}

	public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener) {
		this.mOnAddressChangeListener = onAddressChangeListener;
	}

	private void init() {
		mLayoutInflater = mContext.getLayoutInflater();
		initView();
		initPopupWindow();
	}

	private void initView() {
		mRootView = mLayoutInflater.inflate(R.layout.dialog_location_selected, null);
		// Clicks on this container just dismiss the popup (see onClick).
		mRootView.findViewById(R.id.select_location_layout).setOnClickListener(this);
		mConfirmTv = (TextView) mRootView.findViewById(R.id.confirm);
		mCancleTv = (TextView) mRootView.findViewById(R.id.cancel);
		mProvinceWheel = (AbstractWheel) mRootView.findViewById(R.id.province_wheel);
		mCityWheel = (AbstractWheel) mRootView.findViewById(R.id.city_wheel);
		mDistrictWheel = (AbstractWheel) mRootView.findViewById(R.id.district_wheel);
		mConfirmTv.setOnClickListener(this);
		mCancleTv.setOnClickListener(this);


		mProvinceWheel.setVisibleItems(5);
		mCityWheel.setVisibleItems(5);
		mDistrictWheel.setVisibleItems(5);

		// Every wheel movement goes to onChanged, which keeps the lower wheels in step.
		mProvinceWheel.addChangingListener(this);
		mCityWheel.addChangingListener(this);
		mDistrictWheel.addChangingListener(this);
	}

	private void initPopupWindow() {
		mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());                  // 去除自带黑色
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindow.dismiss();
			}
		});
	}

	public void setProvince(List<AddressDetailsEntity.ProvinceEntity> province) {
		this.mProvince = province;
		bindData();
	}

	/**
	 * Sets up the province wheel and then fills the city and district wheels from the province at
	 * the current position. The tree must be non-empty, or mProvince.get in updateCitiy throws.
	 */
	private void bindData() {
		ProvinceWheelAdapter adapter = new ProvinceWheelAdapter(App.getAppContext(), mProvince);
		mProvinceWheel.setViewAdapter(adapter);
		updateCitiy();
		updateDistrict();
	}

	public void show(View parent) {                  // 弹窗显示
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm:
				// A second tap within the fast-click window closes the popup without calling the
				// listener.
				if (ActivityUtils.isFastDoubleClick()) {
					mPopupWindow.dismiss();
					return;
				}

				if (null == mOnAddressChangeListener) {
					mPopupWindow.dismiss();
					return;
				}

				int provincePst = mProvinceWheel.getCurrentItem();
				int cityPst = mCityWheel.getCurrentItem();
				int districtPst = mDistrictWheel.getCurrentItem();

				List<AddressDetailsEntity.ProvinceEntity.CityEntity> city = null;
				List<String> district = null;
				String provinceStr = null;
				String cityStr = null;
				String districtStr = null;
				// Each level is read only if the level above was found and the position fits. For
				// example, if a province's City list has 3 entries while the city wheel sits at 4,
				// the listener gets the province name with a null city and a null district.
				if (null != mProvince && mProvince.size() > provincePst) {
					AddressDetailsEntity.ProvinceEntity pro = mProvince.get(provincePst);
					city = pro.City;
					provinceStr = pro.Name;
				}

				if (null != city && city.size() > cityPst) {
					AddressDetailsEntity.ProvinceEntity.CityEntity cp = city.get(cityPst);
					district = cp.District;
					cityStr = cp.Name;
				}

				if (null != district && district.size() > districtPst) {
					districtStr = district.get(districtPst);
				}

				mOnAddressChangeListener.okClick(provinceStr, cityStr, districtStr);
				mPopupWindow.dismiss();
				break;
			case R.id.cancel:
				if (ActivityUtils.isFastDoubleClick()) {
					mPopupWindow.dismiss();
					return;
				}

				if (null == mOnAddressChangeListener) {
					mPopupWindow.dismiss();
					return;
				}

				mOnAddressChangeListener.cancleClick();
				mPopupWindow.dismiss();
				break;
			case R.id.select_location_layout:
				mPopupWindow.dismiss();
				break;
		}
	}

	/**
	 * Moves the wheels to the entries whose names match the given ones, ignoring case. It stops at
	 * the first empty argument, so a province-only call selects just the province.
	 */
	public void defaultValue(String province, String city, String district) {
		if (TextUtils.isEmpty(province)) {
			return;
		}

		for (int i = 0; i < mProvince.size(); i++) {
			AddressDetailsEntity.ProvinceEntity pro = mProvince.get(i);              // 根据省份名称确定省份下标
			if (null != pro && pro.Name.equalsIgnoreCase(province)) {
				mProvinceWheel.setCurrentItem(i);
				if (TextUtils.isEmpty(city)) { return;}

				List<AddressDetailsEntity.ProvinceEntity.CityEntity> citys = pro.City;
				for (int j = 0; null != citys && j < citys.size(); j++) {
					AddressDetailsEntity.ProvinceEntity.CityEntity cit = citys.get(j);
					if (null != cit && cit.Name.equalsIgnoreCase(city)) {
						// The city wheel gets this province's list directly, so position j is
						// valid for it before setCurrentItem.
						CityWheelAdapter cityWheelAdapter = new CityWheelAdapter(App.getAppContext(), citys);
						mCityWheel.setViewAdapter(cityWheelAdapter);
						mCityWheel.setCurrentItem(j);
						if (TextUtils.isEmpty(district)) { return;}

						List<String> districts = cit.District;
						for (int k = 0; null != districts && k < districts.size(); k++) {
							String dis = districts.get(k);
							if (null != dis && dis.equalsIgnoreCase(district)) {
								DistrictWheelAdapter districtAdapter = new DistrictWheelAdapter(App.getAppContext(), districts);
								mDistrictWheel.setViewAdapter(districtAdapter);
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
		// A province change rebuilds the cities, and through them the districts; a city change
		// rebuilds the districts. A district move needs nothing, because its value is read on
		// confirm.
		if (wheel == mProvinceWheel) {
			updateCitiy();
		} else if (wheel == mCityWheel) {
			updateDistrict();
		} else if (wheel == mDistrictWheel) {

		}
	}

	/**
	 * Resets the city wheel to the first city of the current province and refreshes the districts.
	 * A province with a null or empty city list leaves both lower wheels on their previous lists.
	 */
	private void updateCitiy() {
		int pCurrent = mProvinceWheel.getCurrentItem();
		List<AddressDetailsEntity.ProvinceEntity.CityEntity> cities = mProvince.get(pCurrent).City;     // 获取该省份下对应的城市
		if (null != cities && cities.size() > 0) {
			CityWheelAdapter cityWheelAdapter = new CityWheelAdapter(App.getAppContext(), cities);
			mCityWheel.setViewAdapter(cityWheelAdapter);
			mCityWheel.setCurrentItem(0);
			updateDistrict();
		}
	}

	/**
	 * Shows the districts of the city at the current province and city positions, starting at the
	 * first one. A null or empty district list leaves the wheel unchanged.
	 */
	private void updateDistrict() {
		int pCurrent = mProvinceWheel.getCurrentItem();
		int cCurrent = mCityWheel.getCurrentItem();
		// Assumes the current province position is valid for mProvince. If this province has no
		// city at the current position, the district wheel keeps its previous adapter.
		List<AddressDetailsEntity.ProvinceEntity.CityEntity> cities = mProvince.get(pCurrent).City;
		if (null == cities || cities.size() <= cCurrent) {
			return;
		}
		List<String> districts = cities.get(cCurrent).District;
		if (null != districts && districts.size() > 0) {
			DistrictWheelAdapter districtWheelAdapter = new DistrictWheelAdapter(App.getAppContext(), districts);
			mDistrictWheel.setViewAdapter(districtWheelAdapter);
			mDistrictWheel.setCurrentItem(0);
		}
	}

}
