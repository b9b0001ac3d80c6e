/*
 * Supplies the cloud storage device picker: loadDevices lists the channels cloud storage can be
 * bought for, and picking one opens the cloud purchase screen with that channel's device id, uuid
 * and index.
 */
package com.mm.android.lc.recommend.fragment;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceCloudFragment extends BaseSelectDeviceFragment {

    @Override
    public List<ChannelInfo2> loadDevices() {
        // Created before the try, so a BusinessException partway through still returns the
        // channels collected so far, possibly none.
        List<ChannelInfo2> channelInfos = new ArrayList<>();
        try {
            List<DeviceInfo> deviceInfos = ProviderManager.getDeviceCacheProvider().getAllDevices();
            for (DeviceInfo deviceInfo : deviceInfos) {
                // Only devices that are not shared and have the CloudStorage capability
                // contribute, and then with all of their channels.
                if (!deviceInfo.isShared() && deviceInfo.hasCapability(DeviceInfo.Capability.CloudStorage)) {
                    List<ChannelInfo2> deviceChannelInfos = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceInfo.getUuid());
                    channelInfos.addAll(deviceChannelInfos);
                }
            }
            return channelInfos;
        } catch (BusinessException e) {
            return channelInfos;
        }
    }

    @Override
    public void onDeviceSelected(ChannelInfo2 channel) {
        BuyCloudActivity.start(getActivity(), channel.getDeviceId(), channel.getUuid(), channel.getIndex());
    }
}
