/*
 * Supplies the passenger flow report picker: loadDevices lists the qualifying channels, and
 * picking one places a report order through the report provider and then opens the report purchase
 * screen with the returned order id.
 */
package com.mm.android.lc.recommend.fragment;

import android.os.Message;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.report.strategy.BuyReportActivity;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectDevicePassengerFragment extends BaseSelectDeviceFragment {
    /**
     * Shows a progress dialog and sends the order request asynchronously; the handler dismisses
     * the dialog and either launches BuyReportActivity with the channel uuid and order id or
     * toasts the error for msg.arg1. The return value is always 0.
     */
    public int buyReport(final ChannelInfo2 channel) {
        this.showProgressDialog(R.layout.common_progressdialog_layout);
        // The channel index is sent as a string, so index 2 becomes "2".
        ProviderFactory.getReportProvider().requestReportOrder(channel.getDeviceId(), String.valueOf(channel.getIndex()), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the fragment is detached is dropped before it touches
                // the UI.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // A what of 1 means success, and obj then holds the order id as a Long.
                if (msg.what == 1) {
                    long orderID = (Long) msg.obj;
                    BuyReportActivity.launch(getActivity(), channel.getUuid(), String.valueOf(orderID));
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        });
        return 0;
    }

    @Override
    public List<ChannelInfo2> loadDevices() {
        // Created before the try, so a BusinessException returns whatever channels were gathered
        // before it.
        List<ChannelInfo2> channelInfos = new ArrayList<>();
        try {
            List<ChannelInfo2> unSharedChannelInfos = ProviderManager.getChannelCacheProvider().getAllChannels();
            for (ChannelInfo2 channelInfo : unSharedChannelInfos) {
                DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                // A channel qualifies when its device is not shared and NumberStat is on either
                // the device or the channel itself, so a device without NumberStat still
                // contributes those of its channels that have it.
                if (!deviceInfo.isShared()&& (deviceInfo.hasCapability(DeviceInfo.Capability.NumberStat) || channelInfo.hasCapability(DeviceInfo.Capability.NumberStat))) {
                    channelInfos.add(channelInfo);
                }
            }
            return channelInfos;
        } catch (BusinessException e) {
            return channelInfos;
        }
    }

    @Override
    public void onDeviceSelected(ChannelInfo2 channel) {
        buyReport(channel);
    }
}
