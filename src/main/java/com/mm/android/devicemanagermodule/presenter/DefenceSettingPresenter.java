/*
 * Sets up an alarm peripheral's defence row. The click listener is set whether or not the
 * peripheral is online; it logs a statistics event and opens APDefenceNewActivity with the
 * peripheral uuid. When online, the row shows loading while the AP provider's restartAp call
 * returns a Boolean that picks the open or close label. A failed reply falls back to the cached
 * switch state, and offline peripherals get the offline look.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.android.business.model.Device;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarmset.APDefenceNewActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DefenceSettingPresenter extends BasePresenter {

    public void initDefenceSetting(final Device alarmPeripheralInfo,final CommonItem commonItem) {

        if (alarmPeripheralInfo == null || commonItem == null) {
            return;
        }

        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                        "device_fittings_setDefence", "device_fittings_setDefence");
                if (alarmPeripheralInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), APDefenceNewActivity.class);
                    intent.putExtra("ap_uuid", alarmPeripheralInfo.getUuid());
                    startActivityForResult(intent, 3000);
                }
            }
        });
        // Compares against the lower-case online constant of Device.OnlineState, a different enum
        // from the DeviceInfo one used by the other presenters.
        if (alarmPeripheralInfo.getOnlineState()
                == Device.OnlineState.online) {
            commonItem.setLoadingVisible(true);
            ProviderManager.getApProvider().restartAp(alarmPeripheralInfo
                            .getUuid(),
                    new LCBusinessHandler() {

                        @Override
                        public void handleBusiness(Message msg) {
                            // Loading is hidden before the attachment check, unlike the other
                            // presenters, so the indicator is cleared even when the update is
                            // skipped.
                            commonItem.setLoadingVisible(false);
                            if (!isAdded() || getActivity() == null)
                                return;

                            if (msg.what == 1) {
                                // On success, obj is unboxed from Boolean: true shows the open
                                // label and false shows the close label.
                                boolean isAway = (Boolean) msg.obj;
                                commonItem.setName(isAway ? R.string.ap_manager_plug_power_open : R.string.ap_manager_plug_power_close);
                            } else {
                                // Fall back to the cached switch state
                                commonItem.setName(alarmPeripheralInfo.getSwitchState()
                                        == Device.SwitchState.on ?
                                        R.string.ap_manager_plug_power_open : R.string.ap_manager_plug_power_close);
                            }
                        }
                    });
        } else {
            commonItem.setOfflineState();
        }
    }
}
