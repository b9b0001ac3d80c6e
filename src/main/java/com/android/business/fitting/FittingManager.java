/*
 * Owns the FittingFactory cache and answers lookups from it, while reflush rebuilds the cache from
 * the platform's full accessory list. Reflush holds this manager's own lock while it fetches,
 * clears and refills, so two reflushes on one manager cannot interleave. Readers go through the
 * factory and see whatever the cache holds at that moment.
 */
package com.android.business.fitting;

import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.List;

public class FittingManager {
	private byte[] lock = new byte[0];
	FittingFactory factory = null;
	private IPlatformService platformService = PlatformServiceFactory
			.createPlatFormService();

	protected FittingManager() {
		factory = new FittingFactory();
	}

	// 获取配件对象
	public Fitting getFittingByUUid(String randomUuid) throws BusinessException {
		return factory.getFitting(randomUuid);
	}

	public FittingInfo getFittingInfo(String deviceId, final String channelId)
			throws BusinessException {
		return factory.getFittingInfo(deviceId, channelId);
	}
	
	public FittingInfo getFittingInfoByID(String id) throws BusinessException {
		return factory.getFittingInfoById(id);
	}
	
	public FittingInfo getFittingInfoByUUid(String randomUuid) throws BusinessException
	{
		return factory.getFittingInfo(randomUuid);
	}
	
	public List<Fitting> getFittingList()
	{
		return factory.getFittingList();
	}

	/**
	 * Resolves the device id to its record through the device module, then filters by that
	 * record's serial code, because the factory compares stored device ids against that value.
	 */
	public List<FittingInfo> getFittingListByDeviceId(String deviceId)
			throws BusinessException {
		DeviceInfo device = DeviceModuleProxy.getInstance().getDevice(deviceId);
		return factory.getFittingListByDeviceId(device.getSnCode());
	}
	
	public List<FittingInfo> getFittingListByType(DeviceInfo.DeviceType type)
			throws BusinessException {
		return factory.getFittingListByType(type);
	}

	public List<FittingInfo> getList() {
		return factory.getFittingInfoList();
	}
	
	/**
	 * The fetch comes before the clear, so a failing service call throws with the old cache still
	 * intact. The returned list is a fresh copy taken after the lock is released.
	 */
	public List<FittingInfo> reflush() throws BusinessException {
		synchronized (lock) {
			List<FittingInfo> fittingList = platformService.getFittingList();
			factory.clear();
			factory.add(fittingList);
		}
		return factory.getFittingInfoList();
	}
}
