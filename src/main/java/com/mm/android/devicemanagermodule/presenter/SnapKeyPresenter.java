/*
 * Links a device's detail row to the snap key screen. A device in any state other than online only
 * gets the row's offline look. An online device gets a click handler that starts SnapKeyActivity
 * with the device UUID under "ap_uuid".
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.Device;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.doorlock.SnapKeyActivity;

public class SnapKeyPresenter extends BasePresenter {

    public void initSnapKey(final Device device, final CommonItem commonItem){
        if(device ==null || commonItem == null ){
            return;
        }
        if(device.getOnlineState() != Device.OnlineState.online){
            commonItem.setOfflineState();
        }else{
            commonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps are dropped so the screen is not opened twice. A presenter
                    // that has no activity skips the launch.
                    if(UIUtils.isFastDoubleClick()){
                        return;
                    }
                    if(getActivity() == null){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SnapKeyActivity.class);
                    intent.putExtra("ap_uuid",device.getUuid());
                    startActivity(intent);
                }
            });
        }
    }
}
