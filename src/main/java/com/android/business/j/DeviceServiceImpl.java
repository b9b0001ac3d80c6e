/*
 * BusinessModule that implements DeviceService in two ways: it resolves a uuid through
 * DeviceManager's registry and calls the matching Device subclass, or it goes straight to the
 * store for system-wide lists. Commands that need a particular subclass check it with instanceof
 * and throw code 8002 when the registry holds a different type. An unknown uuid fails earlier,
 * with 8001. manager and store are null until start() runs, so start must come before any other
 * call.
 */
package com.android.business.j;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.model.AlarmType;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.RecordSegment;
import com.android.business.model.SensorReadings;
import com.android.business.model.SwitchPair;
import com.android.business.i.BusinessException;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;

import java.util.List;

/**
 * 设备 服务
 */
public class DeviceServiceImpl extends BusinessModule implements DeviceService {

	DeviceManager manager;
	private BusinessProvider store;

	public DeviceServiceImpl(BusinessContext context) {
		super(context);
	}
	
	@Override
	public boolean start() {
		manager = new DeviceManager();
		store = BusinessProviderHolder.getInstance();
		return true;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	/**
	 * Returns the cache when it has entries; only an empty or null list triggers getAllInfos,
	 * which reloads from the store, and then the cache is read again. For example, an empty
	 * registry leads to one store fetch and the new list is returned, while three cached devices
	 * lead to no fetch.
	 */
	@Override
	public List<DeviceDetail2> refresh() throws BusinessException {
		List<DeviceDetail2> list = manager.getAllInfos();
		if (list == null || list.isEmpty()) {
			getAllInfos();
		}
		return manager.getAllInfos();
	}

	/**
	 * This is always a full reload via DeviceManager.refresh, which replaces every Device object,
	 * so per-device state such as SwitchDevice's saved items is dropped.
	 */
	@Override
	public List<DeviceDetail2> getAllInfos() throws BusinessException {
		return manager.refresh();
	}

	@Override
	public List<DeviceDetail2> getInfosByType(DeviceInfo.ProductModel type)
			throws BusinessException {
		return manager.getInfosByType(type);
	}

	@Override
	public DeviceDetail2 getInfo(String uuid) throws BusinessException {
		return manager.getInfo(uuid);
	}

	@Override
	public DeviceDetail2 findByName(String firmware) throws BusinessException {
		return manager.findByName(firmware);
	}

	@Override
	public DeviceDetail2 getInfoByPair(String name, String macAddr)
			throws BusinessException {
		return manager.getInfoByPair(name, macAddr);
	}

	@Override
	public List<DeviceDetail2> getInfosByKey(String key)
			throws BusinessException {
		return manager.getInfosByKey(key);
	}

	/**
	 * isOnline and the other SwitchDevice-only commands follow one pattern: look up the device,
	 * check the subclass, then delegate.
	 */
	@Override
	public boolean isOnline(String uuid) throws BusinessException {

		Device device = manager.getDevice(uuid);
		if (!(device instanceof SwitchDevice)) {
			throw new BusinessException(8002);
		}

		return ((SwitchDevice) device).isOnline();
	}

	@Override
	public boolean hasActiveSensor() throws BusinessException {
		
		// getDevices returns a copy, so the store calls made by getState below run without holding
		// the registry lock.
		for (Device device : manager.getDevices()) {
			if (device.info.getProductModel() == DeviceInfo.ProductModel.MOVE_SENSOR
					|| device.info.getProductModel() == DeviceInfo.ProductModel.INFRARED_SENSOR) {
				if (device.info.getOnlineState() != DeviceInfo.OnlineState.Online) {
					continue;
				}
				// Offline sensors are skipped before any store call. An online MOVE_SENSOR whose
				// state is 7 returns true at once; one at 11 is passed over and the scan
				// continues.
				if (device.getState() <= 10) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean toggle(String uuid) throws BusinessException {
		
		Device device = manager.getDevice(uuid);
		if (!(device instanceof SwitchDevice)) {
			throw new BusinessException(8002);
		}
		
		return ((SwitchDevice) device).toggle();
	}

	@Override
	public boolean unbind(DeviceDetail2 info) throws BusinessException {
		
		boolean ret = store.setTripleAlt(info.getFirmware(),
				info.getIpAddress(), info.getName());
		// A successful store call reloads the whole registry, so the devices cached before this
		// call are replaced.
		if (ret) {
			getAllInfos();
		}
		return ret;
	}

	@Override
	public boolean setSwitch(String uuid, DeviceDetail2.SwitchState state, long unit)
			throws BusinessException {
		Device device = manager.getDevice(uuid);
		if (!(device instanceof SwitchDevice)) {
			throw new BusinessException(8002);
		}
		
		return ((SwitchDevice) device).setSwitch(state, unit);
	}

	@Override
	public ConfigurableDevice.Config getConfig(String uuid)
			throws BusinessException {
		
		Device device = manager.getDevice(uuid);
		if (!(device instanceof ConfigurableDevice)) {
			throw new BusinessException(8002);
		}
		return ((ConfigurableDevice) device).getConfig();
	}

	@Override
	public int getStateOf(String uuid) throws BusinessException {
		
		// There is no type check here because every Device has getState, so an unknown uuid (8001)
		// is the only lookup failure.
		return manager.getDevice(uuid).getState();
	}

	@Override
	public boolean setConfig(String uuid, ConfigurableDevice.Config config)
			throws BusinessException {
		
		Device device = manager.getDevice(uuid);
		if (!(device instanceof ConfigurableDevice)) {
			throw new BusinessException(8002);
		}
		return ((ConfigurableDevice) device).setConfig(config);
	}

	@Override
	public double getLevel(String uuid) throws BusinessException {
		
		return manager.getDevice(uuid).getLevel();
	}

	@Override
	public List<Integer> fit(String uuid, List<AlarmType> types,
			String beginTime, String endTime) throws BusinessException {
		
		return manager.getDevice(uuid).fit(types, beginTime, endTime);
	}

	@Override
	public boolean removeRecord(String uuid, String wifi) throws BusinessException {
		
		return manager.getDevice(uuid).remove(wifi);
	}


	/**
	 * listEntries and getSummary skip the registry and return the store's result directly.
	 */
	@Override
	public List<RecordSegment> listEntries()
			throws BusinessException {

		return store.listStates();
	}

	@Override
	public SensorReadings getSummary() throws BusinessException {

		return store.getConfigSnapshot();
	}

	@Override
	public DeviceDetail2.Geolocation getMode(
			String uuid) throws BusinessException {

		Device device = manager.getDevice(uuid);
		if (!(device instanceof SwitchDevice)) {
			throw new BusinessException(8002);
		}

		return ((SwitchDevice) device).getMode();
	}

	@Override
	public SwitchPair getTemporaryItem(String uuid)
			throws BusinessException {

		Device device = manager.getDevice(uuid);
		if (!(device instanceof SwitchDevice)) {
			throw new BusinessException(8002);
		}
		return ((SwitchDevice) device).getTemporaryItem();
	}

	@Override
	public List<SwitchPair> getOtherItems(String uuid)
			throws BusinessException {

		Device device = manager.getDevice(uuid);
		if (!(device instanceof SwitchDevice)) {
			throw new BusinessException(8002);
		}
		
		return ((SwitchDevice) device).getOtherItems();
	}

	@Override
	public boolean syncItems(String uuid) throws BusinessException {

		// Relies on an earlier getOtherItems for the same uuid since the last reload; otherwise
		// the SwitchDevice's saved list is still null.
		Device device = manager.getDevice(uuid);
		if (!(device instanceof SwitchDevice)) {
			throw new BusinessException(8002);
		}
		
		return ((SwitchDevice) device).syncItems();
	}
}
