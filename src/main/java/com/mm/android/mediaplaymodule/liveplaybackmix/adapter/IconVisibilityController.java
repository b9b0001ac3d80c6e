/*
 * Decides which of five status icons (record, share, alarm, authority, SD card) appear in a row,
 * and whether each is drawn selected, based on a channel and its device. Each update method writes
 * into states: a present key means the icon is shown with that value as its selected flag, and an
 * absent key means it is hidden. bindAll clears and recomputes all five before applying them, and
 * hides the whole row when none are present. bindItem with an index refreshes one icon only. The
 * getters return null for hidden icons.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.mm.android.mediaplaymodule.R;

import java.util.concurrent.ConcurrentHashMap;

public class IconVisibilityController {
    /** The state icons in the title's sub row: record, share, alarm, authority, SD card. */
    private int[] ids = {R.id.iv_status_record, R.id.iv_status_share, R.id.iv_status_alarm,
            R.id.iv_status_authority, R.id.iv_status_sd};
    /**
     * Maps an icon view id to its selected flag. The map rejects null values, so every update
     * stores true or false, or removes the key.
     */
    private ConcurrentHashMap<Integer, Boolean> states = new ConcurrentHashMap<Integer, Boolean>();

    private void applyIcon(ViewGroup iconsLayout, int iconId) {
        // Unboxing is safe here because a present key always has a non-null value.
        if (states.containsKey(iconId)) {
            iconsLayout.findViewById(iconId).setSelected(states.get(iconId));
            iconsLayout.findViewById(iconId).setVisibility(View.VISIBLE);
        } else {
            iconsLayout.findViewById(iconId).setVisibility(View.GONE);
        }
    }

    private void updateRecordState(ChannelInfo2 channelInfo) {
        int iconId = ids[0];

        boolean supportNpvr = channelInfo.isSupportNpvr();
        // Converts seconds to milliseconds; only the sign matters for the test below, so 0 keeps
        // the icon hidden.
        long ntpTime = channelInfo.getNtpTime() * 1000l;
        // Shown selected when the channel lacks NPVR support but reports a positive time.
        boolean recording = !supportNpvr && ntpTime > 0;

        if (recording) {
            states.put(iconId, true);
        } else if(states.containsKey(iconId)){
            states.remove(iconId);
        }
    }

    private void updateAll(ChannelInfo2 channelInfo, DeviceInfo deviceInfo) {
        if (channelInfo == null || deviceInfo == null) {
            return;
        }

        // Cleared first, so the result depends only on the current channel and device.
        states.clear();

        updateRecordState(channelInfo);
        updateSharedState(channelInfo);
        updateAlarmState(deviceInfo);
        updateAuthorityState(channelInfo);
        updateExceptionState(channelInfo);
    }

    private void updateAlarmState(DeviceInfo deviceInfo) {
        int iconId = ids[2];
        // Shown selected only for an online device that is neither Wi-Fi enabled nor shared;
        // otherwise hidden.
        boolean newAlarm = !deviceInfo.isWifiEnabled() && !deviceInfo.isShared() && deviceInfo.isOnline();
        if (newAlarm) {
            states.put(iconId, true);
        } else {
            if (states.containsKey(iconId)) {
                states.remove(iconId);
            }
        }
    }

    private void updateSharedState(ChannelInfo2 channelInfo) {
        int iconId = ids[1];
        boolean sharing = channelInfo.getShareState() == 1;
        boolean shared = channelInfo.getShareRole() == DeviceInfo.ShareRole.Shared || channelInfo.getShareRole() == DeviceInfo.ShareRole.Both;

        // Share state 1 without a Shared or Both role shows the icon unselected. Such a role
        // without state 1 shows it selected. Both together, or neither, hide it; for example,
        // state 1 with role Shared hides the icon.
        if (sharing && !shared) {
            states.put(iconId, false);
            return;
        }

        if (shared && !sharing) {
            states.put(iconId, true);
            return;
        }

        if (states.containsKey(iconId)) {
            states.remove(iconId);
        }
    }

    private void updateItem(ChannelInfo2 channelInfo, DeviceInfo deviceInfo, ViewGroup iconsLayout, int index) {
        // index must be 0 to 4, because ids[index] is read after the switch even when the default
        // branch skips the update. This path leaves the row's own visibility unchanged.
        switch (index) {
            case 0:
                updateRecordState(channelInfo);
                break;
            case 1:
                updateSharedState(channelInfo);
                break;
            case 2:
                updateAlarmState(deviceInfo);
                break;
            case 3:
                updateAuthorityState(channelInfo);
                break;
            case 4:
                updateExceptionState(channelInfo);
                break;
            default:
                break;
        }

        applyIcon(iconsLayout, ids[index]);
    }

    private void updateAuthorityState(ChannelInfo2 channelInfo) {
        int iconId = ids[3];
        boolean authorizing = channelInfo.getShareState() == 2;
        boolean authorizied = channelInfo.getShareRole() == DeviceInfo.ShareRole.Authoritied || channelInfo.getShareRole() == DeviceInfo.ShareRole.Both;
        // Same pattern as sharing, using share state 2 and the Authoritied or Both role: the
        // pending state alone shows the icon unselected, and the role alone shows it selected.
        if (authorizing && !authorizied) {
            states.put(iconId, false);
            return;
        }

        if (authorizied && !authorizing) {
            states.put(iconId, true);
            return;
        }

        if (states.containsKey(iconId)) {
            states.remove(iconId);
        }
    }

    private void updateExceptionState(ChannelInfo2 channelInfo) {
        int iconId = ids[4];
        ChannelInfo2.SdcardState sdcardState = channelInfo.getSdcardState();
        boolean exception = (sdcardState == ChannelInfo2.SdcardState.Exception) || (sdcardState == ChannelInfo2.SdcardState.Nor) || (sdcardState == ChannelInfo2.SdcardState.Initing);
        if (exception) {
            // Exception and Initing show selected, Nor shows unselected, and any other state hides
            // the icon.
            states.put(iconId, (sdcardState == ChannelInfo2.SdcardState.Exception) || (sdcardState == ChannelInfo2.SdcardState.Initing));
            return;
        }

        if (states.containsKey(iconId)) {
            states.remove(iconId);
        }
    }


    public void bindAll(ChannelInfo2 channelInfo, DeviceInfo deviceInfo, ViewGroup iconsLayout) {
        updateAll(channelInfo, deviceInfo);
        // When updateAll returned early on a null argument, states still holds the earlier values,
        // and those are applied again.
        if (ids.length > 0 && states.size() > 0) {
            iconsLayout.setVisibility(View.VISIBLE);
            for (int index = 0; index < ids.length; index++) {
                applyIcon(iconsLayout, ids[index]);
            }
        } else {
            iconsLayout.setVisibility(View.GONE);
        }

    }

    public void bindItem(ChannelInfo2 channelInfo, DeviceInfo deviceInfo, ViewGroup iconsLayout, int index) {
        // -1 asks for a full refresh; any other value must be a valid icon index.
        if (index == -1) {
            bindAll(channelInfo, deviceInfo, iconsLayout);
        } else {
            updateItem(channelInfo, deviceInfo, iconsLayout, index);
        }
    }

    public boolean isEmpty() {
        return states.size() == 0;
    }

    public Boolean getRecordState() {
        // Returns null when the icon is hidden, otherwise its selected flag.
        return states.get(ids[0]);
    }

    public Boolean getSharedState() {
        return states.get(ids[1]);
    }

    public Boolean getAlarmState() {
        return states.get(ids[2]);
    }

    public Boolean getAuthorityState() {
        return states.get(ids[3]);
    }

    public Boolean getExceptionState() {
        return states.get(ids[4]);
    }
}
