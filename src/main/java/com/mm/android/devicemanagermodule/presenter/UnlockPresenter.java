/*
 * Links a door lock device's detail row to the unlock screen. A device in any state other than
 * online only gets the offline look. An online device gets a click handler that starts
 * UnLockActivity with the device UUID under "ap_uuid".
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.Device;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.doorlock.UnLockActivity;

public class UnlockPresenter extends BasePresenter {

    public void initUnlock(final Device device, final CommonItem commonItem){
        if(device ==null || commonItem == null ){
            return;
        }
        if(device.getOnlineState() != Device.OnlineState.online){
            commonItem.setOfflineState();
        }else{
            commonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps are ignored. The launch is also skipped when the presenter
                    // has no activity.
                    if(UIUtils.isFastDoubleClick()){
                        return;
                    }
                    if(getActivity() == null || device ==null){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UnLockActivity.class);
                    intent.putExtra("ap_uuid",device.getUuid());
                    startActivity(intent);
                }
            });
        }
    }
}
