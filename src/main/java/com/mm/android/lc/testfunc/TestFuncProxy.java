/*
 * A lazily created singleton that runs one developer test action chosen by number. A "func_number"
 * entry in the bundle, given as a String or an Integer, overrides the number passed in. The
 * actions clear image caches, blank fields on cached devices and call device-provider methods for
 * each uid, reset guide-shown preferences, reset the SDK REST setup and device list, toggle the
 * stream-saving flag and the "is_token" preference, and set a random token, sending the user back
 * to login if that leaves the session invalid.
 */
package com.mm.android.lc.testfunc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.business.i.BusinessException;
import com.android.business.facade.BusinessFacade;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.videoview.SdkHelper;
import com.mm.android.commonlib.base.ActivityManager;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TestFuncProxy {

    /**
     * These values are matched in the switch below. Any other number does nothing.
     */
    private final static int CLEAR_IMAGE_CACHE_FUNC = 0;
    private final static int CLEAR_All_ENCRYPTION_PASSWORD = 1;
    private final static int CLEAR_DEVICE_ENCRYPTION_PASSWORD = 2;
    private final static int CLEAR_CLOUD_ENCRYPTION_PASSWORD = 3;
    private final static int CLEAR_GUIDES_INFO = 4;
    private final static int CLEAR_ALL_SDK_INFO = 5;
    private final static int CLOSED_SDK_LOG = 6;
    private final static int CHANGE_TOKEN_OR_AUTHORIZATION = 7;
    private final static int RANDOM_TOKEN = 8;

    /**
     * Class initialization builds INSTANCE only once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final TestFuncProxy INSTANCE = new TestFuncProxy();
    }
    
    public static TestFuncProxy getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public void runTestFunction(int testFuncNumber, Bundle bundle){

        // This logs the argument before any bundle override, so the logged number can differ from
        // the action that runs.
        Logger2.debug("TestFuncProxy", "testFuncNumber ==" + testFuncNumber);

        if(bundle!=null&&bundle.get("func_number")!=null){

            Object obj=bundle.get("func_number");

            if(obj instanceof String) {
                // A non-numeric string throws NumberFormatException here. A value of any other
                // type leaves the argument in use.
                testFuncNumber=Integer.valueOf((String)obj);
            }else if(obj instanceof Integer) {
                testFuncNumber=Integer.valueOf((Integer)obj);
            }
        }

        switch (testFuncNumber){
            case CLEAR_IMAGE_CACHE_FUNC:
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                break;

            case CLEAR_All_ENCRYPTION_PASSWORD:
                try {
                    // This works on the cached device list, and a null list skips the whole case.
                    // Each device's in-memory version fields are blanked, then unbindDevice and
                    // changeDevicePassword are called with an empty string for its uid. The debug
                    // line reads values back for one fixed device id.
                    ArrayList<DeviceInfo> devicelist = ProviderManager.getDeviceCacheProvider().getAllDevices();
                    if(devicelist!=null) {
                        for (DeviceInfo info : devicelist) {
                            info.setHardwareVersion("");
                            info.setVersion("");
                            ProviderManager.getDeviceProvider().unbindDevice(info.getUid(), "");
                            ProviderManager.getDeviceProvider().changeDevicePassword(info.getUid(), "");
                        }
                        Logger2.debug("TestFuncProxy","testFunc: CLEAR_All_ENCRYPTION_PASSWORD " +
                                " devicePsw = "+ProviderManager.getDeviceProvider().getDeviceAlias("1F029E1PAW00032")+" cloudPsw = "+ProviderManager.getDeviceProvider().getDeviceModel("1F029E1PAW00032"));
                    }
                } catch (BusinessException e) {
                    // The try wraps the whole loop, so a BusinessException from one device leaves
                    // every later device untouched.
                    e.printStackTrace();
                }
                break;

            case CLEAR_DEVICE_ENCRYPTION_PASSWORD:
                try {
                    // Does only the changeDevicePassword half of the previous case: it blanks the
                    // version and calls changeDevicePassword.
                    ArrayList<DeviceInfo> deviceArrayList = ProviderManager.getDeviceCacheProvider().getAllDevices();
                    if(deviceArrayList!=null) {
                        for (DeviceInfo info : deviceArrayList) {
                            info.setVersion("");
                            ProviderManager.getDeviceProvider().changeDevicePassword(info.getUid(), "");
                        }
                        Logger2.debug("TestFuncProxy","testFunc: CLEAR_DEVICE_ENCRYPTION_PASSWORD "+" devicePsw="+ProviderManager.getDeviceProvider().getDeviceAlias("1F029E1PAW00032"));
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                break;

            case CLEAR_CLOUD_ENCRYPTION_PASSWORD:
                try {
                    // Does only the unbindDevice half: it blanks the hardware version and calls
                    // unbindDevice.
                    ArrayList<DeviceInfo> deviceInfos = ProviderManager.getDeviceCacheProvider().getAllDevices();
                    if(deviceInfos!=null) {
                        for (DeviceInfo deviceInfo : deviceInfos) {
                            deviceInfo.setHardwareVersion("");
                            ProviderManager.getDeviceProvider().unbindDevice(deviceInfo.getUid(), "");
                        }
                        Logger2.debug("TestFuncProxy","testFunc: CLEAR_CLOUD_ENCRYPTION_PASSWORD "+" cloudPsw="+ProviderManager.getDeviceProvider().getDeviceModel("1F029E1PAW00032"));
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                break;

            case CLEAR_GUIDES_INFO:
                // Sets every key listed in the three guide string arrays, plus one extra
                // page-change key, to false.
                PreferenceHelper preferenceHelper=PreferenceHelper.getInstance(App.getContext());
                String[] mediaPlayInitGuide = App.getContext().getResources().getStringArray(R.array.guide_for_media_play_init);
                String[] recordInitGuide = App.getContext().getResources().getStringArray(R.array.guide_for_continue_record);
                String[] videoViewGuide = App.getContext().getResources().getStringArray(R.array.guide_for_panorama_view);
                for (String g : mediaPlayInitGuide) {
                    preferenceHelper.putBoolean(g, false);
                }
                for (String g : recordInitGuide) {
                    preferenceHelper.putBoolean(g, false);
                }
                for (String g : videoViewGuide) {
                    preferenceHelper.putBoolean(g, false);
                }
                preferenceHelper.putBoolean("media_play_is_page_change_guide_shown", false);
                break;

            case CLEAR_ALL_SDK_INFO:
                // Resets the REST API helper to the current host address with two empty strings,
                // then deletes all SDK devices.
                SdkHelper.RestApiHelper.initRestApi(BusinessFacade.getInstance().getHostAddress(), "", "");
                LCSDK_Login.getInstance().delAllDevices();
                break;

            case CLOSED_SDK_LOG:
                // Flips the save-stream flag and shows a toast with the new state. Calling it
                // twice returns the flag to its first value.
                if(LCSDK_Utils.getSaveStreamFlag()){
                    LCSDK_Utils.setSaveStreamFlag(false);
                    Toast.makeText(App.getInstance(), "已关闭组件写日志功能", Toast.LENGTH_SHORT).show();
                }else{
                    LCSDK_Utils.setSaveStreamFlag(true);
                    Toast.makeText(App.getInstance(), "已开启组件写日志功能", Toast.LENGTH_SHORT).show();
                }
                break;

            case CHANGE_TOKEN_OR_AUTHORIZATION:
                PreferenceHelper preferenceHelper2=PreferenceHelper.getInstance(App.getContext());
                // Flips the stored "is_token" boolean on each call.
                if(preferenceHelper2.getBoolean("is_token")){
                    preferenceHelper2.putBoolean("is_token", false);
                }else{
                    preferenceHelper2.putBoolean("is_token", true);

                }
                break;

            case RANDOM_TOKEN:
                ProviderFactory.getAccountProvider().setRandomToken();

                // If the new random token still leaves the account valid and logged in, nothing
                // more happens.
                if (ProviderFactory.getAccountProvider().isTokenInvalid() || !ProviderFactory.getAccountProvider().isLogin()) {
                    // The top activity is captured before the activity stack is trimmed. exitToLogin
                    // then receives it cast to Activity, so it must be one.
                    Context context = ProviderFactory.getAppProvider().getTopActivity();
                    // The SDK is uninitialized before the activity stack is cut back to
                    // MainActivity and the user is sent to login.
                    LCSDK_Login.getInstance().uninit();
                    ActivityManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
                    ProviderFactory.getAccountProvider().exitToLogin((Activity) context);
                }
                break;

        }
    }
}
