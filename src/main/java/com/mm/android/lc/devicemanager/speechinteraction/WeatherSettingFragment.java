/*
 * Lets the user choose the weather location for one device, found by the serial code passed in the
 * fragment arguments. onViewCreated asks the device module for the stored location and shows it. A
 * new location can come from the province/city/district picker dialog or from a one-shot Baidu
 * location fix. Both paths write the shared fields mProvince, mCity, mDistrict and mIsChina and
 * compare the result with mLocationAddress to set mIsSaveSuccess. That flag decides whether back
 * and the title back button leave at once or first ask about unsaved changes. The title save
 * button sends the fields to the device module.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.address.AddressModuleProxy;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.dhcommonlib.log.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.common.LCBusinessHandler;
import com.mm.android.lc.utils.Utils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles clicks for the address label and the locate icon, and consumes every touch on its root
 * view so fragments stacked below receive none.
 */
public class WeatherSettingFragment extends BaseFragment implements View.OnClickListener , View.OnTouchListener {
    private static final String TAG = "WeatherSettingFragment";

    private DeviceInfo mDeviceInfo;
    private String mDeviceSnCode;
    TextView mLocalSearchTv;
    private ImageView mLocalIntimeIv;
    private LCAlertDialog mLCAlertDialog;
    private LocationClient mLocationClient = null;
    /**
     * Created with the fragment, registered in onCreate and unregistered in onDestroy, so one
     * listener serves every locate request.
     */
    private BDLocationListener mBdLocationListener = new WeatherLocationListener();
    private LocationSelectDialog mDialog = null;
    private AddressDetailsEntity mData;
    /**
     * Administrative-division suffixes passed to Utils.filterSuffix together with the province
     * from a located address.
     */
    List<String> filterString = Arrays.asList("省","市","特别行政区","回族自治区","维吾尔自治区","壮族自治区","自治区");
    /**
     * Space-joined address last known to be stored on the device, from the initial load or a
     * successful save; new choices are compared with it to tell whether they differ from what is
     * stored.
     */
    String mLocationAddress = "";

    String mProvince = "";
    String mCity = "";
    String mDistrict = "";
    /**
     * Cleared only when a located address is outside China; saveLocation refuses to save while it
     * is false.
     */
    boolean mIsChina = true;
    /**
     * True while the shown choice equals what is stored; false makes back and the title back
     * button show the unsaved-changes prompt.
     */
    boolean mIsSaveSuccess = true;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Listener and options are set here, before any start() call from the locate icon.
        mLocationClient = new LocationClient(App.getContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(mBdLocationListener);
        //注册监听函数
        initLocation();
    }

    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("gcj02");
        //设置返回经纬度坐标类型为gcj02（国测局坐标）
        option.setIsNeedAddress(true);
        //需要地址信息
        option.setOpenGps(true);
        //使用gps
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title and views must be bound before initData, because initData may call initDialogData,
        // which needs mDialog from initLocationSelectDialog.
        View view = inflater.inflate(R.layout.fragment_weather_setting,container,false);
        initCommontTitle(view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The empty string is passed as the second argument. On success msg.obj is read as a list
        // of province, city and district at indexes 0 to 2. For example ["P","C","D"] shows "P C
        // D" and also becomes mLocationAddress, so mIsSaveSuccess stays true. An empty first entry
        // leaves the label as it is.
        DeviceModuleProxy.getInstance().getWeatherLocation(mDeviceSnCode,"",new LCBusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached or hidden; touching views
                // then is skipped.
                if(!isAdded() || !isVisible() || getActivity() == null){
                    return;
                }
                dissmissProgressDialog();
                if(msg.what == 1){
                    ArrayList<String> mList = (ArrayList<String>) msg.obj;
                    if (mList == null || TextUtils.isEmpty(mList.get(0))) {
                        return;
                    }
                    mIsChina = true;
                    mProvince = mList.get(0);
                    mCity = mList.get(1);
                    mDistrict = mList.get(2);
                    mLocationAddress = mProvince + " " + mCity + " " + mDistrict;
                    mLocalSearchTv.setText(mLocationAddress);
                }else {
                    mLocalSearchTv.setText(R.string.dev_get_location_error);
                }
            }
        });

        // When the refresh succeeds, initDialogData runs again, but it only loads data if mData is
        // still null, that is, if the first load in initData failed.
        AddressModuleProxy.getInstance().requestAddressData(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!isAdded() || !isVisible() || getActivity() == null){
                    return;
                }
                if(msg.what == 1){
                    initDialogData();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 拦截触摸事件, 防止底部Fragment响应点击事件
        return true;
    }

    private void initCommontTitle(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        // The click handler below receives 0 for the back button and 2 for the save button.
        title.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_weather_set);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                switch (i) {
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
                    default:
                        break;
                }
            }
        });
    }

    final void saveLocation() {
        // Saving needs a non-empty province inside China. On success mLocationAddress is rebuilt
        // from the saved fields, so later picks are compared with the new stored value, and result
        // code 30001 is set on the host activity.
        if (mIsChina && !TextUtils.isEmpty(mProvince)) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            DeviceModuleProxy.getInstance().setWeatherLocation(mDeviceSnCode, mProvince, mCity, mDistrict,"",new LCBusinessHandler(){
                @Override
                public void handleBusiness(Message msg) {
                    if (!isAdded() || !isVisible() || getActivity() == null) {
                        return;
                    }
                    dissmissProgressDialog();
                    if(msg.what == 1){
                        mIsSaveSuccess = true;
                        mLocationAddress = mProvince + " " + mCity + " " +  mDistrict;
                        toast(R.string.dev_weather_set_save);
                        getActivity().setResult(30001);
                    }else {
                        toast(R.string.dev_weather_set_failed);
                    }
                }
            });
        }else {
            toast(R.string.dev_weather_set_error_tip);
        }
    }


    @Override
    public boolean onBackPressed(){
        boolean result;
        if(!mIsSaveSuccess){
            showAlertDialog();
            result = true;
        }else{
            exit();
            result = super.onBackPressed();
        }
        return result;
    }

    final void exit() {
        // Pops this fragment when the back stack holds more than one entry, and finishes the
        // activity when exactly one entry is counted.
        if(getFragmentManager().getBackStackEntryCount()>1){
            getFragmentManager().popBackStack();
        }
        if(getFragmentManager().getBackStackEntryCount() == 1){
            getActivity().finish();
        }
    }

    final void showAlertDialog(){
        // Any visible prompt is dismissed first so two never stack; only Exit leaves, while Cancel
        // passes no listener.
        dismissLCAlertDialog();
        mLCAlertDialog = new LCAlertDialog.Builder(App.getInstance())
                .setTitle(R.string.dev_not_saved_tip)
                .setLeftButton(R.string.common_exit, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        exit();
                    }
                })
                .setRightButton(R.string.common_cancel, null)
                .create();
        mLCAlertDialog.show(getActivity().getSupportFragmentManager(),"");
    }

    private void dismissLCAlertDialog(){
        if(mLCAlertDialog !=null && mLCAlertDialog.isVisible()){
            mLCAlertDialog.dismissAllowingStateLoss();
            mLCAlertDialog = null;
        }
    }

    private void initView(View view) {
        mLocalSearchTv = (TextView) view.findViewById(R.id.cam_local_search);
        mLocalIntimeIv = (ImageView) view.findViewById(R.id.cam_local_intime);
        mLocalSearchTv.setOnClickListener(this);
        mLocalIntimeIv.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // getArguments() must not be null here. A missing key or a failed lookup leaves
        // mDeviceInfo null, and the activity is then finished instead of building the dialog.
        if(bundle.containsKey("DEVICE_SNCODE")){
            mDeviceSnCode = bundle.getString("DEVICE_SNCODE");
            try {
                mDeviceInfo = DeviceModuleProxy.getInstance().getDevice(mDeviceSnCode);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        if(mDeviceInfo == null){
            getActivity().finish();
        }else{
            initLocationSelectDialog();
            initDialogData();
        }
    }

    private void initLocationSelectDialog() {
        // Built once. On OK the fields always take the picked values, but the label and flag
        // change only when the joined address differs from the label. For example, with "P C D"
        // stored, picking "P C E" marks it unsaved, and picking "P C D" again after that marks it
        // saved.
        if(mDialog == null){
            mDialog = new LocationSelectDialog((BaseFragmentActivity) getActivity());
            mDialog.setOnAddressChangeListener(new LocationSelectDialog.OnAddressChangeListener() {
                @Override
                public void okClick(String province, String city, String area) {
                    mIsChina = true;
                    mProvince = province;
                    mCity = city;
                    mDistrict = area;
                    String address = province + " " + city + " " + area;
                    if (!address.equals(mLocalSearchTv.getText().toString())) {

                        if(!address.equals(mLocationAddress)){
                            mIsSaveSuccess = false;
                        }else{
                            mIsSaveSuccess = true;
                        }
                        mLocalSearchTv.setText(address);
                    }
                }

                @Override
                public void cancleClick() {

                }
            });
        }
    }

    /**
     * Loads the picker's region data once. It uses the cached string from the address module and
     * falls back to the bundled address.txt asset when the cache is empty. A parse result of null
     * clears the cache and leaves mData null, so the next call tries again. mDialog must already
     * exist.
     */
    final void initDialogData() {
        if(mData == null){
            String jsonStr = "";
            try {
                jsonStr = AddressModuleProxy.getInstance().getAddressData();
            } catch (BusinessException e) {
                e.printStackTrace();
            }

           if(TextUtils.isEmpty(jsonStr)){
               // 没有缓存数据时读取本地地址文件
               jsonStr = Utils.readAssetFile(App.getContext(), "address.txt");
           }
            AddressDetailsEntity data = JsonUtil.parseJson(jsonStr, AddressDetailsEntity.class);
            LogHelper.debug("data",data!=null?data.toString():"");
            if(data==null){
                try {
                    AddressModuleProxy.getInstance().clearAddressData();
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }else if(data!=null){
                mData = data;
                if(data.Province != null){
                    mDialog.setProvince(data.Province);
                }
            }

        }
    }

    /**
     * Writes the string's bytes in the platform default charset to the given path; any exception
     * is only printed.
     */
    public void WriteStringToFile5(String path, String str){
        try {

            FileOutputStream fos = new FileOutputStream(path);
            fos.write(str.getBytes());
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cam_local_search:
                // Utils.isFastDoubleClick drops repeated taps so the dialog or a locate request
                // starts once.
                if (!Utils.isFastDoubleClick()) {
                    showLocationSelectDialog();
                }
                break;
            case R.id.cam_local_intime:
                if (!Utils.isFastDoubleClick()) {
                    getLocationByLBSAPI();
                }
                break;
            default:
                break;
        }

    }

    private void showLocationSelectDialog() {
        if(mDialog == null){
            initLocationSelectDialog();
        }
        if(mData == null){
            initDialogData();
        }
        // With no province chosen yet, the picker opens on "浙江" with empty city and district.
        if(TextUtils.isEmpty(mProvince)){
            mDialog.defaultValue("浙江","","");
        }else {
            mDialog.defaultValue(mProvince, mCity, mDistrict);
        }
        mDialog.show(getView());
    }

    private void getLocationByLBSAPI() {
        // The client is started in both branches. Without a network the failure text is shown at
        // once, and a later location callback may still replace it through updateLocation.
        if(!Utils.isNetworkAvailable(App.getContext())){
            mLocationClient.start();
            getLocationFailed();
        }else {
            mLocationClient.start();
        }
    }

    /**
     * Clearing the province makes saveLocation refuse to save until a new choice is made;
     * mIsSaveSuccess is left unchanged.
     */
    private void getLocationFailed () {
        toast(R.string.dev_get_location_error);
        mLocalSearchTv.setText(R.string.dev_get_location_error);
        mProvince = "";
        mCity = "";
        mDistrict = "";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLCAlertDialog();
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mBdLocationListener);
    }
    private class WeatherLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopping on the first result makes each tap of the locate icon a single fix.
            mLocationClient.stop();
            updateLocation(bdLocation);
        }
    }

    private void updateLocation (BDLocation location) {
        // A fix can arrive after the fragment is hidden or detached, and is then dropped.
        if(!isAdded() || !isVisible() || getActivity() == null){
            return;
        }
        // Only GPS, network and offline results carry a usable address; every other result type,
        // listed or not, is treated as failure.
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

    private void setDataFromBaidu (BDLocation location) {
        // Only an address in "中国" (China) is accepted. The province goes through filterSuffix,
        // while city and district are used as reported, and the unsaved check matches the
        // picker's. Any other country shows "未知位置" (unknown location), clears the fields and
        // blocks saving.
        if("中国".equals(location.getCountry())) {
            mIsChina = true;
            mProvince = Utils.filterSuffix(location.getAddress().province,filterString);
            mCity = location.getAddress().city;
            mDistrict = location.getAddress().district;
            String address = mProvince + " " + location.getAddress().city + " " + location.getAddress().district;
            if (!address.equals(mLocalSearchTv.getText().toString())) {
                if(!address.equals(mLocationAddress)){
                    mIsSaveSuccess = false;
                }else{
                    mIsSaveSuccess = true;
                }
                mLocalSearchTv.setText(address);
            }
        }else {
            mIsChina = false;
            mLocalSearchTv.setText("未知位置");
            mProvince = "";
            mCity = "";
            mDistrict = "";
        }
    }
}
