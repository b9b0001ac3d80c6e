/*
 * Formats device firmware versions and fills a device's version row, adding a red dot when an
 * update is pending. The static getDeviceVersion formatter is used by both initVersion overloads.
 * The Device overload opens ApVersionActivity and the DeviceInfo overload opens
 * DeviceVersionActivity. Both launch with request code 105, so the host sees one result code for
 * either screen.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarmset.ApVersionActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.upgrade.DeviceVersionActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 设备版本
 */
public class VersionPresenter extends BasePresenter {

    public static String getDeviceVersion(final String version){
        if(version == null || TextUtils.isEmpty(version)) {
            return  version;
        }
        String strVersion = version;;
        strVersion = strVersion.toUpperCase();

        StringBuffer sb = new StringBuffer();
        String r = "R";
        String v[] = strVersion.split("\\.");
        if(v.length>=4) {

            if(!v[0].contains("V") || v[0].length()<2) {
                return strVersion;
            }
            v[0] = v[0].substring(v[0].length() - 2, v[0].length());
            String version4  = v[v.length - 1];
            String version3  = r;

            if(v.length>=2){
                version3 = v[v.length - 2];
            }
            //拼接
            sb.append(v[0]).append(".").append(v[1]).append(".").append(version3).append(".").append(version4);

        }else{

            sb.append(strVersion);
        }
        strVersion = sb.toString();
        return strVersion;
    }

    /**
     * Only WD1, WR1, WP2, WP3, WM1 and devices with the XUpgrade capability get a click handler.
     * Any other device returns after its name is set, so its red dot is never updated here.
     */
    public void initVersion(final Device device, final CommonItem commonItem) {
        if(device ==null || commonItem == null ){
            return;
        }
        String s = getDeviceVersion(device.getVersion());
        commonItem.setName(s);
        if(device.getProductModel()==DeviceInfo.ProductModel.WD1|| device.getProductModel() ==DeviceInfo.ProductModel.WR1 || device.getProductModel() ==DeviceInfo.ProductModel.WP2 || device.getProductModel() ==DeviceInfo.ProductModel.WP3)
            commonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_deviceDetail_deviceupdate", "device_deviceDetail_deviceupdate");
                    if(device != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ApVersionActivity.class);
                        intent.putExtra("ap_uuid", device.getUuid());
                        startActivityForResult(intent, 105);
                    }
                }
            });
        else if(device.getProductModel()==DeviceInfo.ProductModel.WM1) {
            commonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_deviceDetail_deviceupdate", "device_deviceDetail_deviceupdate");
                    if (device != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ApVersionActivity.class);
                        intent.putExtra("ap_uuid", device.getUuid());
                        startActivityForResult(intent, 105);
                    }
                }
                });
        } else if (device.hasCapability(DeviceInfo.Capability.XUpgrade)) {
            commonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_deviceDetail_deviceupdate", "device_deviceDetail_deviceupdate");
                    if (device != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ApVersionActivity.class);
                        intent.putExtra("ap_uuid", device.getUuid());
                        startActivityForResult(intent, 105);
                    }
                }
            });
        }
            else return;

        // The dot shows only for an online device whose version differs from its new version,
        // ignoring case. A null new version alongside a known current version therefore also shows
        // the dot.
        if(device !=null && device.isOnline() && device.getVersion() != null && !device.getVersion().equalsIgnoreCase(device.getNewVersion())) {
            commonItem.setNameRedDot(true);
        } else {
            commonItem.setNameRedDot(false);
        }
    }

    public void initVersion(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) {
            return;
        }

        // A shared device's row is disabled but still gets the listener and the name below.
        if (deviceInfo.isShared()) {
            commonItem.setItemEnable(false);
        } else {
            commonItem.setItemEnable(true);
        }
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_deviceDetail_deviceupdate", "device_deviceDetail_deviceupdate");
                if (deviceInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DeviceVersionActivity.class);
                    intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                    startActivityForResult(intent, 105);
                }
            }
        });
        // The firmware string goes through the same formatter as in the Device overload before any
        // upgrade override.
        String s = getDeviceVersion(deviceInfo.getFirmware());
        commonItem.setName(s);

        // During an upgrade, the row name is replaced by the updating text and the dot is hidden.
        // Otherwise the dot needs both a new version and an unshared device.
        if (deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Upgrade) {
            commonItem.setName(R.string.dev_manager_updating);
            commonItem.setNameRedDot(false);
        } else {
            if(deviceInfo.hasNewVersion() && !deviceInfo.isShared()){
                commonItem.setNameRedDot(true);
            }else{
                commonItem.setNameRedDot(false);
            }
        }
    }
}
