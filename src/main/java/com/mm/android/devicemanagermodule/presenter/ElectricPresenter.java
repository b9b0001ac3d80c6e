/*
 * Fills a detail row with a peripheral's battery level. Offline peripherals get the offline state.
 * Otherwise a request fetches the level, and the row shows it as a percentage, or as an error text
 * with a toast.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;

import com.android.business.model.Device;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;

//电量监测
public class ElectricPresenter extends BasePresenter {
    public void initElectric(Device alarmPeripheralInfo, final CommonItem item) {
        if (alarmPeripheralInfo == null || item == null) {
            return;
        }
        if (alarmPeripheralInfo.getOnlineState() != Device.OnlineState.online) {
            item.setOfflineState();
        } else {
            item.setLoadingVisible(true);
            // The request goes through loadDoorKeys. On what == 1 the reply carries an int in obj,
            // so 80 is shown as "80%". Any other code maps arg1 to an error tip for the toast.
            ProviderManager.getSecondDoorKeyProvider().loadDoorKeys(alarmPeripheralInfo.getUuid(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Loading is hidden before the attachment check, so the spinner stops even
                    // when the host is gone.
                    item.setLoadingVisible(false);
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        int electric = (int) msg.obj;
                        item.setName(electric + "%");
                    } else {
                        item.setName(getString(R.string.dev_manager_electric_error_tip));
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            });
        }
    }
}
