/*
 * Sets up a breath-light switch row on a device detail screen. For an online device it shows
 * loading, hides the sub text, and requests the current state from the device provider through
 * deleteDevice, treating a success object equal to "on" as switched on. For SINGLE and TP1S device
 * types it then checks whether channel 0 has the needed ability; without it the row is disabled.
 * Otherwise a click sends the inverted switch state through enableDevice under a progress dialog.
 * Offline devices just get the offline look.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;
import android.view.View;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class BreathLightPresenter extends BasePresenter {

    public void initBreathLight(final DeviceInfo deviceInfo,
                                DetailBaseFragment.DeviceType deviceType,
                                final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null)
            return;
        // Everything below needs the device online. The offline branch neither queries state nor
        // sets a click listener.
        boolean deviceOnLineFlag = deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online;
        if (deviceOnLineFlag) {
            commonItem.setLoadingVisible(true);
            commonItem.setSubVisible(false);
            ProviderManager.getDeviceProvider().deleteDevice(deviceInfo.getUuid(), new
                    LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (!isAdded() || getActivity() == null)
                                return;
                            commonItem.setLoadingVisible(false);
                            if (msg.what == 1) {
                                // The success object is cast to String. Any value other than "on",
                                // such as "off", leaves the switch off.
                                if (((String) msg.obj).equals("on"))
                                    commonItem.setSwitchSelected(true);
                                else
                                    commonItem.setSwitchSelected(false);
                            } else {
                                commonItem.setSwitchSelected(false);
                                toast(R.string.common_failed);
                            }
                        }
                    });

            // Only these device types are checked for breath light support; others always have it
            boolean hasAbility = true;
            // The ability lookup goes through the channel cache for channel index 0 and ability
            // value 2. Any exception is printed and leaves hasAbility true, so the row stays
            // usable.
            if (deviceType == DetailBaseFragment.DeviceType.SINGLE || deviceType == DetailBaseFragment.DeviceType.TP1S) {
                try {
                    hasAbility = UIUtils.hasAbility(ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceInfo.getUuid(), 0), 2);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (!hasAbility) {
                commonItem.setItemEnable(false);
            } else {
                commonItem.setOnItemClickListener(new CommonItem
                        .OnCommonTitleClickListener() {
                    @Override
                    public void onCommonTitleClick(View v) {
                        // The statistics event is logged only when turning the light off, that is,
                        // when the switch currently shows on.
                        if (commonItem.isSwitchSelected()) {
                            ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                                    "E14_device_deviceDetail_close_BreathLight",
                                    "E14_device_deviceDetail_close_BreathLight");
                        }
                        if (deviceInfo != null) {
                            showProgressDialog(R.layout.common_progressdialog_layout);
                            // The requested state is the opposite of what the switch shows, and
                            // the switch flips only after a success reply. For example, a switch
                            // shown off sends true and becomes on after success.
                            ProviderManager.getDeviceProvider().enableDevice(deviceInfo.getUuid(), !commonItem.isSwitchSelected(),
                                    new LCBusinessHandler() {
                                        @Override
                                        public void handleBusiness(Message msg) {
                                            // Dismissal is posted before the attachment check, so
                                            // the dialog closes even if the fragment detached.
                                            dismissProgressDialog();
                                            if (!isAdded() || getActivity() == null)
                                                return;

                                            if (msg.what == 1) {
                                                commonItem.setSwitchSelected(!commonItem.isSwitchSelected());
                                            } else {
                                                toast(R.string.storage_save_cfg_failed);
                                            }
                                        }
                                    });
                        }
                    }
                });
            }

        } else {
            commonItem.setOfflineState();
        }
    }
}
