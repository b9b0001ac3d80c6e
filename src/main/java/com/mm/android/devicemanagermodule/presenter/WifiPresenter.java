/*
 * Fills the WiFi row of a device's detail page and routes taps to a WiFi setup screen. hasAuthorty
 * decides whether the current user may read the WiFi state. initWifiInfo uses it both to start an
 * asynchronous query through the device provider and to choose the weak look. openWifi picks the
 * target screen from the online state. The click handler is attached before any state check, so
 * offline or unauthorized rows stay tappable.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.model.CategoryItem;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.wifi.CameraWifiActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * WiFi设置
 */
public class WifiPresenter extends BasePresenter {

    /**
     * Unshared devices and ARC devices always pass. Of the other shared devices, only SINGLE and
     * TP1S can pass, and only if channel 0 in the channel cache has ability 128 according to
     * UIUtils.hasAbility. A missing channel or a thrown exception leaves the answer false.
     */
    private boolean hasAuthorty(DetailBaseFragment.DeviceType deviceType, DeviceInfo deviceInfo){
        boolean hasAuthorty = true;
        if(deviceInfo.isShared() && deviceType != DetailBaseFragment.DeviceType.ARC){
            hasAuthorty = false;
            if(deviceType == DetailBaseFragment.DeviceType.SINGLE || deviceType == DetailBaseFragment.DeviceType.TP1S){
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceInfo.getUuid(), 0);
                    if(channel!=null){
                        hasAuthorty = UIUtils.hasAbility(channel, 128);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hasAuthorty;
    }

    public void initWifiInfo(final DeviceInfo deviceInfo, DetailBaseFragment.DeviceType deviceType,
                             final CommonItem commonItem) {
        if(deviceInfo ==null || commonItem == null ){
            return;
        }
        if(deviceType == DetailBaseFragment.DeviceType.ARC){
            // ARC调整UI,带上topline
            UIUtils.setMargins(commonItem, 0, UIUtils.dp2px(getActivity(),10), 0, 0);
            commonItem.setTopLineVisible(true);
        }

        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_deviceDetail_setWifi", "device_deviceDetail_setWifi");
                openWifi(deviceInfo);
            }
        });
        if(deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online && hasAuthorty(deviceType, deviceInfo)) {
            commonItem.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().restoreDevice(deviceInfo.getUuid(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The loading indicator is hidden before the page check, so it clears even
                    // when the page is gone.
                    commonItem.setLoadingVisible(false);
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // On success, only a CategoryItem of rank 2 with a non-null description
                    // renames the row. Any other result leaves the name as it was. Failures with
                    // arg1 3011 also leave it, and all other failures show failed.
                    if (msg.what == 1) {
                        CategoryItem categoryItem = (CategoryItem) msg.obj;
                        if(categoryItem != null) {
                            if (categoryItem.getRank() == 2) {
                                String description = categoryItem.getDescription();
                                if (description != null) {
                                    commonItem.setName(description);
                                }
                            }
                        }
                    }else if (msg.arg1 != 3011){
                        commonItem.setName(R.string.common_failed);
                    }
                }
            });
        } else {
            // Offline devices and devices without authority both show the empty text. Only devices
            // without authority also get the weak look, because hasAuthorty is asked again here.
            commonItem.setName(R.string.common_empty);
            if(!hasAuthorty(deviceType, deviceInfo)) {
                commonItem.showWeakState();
            }
        }
    }

    private void openWifi(DeviceInfo deviceInfo) {
        if(deviceInfo != null) {
            // Only the Offline state goes to the add-device configuration route, with wifi_config
            // set, the whole DeviceInfo and request 103. Every other state, including upgrading,
            // opens CameraWifiActivity with the UUID and request 101.
            if(deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Offline) {
                ARouter.getInstance()
                        .build("/AddDeviceModule/activity/AddDeviceConfigurationActivity")
                        .withSerializable("wifi_config", true)
                        .withSerializable("deviceinfo", deviceInfo)
                        .navigation(getActivity(), 103);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CameraWifiActivity.class);
                intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                startActivityForResult(intent, 101);
            }
        }
    }
}
