/*
 * Lets a user set the weather location for one device, either by picking province, city and
 * district in a dialog or by taking one fix from the Baidu location SDK, and then saves that
 * location to the device. The device is looked up from the uuid argument. onViewCreated then loads
 * the location already stored on the device, while the dialog's region list comes from cached app
 * info or a bundled asset. The dialog callback and the location listener both write the same
 * province, city and district fields. Each compares the new address with the last loaded or saved
 * one to raise or clear an unsaved flag, which back and title actions check before leaving.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.android.business.facade.BusinessFacade;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.FileUtils;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.devicemanager.speechinteraction.AddressDetailsEntity;
import com.mm.android.lc.devicemanager.speechinteraction.JsonUtil;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeatherSettingFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "WeatherSettingFragment";

    private LocationClient mLocationClient = null;
    private BDLocationListener mBdLocationListener = new WeatherLocationListener();
    private LocationSelectDialog mDialog = null;
    private DeviceInfo mDeviceInfo;
    private LCAlertDialog mLCAlertDialog;

    /**
     * Address last read from the device or last saved, joined with single spaces; it is the
     * reference for deciding whether the shown address is unsaved.
     */
    private String mLocationAddress = "";
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";

    private String mDeviceUuid;
    /**
     * Set to false only after a location fix whose country differs from the localized country
     * string; saveLocation refuses while it is false.
     */
    private boolean mIsChina = true;
    /**
     * True while the shown address matches mLocationAddress; it starts true so leaving without
     * changes asks nothing.
     */
    private boolean mIsSaveSuccess = true;

    /**
     * Parsed region data; it stays null until a parse succeeds, which lets
     * showLocationSelectDialog and the app-info refresh try loading again.
     */
    private AddressDetailsEntity mData;

    private TextView mLocalSearchTv;
    private ImageView mLocalIntimeIv;


    /**
     * Two separate checks: with more than one back-stack entry the top one is popped, and with
     * exactly one the host activity finishes.
     */
    private void exit() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }

        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        }
    }


    @Override
    public boolean onBackPressed() {

        // Returning true consumes the back press so the give-up dialog can decide; otherwise the
        // fragment also leaves through exit().
        if (!mIsSaveSuccess) {
            showAlertDialog();
            return true;
        } else {
            exit();
            return super.onBackPressed();
        }
    }

    private void dismissLCAlertDialog() {
        if (mLCAlertDialog != null && mLCAlertDialog.isVisible()) {
            mLCAlertDialog.dismissAllowingStateLoss();
            mLCAlertDialog = null;
        }
    }

    /**
     * Replaces any visible alert with a not-saved prompt; confirming gives up the change and
     * leaves, while cancel only closes the prompt.
     */
    private void showAlertDialog() {
        dismissLCAlertDialog();
        mLCAlertDialog = new LCAlertDialog.Builder(AppContextHolder.context)
                .setTitle(R.string.dev_not_saved_tip)
                .setConfirmButton(R.string.common_give_up, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checkState) {
                        exit();
                    }
                })
                .setCancelButton(R.string.common_cancel, null)
                .create();
        mLCAlertDialog.show(getActivity().getSupportFragmentManager(), "");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is created and configured once here and is stopped and unregistered in
        // onDestroy, so every tap on the locate button reuses it.
        mLocationClient = new LocationClient(AppContextHolder.context);
        mLocationClient.registerLocationListener(mBdLocationListener);
        initLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_weather_setting, container, false);
        initCommontTitle(view);
        initView(view);
        // Runs before onViewCreated, which relies on the mDeviceInfo set here.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLCAlertDialog();
        // Stops any running request before the listener is removed.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mBdLocationListener);
    }

    private void initCommontTitle(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_weather_set);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {
                // Title id 0 follows the same unsaved check as onBackPressed, id 2 saves, and
                // other ids are ignored.
                switch (id) {
                    case 0:
                        if (!mIsSaveSuccess) {
                            showAlertDialog();
                        } else {
                            exit();
                        }
                        break;
                    case 2:
                        saveLocation();
                        break;
                }
            }
        });
    }

    private void initView(View view) {
        mLocalSearchTv = (TextView) view.findViewById(R.id.cam_local_search);
        mLocalIntimeIv = (ImageView) view.findViewById(R.id.cam_local_intime);

        mLocalSearchTv.setOnClickListener(this);
        mLocalIntimeIv.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onTouch returns true, so every touch on the root view is consumed and does not reach
        // views behind this fragment.
        view.setOnTouchListener(this);
        // initData() already finishes the activity when no device was found
        if (mDeviceInfo == null) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Reads the location currently stored on the device, with province, city and district at
        // indexes 0 to 2 of msg.obj. For example, ["P","C","D"] shows "P C D" and becomes
        // mLocationAddress, so the unsaved flag stays true. A null list or an empty province keeps
        // the blank defaults.
        ProviderManager.getDeviceProvider().linkDevice(mDeviceInfo.getUuid(), "", new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment was removed or hidden; in that case no
                // view is touched.
                if (!isAdded() || !isVisible() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    ArrayList<String> result = (ArrayList<String>) msg.obj;
                    if (result == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(result.get(0))) {
                        return;
                    }
                    mIsChina = true;
                    mProvince = result.get(0);
                    mCity = result.get(1);
                    mDistrict = result.get(2);
                    mLocationAddress = mProvince + " " + mCity + " " + mDistrict;
                    mLocalSearchTv.setText(mLocationAddress);
                } else {
                    mLocalSearchTv.setText(R.string.dev_get_location_error);

                }
            }
        });
        // Refreshes app info in the background; on success initDialogData retries the region list,
        // and it does nothing if the list already loaded.
        BusinessFacade.getInstance().refreshAppInfoAsync(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || !isVisible() || getActivity() == null) {
                    return;
                }

                if (msg.what == 1) {
                    initDialogData();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cam_local_search:
                // Quick repeated taps are dropped so the dialog or the location request opens only
                // once.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                showLocationSelectDialog();
                break;
            case R.id.cam_local_intime:
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                getLocationByLBSAPI();
                break;

            default:
                break;
        }
    }

    private void showLocationSelectDialog() {

        // The dialog and its data are built here only if an earlier attempt left them missing.
        if (mDialog == null) {
            initLocationSelectDialog();
        }
        if (mData == null) {
            initDialogData();
        }
        // With no province chosen, the dialog opens at a fixed province from resources with an
        // empty city and district; otherwise it opens at the current selection.
        if (TextUtils.isEmpty(mProvince)) {
            mDialog.defaultValue(getString(R.string.string_piece_name_zhejiang), "", "");
        } else {
            mDialog.defaultValue(mProvince, mCity, mDistrict);
        }
        mDialog.show(getView());

    }

    private void getLocationByLBSAPI() {

        // The client starts in both branches; without a network the failed state is shown at once,
        // and any later fix still goes through updateLocation.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.context)) {
            mLocationClient.start();
            getLocationFailed();
        } else {
            mLocationClient.start();
        }
    }

    /**
     * Clears only province, city and district, not mLocationAddress or the unsaved flag, so
     * saveLocation then refuses on the empty province.
     */
    private void getLocationFailed() {
        toast(R.string.dev_get_location_error);
        mLocalSearchTv.setText(R.string.dev_get_location_error);
        mProvince = "";
        mCity = "";
        mDistrict = "";
    }


    private void initData() {

        Bundle bundle = getArguments();
        // getArguments() is used directly, so arguments are expected to be set; a missing key or a
        // cache lookup that throws leaves mDeviceInfo null.
        if (bundle.containsKey("DEVICE_UUID")) {
            mDeviceUuid = bundle.getString("DEVICE_UUID");
            try {
                mDeviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(mDeviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        // Without a device the activity finishes; the dialog is built only when a device exists.
        if (mDeviceInfo == null) {
            getActivity().finish();
        } else {
            initLocationSelectDialog();
            initDialogData();
        }
    }

    private void initDialogData() {
        if (mData == null) {
            String appinfo = "";
            try {
                appinfo = BusinessFacade.getInstance().getCachedInfo();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            // Cached app info is used first; the bundled address.txt asset is read only when the
            // cache is empty.
            String string = TextUtils.isEmpty(appinfo) ? FileUtils.readAssert(AppContextHolder.context, "address.txt") : appinfo;
            AddressDetailsEntity response = JsonUtil.parseJson(string, AddressDetailsEntity.class);
            Logger2.debug("data", response != null ? response.toString() : "");
            // An unparsable cache is cleared and mData stays null, so a later call tries again.
            if (response == null) {
                try {
                    BusinessFacade.getInstance().clearCache();
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                return;
            }
            if (response != null) {
                mData = response;
                // Only the province list is passed to the dialog; when Province is null the dialog
                // receives nothing.
                if (response.Province != null) {
                    mDialog.setProvince(response.Province);
                }

            }
        }

    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        // Address lookup is turned on because setDataFromBaidu reads province, city and district
        // from getAddress().
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    private class WeatherLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping on the first result means each tap yields one fix.
            mLocationClient.stop();
            updateLocation(location);

        }

    }

    private void updateLocation(BDLocation location) {

        if (!isAdded() || !isVisible() || getActivity() == null) {
            return;
        }

        // GPS, network and offline fixes are applied. Server, network and criteria errors, and any
        // other type, reset to the failed state.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            setDataFromBaidu(location);
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            setDataFromBaidu(location);
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
            setDataFromBaidu(location);
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            getLocationFailed();
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            getLocationFailed();
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            getLocationFailed();
        } else {
            getLocationFailed();
        }
    }



    private void setDataFromBaidu(BDLocation location) {

        // A fix counts as domestic only when its country equals this localized string exactly;
        // anything else, a null country included, clears the fields and shows a hint.
        String countryName = getString(R.string.string_piece_name_china);
        if (countryName.equals(location.getCountry())) {
            mIsChina = true;
            List<String> provinceFilter = Arrays.asList(getResources().getStringArray(R.array.province_filter));
            // The province is passed through StringUtils.replaceSpecial with the words in the
            // province_filter resource; city and district are stored as given.
            mProvince = StringUtils.replaceSpecial(location.getAddress().province, provinceFilter);
            mCity = location.getAddress().city;
            mDistrict = location.getAddress().district;
            String address = mProvince + getString(R.string.string_piece_space) + location.getAddress().city + getString(R.string.string_piece_space) + location.getAddress().district;
            // Uses the same rule as okClick: unchanged text leaves the flag alone, and otherwise
            // the flag is cleared or set depending on whether the address differs from or equals
            // mLocationAddress.
            if (!address.equals(mLocalSearchTv.getText().toString())) {
                if (!address.equals(mLocationAddress)) {
                    mIsSaveSuccess = false;
                } else {
                    mIsSaveSuccess = true;
                }
                mLocalSearchTv.setText(address);
            }
        } else {
            mIsChina = false;
            mLocalSearchTv.setText(getString(R.string.dev_manager_weather_location));
            mProvince = "";
            mCity = "";
            mDistrict = "";
        }
    }

    private void saveLocation() {

        // Saving needs a domestic address with a province; city and district may be empty.
        if (!mIsChina || TextUtils.isEmpty(mProvince)) {
            toast(R.string.dev_weather_set_error_tip);
            return;
        }

        showProgressDialog(R.layout.common_progressdialog_layout);
        // Sends the uuid with province, city and district. On success the saved values become
        // mLocationAddress, joined with single spaces like the linkDevice reply, and the activity
        // result code is set to 30001.
        ProviderManager.getDeviceProvider().addDevice(mDeviceInfo.getUuid(), mProvince, mCity, mDistrict, "", new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

                if (!isAdded() || !isVisible() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    mIsSaveSuccess = true;
                    mLocationAddress = mProvince + " " + mCity + " " + mDistrict;
                    toast(R.string.dev_weather_set_save);
                    getActivity().setResult(30001);
                } else {
                    toast(R.string.dev_weather_set_failed);
                }
            }
        });

    }

    public void WriteStringToFile5(String filePath, String str) {

        try {

            OutputStream output = new FileOutputStream(filePath);
            byte[] bytes = str.getBytes();
            output.write(bytes);

            output.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built once; later calls keep the existing dialog and its listener.
     */
    private void initLocationSelectDialog() {
        if (mDialog == null) {
            mDialog = new LocationSelectDialog((BaseFragmentActivity) getActivity());
            mDialog.setOnAddressChangeListener(new LocationSelectDialog.OnAddressChangeListener() {

                @Override
                public void cancleClick() {

                }

                @Override
                public void okClick(String province, String cities, String counties) {

                    // Example: choosing "A", "B", "C" gives "A B C". If the label already shows
                    // that, nothing changes. Otherwise the label updates, and the flag is true
                    // only when "A B C" equals mLocationAddress, so picking the saved address
                    // again clears the unsaved state.
                    mIsChina = true;
                    mProvince = province;
                    mCity = cities;
                    mDistrict = counties;
                    String address = province + " " + cities + " " + counties;
                    if (!TextUtils.equals(address, mLocalSearchTv.getText().toString())) {
                        if (!TextUtils.equals(address, mLocationAddress)) {
                            mIsSaveSuccess = false;
                        } else {
                            mIsSaveSuccess = true;
                        }
                        mLocalSearchTv.setText(address);
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
