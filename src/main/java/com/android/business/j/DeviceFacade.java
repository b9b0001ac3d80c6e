/*
 * Singleton front end that hands device calls to the DeviceService registered under "fitting".
 * Synchronous lookups run on the caller's thread. Each *Async method builds a BackgroundTask
 * around the callback; its doWork calls one service method and posts the result to the callback as
 * a message with what 1. refreshAsync differs: it posts to getHandler() instead. The service is
 * held weakly and looked up again whenever the reference is empty, so no call depends on the
 * facade keeping it alive.
 */
package com.android.business.j;

import android.os.Handler;

import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.model.AlarmType;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.RecordSegment;
import com.android.business.model.SensorReadings;
import com.android.business.model.SwitchPair;
import com.android.business.i.BusinessException;
import com.android.business.devicemap.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 只负责将线程放到后台去，具体执行全部交由DeviceServiceImpl处理
 */
public class DeviceFacade {

	/**
	 * Weak so the facade does not keep the service alive; volatile so a reference set under the
	 * lock is seen by threads that skip the lock.
	 */
	private volatile WeakReference<DeviceService> serviceRef;
	/**
	 * Volatile lets the double-checked creation in getInstance publish a fully built facade to
	 * threads that read it without the lock.
	 */
	private static volatile DeviceFacade instance;

	private DeviceFacade() {
	}

	public static DeviceFacade getInstance() {
		if (instance == null) {
			synchronized (DeviceFacade.class) {
				if (instance == null) {
					instance = new DeviceFacade();
				}
			}
		}
		return instance;
	}

	private DeviceService getService() {

		// On the first call the service is looked up once under the class lock; the inner check
		// stops two threads from both building the reference.
		if (serviceRef == null){
			synchronized (DeviceFacade.class) {
				if (serviceRef == null) {
					serviceRef = new WeakReference<DeviceService>(
							(DeviceService) ServiceLocator.get("fitting"));
				}
			}
		}

		DeviceService service = serviceRef.get();
		// The referent was collected, or the lookup returned null, so the service is fetched again
		// and the reference replaced. The fresh strong local is what gets returned, so it cannot
		// vanish before the caller uses it.
		if (service == null) {
			synchronized (DeviceFacade.class) {
				service = (DeviceService) ServiceLocator.get("fitting");
				serviceRef = new WeakReference<DeviceService>(service);
			}
		}
		return service;
	}

	/**
	 * These synchronous getters block the calling thread on the service and throw its
	 * BusinessException directly.
	 */
	public DeviceDetail2 getInfoByPair(String name, String macAddr)
			throws BusinessException {
		return getService().getInfoByPair(name, macAddr);
	}

	public List<DeviceDetail2> getInfosByType(DeviceInfo.ProductModel type)
			throws BusinessException {

		return getService().getInfosByType(type);
	}

	public List<DeviceDetail2> getInfosByKey(String key)
			throws BusinessException {
		return getService().getInfosByKey(key);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void fetchAll(final ResultCallback callback) {

		// The task is not kept, and running doWork is left to BackgroundTask; a BusinessException
		// thrown there propagates out of doWork to it.
		new BackgroundTask(callback) {

			@Override
			public void doWork() throws BusinessException {

				List<DeviceDetail2> list = getService().getAllInfos();
				callback.obtainMessage(
						1, list).sendToTarget();
			}
		};

	}

	/**
	 * Calls the service's unbind with info; in DeviceServiceImpl a true result also reloads the
	 * device list.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addAsync(final DeviceDetail2 info, final ResultCallback callback) {

		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				boolean result = getService().unbind(info);
				callback.obtainMessage(
						1, result).sendToTarget();
			}
		};
	}

	/**
	 * In DeviceServiceImpl this fails with code 8002 when uuid does not name a SwitchDevice.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void toggleAsync(final String uuid, final ResultCallback callback) {

		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				boolean result = getService().toggle(uuid);
				callback.obtainMessage(
						1, result).sendToTarget();
			}
		};
	}

	/**
	 * unit is passed unchanged to SwitchDevice.setSwitch and from there to the store's
	 * setTimedValue.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setSwitchAsync(final String uuid, final DeviceDetail2.SwitchState state,
			final long unit, final ResultCallback callback) {

		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				boolean result = getService().setSwitch(uuid, state, unit);
				callback.obtainMessage(
						1, result).sendToTarget();
			}
		};
	}

	/**
	 * Only ConfigurableDevice entries accept a config; others fail with 8002 before anything is
	 * sent.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setConfigAsync(final String uuid, final ConfigurableDevice.Config config,
			final ResultCallback callback) {

		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				boolean result = getService().setConfig(uuid, config);
				callback.obtainMessage(
						1, result).sendToTarget();
			}
		};
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void fitAsync(final String uuid, final List<AlarmType> types,
			final String beginTime, final String endTime,
			final ResultCallback callback) {

		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				List<Integer> rest = getService().fit(uuid, types, beginTime,
						endTime);
				callback.obtainMessage(
						1, rest).sendToTarget();
			}
		};

	}

	public DeviceDetail2 getInfo(String uuid) throws BusinessException {

		return getService().getInfo(uuid);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void refreshAsync(final ResultCallback callback) {

		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {

				// In DeviceServiceImpl, refresh fetches from the store only when the registry is
				// empty; otherwise it returns the cached list.
				List<DeviceDetail2> infos = getService().refresh();

				// The result goes to the handler that BackgroundTask exposes through getHandler(),
				// not to the callback; when that handler is null, nothing is posted.
				Handler handler =  getHandler();
				if (handler!= null) {
					 handler.obtainMessage(
								1, infos)
								.sendToTarget();
				}

			}
		};
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getLevelAsync(final String uuid, final ResultCallback callback) {

		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				double level = getService().getLevel(uuid);
				// level is a double, so it is autoboxed to a Double to fit the message object.
				callback.obtainMessage(
						1, level).sendToTarget();
			}
		};

	}

	/**
	 * removeRecord ends in Device.remove, which stores wifi as the MAC address on the shared info
	 * once the store call succeeds.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void removeRecordAsync(final String uuid, final String wifi,
			final ResultCallback callback) {

		new BackgroundTask(callback) {
			@Override
			public void doWork() throws BusinessException {
				boolean result = getService().removeRecord(uuid, wifi);
				callback.obtainMessage(
						1, result).sendToTarget();
			}
		};
	}

	public DeviceDetail2 findByName(String firmware) throws BusinessException {
		return getService().findByName(firmware);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void listEntriesAsync(final ResultCallback callback) {

		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			List<RecordSegment> list = getService().listEntries();
			callback.obtainMessage(
					1, list).sendToTarget();
		}
		};
	}

	/**
	 * Non-switch devices fail with 8002; the Geolocation comes from the store's
	 * querySocketPowerConsumption.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getModeAsync(final String uuid, final ResultCallback callback) {

		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			DeviceDetail2.Geolocation result = getService().getMode(uuid);
			callback.obtainMessage(
					1, result).sendToTarget();
		}
		};
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getSummaryAsync(final ResultCallback callback) {

		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			SensorReadings result = getService().getSummary();
			callback.obtainMessage(
					1, result).sendToTarget();
		}
		};
	}

	/**
	 * This works for any device type, since getStateOf calls the base Device.getState; the int
	 * result is boxed to Integer.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getStateAsync(final String uuid, final ResultCallback callback) {

		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			int result = getService().getStateOf(uuid);
			callback.obtainMessage(
					1, result).sendToTarget();
		}
		};
	}

	/**
	 * Posts true as soon as one online MOVE_SENSOR or INFRARED_SENSOR device reports a state of 10
	 * or less.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void hasActiveSensorAsync(final ResultCallback callback) {
		
		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			boolean result = getService().hasActiveSensor();
			callback.obtainMessage(
					1, result).sendToTarget();
		}
		};
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void isOnlineAsync(final String uuid, final ResultCallback callback)
			throws BusinessException {

		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			boolean result = getService().isOnline(uuid);
			callback.obtainMessage(
					1, result).sendToTarget();
		}
		};
	}
	/**
	 * Posts the plan entry labelled "temporary", or null when the plan has none.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getTemporaryItemAsync(final String uuid, final ResultCallback callback)
			throws BusinessException {

		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			SwitchPair result = getService().getTemporaryItem(uuid);
			callback.obtainMessage(
					1, result).sendToTarget();
		}
		};
	}
	/**
	 * The posted list lacks the "temporary" entry, and it is also saved on the SwitchDevice for
	 * syncItemsAsync.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getOtherItemsAsync(final String uuid, final ResultCallback callback)
			throws BusinessException {

		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			List<SwitchPair> result = getService().getOtherItems(uuid);
			callback.obtainMessage(
					1, result).sendToTarget();
		}
		};
	}
	/**
	 * Sends the list saved by the last getOtherItemsAsync for this uuid. Run that first, and again
	 * after any refresh, because a refresh rebuilds the device objects.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void syncItemsAsync(final String uuid, final ResultCallback callback)
			throws BusinessException {

		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			boolean result = getService().syncItems(uuid);
			callback.obtainMessage(
					1, result).sendToTarget();
		}
		};
	}

	/**
	 * Entries that are not ConfigurableDevice fail with 8002 inside doWork.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getConfigAsync(final String uuid, final ResultCallback callback) {
		
		new BackgroundTask(callback) {
		@Override
		public void doWork() throws BusinessException {
			ConfigurableDevice.Config config = getService().getConfig(uuid);
			callback.obtainMessage(
					1, config).sendToTarget();
		}
		};
	}
	
}
