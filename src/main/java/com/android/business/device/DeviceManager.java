/*
 * Keeps the app's view of the user's devices and their channels, and routes device and channel
 * requests either to those objects or to the platform service. The platform's device list is
 * turned into Device and Channel objects through the cache modules, and the results are kept in
 * two ordered lists, each guarded by its own monitor. Most per-item calls first resolve an id
 * through the caches, which throw BusinessException when nothing is found, and then pass the work
 * to the object. Some calls instead send the channel index and the device serial to
 * platformService. init must run before any other call, because it sets platformService and both
 * caches. The four list-changing methods are synchronized on the manager: addDevice, deleteDevice,
 * refreshDeviceInfoList and deleteSharedDevice. After a successful change, each of them pushes the
 * current serial list to BindP2PThread.
 */
package com.android.business.device;

import android.content.Context;
import android.content.Intent;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelInfo.ChannelState;
import com.android.business.entity.ChannelInfo.ChannelType;
import com.android.business.entity.ChannelInfo.FormatSdcardResult;
import com.android.business.entity.ChannelInfo.RemindStatus;
import com.android.business.entity.ChannelInfo.SdcardStatus;
import com.android.business.entity.ChannelInfo.StreamType;
import com.android.business.entity.ChannelPTZInfo;
import com.android.business.entity.ChannelPanoPTZInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceInfo.DeviceState;
import com.android.business.entity.DeviceInfo.DeviceType;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.entity.PublicLiveInfo;
import com.android.business.entity.RecordPlanInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.ShareInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.IPlatformService.ResultGetDeviceList;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.push.IPushObserver;
import com.example.dhcommonlib.p2pClient.BindP2PThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceManager extends BusinessModule implements IDeviceModule,
		IChannelModule,IPushObserver {
	/** 设备列表 */
	private List<Device> deviceList = new ArrayList<Device>();
	/**
	 * Flat list of every listed device's channels, kept in step with deviceList by the same four
	 * methods; lookups by id go through channelCache instead.
	 */
	private List<Channel> channelList = new ArrayList<Channel>();
	/** 平台服务 */
	private IPlatformService platformService;
	
	/**
	 * Both caches are other business modules fetched from the context in init; getDevice and
	 * getChannel read from them, not from the lists.
	 */
	private DeviceCache deviceCache;
	private ChannelCache channelCache;
	
	/** 告警计划配置缓存 */
	private Map<String,List<AlarmPlanConfigInfo>> alarmPlanConfigPool = new HashMap<String, List<AlarmPlanConfigInfo>>();
	
	/**
	 * False from the start of a refresh until it finishes, and false before the first refresh; if
	 * the platform call throws, it stays false.
	 */
	private AtomicBoolean mIsRefreshCompleted = new AtomicBoolean(false);
	
	
	public DeviceManager(BusinessContext businessContext) {
		super(businessContext);
	}

	/**
	 * Empties the three collections, each under its own lock, but leaves the cache modules and the
	 * BindP2PThread list as they are.
	 */
	@Override
	public boolean uninit() {
        synchronized (deviceList) {
            deviceList.clear();
        }
        synchronized (channelList) {
            channelList.clear();
        }
        synchronized (alarmPlanConfigPool) {
            alarmPlanConfigPool.clear();
        }
		return false;
	}

    private void checkChannelExisted(String channelId) throws BusinessException{
    }
	
	/**
	 * Callers never receive null: an id unknown to channelCache becomes a BusinessException, so
	 * chained calls such as getChannel(id).x() need no null check.
	 */
	private Channel getChannel(String channelId) throws BusinessException{
        checkChannelExisted(channelId);
		Channel result = channelCache.getChannel(channelId);
		if(result==null){
			throw new BusinessException(-1);
		}
		return result;
	}
	
	/**
	 * Same contract as getChannel, resolved through deviceCache.
	 */
	private Device getDevice(String deviceId) throws BusinessException{
		Device result = deviceCache.getDevice(deviceId);
		if(result==null){
			throw new BusinessException(-1);
		}
		return result;
	}
	/**
	 * Copies the serials while holding the deviceList monitor, then hands the copy to
	 * BindP2PThread after releasing it, so the monitor is not held during that call.
	 */
	private void updateBindP2PThread(){
		List<String> list = new ArrayList<String>();
		synchronized (deviceList) {
			for (Device device : deviceList) {
				
				list.add(device.getSnCode());
				
			}
		}			
		BindP2PThread.getInstance().updateDeviceList(list);
	}
	/**
	 * The two casts assume the modules registered as "device_cache" and "channel_cache" are
	 * DeviceCache and ChannelCache; any other type there fails here with ClassCastException.
	 */
	@Override
	public boolean init() {
		platformService = PlatformServiceFactory.createPlatFormService();
		deviceCache = (DeviceCache) getBusinessContext().getBusinessModule("device_cache");
		channelCache = (ChannelCache) getBusinessContext().getBusinessModule("channel_cache");
		return true;

	}

	@Override
	public void onReceive(Context context, Intent intent, String action)
			throws BusinessException {
	}

	@Override
	public DeviceInfo getDeviceInfo(String uuid) throws BusinessException {
		return getDevice(uuid).getDeviceInfo();
	}

	/**
	 * Asks the platform directly, so an uuid missing from deviceCache does not raise the local
	 * lookup exception.
	 */
	@Override
	public DeviceModelInfo getDeviceModelInfo(String uuid)
			throws BusinessException {
		return platformService.getDeviceModelInfo(uuid);
	}

	@Override
	public List<DeviceInfo> getDeviceInfoList(DeviceType type)
			throws BusinessException {
		return null;
	}

	/**
	 * Counts by scanning deviceList; with three listed devices of which two have the given type,
	 * the result is 2.
	 */
	@Override
	public int getDeviceCount(DeviceType type) throws BusinessException {
		int result = 0;
		synchronized (deviceList) {
			for(Device device : deviceList){
				if(device.getType() == type){
					result++;
				}
			}
		}
		return result;
	}
	
	
	@Override
	public String getRecordPlayAddressByFilename(String channelId, String filename, int timeout)
			throws BusinessException {
		return getChannel(channelId).getRecordPlayAddressByFilename(filename,timeout);
	}
	@Override
	public String getRecordPlayAddressByTime(String channelId, String filename,
			long startTime, long endTime, int timeout, StreamType streamType)
			throws BusinessException {
		return getChannel(channelId).getRecordPlayAddressByTime(filename, startTime, endTime, timeout, streamType);
	}
	/**
	 * Uses StreamType.P2P by default, then continues in the four-argument overload.
	 */
	@Override
	public String getRealPlayAddress(String channelId, int timeout,
			int streamIndex) throws BusinessException {
		return getRealPlayAddress(channelId, timeout, streamIndex, StreamType.P2P);
	}

	/**
	 * The platform identifies a channel by its device serial plus its index as a decimal string,
	 * so index 0 is sent as "0"; the same pattern appears in the remind-plan and alarm-plan calls.
	 */
	@Override
	public List<RecordPlanInfo> getRecordPlan(String channelUUID)
			throws BusinessException {
		Channel channel = getChannel(channelUUID);
        String channelIndex = String.valueOf(channel.getIndex());
		return platformService.getRecordPlan(channelIndex,channel.getDeviceSnCode());
	}

	@Override
	public String getRealPlayAddress(String channelId, int timeout,
			int streamIndex, StreamType streamType) throws BusinessException {
		Channel channel = getChannel(channelId);
		return channel.getRealPlayAddress(timeout,streamIndex,streamType);
	}

	/**
	 * Queries the platform instead of the local cache and returns the first match, or null when
	 * the platform lists no device.
	 */
	@Override
	public DeviceInfo getDeviceBySnCode(String snCode, boolean isP2P)
			throws BusinessException {
		ArrayList<String> snCodes = new ArrayList<String>();
		snCodes.add(snCode);
		ResultGetDeviceList resultDeviceList = platformService.queryDeviceList(snCodes, isP2P);

		return resultDeviceList.devList.size()==0 ? null : resultDeviceList.devList.get(0);
	}

	@Override
	public boolean checkBind(String snCode, boolean isThirdSN)
			throws BusinessException {
		return platformService.checkDevcieBind(snCode, isThirdSN);
	}

	/**
	 * Asks the platform to add the device. It then queries the platform with a one-element list
	 * holding the password argument, and uses the first device returned. That device is created in
	 * the cache, given the channels the result lists under its uuid, and put at the front of the
	 * lists. The method returns null when either the add fails or the query returns nothing.
	 */
	@Override
	public synchronized DeviceInfo addDevice(String loginName, String password) throws BusinessException {
		if(platformService.addDevice(loginName, password)){
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add(password);
			ResultGetDeviceList resultGetDeviceList = platformService.queryDeviceList(arrayList,true);
			if(resultGetDeviceList.devList.size()>0){
				DeviceInfo devInfo = resultGetDeviceList.devList.get(0);
				List<ChannelInfo> chnInfos = resultGetDeviceList.chnlList.get(devInfo.getUuid());
				Device device = deviceCache.createDevice(devInfo);
				
				// A device with no channel entry in the result is still added, just with no
				// channels.
				if(chnInfos!=null){
					List<Channel> channels = device.addChannelInfos(chnInfos);
						synchronized (channelList) {
							channelList.addAll(channels);
						}
				}
				synchronized (deviceList) {
					this.deviceList.add(0,device);
				}
				updateBindP2PThread();
				return devInfo;
			}
		}
		return null;
	}

	/**
	 * An unknown id throws before the platform is called. Local state changes only when the
	 * platform reports success, so a false result leaves the cache and both lists untouched.
	 */
	@Override
	public synchronized boolean deleteDevice(String deviceId , boolean isP2P)
			throws BusinessException {
		Device device = getDevice(deviceId);
		boolean delDevice = platformService.delDevice(isP2P, device.getSnCode());
        if(delDevice){
            deviceCache.deleteDevice(device.getUUID());
            synchronized (deviceList){
                deviceList.remove(device);
            }
            // The device's channels are read and removed from channelList before device.clear()
            // runs, so the removal still has the channel objects to match.
            List<Channel> chnList = device.getChannelList();
            synchronized (channelList){
                channelList.removeAll(chnList);
            }

            device.clear();

			updateBindP2PThread();
        }
		return delDevice;
	}

	@Override
	public int getAllDeviceCount() throws BusinessException {
        int result = 0;
        synchronized (deviceList) {
            result = deviceList.size();
        }
		return result;
	}

	/**
	 * Builds a new list on each call, in deviceList order, so callers can keep or change it
	 * without touching the manager's list.
	 */
	@Override
	public List<DeviceInfo> getAllDeviceInfoList() throws BusinessException {
        List<DeviceInfo> result = new ArrayList<DeviceInfo>();
        synchronized (deviceList) {
            for(Device device : deviceList){
                result.add(device.getDeviceInfo());
            }
        }
		return result;
	}

	@Override
	public DeviceInfo getDeviceInfoByChannelUUID(String channelId)
			throws BusinessException {
		
		// Two lookups: the channel gives its owning device's UUID, and that UUID is then resolved
		// through deviceCache; either one can throw.
		return getDevice(getChannel(channelId).getDeviceUUID()).getDeviceInfo();
	}

	@Override
	public ChannelInfo getChannelInfo(String channelId)
			throws BusinessException {
		return getChannel(channelId).getChannelInfo();
	}

	/**
	 * Returns the first channel of the device whose index matches, or null when none does; an
	 * unknown device id still throws.
	 */
	@Override
	public ChannelInfo getChannelInfoByIndex(String deviceId, int index)
			throws BusinessException {
		for(Channel channel : getDevice(deviceId).getChannelList()){
			if(channel.getIndex() == index){
				return channel.getChannelInfo();
			}
		}
		return null;
	}

	@Override
	public List<ChannelInfo> getAllChannelInfoList() throws BusinessException {
        List<ChannelInfo> result = new ArrayList<ChannelInfo>();
        synchronized (channelList) {
            for(Channel channel: channelList){
                result.add(channel.getChannelInfo());
            }
        }
		return result;
	}

	@Override
	public List<ChannelInfo> getChannelInfoList(String deviceId)
			throws BusinessException {
		return getDevice(deviceId).getChannelInfoList();
	}

	@Override
	public List<ChannelInfo> getChannelInfoListByState(ChannelState state) {
		return null;
	}

	@Override
	public boolean setDeviceName(String uuid, String name)
			throws BusinessException {

		boolean setName = getDevice(uuid).setName(name);
		return setName;
	}

	/**
	 * Same cache lookup as the public getDeviceBySnCode below, but it returns the DeviceInfo and
	 * throws a different exception code when the serial is unknown.
	 */
	@Override
	public DeviceInfo getDeviceInfoBySnCode(String snCode)
			throws BusinessException {
        Device result = deviceCache.getDeviceBySnCode(snCode);
        if(result != null){
            return result.getDeviceInfo();
        }
		throw new BusinessException(3016);
	}
	public Device getDeviceBySnCode(String snCode)
			throws BusinessException {
        Device result = deviceCache.getDeviceBySnCode(snCode);
        if(result != null){
            return  result;
        }
        throw new BusinessException(5);
	}

	@Override
	public VersionInfo getVersionInfo(String uuid) throws BusinessException {
		return getDevice(uuid).getVersionInfo();
	}

	/**
	 * True as soon as one device is flagged as upgradable and is not shared from another account;
	 * shared devices never count.
	 */
	public boolean isCanUpgrade() throws BusinessException {
        synchronized (deviceList) {
            for(Device device: deviceList){
                if(device.isCanUpgrade() && !device.isShareFrom()){
                    return true;
                }
            }
        }
		return false;
	}

	@Override
	public void setCanUpgrade(String uuid, boolean isCanUpgrade)
			throws BusinessException {
		getDevice(uuid).setCanUpgrade(isCanUpgrade);
	}

	
	@Override
	public void setVersion(String uuid, String version)
			throws BusinessException {
		getDevice(uuid).setVersion(version);
	}

	@Override
	public DeviceInfo.ConnectWifiResult configWifi(String uuid, WifiInfo wifiInfo)
			throws BusinessException {
		return getDevice(uuid).configWifi(wifiInfo);
	}

	@Override
	public List<WifiInfo> getConfigWifiList(String uuid) throws BusinessException {
		return getDevice(uuid).getConfigWifiList();
	}

	/**
	 * Returns true whenever the device lookup succeeds; nothing from setWifiEnable is passed on.
	 */
	@Override
	public boolean setWifiEnable(String uuid, boolean enable)
			throws BusinessException {
		getDevice(uuid).setWifiEnable(enable);
		return true;
	}

	@Override
	public WifiInfo getConnectedWifi(String uuid) throws BusinessException {
		return getDevice(uuid).getConnectedWifi();
	}

	@Override
	public boolean isOnline(String channelId) throws BusinessException {
		return false;
	}

	/**
	 * The platform list is fetched before the lists are cleared, so a failing fetch leaves the
	 * previous contents in place. For each returned device, a Device is created in the cache and
	 * the channels listed under its uuid are attached. For example, two devices with three and
	 * zero channels give a deviceList of size 2 and a channelList of size 3. Each lock is released
	 * between steps, so readers may see partly rebuilt lists until the flag is set.
	 */
	@Override 
	public synchronized boolean refreshDeviceInfoList() throws BusinessException {
		
		mIsRefreshCompleted.set(false);
		
		ResultGetDeviceList resultGetDeviceList = platformService.getDeviceList();
		
		synchronized (deviceList) {
			deviceList.clear();
		}
		synchronized (channelList) {
			channelList.clear();
		}
		for (DeviceInfo devInfo : resultGetDeviceList.devList) {
			Device dev = deviceCache.createDevice(devInfo);
			List<ChannelInfo> channelInfos = resultGetDeviceList.chnlList.get(devInfo.getUuid());
			if(channelInfos!=null){
				List<Channel> channels = dev.addChannelInfos(channelInfos);
					synchronized (channelList) {
						channelList.addAll(channels);
					}
			}
			
			synchronized (deviceList) {
				deviceList.add(dev);
			}
			
		}
		updateBindP2PThread();
		mIsRefreshCompleted.set(true);
		
		return true;
	}

	@Override
	public boolean isRefreshDeviceInfoCompleted() throws BusinessException {
		return mIsRefreshCompleted.get();
	}
	/**
	 * Always goes to the platform; remind plans are not cached here.
	 */
	@Override
	public List<RemindPlanInfo> refreshRemindPlan(String channelUUID)throws BusinessException{
		Channel channel = getChannel(channelUUID);
		return platformService.getRemindPlan(String.valueOf(channel.getIndex()),channel.getDeviceSnCode());
	}
	

	/**
	 * Sets every given plan to enabled, changing the caller's objects, before sending them. On
	 * success the channel's remind status becomes Off for a null or empty list and On otherwise.
	 */
	@Override
	public boolean submitRemindPlan(String channelUUID,
			List<RemindPlanInfo> plans) throws BusinessException {
		Channel channel = getChannel(channelUUID);
		
		if (plans!=null) {
			for (RemindPlanInfo remindPlanInfo : plans) {
				remindPlanInfo.setEnable(true);
			}
		}
		
		boolean setRemindPlan = platformService.setRemindPlan(String.valueOf(channel.getIndex()),channel.getDeviceSnCode(), plans);
		if(setRemindPlan==true){
			if (plans==null || plans.size()==0) {
				channel.setRemindStatus(RemindStatus.Off);
			}else{
				channel.setRemindStatus(RemindStatus.On);
			}
		}
		return setRemindPlan;
	}

	/**
	 * Reads the current plans from the platform, then chooses what to send. Turning on with no
	 * plans builds one default plan and marks the setting as default. Turning on with plans
	 * enables each one, and turning off disables each one. The channel's status and default flag
	 * change only when the platform accepts the list.
	 */
	@Override
	public boolean setRemindPlanStatus(String channelUUID, boolean status)
			throws BusinessException {
		Channel channel1 = getChannel(channelUUID);
		List<RemindPlanInfo> plans = refreshRemindPlan(channelUUID);
		boolean isDefault = false;
		if(status){
			if(plans==null||plans.size()==0){
				plans = new ArrayList<RemindPlanInfo>();
				isDefault = true;
				RemindPlanInfo defaultPlan = new RemindPlanInfo();
				// The default plan sets only the end time, 00:00:00, the seven-day repeat and the
				// enabled flag; its other fields keep RemindPlanInfo's defaults.
				defaultPlan.setEndHour(0);
				defaultPlan.setEndMinute(0);
				defaultPlan.setEndSecond(0);
				defaultPlan.setRepeatWeek(new boolean[]{true,true,true,true,true,true,true});
				defaultPlan.setEnable(true);
				plans.add(defaultPlan);
			}else {
				isDefault = false;
				for(RemindPlanInfo plan :plans){
					plan.setEnable(true);
				}
			}
		}else {
			isDefault = false;
			for(RemindPlanInfo plan :plans){
				plan.setEnable(false);
			}
		}

		boolean setRemindPlan = platformService.setRemindPlan(String.valueOf(channel1.getIndex()),channel1.getDeviceSnCode(), plans);
		if(setRemindPlan==true){
			channel1.setRemindStatus(status==true ? RemindStatus.On : RemindStatus.Off);
			channel1.setDefaultRemindSetting(isDefault);
		}
		return setRemindPlan;
	}

	@Override
	public boolean isDefaultRemindSetting(String channelUUID)
			throws BusinessException {
		Channel channel = getChannel(channelUUID);
		return channel.getDefaultRemindSetting();
	}

	@Override
	public PublicLiveInfo getPublicLive(String channelId)
			throws BusinessException {
		return getChannel(channelId).getPublicLive();
	}

	@Override
	public List<ShareInfo> getShareUserList(String channelId)
			throws BusinessException {
		return getChannel(channelId).getShareUserList();
	}

	@Override
	public boolean setChannelName(String channelUUID, String name)
			throws BusinessException {
		Channel channel = getChannel(channelUUID);
		
		return channel.setName(name);
	}

	@Override
	public PublicLiveInfo setPublicLive(String channelId, int userIdentifyType)
			throws BusinessException {
		return getChannel(channelId).setPublicLive(userIdentifyType);
	}
	@Override
	public PublicLiveInfo updatePublicLive(String channelId, String platUuid, int userIdentifyType)
			throws BusinessException {
		return getChannel(channelId).updatePublicLive(platUuid,userIdentifyType);
	}

	@Override
	public PublicLiveInfo closePublicLive(String channelId)
			throws BusinessException {
		return getChannel(channelId).closePublicLive();
	}

	/**
	 * Always reports true once the channel is found, since the channel call's outcome is not
	 * passed on.
	 */
	@Override
	public boolean setShareDevice(String channelId, List<ShareInfo> shareInfos)
			throws BusinessException {
		getChannel(channelId).setShareDevice(shareInfos);
		return true;
	}

	@Override
	public List<ShareInfo> getDeviceShare(String channelId)
			throws BusinessException {
		return getChannel(channelId).getDeviceShare();
	}

	@Override
	public boolean isOverturn(String channelId) throws BusinessException {
		return getChannel(channelId).isOverturn();
	}

	@Override
	public boolean setOverturn(String channelId, boolean isOverturn)
			throws BusinessException {
		getChannel(channelId).setOverturn(isOverturn);
		return true;
	}

	/**
	 * Whatever URL string setBackgroudImg returns is stored back on the same channel through
	 * setBackgroudImgURL.
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean setChannelBackgroudImg(String channelId, byte[] bytes)
			throws BusinessException {
		Channel channel = getChannel(channelId);
		String oldBackgroudUrl = channel.setBackgroudImg(bytes);
		channel.setBackgroudImgURL(oldBackgroudUrl);
		return true;
	}

	/**
	 * The snCode argument is resolved with getChannel, so it must be an id known to channelCache;
	 * the same holds for the storage-strategy methods that follow.
	 */
	@Override
	public List<StrategiesElement> getStorageStrategyList(String snCode,
			int channelNumber) throws BusinessException {
		Channel channel = getChannel(snCode);

		return channel.getStorageStrategyList(channelNumber);
	}

	@Override
	public StorageStrategyInfo getStorageStrategy(String snCode)
			throws BusinessException {
		Channel channel = getChannel(snCode);

		return channel.getStorageStrategy();
	}

	@Override
	public boolean setStorageStrategy(String snCode, long strategyId)
			throws BusinessException {
		 
		return (getChannel(snCode)).setStorageStrategy(strategyId);
	}
	/**
	 * Uses the same setter as setStorageStrategy, passing -1L in place of a strategy id.
	 */
	@Override
	public boolean cancleStorageStrategy(String snCode)
			throws BusinessException {
		 
		return (getChannel(snCode)).setStorageStrategy(-1L);
	}


	/**
	 * The guard rejects a channel only when it is neither of type PtzCamera nor a ChannelPTZ
	 * instance; any channel that passes is then cast to ChannelPTZ.
	 */
	@Override
	public boolean controlPtz(String snCode, ChannelPTZInfo controlInfo)
			throws BusinessException {
		Channel channel = getChannel(snCode);
		if(channel.getType() != ChannelType.PtzCamera && !(channel instanceof ChannelPTZ)){
			throw new BusinessException(3010);
		}
		return ((ChannelPTZ)channel).controlPtz(controlInfo);
	}

	/**
	 * A non-null URL is also pushed to the owning device through updatePanorama; a null URL is
	 * returned without touching the device.
	 */
	@Override
	public String getPanoPictureUrl(String snCode) throws BusinessException {
		Channel channel = getChannel(snCode);
		String url = null;
		if(channel.getType() !=ChannelType.PtzCamera && !(channel instanceof ChannelPTZ)){
			throw new BusinessException(3010);
		}
		url = ((ChannelPTZ)channel).getPanoPictureUrl();

		if (url != null) {
			Device dev = getDevice(channel.getDeviceUUID());
			if (dev != null) {
				dev.updatePanorama(url);
			}
		}

		return url;
	}

	@Override
	public boolean panoLocationToPtz(String snCode,
			ChannelPanoPTZInfo panoLocationControlInfo)
			throws BusinessException {
		// Same guard and cast as controlPtz, then hands the panorama position to the channel.
		Channel channel = getChannel(snCode);
		if(channel.getType()!=ChannelType.PtzCamera && !(channel instanceof ChannelPTZ)){
			throw new BusinessException(3010);
		}
		return ((ChannelPTZ)channel).panoLocationToPtz(panoLocationControlInfo);
	}


	@Override
	public boolean startPanoScan(String snCode) throws BusinessException {
		// The start, stop and progress calls share the PTZ guard and differ only in the ChannelPTZ
		// method they reach.
		Channel channel = getChannel(snCode);
		
		if(channel.getType()!=ChannelType.PtzCamera && !(channel instanceof ChannelPTZ)){
			throw new BusinessException(3010);
		}

		return ((ChannelPTZ)channel).startPanoScan();
	}

	@Override
	public boolean stopPanoScan(String snCode) throws BusinessException {
		Channel channel = getChannel(snCode);
		if(channel.getType()!=ChannelType.PtzCamera && !(channel instanceof ChannelPTZ)){
			throw new BusinessException(3010);
		}
		return ((ChannelPTZ)channel).stopPanoScan();
	}

	@Override
	public int getPanoScanProgress(String snCode) throws BusinessException {
		Channel channel = getChannel(snCode);
		if(channel.getType()!=ChannelType.PtzCamera && !(channel instanceof ChannelPTZ)){
			throw new BusinessException(3010);
		}
		return ((ChannelPTZ)channel).getPanoScanProgress();
	}

	@Override
	public boolean setBreathingLight(String deviceId, boolean openBreathingLight)
			throws BusinessException {
		return getDevice(deviceId).setBreathingLight(openBreathingLight);
	}

	@Override
	public String getBreathingLight(String deviceId) throws BusinessException {
		return getDevice(deviceId).getBreathingLight();
	}

	@Override
	public FormatSdcardResult recoverSdcard(String snCode)
			throws BusinessException {
		Channel channel = getChannel(snCode);
		return channel.recoverSdcard();
	}

	/**
	 * upgradeDevice and setNewVersion both take a device id for the lookup and hand the snCode
	 * argument to the device.
	 */
	@Override
	public void upgradeDevice(String deviceId, String snCode)
			throws BusinessException {
		getDevice(deviceId).upgrade(snCode);
	}

	@Override
	public UpgradeInfo getUpgradeProgess(String deviceId)
			throws BusinessException {
		
		return getDevice(deviceId).getUpgradeProgess();
	}

	@Override
	public void setNewVersion(String deviceId, String snCode)
			throws BusinessException {
		getDevice(deviceId).setNewVersion(snCode);
	}

	@Override
	public void setSdcardStatus(String snCode, SdcardStatus sdcardStatus)
			throws BusinessException {
		getChannel(snCode).setSdcardStatus(sdcardStatus);
	}

	/**
	 * Checks the pool first. A missing key or a stored null leads to refreshAlarmPlanConfig, which
	 * fetches from the platform and fills the pool. The lock is not held during that fetch, so two
	 * threads that miss together may both fetch, and the later put wins.
	 */
	@Override
	public List<AlarmPlanConfigInfo> getAlarmPlanConfig(String channelUUID)
			throws BusinessException {
        List<AlarmPlanConfigInfo> planConfigInfoList = null;
		synchronized (alarmPlanConfigPool) {

			if(alarmPlanConfigPool.containsKey(channelUUID)){
				planConfigInfoList = alarmPlanConfigPool.get(channelUUID);
			}

		}

		if (planConfigInfoList == null) {// 缓存没有，则重新获取
			planConfigInfoList = refreshAlarmPlanConfig(channelUUID);//刷新缓存
		}
		return planConfigInfoList;
	}

	/**
	 * The platform call runs outside the lock. Only the replacement of the pool entry and the
	 * return run under it.
	 */
	@Override
	public List<AlarmPlanConfigInfo> refreshAlarmPlanConfig(String channelUUID)
			throws BusinessException {

		Channel channel = getChannel(channelUUID);
		List<AlarmPlanConfigInfo> alarmPlanConfig = platformService.getAlarmPlanConfig(String.valueOf(channel.getIndex()),channel.getDeviceSnCode());

		synchronized (alarmPlanConfigPool) {

			alarmPlanConfigPool.remove(channelUUID);
			
			alarmPlanConfigPool.put(channelUUID, alarmPlanConfig);

			return alarmPlanConfig;

		}

	}

	/**
	 * Sends the list to the platform but does not update alarmPlanConfigPool, so
	 * getAlarmPlanConfig returns the earlier list until refreshAlarmPlanConfig runs.
	 */
	@Override
	public boolean submitAlarmPlanConfig(String channelUUID,
			List<AlarmPlanConfigInfo> planConfigInfoList) throws BusinessException {
		Channel channel = getChannel(channelUUID);
		return platformService.setAlarmPlanConfig(String.valueOf(channel.getIndex()),channel.getDeviceSnCode(), planConfigInfoList);
	}

	@Override
	public int getAlarmEffect(String channelUUID) throws BusinessException {
		Channel channel = getChannel(channelUUID);
		return channel.getAlarmEffect();
	}

	/**
	 * Returns true whenever the channel lookup succeeds.
	 */
	@Override
	public boolean setAlarmEffect(String channelUUID, int alarmDuration)
			throws BusinessException {
		Channel channel = getChannel(channelUUID);
		channel.setAlarmEffect(alarmDuration);
		return true;
	}

	@Override
	public boolean setVideoEncoding(String channelUUID, String streamType, int width, int height, int fps, int bitrate) 
			throws BusinessException {
		Channel channel = getChannel(channelUUID);
		return channel.setVideoEncoding(streamType, width, height, fps, bitrate);
	}
	
	
	/**
	 * Only the account's own devices count; the scan stops at the first device with an SD card
	 * error.
	 */
	@Override
	public boolean hasSDCardError() throws BusinessException {
		synchronized (deviceList) {
			for(Device device: deviceList){
				if(!device.isShareFrom()&&device.hasSDCardError()){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks Device.canUpgrade(), not the isCanUpgrade() flag that isCanUpgrade reads, and again
	 * skips shared devices.
	 */
	@Override
	public boolean canUpgradeDevice() throws BusinessException {
        synchronized (deviceList) {
            for(Device device: deviceList){
                if(!device.isShareFrom()&&device.canUpgrade()){
                    return true;
                }
            }
        }
		return false;
	}
	
	@Override
	public int shareDevice(String deviceId,List<String> channelIndexList)throws BusinessException {
		return  0;
	}

	@Override
	public String getTalkPlayAddress(String snCode, int timeout)
			throws BusinessException {
		return getChannel(snCode).getTalkPlayAddress(timeout);
	}

    /**
     * Same as the two-argument form, but with the caller's stream type passed on to the channel.
     */
    @Override
    public String getTalkPlayAddress(String snCode, int timeout, StreamType streamType) throws BusinessException {
        return getChannel(snCode).getTalkPlayAddress(timeout,streamType);
    }

	@Override
	public void setState(String deviceId, DeviceState state)
			throws BusinessException {
		getDevice(deviceId).setState(state);
	}

	/**
	 * The channel is resolved before the platform call, and the platform's result is not checked.
	 * The channel then leaves channelList and its device. When that device has no channels left,
	 * it is also removed from the cache and deviceList. For example, a device with two shared
	 * channels stays after the first call and is removed by the second.
	 */
	@Override
	public synchronized boolean deleteSharedDevice(String channelId)
			throws BusinessException {
        Channel channel = getChannel(channelId);
		platformService.deleteSharedDevice(channel.getDeviceSnCode(), channel.getIndex());
        synchronized (channelList) {
            channelList.remove(channel);
        }
		String deviceId = channel.getDeviceUUID();
		Device device = getDevice(deviceId);
		device.delChannel(channel);
		if(device.getChannelCount()==0){
			deviceCache.deleteDevice(deviceId);
            synchronized (deviceList){
                deviceList.remove(device);
            }
		}
		updateBindP2PThread();
		return true;
	}

	@Override
	public PublicLiveInfo getPublicLiveStream(String channelId,
			String streamId) throws BusinessException {
		return getChannel(channelId).getPublicLiveStream(streamId);
	}

}
