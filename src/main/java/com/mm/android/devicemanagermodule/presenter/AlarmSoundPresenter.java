/*
 * Shows and edits a device's alarm sound in a CommonItem row. For an online device,
 * initAlarmSoundPresenter makes the row open AlarmSoundListActivity for that device's uuid, shows
 * a loading indicator, and asks the device provider, through its lockDevice call, for a value that
 * getDisplayStr turns into the row's label. Offline devices get the offline look instead.
 * setFragment must have been called first, since activity, resources and result routing all go
 * through that fragment.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarmset.AlarmSoundListActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;

public class AlarmSoundPresenter extends BasePresenter {

    /**
     * Maps a key to its label using two parallel string arrays matched by index. For example, a
     * key at position 2 of alarm_sound_keys yields entry 2 of alarm_sound_values. Returns null
     * when no key matches.
     */
    private String getDisplayStr(String key) {
        String[] alarmSoundKeys = getResources().getStringArray(R.array.alarm_sound_keys);
        String[] alarmSoundValues = getResources().getStringArray(R.array.alarm_sound_values);
        for (int i = 0; i < alarmSoundKeys.length; ++i) {
            if (alarmSoundKeys[i].equals(key)) {
                return alarmSoundValues[i];
            }
        }
        return null;
    }

    public void initAlarmSoundPresenter(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null)
            return;

        if (deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online) {
            commonItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deviceInfo != null) {
                        Intent intent = new Intent(getActivity(), AlarmSoundListActivity.class);
                        intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                        startActivityForResult(intent, 2009);
                    }
                }
            });

            commonItem.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().lockDevice(deviceInfo
                    .getUuid(), new LCBusinessHandler() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void handleBusiness(Message msg) {
                    // The reply may arrive after the fragment is detached, so view and resource
                    // work is skipped in that case.
                    if (!isAdded() || getActivity() == null)
                        return;

                    commonItem.setLoadingVisible(false);
                    if (msg.what == 1) {
                        if (msg.obj != null) {
                            // An unknown key gives null, so the label stays as it was.
                            String displayStr = getDisplayStr(msg.obj.toString());
                            if (!TextUtils.isEmpty(displayStr)) {
                                commonItem.setName(displayStr);
                            }
                        }
                    } else {
                        commonItem.setName(R.string.common_failed);
                    }
                }
            });
        } else {
            commonItem.setOfflineState();
        }
    }
}
