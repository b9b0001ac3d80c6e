/*
 * Gives callers an asynchronous front to DeviceService. Each public method builds a BackgroundTask
 * whose doWork calls the located service and posts the result to the supplied ResultCallback as a
 * message with code 1. The proxy itself is a lazily created singleton. The service is held only
 * through a WeakReference, which getService refreshes from ServiceLocator whenever it has been
 * cleared, so the proxy does not keep the service alive by itself.
 */
package com.android.business.device;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.friend.DeviceList;
import com.android.business.model.AddressInfo;
import com.android.business.model.CardInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 设备服务代理
 *
 */
public class ServiceProxy {

	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * object to other threads.
	 */
	private static volatile ServiceProxy instance = null;
	private volatile WeakReference<DeviceService> serviceRef = null;

	private BusinessProvider repository = BusinessProviderHolder.getInstance();

	private ServiceProxy() {
	}

	/**
	 * 获取实例
	 */
	public static ServiceProxy getInstance() {
		if (instance == null) {
			synchronized (ServiceProxy.class) {
				if (instance == null) {
					instance = new ServiceProxy();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the service registered under "device" and looks it up again if the weak reference's
	 * target has been collected; both lookups lock on the class object, the same monitor
	 * getInstance uses.
	 */
	private DeviceService getService() {
		if (null == serviceRef) {
			synchronized (ServiceProxy.class) {
				if (null == serviceRef) {
					serviceRef = new WeakReference<DeviceService>((DeviceService) ServiceLocator.getService("device"));
				}
			}
		}
		DeviceService deviceService = serviceRef.get();
		// Cleared reference: fetch the service again and replace the reference, so that later
		// calls reuse the new instance.
		if (deviceService == null) {
			synchronized (ServiceProxy.class) {
				deviceService = (DeviceService) ServiceLocator.getService("device");
				serviceRef = new WeakReference<DeviceService>(deviceService);
			}
		}
		return deviceService;
	}

	/**
	 * @param rdn 设备标识
	 * @param callback 回调接口
	 */
	public void getDeviceInfos(final long rdn, final ResultCallback callback) {
		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				List<CardInfo> result = getService().getDeviceInfos(rdn);
				// The list is passed as the message object unchanged; the receiver must cast it
				// back to List<CardInfo>.
				callback.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	/**
	 * 获取设备信息列表
	 * @param callback 回调接口
	 */
	public void getAllDeviceInfos(final ResultCallback callback) {
		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				List<CardInfo> result = getService().getAllDeviceInfos();
				callback.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	/**
	 * @param deviceInfo 查询条件
	 * @param callback 回调实例,返回匹配结果
	 */
	public void matchesQuery(final AddressInfo deviceInfo, final ResultCallback callback) {
		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				boolean result = getService().matchesQuery(deviceInfo);
				// Boxed into a Boolean for the message's object slot; receivers cast it back to
				// Boolean.
				callback.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
			}
		};
	}

	/**
	 * @param key
	 * @param callback
	 */
	public void getItemsByKey(final String key, final ResultCallback callback) {
		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				List<DeviceList> result = getService().getItemsByKey(key);
				// Same pattern as the other methods: only the callback message carries the result
				// back, with code 1 and the list as its object.
				callback.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	/**
	 * 根据设备类型获取设备
	 * @param deviceType(设备类型)
	 * @param callback(处理完成回调)
	 */
	public void getItemsByType(final String deviceType, final ResultCallback callback) {
		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				List<DeviceList> result = getService().getItemsByType(deviceType);
				callback.obtainMessage(1, result).sendToTarget();
			}
		};
	}
}
