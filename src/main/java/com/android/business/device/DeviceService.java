/*
 * Declares the device queries that ServiceProxy runs on a background task after looking up an
 * implementation under the key "device"; every method may throw BusinessException, which the
 * caller must handle.
 */
package com.android.business.device;

import com.android.business.i.BusinessException;
import com.android.business.friend.DeviceList;
import com.android.business.model.AddressInfo;
import com.android.business.model.CardInfo;

import java.util.List;

/**
 * 设备管理服务
 *
 */
public interface DeviceService {

	List<CardInfo> getDeviceInfos(long rdn) throws BusinessException;

	List<DeviceList> getItemsByKey(String groupId) throws BusinessException;

	boolean matchesQuery(AddressInfo deviceInfo) throws BusinessException;

	List<DeviceList> getItemsByType(String deviceType) throws BusinessException;

	/**
	 *获取设备列表
	 */
	List<CardInfo> getAllDeviceInfos() throws BusinessException;
}
