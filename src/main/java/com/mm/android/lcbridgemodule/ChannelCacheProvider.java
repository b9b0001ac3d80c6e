/*
 * Answers channel queries from the business-layer caches. Each lookup reads the channel cache,
 * converts ChannelInfo2 into DeviceState through EntityConverter and rethrows BusinessException as
 * CommonException. A lookup that converts to null throws CommonException with code 2 and subcode
 * 5. findChannelMessage instead builds a DeviceAlarmQuery from the device, AP and channel caches,
 * catching every Exception and returning the query as far as it was filled.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.j.DeviceFacade;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.lcbridgemodule.helper.EntityConverter;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.message.DeviceAlarmQuery;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.unifiedapimodule.channel.ChannelCacheService;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/ChannelCacheProvider")
public class ChannelCacheProvider implements ChannelCacheService {

	@Override
	public void release() {

	}

	@Override
	public void init(Context context) {

	}

	@Override
	public DeviceAlarmQuery findChannelMessage(String deviceUUID, boolean isApAlarm) {
		// The device id is set before anything can fail, so a failed device lookup still returns a
		// query carrying only that id.
		List<String> mDeviceList = new ArrayList<>();
		DeviceAlarmQuery mData = new DeviceAlarmQuery();
		mData.setDeviceId(deviceUUID);
		try {
			DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(deviceUUID);
			if (isApAlarm) {
				List<String> deviceValue = new ArrayList<>();
				// For AP alarms, the names list holds the IP addresses of the APs grouped under
				// the device's uuid.
				List<Device> mAllApDevice = ProviderManager.getApCacheProvider().getApsByGroup(deviceInfo.getUuid());
				for (Device mApDev : mAllApDevice) {
					deviceValue.add(mApDev.getIpAddress());
				}
				mData.setDeviceNames(deviceValue);
			}
			// Channel ids are stored as strings, so channels 0 and 1 give "0" and "1". For a BOX
			// device, the names of the details found by deviceUUID are appended to the same list.
			List<ChannelInfo2> channels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceInfo.getUuid());
			for (ChannelInfo2 channel : channels) {
				mDeviceList.add(String.valueOf(channel.getChannelId()));
			}
			if (deviceInfo.getProductModel() == DeviceInfo.ProductModel.BOX) {
				for (DeviceDetail2 deviceInfo2 : DeviceFacade.getInstance().getInfosByKey(deviceUUID)) {
					mDeviceList.add(deviceInfo2.getName());
				}
			}
			// Reached only when every step above succeeded, so an exception leaves the channel ids
			// unset.
			mData.setChannelIds(mDeviceList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}

	public DeviceState getDeviceEntity(String deviceUUID) throws CommonException {
		DeviceState deviceInfo = null;
		try {
			deviceInfo = EntityConverter.toChannelState(ProviderManager.getChannelCacheProvider().findChannel(deviceUUID));
		} catch (BusinessException e) {
			// The code and subcode are carried over here, while the other lookups carry the code
			// and the message instead.
			throw new CommonException(e.code, e.subcode);
		}
		if (deviceInfo == null) {
			throw new CommonException(2, 5);
		}
		return deviceInfo;
	}

	@Override
	public Object getChannelByKey(String deviceUUID) throws CommonException {
		// Returns getDeviceEntity's result, so the same code 2, subcode 5 rule applies when the
		// channel is not found.
		return getDeviceEntity(deviceUUID);
	}

	@Override
	public DeviceState findChannelItem(String deviceUUID, int channelId) throws CommonException {
		DeviceState deviceInfo = null;
		try {
			deviceInfo = EntityConverter.toChannelState(ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceUUID, channelId));
		} catch (BusinessException e) {
			throw new CommonException(e.code, e.message);
		}
		if (deviceInfo == null) {
			throw new CommonException(2, 5);
		}
		return deviceInfo;
	}

	@Override
	public Object getChannelByKeyPair(String deviceUUID, String channelIndex) throws CommonException {
		return getChannelEntity(deviceUUID, channelIndex);
	}

	public DeviceState getChannelEntity(String deviceUUID, String channelIndex) throws CommonException {
		DeviceState deviceInfo = null;
		try {
			deviceInfo = EntityConverter.toChannelState(ProviderManager.getChannelCacheProvider().getChannelById(deviceUUID, channelIndex));
		} catch (BusinessException e) {
			throw new CommonException(e.code, e.message);
		}
		if (deviceInfo == null) {
			throw new CommonException(2, 5);
		}
		return deviceInfo;
	}

	@Override
	public List<DeviceState> getAllChannels() throws CommonException {
		List<DeviceState> channels = null;
		try {
			// Converts every cached channel in order, and an empty cache gives an empty list. A
			// BusinessException ends the call without returning a partial list.
			List<ChannelInfo2> list = ProviderManager.getChannelCacheProvider().getAllChannels();
			channels = new ArrayList<DeviceState>();
			for (ChannelInfo2 channel2 : list) {
				channels.add(EntityConverter.toChannelState(channel2));
			}
		} catch (BusinessException e) {
			throw new CommonException(e.code, e.message);
		}

		if (channels == null) {
			throw new CommonException("");
		}
		return channels;
	}
}
