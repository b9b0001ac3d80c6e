/*
 * Detail screen for a device shown without a channel. initData reads DEVICE_UUID from the activity
 * intent, loads the DeviceInfo from the device cache and derives deviceType (MULTI when WiFi is
 * enabled, otherwise ARC); it finishes the activity when the extras or the device are missing. The
 * other hooks pass that device to presenters obtained through getPresenter and to the inherited
 * show* item builders. onActivityResult reloads the device when sub-screens return and uses the
 * request code to choose which items to refresh.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.DeletePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceMsgPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceTransferPresenter;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.mobilecommon.utils.Logger2;

public class DeviceNoChannelDetailFragment extends DetailBaseFragment {

    /**
     * Loaded in initData; onActivityResult may replace it with the result of refreshDevice.
     */
    private DeviceInfo device;
    private String deviceUuid;

    @Override
    protected void setupViews() {
        DeviceTransferPresenter presenter = getPresenter(DeviceTransferPresenter.class);
        if (presenter != null) {
            // The transfer button gets the device and page type but no channel.
            presenter.initDeviceTransferBtn(device, null, deviceType);
        } else {
            Logger2.debug("deviceDetail", " create Class DeviceTransferPresenter failed ");
        }
    }

    /****************************************************初始化********************************************/

    @Override
    public void initData() {
        // Without intent extras there is nothing to load, so the screen closes.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity()
                .getIntent().getExtras() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            // If the key is absent, deviceUuid keeps its previous value, which is null on the
            // first call.
            if (bundle.containsKey("DEVICE_UUID")) {
                deviceUuid = bundle.getString("DEVICE_UUID");
            }
            try {
                device = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (device != null) {
                // The type here is always MULTI or ARC, so supportsDeviceSettings is true in
                // registerSyncEvents and the version item is always set up.
                deviceType = device.isWifiEnabled() ? DeviceType.MULTI : DeviceType.ARC;
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void initView(View view) {
        registerSyncEvents();
        showChannelNum(device);
        showVideoEncryption(device);
        showWifi(device);
        showBreathLight(device);
        showAudibleVisualAlarm(device);
        showAlarmSound(device);
        showDeviceLog(device);
        showSpeechInteraction(device);
        showLocalRecord(device);
    }

    @Override
    public void initTitle(CommonTitle title) {
        title.setTitleCenter(R.string.dev_manager_detail);
    }

    @Override
    public void initListeners() {
        DeviceMsgPresenter presenter = getPresenter(DeviceMsgPresenter.class);
        if (presenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceMsgPresenter failed ");
        } else {
            // The item is looked up only before the view exists; later calls, such as after
            // request 100, reuse the stored firstItem.
            if (!viewCreated) {
                firstItem = findCommonItem(R.id.viewstub_dev_msg);
                firstItem.setTopLineVisible(true);
            }
            presenter.initDeviceMsg(device, firstItem);
        }
    }

    @Override
    public void loadData() {
        DeletePresenter presenter = getPresenter(DeletePresenter.class);
        if (presenter != null) {
            presenter.initDeleteBtn(device);
        } else {
            Logger2.debug("deviceDetail", " create Class DeletePresenter failed ");
        }
    }

    /**
     * Binds the version presenter to secondItem. It runs again after request 105 to refresh the
     * version shown.
     */
    private void registerSyncEvents() {
        VersionPresenter presenter = getPresenter(VersionPresenter.class);
        if (presenter == null) {
            Logger2.debug("deviceDetail", " create Class VersionPresenter failed ");
        } else {
            if (DetailFeatureRules.supportsDeviceSettings(deviceType)) {
                if (!viewCreated) {
                    secondItem =
                            findCommonItemWithTitle(R.id.viewstub_version, R.string.dev_manager_detail_version);
                }
                presenter.initVersion(device, secondItem);
            }
        }
    }

    /****************************************************activity result********************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Every successful return reloads the device from the cache first, so the show* calls
            // below use current data.
            initData();
            showAlarmSound(device);
            showAudibleVisualAlarm(device);
            showBreathLight(device);

            if (requestCode == 100) {
                initListeners();
            }else if (requestCode == 2009) {//报警声
                String alarmSound = data.getStringExtra("AlarmSound");
                if (!TextUtils.isEmpty(alarmSound) && alarmSoundItem != null) {
                    alarmSoundItem.setName(alarmSound);
                }
            }else if (requestCode == 101 || requestCode == 103) {
                showSpeechInteraction(device);
                showVideoEncryption(device);
                showDeviceLog(device);
                String wifiName = data.getStringExtra("wifiName");

                if (!TextUtils.isEmpty(wifiName) && wifiItem != null) {
                    wifiItem.setName(wifiName);
                }
            }else if (requestCode == 123) {//日志
                String log = data.getStringExtra("deviceLogState");
                if (!TextUtils.isEmpty(log) && deviceLogItem != null) {
                    deviceLogItem.setName(log);
                }
            }
        } else if (requestCode == 105) {
            // refresh the device and re-init the version item
            if (device != null) {
                // Reached only when the result is not RESULT_OK. If the refresh yields null, the
                // version item is left as it is.
                device = refreshDevice(device);
                if (device == null) {
                    return;
                }
            }
            // Also runs when device was already null before the refresh.
            registerSyncEvents();
        } else if (requestCode == 106) {//视频加密
            device = refreshDevice(device);
            if (device != null && videoEncryptionItem != null) {
                videoEncryptionItem.setName(device.isActive() ? R.string.dev_encryption_open
                        : R.string.dev_encryption_close);
            }
        }
    }
}
