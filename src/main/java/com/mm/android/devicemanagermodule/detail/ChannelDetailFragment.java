/*
 * Detail screen for one device channel. initData looks up the channel from the CHANNEL_UUID extra
 * and then its parent device, finishing the activity if either is missing. It picks the detail
 * device type from the device's Wi-Fi flag and its type. The base class hooks then pass the
 * channel and device to presenters and show the share, power, encryption, cloud storage, reminder,
 * Wi-Fi, SD card, light, alarm, log, speech, cruise and local record rows. onActivityResult and an
 * SD card status broadcast redraw only the rows that a returning screen or event can change.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.DeletePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceMsgPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceTransferPresenter;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.mobilecommon.utils.Logger2;

public class ChannelDetailFragment extends DetailBaseFragment {

    private String channelUuid;
    private ChannelInfo2 channelInfo;
    private DeviceInfo deviceInfo;

    @Override
    public void initData() {
		// Without extras there is no channel uuid to look up, so the screen closes.
		if(getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
			getActivity().finish();
			return;
		}
    	Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle.containsKey("CHANNEL_UUID")) {
        	channelUuid = bundle.getString("CHANNEL_UUID");
        }

        try {
			channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
        // Both the channel and its owning device must resolve from the caches, and if either is
        // missing the screen closes.
        if(channelInfo == null) {
        	getActivity().finish();
        	return;
        } else {
        	try {
				deviceInfo = ProviderManager.getDeviceCacheProvider().findDevice(channelInfo.getDeviceId());
			} catch (BusinessException e) {
				e.printStackTrace();
			}
        	// The order of checks matters. A device with Wi-Fi enabled becomes CHANNEL even if it
        	// is also ARC, so an ARC device with Wi-Fi enabled gets CHANNEL. Only non-Wi-Fi ARC
        	// devices become TP1S, and all the rest become SINGLE.
        	if(deviceInfo == null) {
        		getActivity().finish();
        		return;
        	} else if (deviceInfo.isWifiEnabled()) {
        		deviceType = DeviceType.CHANNEL;
            } else if (deviceInfo.getDeviceType() == DeviceInfo.DeviceType.ARC) {
                deviceType = DeviceType.TP1S;
            } else {
            	deviceType = DeviceType.SINGLE;
            }
        }
    }

    @Override
    public void initView(View v) {
        registerSyncEvents();

        //分享
        showShare(deviceInfo,channelInfo);

        showPower(deviceInfo,channelInfo);

        //设备数据加密
	    showVideoEncryption(deviceInfo);

        //云存储(套餐)
        showCloudStorage(deviceInfo,channelInfo);

        //提醒设置
        showRemindSetting(channelInfo);

	    //修改WiFi密码
        showWifi(deviceInfo);

	    //SD卡视图
        showSdState(deviceInfo, channelInfo);

        //呼吸灯
	    showBreathLight(deviceInfo);

        showDeviceSurface(deviceInfo, channelInfo);

		//声光报警
	    showAudibleVisualAlarm(deviceInfo);

	    //设备日志
	    showDeviceLog(deviceInfo);

		showSpeechInteraction(deviceInfo);

		//定时巡航列表
		showTimedCruise(channelInfo, deviceInfo);

        //本地录像
        showLocalRecord(deviceInfo);
    }

    @Override
    public void initTitle(CommonTitle titleBar) {
        // The title depends on the same Wi-Fi flag that chose the device type in initData.
        if(deviceInfo.isWifiEnabled()){
            titleBar.setTitleCenter(R.string.dev_manager_channel_detail);
        } else {
            titleBar.setTitleCenter(R.string.dev_manager_detail);
        }
    }

    @Override
    public void initListeners() {
        DeviceMsgPresenter presenter = getPresenter(DeviceMsgPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class DeviceMsgPresenter failed ");
        } else {
            // The stub is looked up only once; later calls reuse firstItem and pass it the current
            // channel again.
            if(!viewCreated) {
                firstItem = findCommonItem(R.id.viewstub_dev_msg);
                firstItem.setTopLineVisible(true);
            }
            presenter.initDeviceMsg(channelInfo, firstItem);
        }
    }

    public void registerSyncEvents() {
        final VersionPresenter presenter = getPresenter(VersionPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class VersionPresenter failed ");
        } else {
            // The version presenter gets the device rather than the channel, and only for types
            // that DetailFeatureRules supports.
            if (DetailFeatureRules.supportsDeviceSettings(deviceType)) {
                if(!viewCreated) {
                    secondItem = this.findCommonItemWithTitle( R.id.viewstub_version, R.string.dev_manager_detail_version );
                }
                presenter.initVersion(deviceInfo, secondItem);
            }
        }
    }

	@Override
	protected IntentFilter createBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SDCARD_ACTION_STATUS_CHANGE");
		return intentFilter;
	}

	@Override
    public void loadData() {
        DeletePresenter presenter = getPresenter(DeletePresenter.class);
        if (presenter != null) {
            // The delete and transfer buttons both read deviceType, so they depend on initData
            // having set it.
            presenter.initDeleteBtn(deviceInfo, channelInfo, deviceType);
        } else {
            Logger2.log("deviceDetail", " create Class DeletePresenter failed ");
        }
    }

    @Override
    protected void setupViews() {
        DeviceTransferPresenter presenter = getPresenter(DeviceTransferPresenter.class);
        if (presenter != null) {
            presenter.initDeviceTransferBtn(deviceInfo, channelInfo, deviceType);
        } else {
            Logger2.log("deviceDetail", " create Class DeviceTransferPresenter failed ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result re-reads the channel and device, then redraws the alarm, breathing light
        // and surface rows before the refresh for the specific request.
        if(resultCode == Activity.RESULT_OK){
            initData();
            showAudibleVisualAlarm(deviceInfo);
            showBreathLight(deviceInfo);
            showDeviceSurface(deviceInfo, channelInfo);
            if(requestCode == 100){
                initListeners();
            } else if (requestCode == 123) {
                // Request 123 reads a deviceLogState extra. Here data must be non-null, as it must
                // also be for 101, 103 and 2009.
                String logState = data.getStringExtra("deviceLogState");
                if (!TextUtils.isEmpty(logState) && deviceLogItem != null) {
                    deviceLogItem.setName(logState);
                }
            } else if(requestCode == 1000) {
                // nothing further to refresh
            } else if(requestCode == 101 || requestCode == 103){
                // Requests 101 and 103 redraw the speech, encryption and log rows, and show a
                // returned wifiName on the Wi-Fi row when one is present.
                showSpeechInteraction(deviceInfo);
                showVideoEncryption(deviceInfo);
	            showDeviceLog(deviceInfo);
	            String apSSID = data.getStringExtra("wifiName");
	            if (!TextUtils.isEmpty(apSSID) && wifiItem != null) {
		            wifiItem.setName(apSSID);
	            }
            } else if (requestCode == 109) {
                //套餐返回
	            showCloudStorage(deviceInfo,channelInfo);
			}
            else if (requestCode == 102) {
                showSdState(deviceInfo, channelInfo);
            } else if (requestCode == 2009) {
                //声音报警
                String name = data.getStringExtra("AlarmSound");
                if (!TextUtils.isEmpty(name) && alarmSoundItem != null) {
                    alarmSoundItem.setName(name);
                }
            }
        } else {
            // Non-OK results are handled too. Request 105 refreshes the device and rebuilds the
            // version row, stopping if the refresh returns null. Request 2008 redraws sharing, and
            // 106 sets the encryption label from isActive.
            if (requestCode == 105) {
				if(deviceInfo != null) {
					deviceInfo = refreshDevice(deviceInfo);
					if (deviceInfo == null) {
						return;
					}
				}
                registerSyncEvents();
            } else if(requestCode == 2008){
                //刷新分享
                showShare(deviceInfo, channelInfo);
            } else if(requestCode == 106){
                deviceInfo = refreshDevice(deviceInfo);
                if(deviceInfo != null && videoEncryptionItem != null) {
                    videoEncryptionItem.setName(deviceInfo.isActive() ? R.string.dev_encryption_open : R.string.dev_encryption_close);
                }
            }
        }
    }

	@Override
	protected void onReceive(Context context, Intent intent) {
		// The broadcast applies only when its sncode matches this device's uid. The channel is
		// then refreshed, and a null refresh keeps the old channel and skips the redraw.
		if("SDCARD_ACTION_STATUS_CHANGE".equals(intent.getAction())) {
			String sncode = intent.getStringExtra("sncode");
			if(sncode != null) {
				if(deviceInfo != null && sncode.equals(deviceInfo.getUid())){
					if(channelInfo != null) {
						ChannelInfo2 newChannel = refreshDevice( channelInfo );
						if(newChannel != null) {
							channelInfo = newChannel;
							//sd状态
							showSdState(deviceInfo, channelInfo);
						}
					}
				}
			}
		}
	}
}
