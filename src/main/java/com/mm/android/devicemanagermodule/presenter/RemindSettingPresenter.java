/*
 * Makes a channel's reminder-settings row open RemindSettingActivity1 with the channel uuid in
 * CHANNEL_UUID. A null row or a null channel leaves the row without a listener.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.mm.android.devicemanagermodule.alarm.RemindSettingActivity1;
import com.mm.android.devicemanagermodule.detail.CommonItem;

public class RemindSettingPresenter extends BasePresenter {
    public void initRemindSetting(ChannelInfo2 channelInfo, CommonItem item) {
        if(item == null || channelInfo == null){
            return;
        }
        // The channel is captured by the listener, so the uuid is read when the tap happens.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(channelInfo != null){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), RemindSettingActivity1.class);
                    intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
                    startActivity(intent);
                }
            }
        });
    }
}
