package com.android.business.j;

import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.i.BusinessException;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;

import java.util.List;

/**
 * 控制设备 操作的一个最顶层代理者，负责从服务器将数据同步到本地
 */
public class DeviceManager {

	/**
	 * DeviceServiceImpl reaches devices only through this manager.
	 */
	DeviceRegistry registry;
	private BusinessProvider store;
	private byte[] lock = new byte[0];

	protected DeviceManager() {
		registry = new DeviceRegistry();
		store = BusinessProviderHolder.getInstance();
	}

	public DeviceDetail2 getInfo(String uuid) throws BusinessException {
		return registry.getInfo(uuid);
	}

	public DeviceDetail2 getInfoByPair(String name, String macAddr)
			throws BusinessException {
		return registry.findByPair(name, macAddr);
	}

	public List<DeviceDetail2> getAllInfos() {
		return registry.getAllInfos();
	}

	public List<DeviceDetail2> getInfosByType(DeviceInfo.ProductModel type)
			throws BusinessException {
		return registry.getInfosByType(type);
	}

	public Device getDevice(String uuid) throws BusinessException {
		return registry.getDevice(uuid);
	}

	public List<DeviceDetail2> refresh()
			throws BusinessException {

		// Fetch, clear and refill run under one lock so two refreshes cannot interleave. If
		// listSessions throws, clear is not reached and the old devices remain. Clear and refill
		// also hold the registry's lock, so its readers see the old devices or the new ones.
		synchronized (lock) {
			List<DeviceDetail2> infos = store.listSessions();
			synchronized (registry.lock) {
				registry.clear();
				registry.addAll(infos);
			}
		}

		// This runs after the lock is released, so another refresh may already have replaced the
		// contents.
		return registry.getAllInfos();
	}

	public DeviceDetail2 findByName(String firmware) throws BusinessException {
		return registry.findByName(firmware);
	}

	public List<Device> getDevices() {
		return registry.getDevices();
	}

	public List<DeviceDetail2> getInfosByKey(String key)
			throws BusinessException {
		return registry.getInfosByKey(key);
	}
}
