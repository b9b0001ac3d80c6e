/*
 * Contract that DeviceFacade calls and DeviceServiceImpl implements. It covers lookups over the
 * cached device registry, commands routed to one device by uuid, and a few store queries that span
 * the whole system.
 */
package com.android.business.j;

import com.android.business.model.AlarmType;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.RecordSegment;
import com.android.business.model.SensorReadings;
import com.android.business.model.SwitchPair;
import com.android.business.i.BusinessException;

import java.util.List;

public interface DeviceService {

	/**
	 * 返回{ SET of DeviceInfo }
	 * @return
	 * @throws BusinessException
	 */
	public List<DeviceDetail2> refresh()
			throws BusinessException;

	/**
	 * In DeviceServiceImpl this reloads from the store every time, whereas refresh loads only when
	 * the cache is empty.
	 */
	public List<DeviceDetail2> getAllInfos() throws BusinessException;

	public List<DeviceDetail2> getInfosByType(DeviceInfo.ProductModel productModel)
			throws BusinessException;

	public DeviceDetail2 getInfo(String uuid) throws BusinessException;

	public DeviceDetail2 findByName(String firmware) throws BusinessException;


	public DeviceDetail2 getInfoByPair(String name, String macAddr)
			throws BusinessException;

	public List<DeviceDetail2> getInfosByKey(String key)
			throws BusinessException;

	/**
	 * 切换开关状态(SwitchState状态)
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public boolean toggle(String uuid)
			throws BusinessException;

	/**
	 * DeviceServiceImpl sends the device's firmware, IP address and name to the store, and reloads
	 * all devices after a true result.
	 */
	public boolean unbind(DeviceDetail2 device)
			throws BusinessException;

	/**
	 * from and delay pass unchanged to the store's setTimedValue; only SwitchDevice entries accept
	 * the call.
	 */
	public boolean setSwitch(String uuid, DeviceDetail2.SwitchState from, long delay)
			throws BusinessException;

	/**
	 * 只适用于"MOVE_SENSOR"
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public ConfigurableDevice.Config getConfig(String uuid)
			throws BusinessException;

	/**
	 * Works for any device type; the implementation returns the store's queryBatteryPower result.
	 */
	public int getStateOf(String uuid) throws BusinessException;

	/**
	 * 只适用于"MOVE_SENSOR"
	 * 
	 * @param config
	 * @return
	 * @throws BusinessException
	 */
	public boolean setConfig(String uuid, ConfigurableDevice.Config config)
			throws BusinessException;

	public double getLevel(String uuid) throws BusinessException;

	/**
	 * 取列表数据中某一时间段中的AlarmType类型的设备状态切换
	 * 
	 * @param type
	 * @param beginTime
	 * @param endTime
	 * @return
	 * @throws BusinessException
	 */
	public List<Integer> fit(String uuid, List<AlarmType> type,
			String beginTime, String endTime) throws BusinessException;

	/**
	 * Stores wifi locally as the device's MAC address once the store call succeeds.
	 */
	public boolean removeRecord(String uuid, String wifi)
			throws BusinessException;


	public List<RecordSegment> listEntries() throws BusinessException;


	public DeviceDetail2.Geolocation getMode(String uuid) throws BusinessException;

	public SensorReadings getSummary() throws BusinessException;


	public boolean hasActiveSensor() throws BusinessException;

	public boolean isOnline(String uuid) throws BusinessException;

	public SwitchPair getTemporaryItem(String uuid)
			throws BusinessException;

	public List<SwitchPair> getOtherItems(String uuid)
			throws BusinessException;

	/**
	 * Submits the list saved by the most recent getOtherItems on the same device object, so
	 * getOtherItems must be called first.
	 */
	public boolean syncItems(String uuid) throws BusinessException;

}
