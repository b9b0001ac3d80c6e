/*
 * Wraps one accessory's FittingInfo record and forwards per-accessory queries to the platform
 * service, supplying the record's device id, channel id and id itself. A rename writes the new
 * name into the record only after the service reports success, so the cached name follows the
 * platform.
 */
package com.android.business.fitting;

import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.List;

public class Fitting {
	protected IPlatformService platformService = PlatformServiceFactory
            .createPlatFormService();
	/**
	 * FittingFactory sets this right after construction; every method reads it, so it must be
	 * assigned before any call.
	 */
	public FittingInfo date;
	
	 
	public String getUuid() {
		return date.getUuid();
	}

	public String getName() {
		return date.getName();
	}

	public List<Integer> getAlarmStatistics(List<AlarmMessageInfo.AlarmMessageType> type, String beginTime, String endTime) throws BusinessException {
		return platformService.getAlarmStatistics(date.getDeviceId(), date.getChannelId(), type, beginTime, endTime);
	}
	
	public int queryBatteryPower() throws BusinessException {
		// The service takes the channel id first here, unlike getAlarmStatistics, which passes the
		// device id first.
		return platformService.queryBatteryPower(date.getChannelId(),
				date.getDeviceId());
	}
	
	public double queryRealPower() throws BusinessException {
		return platformService.queryRealPower(date.getChannelId(),
				date.getDeviceId());
	}
	
	/**
	 * Returns the service's answer unchanged; on false the local name keeps its old value.
	 */
	public boolean rename(String name) throws BusinessException {
		boolean result = platformService.rename(name,
				date.getId(), date.getChannelId(), date.getDeviceId());
		if (result) {
			date.setName(name);
		}
		return result;
	}
}
