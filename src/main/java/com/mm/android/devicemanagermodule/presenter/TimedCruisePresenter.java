/*
 * Enables a channel's timed cruise row and opens TimedCruiseActivity for that channel on tap.
 * processTimedCruiseEnable sets the row's disabled look and reports whether a click handler may be
 * attached, so initTimedCruise calls it before adding the listener.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.timedcruise.TimedCruiseActivity;

/**
 * 定时巡航
 */
public class TimedCruisePresenter extends BasePresenter {

    public void initTimedCruise(final ChannelInfo2 channel, final DeviceInfo deviceInfo,
                                final CommonItem commonItem) {
        if (channel == null || deviceInfo == null || commonItem == null) {
            return;
        }
        boolean enable = processTimedCruiseEnable(deviceInfo, commonItem);
        if (!enable) {
            return;
        }

        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TimedCruiseActivity.class);
                // The activity receives the channel UUID, not the device UUID.
                intent.putExtra("CHANNEL_UUID", channel.getUuid());
                startActivity(intent);
            }
        });
    }

    /**
     * Sharing is checked first. A shared device gets the weak look even when online. Only an
     * unshared device is tested for Online, so a shared offline device never shows the offline
     * state.
     */
    private boolean processTimedCruiseEnable(DeviceInfo deviceInfo, CommonItem commonItem) {
        boolean isEnable = true;
        if (deviceInfo.isShared()) {
            // 弱化态
            commonItem.showWeakState();
            isEnable = false;
        } else {
            boolean isOnline = deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online;
            if (!isOnline) {
                commonItem.setOfflineState();
                isEnable = false;
            }
        }
        return isEnable;
    }
}
