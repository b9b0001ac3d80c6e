/*
 * Shows a peripheral's status row from a battery reading fetched asynchronously through
 * PeripheralModule. The row starts in its loading state with its sub text hidden. An offline
 * device gets the offline state instead of a query.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;

import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.module.PeripheralModule;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;

public class WpStatusPresenter extends BasePresenter {

    public void initWpStatus(final DeviceDetail2 deviceDetail, final CommonItem commonItem){
        if(deviceDetail == null || commonItem == null){
            return;
        }
        commonItem.setLoadingVisible(true);
        commonItem.setSubVisible(false);
        if(deviceDetail.getOnlineState() != DeviceInfo.OnlineState.Online){
            commonItem.setOfflineState();
        }else{
            PeripheralModule.getInstance().getStateAsync(deviceDetail.getUuid(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The callback returns before touching the row once the page is gone.
                    if(!isAdded() || getActivity() == null){
                        return;
                    }
                    commonItem.setLoadingVisible(false);
                    if(msg.what == 1) {
                        int battery = ((Integer) msg.obj).intValue();
                        // A reading above 10 shows the OK text. A reading of 10 or below shows the
                        // error text with a red dot, so 11 reads as OK and 10 does not.
                        if(battery > 10){
                            commonItem.setName(R.string.dev_manager_sd_state_ok);
                        }else{
                            commonItem.setName(R.string.dev_manager_pir_state_error);
                            commonItem.setNameRedDot(true);
                        }
                    } else{
                        // On failure the row shows the error tip text, and BusinessErrorTip turns
                        // the arg1 code into a toast message.
                        commonItem.setName(R.string.dev_manager_pir_state_error_tip);
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            });
        }
    }
}
