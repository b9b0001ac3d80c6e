/*
 * Drives one switch row for a channel. When the device is online, it asks the channel provider for
 * the current switch state and shows a loading indicator until the reply arrives. If the channel
 * has ability 2, a tap on the row flips the switch through the provider. Offline devices only get
 * the offline row state. Both callbacks check that the presenter is still attached before touching
 * the row, and the tap handler reads the row's selected flag as the current state.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceSurfacePresenter extends BasePresenter {
    public void initDeviceSurface(final DeviceInfo deviceInfo, final ChannelInfo2 channelInfo, final CommonItem item){
        // Any null argument leaves the row untouched, and no request or listener is set up.
        if(deviceInfo == null || channelInfo == null || item == null){
            return;
        }
        boolean isOnline = deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online;
        if(isOnline){
            item.setLoadingVisible(true);
            item.setSubVisible(false);
            // The reply arrives later. A what of 1 means success, with a Boolean in obj giving the
            // current switch state. Any other code clears the switch and shows a generic failure
            // toast.
            ProviderManager.getChannelProvider().getChannelList(channelInfo.getUuid(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message message) {
                    // The reply may come after the screen is gone, so returning here keeps the row
                    // and the toast from being used on a detached host.
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    item.setLoadingVisible(false);
                    if(message.what == 1){
                        item.setSwitchSelected((Boolean) message.obj);
                    }else {
                        item.setSwitchSelected(false);
                        toast(R.string.common_failed);
                    }
                }
            });
            // Without ability 2 the row is disabled and gets no click listener. The state request
            // above has already been sent, so the current state is still shown.
            if (!UIUtils.hasAbility(channelInfo, 2)) {
                item.setItemEnable(false);
            }else{
                item.setOnItemClickListener(new CommonItem.OnCommonTitleClickListener() {
                    @Override
                    public void onCommonTitleClick(View view) {
                        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E12_device_deviceDetail_surfaceChange", "E12_device_deviceDetail_surfaceChange");
                        if (channelInfo != null) {
                            showProgressDialog(R.layout.common_progressdialog_layout);
                            // Requests the opposite of the current switch state: a selected row
                            // asks for false. The row flips only after the provider reports what
                            // == 1, so a failure leaves it as it was.
                            ProviderManager.getChannelProvider().switchChannel(channelInfo.getUuid(), !item.isSwitchSelected(), new LCBusinessHandler() {
                                @Override
                                public void handleBusiness(Message message) {
                                    // The dialog is dismissed before the attachment check, so it
                                    // is closed even when the host is gone.
                                    dismissProgressDialog();
                                    if (!isAdded() || getActivity() == null) {
                                        return;
                                    }
                                    if (message.what == 1) {
                                        item.setSwitchSelected(!item.isSwitchSelected());
                                    } else {
                                        toast(R.string.storage_save_cfg_failed);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }else{
            item.setOfflineState();
        }
    }
}
