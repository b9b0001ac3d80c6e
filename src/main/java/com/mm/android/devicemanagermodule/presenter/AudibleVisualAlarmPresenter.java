/*
 * Drives a sound-and-light alarm switch row. initAudibleVisualAlarm loads the current state
 * through the device provider's enableDeviceAudio call and sets the switch from it. Clicks log a
 * statistics event, then toggle directly or, when the switch is on, go through a confirmation
 * dialog first. setAlarmEnable sends the opposite of the shown switch state via updateDeviceFlag
 * under a progress dialog, and flips the switch only after a reply whose what is 1.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;
import android.view.View;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AudibleVisualAlarmPresenter extends BasePresenter {

    /**
     * Reads the desired state before the request, so the switch reflects the device only after
     * success. On failure the switch is left untouched and a save-failed toast is posted.
     */
    private void setAlarmEnable(final DeviceInfo deviceInfo, final CommonItem commonItem) {

        showProgressDialog(R.layout.common_progressdialog_layout);
        boolean enable = !commonItem.isSwitchSelected();
        ProviderManager.getDeviceProvider().updateDeviceFlag(deviceInfo.getUuid(), enable, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is dismissed before the attachment check, so it closes even if the
                // fragment has gone.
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

    /**
     * Confirm runs setAlarmEnable; cancel passes a null listener, so it only closes the dialog.
     */
    private void showAlarmEnableDialog(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dev_manager_audible_visual_alarm);
        builder.setMessage(R.string.dev_manager_audible_visual_alarm_msg);
        builder.setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                setAlarmEnable(deviceInfo, commonItem);
            }
        });
        builder.setCancelButton(R.string.common_cancel, null);
        LCAlertDialog alertDialog = builder.create();
        // Uses the fragment field directly, so setFragment must have been called before any click.
        alertDialog.show(fragment.getFragmentManager(), alertDialog.getClass().getName());
    }

    public void initAudibleVisualAlarm(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null)
            return;

        if (deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online) {
            commonItem.setOnItemClickListener(new CommonItem.OnCommonTitleClickListener() {
                @Override
                public void onCommonTitleClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "F01_device_ag_set_sound_and_light_alarm_switch", "F01_device_ag_set_sound_and_light_alarm_switch");
                    // Turning the alarm off asks for confirmation first
                    if (commonItem.isSwitchSelected()) {
                        showAlarmEnableDialog(deviceInfo, commonItem);
                    } else {
                        setAlarmEnable(deviceInfo, commonItem);
                    }
                }
            });
            commonItem.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().enableDeviceAudio(deviceInfo
                    .getUuid(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isAdded() || getActivity() == null)
                        return;

                    commonItem.setLoadingVisible(false);
                    if (msg.what == 1) {
                        // On success, obj is read as a Boolean and unboxed into the switch state.
                        commonItem.setSwitchSelected((Boolean) msg.obj);
                    } else {
                        // On failure the switch shows off and a failure toast is posted, so a
                        // failed read never leaves the switch looking on.
                        commonItem.setSwitchSelected(false);
                        toast(R.string.common_failed);
                    }
                }
            });
        } else {
            commonItem.setOfflineState();
        }
    }
}
