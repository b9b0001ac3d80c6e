/*
 * Supplies the share strategy picker: loadDevices lists the channels of devices that can take a
 * share strategy, and picking one opens the share strategy purchase screen for that channel's
 * uuid.
 */
package com.mm.android.lc.recommend.fragment;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyBuyActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceShareFragment extends BaseSelectDeviceFragment {
    @Override
    public List<ChannelInfo2> loadDevices() {
        // Created before the try, so a BusinessException returns the channels gathered up to that
        // point.
        List<ChannelInfo2> channelInfos = new ArrayList<>();
        try {
            List<DeviceInfo> deviceInfos = ProviderManager.getDeviceCacheProvider().getAllDevices();
            for (DeviceInfo deviceInfo : deviceInfos) {
                // Skips shared devices, IHG devices and ARC devices with zero channels; an ARC
                // device reporting 4 channels is kept and contributes all of its channels from the
                // cache.
                if (!deviceInfo.isShared() && deviceInfo.getDeviceType() != DeviceInfo.DeviceType.IHG && (deviceInfo.getDeviceType() != DeviceInfo.DeviceType.ARC || deviceInfo.getChannelCount() != 0)) {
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
        SharedStrategyBuyActivity.start(getActivity(), channel.getUuid());
    }
}
