/*
 * Base device wrapper: each method forwards one store call built from the info record, which
 * DeviceRegistry.addInfo assigns right after construction. remove is the only method that writes
 * back into that record.
 */
package com.android.business.j;

import com.android.business.model.AlarmType;
import com.android.business.model.DeviceDetail2;
import com.android.business.i.BusinessException;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;

import java.util.List;

/**
 * 描述设备的操作
 */
public class Device {
	public DeviceDetail2 info;
	protected BusinessProvider store = BusinessProviderHolder.getInstance();

	public double getLevel() throws BusinessException {
		return store.querySocketRealPower(info.getName(), info.getIpAddress());
	}

	/**
	 * 获取某个时间范围内的传感器警报信息
	 * 
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 * @throws BusinessException
	 */
	public List<Integer> fit(List<AlarmType> type, String beginTime,
			String endTime) throws BusinessException {
		// Passes the IP address first and the name second, the reverse of getLevel and getState.
		return store.listMatches(info.getIpAddress(), info.getName(), type,
				beginTime, endTime);
	}

	/**
	 * 服务器设置成功后同步更新本地信息
	 */
	public boolean remove(String wifi) throws BusinessException {

		boolean ret = store.renameZBDevice(wifi, info.getFirmware(), info.getName(),
				info.getIpAddress());
		if (ret) {
			// The info object is the same one the registry returns from getInfo, so anyone holding
			// it sees the new MAC address at once, until the next refresh replaces it.
			info.setMacAddress(wifi);
		}
		return ret;
	}

	public int getState() throws BusinessException {
		return store.queryBatteryPower(info.getName(), info.getIpAddress());
	}

	
}
