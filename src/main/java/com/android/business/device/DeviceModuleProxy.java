/*
 * Gives UI code one shared entry point for device operations, forwarding each call either to the
 * device business module looked up under the name "device" or to a platform service made once in
 * the constructor. Most methods take a handler and return at once: they construct a BaseRunnable
 * or BackgroundTask and keep no reference to it. The blocking call is made in doBusiness or
 * doWork, and the result is reported as a message with what 1, or 2 where a device lookup returns
 * null. The synchronous getters and setters call the module directly on the caller's thread and
 * let BusinessException reach the caller. The module is held only through a weak reference, so
 * getDeviceModule looks it up again whenever the reference has been cleared.
 */
package com.android.business.device;

import android.util.Log;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.common.ICommonModule;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.entity.P2pServerInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.util.Util;
import com.example.dhcommonlib.p2pClient.BindP2PThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeviceModuleProxy {
	/**
	 * Weak, so the proxy does not keep the device module alive. It is null until the first
	 * getDeviceModule call and is replaced whenever its referent is found cleared.
	 */
	private WeakReference<IDeviceModule> mWRDevicModule = null;
	/**
	 * Set only inside getInstance under a null check, so once created it is never reassigned and
	 * every caller shares it.
	 */
	private static DeviceModuleProxy instance;
	/**
	 * Created once in the private constructor. Bind checks, breathing-light reads and writes,
	 * online checks and unbound-device lookups go here rather than to the device module.
	 */
	private IPlatformService platformService;

	private DeviceModuleProxy() {
		platformService = PlatformServiceFactory.createPlatFormService();
	}

	/**
	 * Returns a strong local reference, so the module stays reachable for the rest of the caller's
	 * use even if the weak reference is later cleared.
	 */
	private IDeviceModule getDeviceModule() {
		IDeviceModule deviceModule = null;
		if (null == mWRDevicModule) {
			synchronized (DeviceModuleProxy.class) {
				if (null == mWRDevicModule) {
					deviceModule = (IDeviceModule) Util.getBusinessModule("device");
					mWRDevicModule = new WeakReference<IDeviceModule>(deviceModule);
				}
			}
		} else {
			// A cleared reference gives null here, which triggers a fresh lookup under the class
			// lock.
			deviceModule = mWRDevicModule.get();
			if (null == deviceModule) {
				synchronized (DeviceModuleProxy.class) {
					deviceModule = (IDeviceModule) Util.getBusinessModule("device");
					mWRDevicModule = new WeakReference<IDeviceModule>(deviceModule);
				}
			}
		}
		// Example: two threads both see the field null. The first takes the lock, fetches the
		// module and stores it. The second then finds the field set inside the lock, leaves its
		// local null and reaches this check, which fetches the module again. The check also
		// catches a lookup that itself returned null.
		if(null == deviceModule){
			deviceModule = (IDeviceModule) Util.getBusinessModule("device");
			mWRDevicModule = new WeakReference<IDeviceModule>(deviceModule);
		}
		return deviceModule;
	}

	/**
	 * Double-checked on DeviceModuleProxy.class, the same lock getDeviceModule uses, so only the
	 * first caller constructs the proxy and its platform service.
	 */
	public static DeviceModuleProxy getInstance() {
		if (null == instance) {
			synchronized (DeviceModuleProxy.class) {
				if (null == instance) {
					instance = new DeviceModuleProxy();
				}
			}
		}
		return instance;
	}

	/**
	 * Message 1 carries the new DeviceInfo. A BusinessException from addDevice leaves doBusiness
	 * before any message is posted here.
	 */
	public void AsynAddDevice(final String deviceKey, final String deviceSnCode, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				DeviceInfo dInfo = getDeviceModule().addDevice(deviceKey, deviceSnCode);
				if (dInfo != null) {
					handle.obtainMessage(1, dInfo).sendToTarget();
				} else {
					handle.obtainMessage(2).sendToTarget();// 不应该返回null
				}
			}
		};
	}

	/**
	 * Asks the platform service, not the device module. The boolean is boxed into obj of message
	 * 1.
	 */
	public void AsynCheckBind(final String deviceSnCode, final boolean isMine, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean isBinded = platformService.checkDevcieBind(deviceSnCode, isMine);
				handle.obtainMessage(1, isBinded).sendToTarget();
			}
		};
	}

	/**
	 * Message 1 carries the module's ConnectWifiResult exactly as returned, null included.
	 */
	public void AsynConfigWifi(final String uuid, final WifiInfo wifiInfo, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				DeviceInfo.ConnectWifiResult connectWifiResult = getDeviceModule().configWifi(uuid, wifiInfo);
				handle.obtainMessage(1, connectWifiResult).sendToTarget();

			}
		};
	}

	/**
	 * Message 1 has no obj and is posted only when deleteDevice returns true, so on false the
	 * handler gets nothing from this call. The module takes the id first and the flag second, the
	 * reverse of this method's order.
	 */
	public void AsynDelDevice(final boolean deleteCloudRecords, final String deviceId, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean isDel = getDeviceModule().deleteDevice(deviceId, deleteCloudRecords);
				if (isDel) {
					handle.sendEmptyMessage(1);
				}
			}
		};
	}

	public void AsynGetBreathingLight(final String deviceSnCode, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				String status = platformService.getBreathingLight(deviceSnCode);
				handle.obtainMessage(1, status).sendToTarget();
			}
		};
	}

	/**
	 * Relies on the module returning an ArrayList; any other List implementation makes this cast
	 * throw ClassCastException inside doBusiness.
	 */
	public void AsynGetConfigWifiList(final String uuid, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				ArrayList<WifiInfo> list = (ArrayList<WifiInfo>) getDeviceModule().getConfigWifiList(uuid);
				handle.obtainMessage(1, list).sendToTarget();
			}
		};
	}

	/**
	 * Posts only when a connected network is reported; a null result sends no message.
	 */
	public void AsynGetConnectedWifi(final String uuid, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				WifiInfo wifi = getDeviceModule().getConnectedWifi(uuid);
				if (wifi != null) {
					handle.obtainMessage(1, wifi).sendToTarget();
				}
			}
		};
	}

	/**
	 * The weather area set on the device (channelId "" for the device itself); obj is a list of
	 * province, city and district, with "" for a part not set.
	 */
	public void getWeatherLocation(final String deviceSnCode, final String channelId, final android.os.Handler handle) {
		// The area list is copied into a new ArrayList before posting, so the receiver holds its
		// own list.
		new com.android.business.async.BackgroundTask(handle) {
			@Override
			public void doWork() throws com.android.business.i.BusinessException {
				List<String> area = com.android.business.api.BusinessProviderHolder.getInstance().getWeatherArea(deviceSnCode, channelId);
				handle.obtainMessage(1, new ArrayList<String>(area)).sendToTarget();
			}
		};
	}

	/** Sets the device's weather area; obj is Boolean.TRUE. */
	public void setWeatherLocation(final String deviceSnCode, final String province, final String city,
			final String district, final String channelId, final android.os.Handler handle) {
		new com.android.business.async.BackgroundTask(handle) {
			@Override
			public void doWork() throws com.android.business.i.BusinessException {
				// setWeatherArea takes the channel id second, before the area parts, unlike this
				// method's parameter order.
				boolean result = com.android.business.api.BusinessProviderHolder.getInstance()
						.setWeatherArea(deviceSnCode, channelId, province, city, district);
				handle.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
			}
		};
	}

	/**
	 * Looks the serial code up through the platform service with the "unbind" mode, not in the
	 * module's own device list.
	 */
	public void AsynGetDeviceInfoBySnCode(final String deviceSnCode, final boolean flag, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				DeviceInfo dInfo = platformService.getDeviceInfo(deviceSnCode, "unbind");
				if (dInfo != null) {
					handle.obtainMessage(1, dInfo).sendToTarget();
				} else {
					handle.obtainMessage(2).sendToTarget();// 不应该返回null
				}
			}
		};
	}

	/**
	 * Message 1 carries true after init and then startBind run on the shared BindP2PThread in that
	 * order. It carries false, with an error log, when the common module has no P2P server info.
	 */
	public void AsynInit(final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean result = false;
				P2pServerInfo p2pServerInfo = ((ICommonModule) Util.getBusinessModule("common")).getP2pServerInfo();
				if (null != p2pServerInfo) {
					BindP2PThread.getInstance().init(p2pServerInfo.getIp(), p2pServerInfo.getPort(),
							p2pServerInfo.getCivilSite());
					BindP2PThread.getInstance().startBind();
					result = true;
				} else {
					LogHelper.error("DeviceManager", "P2pServerInfo is null. p2p init failed");
					result = false;
				}

				handle.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	/**
	 * Posts through the handler read back with getHander(), and only when that is non-null.
	 * AsynIsOnlineEx below does the same with "bind" in place of "unbind".
	 */
	public void AsynIsOnline(final String deviceSnCode, final BaseHandler handler) {
		new BaseRunnable(handler) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean status = platformService.checkDeviceOnline(deviceSnCode, "unbind");
				BaseHandler hander = getHander();
				if (null != hander)
					hander.obtainMessage(1, status).sendToTarget();
			}
		};
	}

	public void AsynIsOnlineEx(final String deviceSnCode, final BaseHandler handler) {
		new BaseRunnable(handler) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean status = platformService.checkDeviceOnline(deviceSnCode, "bind");
				BaseHandler hander = getHander();
				if (null != hander)
					hander.obtainMessage(1, status).sendToTarget();
			}
		};
	}

	public void AsynSetBreathingLight(final String deviceSnCode, final boolean status, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean result = platformService.setBreathingLight(deviceSnCode, status);
				handle.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	/**
	 * Renames the device and then reads it again through getDevice, so message 1 carries the
	 * refreshed DeviceInfo rather than setDeviceName's boolean. Nothing is posted if the read
	 * returns null.
	 */
	public void AsynSetName(final String uuid, final String name, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				getDeviceModule().setDeviceName(uuid, name);
				DeviceInfo deviceInfo = getDevice(uuid);
				if (deviceInfo != null)
					handle.obtainMessage(1, deviceInfo).sendToTarget();
			}
		};
	}

	/**
	 * Message 1 carries true once uninit returns.
	 */
	public void AsynUninit(final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				BindP2PThread.getInstance().uninit();
				handle.obtainMessage(1, true).sendToTarget();
			}
		};
	}

	/**
	 * The module takes uuid first and packageUrl second, the reverse of this method. An empty
	 * message 1 is posted once upgradeDevice returns.
	 */
	public void AsynUpgradeDevice(final String packageUrl, final String uuid, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				getDeviceModule().upgradeDevice(uuid, packageUrl);
				handle.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Polls about once a second until a device comes back or the handler is canceled, so message 1
	 * is sent at most once. Cancellation is checked only before each poll, so stopping can take up
	 * to a second plus one request. An interrupt during the sleep is printed and the loop carries
	 * on.
	 */
	public void AsynWaitOnline(final String deviceSnCode, final BaseHandler handler) {
		new BaseRunnable(handler) {

			@Override
			public void doBusiness() throws BusinessException {
				BaseHandler hander = getHander();
				if (null != hander) {
					// 轮询直到设备上线或被取消
					while (!hander.isCanceled()) {
						DeviceInfo dInfo = platformService.getOnlineDeviceInfo(deviceSnCode, "unbind");
						if (null != dInfo) {
							hander.obtainMessage(1, dInfo).sendToTarget();
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	/**
	 * Returns null when the module returns null; otherwise it returns the same list object, which
	 * must be an ArrayList or the cast throws.
	 */
	public ArrayList<DeviceInfo> GetDeviceListByType(DeviceInfo.DeviceType type) throws BusinessException {
		ArrayList<DeviceInfo> arrayList = null;
		List<DeviceInfo> list = getDeviceModule().getDeviceInfoList(type);
		if (null != list)
			arrayList = (ArrayList<DeviceInfo>) list;

		return arrayList;
	}

	/**
	 * Posts one progress message per round. Example: with timeStamp 0 it makes one call, posts
	 * once, skips the sleep and exits because timeStamp > 0 fails. With timeStamp 500 it polls
	 * about every 500 ms, and the round that reads Idle is still posted before the loop stops.
	 */
	public void asynGetUpgradeProgess(final String uuid, final int timeStamp, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				UpgradeInfo result = null;
				do {
					result = getDeviceModule().getUpgradeProgess(uuid);
					handle.obtainMessage(1, result).sendToTarget();
					if (timeStamp > 0) {
						try {
							Thread.sleep(timeStamp);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} while (result.getUpgradeDescribe() != UpgradeInfo.UpgradeDescribe.Idle && timeStamp > 0);
			}
		};
	}

	/**
	 * One-shot form: a single progress read and a single message 1, with no polling.
	 */
	public void asynGetUpgradeProgess(final String uuid, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				UpgradeInfo result = getDeviceModule().getUpgradeProgess(uuid);
				handle.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	/**
	 * Stamps the requested uuid onto the VersionInfo before posting, so the receiver can tell
	 * which device the version belongs to.
	 */
	public void asynGetVersionInfo(final String uuid, final BaseHandler handle) {
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				VersionInfo versionInfo = getDeviceModule().getVersionInfo(uuid);
				versionInfo.setUuid(uuid);
				handle.obtainMessage(1, versionInfo).sendToTarget();
			}
		};
	}

	// 根据uuid设置wifi状态
	public void asynSetWifiEnable(final String uuid, final boolean enable, final BaseHandler handle) {
		// Message 1 is posted whenever setWifiEnable returns without throwing, whatever boolean it
		// returns.
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				getDeviceModule().setWifiEnable(uuid, enable);
				handle.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Runs on the calling thread, unlike the handler-based methods, so a slow module call blocks
	 * the caller.
	 */
	public int getAllDeviceCount() throws BusinessException {
		return getDeviceModule().getAllDeviceCount();
	}

	/**
	 * The cast passes null through but throws if the module returns a List that is not an
	 * ArrayList.
	 */
	public ArrayList<DeviceInfo> getAllDeviceList() throws BusinessException {
		Log.d(getClass().getSimpleName(), "getAllDeviceList");
		List<DeviceInfo> list = getDeviceModule().getAllDeviceInfoList();
		return (ArrayList<DeviceInfo>) list;
	}

	public DeviceInfo getDevice(String uuid) throws BusinessException {
		DeviceInfo deviceInfo = getDeviceModule().getDeviceInfo(uuid);
		return deviceInfo;
	}

	public DeviceInfo getDeviceBySnCode(String deviceSnCode) throws BusinessException {
		DeviceInfo deviceInfo = null;
		deviceInfo = getDeviceModule().getDeviceInfoBySnCode(deviceSnCode);
		return deviceInfo;
	}

	// 获取设备型号信息
	public void getDeviceModelInfo(final String deviceModel, final BaseHandler mBaseHandler) {
		// Message 1 carries the DeviceModelInfo exactly as returned, null included.
		new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				DeviceModelInfo deviceModelInfo = getDeviceModule().getDeviceModelInfo(deviceModel);
				mBaseHandler.obtainMessage(1, deviceModelInfo).sendToTarget();
			}
		};
	}

	public int getDeviceCountByType(DeviceInfo.DeviceType type) throws BusinessException {
		return getDeviceModule().getDeviceCount(type);
	}

	/**
	 * Delegates to canUpgradeDevice, which takes no device id.
	 */
	public boolean isCanUpgrade() throws BusinessException {
		Log.d(getClass().getSimpleName(), "isSDCardError");
		return getDeviceModule().canUpgradeDevice();
	}

	public boolean isRefreshDeviceInfoCompleted() throws BusinessException {
		return getDeviceModule().isRefreshDeviceInfoCompleted();
	}

	/**
	 * The log line runs on the caller's thread. An empty message 1 is posted only when the module
	 * reports a successful refresh.
	 */
	public void refreshDevcieList(final BaseHandler handle) {
		Log.d(getClass().getSimpleName(), "refreshDevcieList");
		new BaseRunnable(handle) {

			@Override
			public void doBusiness() throws BusinessException {
				boolean result = getDeviceModule().refreshDeviceInfoList();
				if (result)
					handle.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * This setter and the three after it write straight through to the module on the calling
	 * thread and post nothing.
	 */
	public void setCanUpgrade(String uuid, boolean canUpgrade) throws BusinessException {
		getDeviceModule().setCanUpgrade(uuid, canUpgrade);
	}

	public void setNewVersion(String uuid, String newVersion) throws BusinessException {
		getDeviceModule().setNewVersion(uuid, newVersion);
	}

	public void setState(String uuid, DeviceInfo.DeviceState state) throws BusinessException {
		getDeviceModule().setState(uuid, state);
	}

	public void setVersion(String uuid, String version) throws BusinessException {
		getDeviceModule().setVersion(uuid, version);
	}
}
