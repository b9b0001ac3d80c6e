/*
 * Map from uuid to Device, kept in the order entries were added, which DeviceManager clears and
 * refills on each refresh. A lookup by uuid throws code 8001 when the uuid is absent. The pair and
 * firmware scans return the first match in insertion order and throw 8001 when nothing matches,
 * while the list-returning scans give an empty list instead. Each list returned is a new
 * ArrayList, so callers can iterate it while a refresh replaces the map's contents.
 */
package com.android.business.j;

import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.i.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述设备，数据代理，供DeviceManager使用.方便共享数据
 */
public class DeviceRegistry extends LinkedHashMap<String, Device> {
	/**
	 * Bulk reads and inserts take this lock, and DeviceManager's clear and refill; the single
	 * containsKey/get lookups in getDevice and getInfo do not.
	 */
	final byte[] lock = new byte[0];

	protected DeviceRegistry() {
	}

	private boolean addInfo(DeviceDetail2 info) {

		Device device = null;
		// Chooses the wrapper by product model: JACK gives a SwitchDevice, MOVE_SENSOR a
		// ConfigurableDevice, and anything else a plain Device. The model must be non-null, since
		// a switch on a null enum throws NullPointerException.
		switch (info.getProductModel()) {
		case JACK:
			device = new SwitchDevice();
			break;
		case MOVE_SENSOR:
			device = new ConfigurableDevice();
			break;
		default:
			device = new Device();
			break;
		}

		device.info = info;

		synchronized (lock) {
			// An existing uuid is overwritten but keeps its original iteration position, so a
			// duplicate uuid in one refresh leaves the later info in the earlier slot.
			put(info.getUuid(), device);
		}
		return true;
	}

	public DeviceDetail2 findByPair(String name, String macAddr)
			throws BusinessException {
		DeviceDetail2 deviceInfo = null;
		synchronized (lock) {
			for (Device device : this.values()) {
				// name is compared with the stored IP address, and macAddr with the stored name.
				if (device.info.getIpAddress().equals(name)
						&& device.info.getName().equals(macAddr)) {
					deviceInfo = device.info;
					break;
				}
			}
		}

		if (deviceInfo == null) {
			throw new BusinessException(8001);
		} else {
			return deviceInfo;
		}
	}

	public Device getDevice(String uuid) throws BusinessException {
		if (!containsKey(uuid)) {
			throw new BusinessException(8001);
		}
		return get(uuid);
	}

	public List<DeviceDetail2> getAllInfos() {

		List<DeviceDetail2> deviceInfos = new ArrayList<>();
		synchronized (lock) {
			for (Device device : this.values()) {
				deviceInfos.add(device.info);
			}
		}
		return deviceInfos;
	}

	public List<DeviceDetail2> getInfosByType(DeviceInfo.ProductModel type)
			throws BusinessException {
		List<DeviceDetail2> deviceInfos = new ArrayList<>();
		synchronized (lock) {
			for (Device device : this.values()) {
				if (device.info.getProductModel() == type) {
					deviceInfos.add(device.info);
				}
			}
		}
		return deviceInfos;
	}

	/**
	 * Each addInfo takes the lock on its own, so the whole list is added as one step only when the
	 * caller holds lock around this loop.
	 */
	public void addAll(List<DeviceDetail2> deviceInfos) {
		for (DeviceDetail2 deviceInfo : deviceInfos) {
			addInfo(deviceInfo);
		}
	}

	public DeviceDetail2 getInfo(String uuid) throws BusinessException {
		if (!containsKey(uuid)) {
			throw new BusinessException(8001);
		}
		return get(uuid).info;
	}

	public List<Device> getDevices() {
		List<Device> values = new ArrayList<Device>();
		synchronized (lock) {
			for (Device device : this.values()) {
				values.add(device);
			}
		}
		return values;
	}

	public DeviceDetail2 findByName(String firmware) throws BusinessException {
		DeviceDetail2 result = null;
		synchronized (lock) {
			for (Device device : this.values()) {
				if (device.info.getFirmware().equals(firmware)) {
					result = device.info;
					break;
				}
			}
		}
		if (result == null) {
			throw new BusinessException(8001);
		} else {
			return result;
		}
	}

	public List<DeviceDetail2> getInfosByKey(String key)
			throws BusinessException {
		List<DeviceDetail2> result = new ArrayList<>();
		synchronized (lock) {
			for (Device device : this.values()) {
				if (device.info.getIpAddress().equals(key)) {
					result.add(device.info);
				}
			}
		}
		return result;
	}

}
