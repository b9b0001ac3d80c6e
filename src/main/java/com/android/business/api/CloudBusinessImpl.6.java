package com.android.business.api;

import com.android.business.civil.CivilApi;
import com.android.business.i.BusinessException;
import com.android.business.friend.Friend;
import com.android.business.model.ApDevice;
import com.android.business.model.ChannelPowerConsumption;
import com.android.business.model.DeviceModelInfo;
import com.android.business.model.DeviceShareInfo;
import com.android.business.model.DeviceStorageStrategy;
import com.android.business.model.LikeInfo;
import com.android.business.model.LinkageInfo;
import com.android.business.model.LivePublicInfo;
import com.android.business.model.StorageDefine;
import com.android.business.model.StorageStrategyInfo;
import com.android.business.model.UpgradeProgress;
import com.android.business.model.UserPowerConsumption;
import com.android.business.model.VideoMessage;
import com.android.business.model.WifiInfo;
import com.android.business.model.ZbDeviceInfo;
import com.android.business.schedule.DaySchedule;
import com.android.business.schedule.TimeRange;
import com.android.business.devicemap.DeviceDataConverter;
import com.telberen.client.api.civil.ag.AddAPDevice;
import com.telberen.client.api.civil.ag.DelApLinkages;
import com.telberen.client.api.civil.ag.ModifyAPDevice;
import com.telberen.client.api.civil.ag.SetApPlan;
import com.telberen.client.api.civil.chat.GetFriendList;
import com.telberen.client.api.civil.device.GetDeviceModelInfo;
import com.telberen.client.api.civil.device.GetDeviceShare;
import com.telberen.client.api.civil.device.GetPublicLive;
import com.telberen.client.api.civil.device.SetPublicLive;
import com.telberen.client.api.civil.encrypt.AddSecretKey;
import com.telberen.client.api.civil.live.ClickLike;
import com.telberen.client.api.civil.live.QueryLike;
import com.telberen.client.api.civil.message.GetVideoMessageById;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.dms.base.GetUpgradeProgress;
import com.telberen.client.api.dms.base.GetWifiCurrent;
import com.telberen.client.api.dms.base.GetWifiStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Each method makes one call through getCivilService() and copies the response fields into a model
 * object. Where a check exists, a null response becomes BusinessException(9).
 */
public class CloudBusinessImpl implements BusinessProvider {
	private final int retryCount;

	private volatile WeakReference<CivilApi> civilRef;

	private List<List<TimeRange>> timeRangeGroups;

	@Override
	public boolean addFlag(String userId, String deviceId,
			boolean ignoreAlarm) throws BusinessException {
		// Success is only a non-null response, and its contents are not inspected.
		boolean result = getCivilService().setSwitch(userId, deviceId, ignoreAlarm, 45000)!=null;
		return result;
	}

	@Override
	public List<Friend> listLocales()
			throws BusinessException {
		// Unlike the methods that check for null, a null response or data here surfaces as
		// NullPointerException. Friends are copied in server order.
		List<GetFriendList.ResponseData.FriendsElement> atFriendList = getCivilService().getFriendList().data.friends;
		List<Friend> atList= new ArrayList<Friend>(); 
		for(GetFriendList.ResponseData.FriendsElement friend  : atFriendList){
			Friend ft = new Friend();
			ft.setUserId(friend.userId);
			ft.setUsername(friend.username);
			ft.setPhoneNumber(friend.phoneNumber);
			ft.setEmail(friend.email);
			ft.setOnline(friend.isOnline);
			ft.setUserIcon(friend.userIcon);
			ft.setAlias(friend.alias);
			ft.setNickname(friend.nickname);
			ft.setRemark(friend.remark);
			ft.setGroupName(friend.groupName);
			ft.setShareDevCount(friend.shareDevCount);
			atList.add(ft);
		}
		return atList;
	}

	@Override
	public boolean addTriple(final String userId, final String triple, final String macAddress)
			throws BusinessException {
			ModifyAPDevice.Response ro = getCivilService().modifyApDevice(userId, triple, macAddress);
			// The method returns true whenever it returns at all. A null response is reported as
			// BusinessException(9), never as false.
			if (ro==null) throw new BusinessException(9);
		return  ro!=null;
	}

	@Override
	public boolean addItemsTo(final String userId, final String id, final List<DaySchedule> schedules)
			throws BusinessException {
		// each day's time ranges become plan rules with "HH:mm:ss" begin and end times
		List<SetApPlan.RequestData.RulesElement> atRules =
				new ArrayList<SetApPlan.RequestData.RulesElement>();
		// Each schedule becomes one rule per time range, with its weekday written out as the
		// literal day name. Rules keep the input order. "%02d" pads each field to two digits, so a
		// range of 8:05:00 to 17:30:00 becomes "08:05:00" and "17:30:00". A value of 100 or more
		// would print three digits. A null schedules list throws NullPointerException.
		for (DaySchedule schedule: schedules){
			if (schedule.getWeekday()  == DaySchedule.Weekday.Monday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Monday";
					rule.beginTime =  String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime =   String.format("%02d",timeRange.getEndHour())+":"+String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}

			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Tuesday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Tuesday";
					rule.beginTime =  String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime =   String.format("%02d",timeRange.getEndHour())+":"+String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Wednesday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Wednesday";
					rule.beginTime =  String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = 	String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Thursday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Thursday";
					rule.beginTime = String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Friday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Friday";
					rule.beginTime = String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Saturday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Saturday";
					rule.beginTime = String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}else if (schedule.getWeekday() ==DaySchedule.Weekday.Sunday){
				for (TimeRange timeRange : schedule.getTimeRanges()){
					SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
					rule.period = "Sunday";
					rule.beginTime = String.format("%02d",timeRange.getBeginHour())+":"+	String.format("%02d",timeRange.getBeginMinute())+":"+
							String.format("%02d", timeRange.getBeginSecond());
					rule.endTime = String.format("%02d",timeRange.getEndHour())+":"+ String.format("%02d",timeRange.getEndMinute())+":"+
							String.format("%02d",timeRange.getEndSecond());
					atRules.add(rule);
				}
			}
		}
			// An empty rule list is still sent, for example when no schedules are passed or none
			// has time ranges.
			SetApPlan.Response ro = getCivilService().setApPlan(userId, id,atRules);
			// A null response throws BusinessException(9), so the method never returns false.
			if (ro==null) throw new BusinessException(9);
			return  ro!=null;
	}



	@Override
	public boolean removeFlag(final String userId, final String deviceId,
			final boolean ignoreAlarm) throws BusinessException {
			// Success is only a non-null response, and its contents are not inspected.
			return getCivilService().setHeaderDetect(userId, deviceId, ignoreAlarm, 45000)!=null;
		
	}

	@Override
	public long getSize(long id) throws BusinessException{
			ClickLike.Response ro = getCivilService().clickLike(id);
			// Both the response and its data are checked, so likeTimes is read only when data is
			// present.
			if (ro==null||ro.data==null) throw new BusinessException(9);
			return ro.data.likeTimes;
	}

	@Override
	public boolean isRemoved(long id)
			throws BusinessException {
		// Success is only a non-null response.
		return getCivilService().removeItem(id)!=null;
	}

	@Override
	public LikeInfo getEntryByKey(long id)
			throws BusinessException{
			QueryLike.Response ro = getCivilService().queryLike(id);
			// Both the response and its data are checked before the like fields are read.
			if (ro==null||ro.data==null) throw new BusinessException(9);
			LikeInfo item = new LikeInfo();
			item.setClicked(ro.data.clickedFlag);
			item.setLikeTimes(ro.data.likeTimes);
			return item;
	}
		
	@Override
	public WifiInfo getOption(final String userId) throws BusinessException {
				GetWifiCurrent.Response ro = getCivilService().getWifiCurrent("",userId,45000);
		// A disabled link is reported as BusinessException(3011) rather than as a WifiInfo. The
		// response itself is not null-checked.
		if(!ro.data.LinkEnable){
			throw new BusinessException(3011);
		}
		WifiInfo  ap = new WifiInfo();
		if (ro.data.LinkEnable){
			ap.setLinkStatus(2);
		}else {
			ap.setLinkStatus(0);
		}
		ap.setSsid(ro.data.SSID);
			return ap;
	}

	@Override
	public ArrayList<WifiInfo> listSubItems(final String userId)
			throws BusinessException{
		 GetWifiStatus.Response ro = getCivilService().getWifiStatus("", userId, 45000);
		// A disabled status is reported as BusinessException(3011). Otherwise each WLan entry is
		// copied in order.
		if(!ro.data.Enable){
			throw new BusinessException(3011);
		}
		ArrayList<WifiInfo> wifiList =new ArrayList<WifiInfo>();
			for(GetWifiStatus.ResponseData.WLanStructElement w : ro.data.WLan){
				WifiInfo  ap = new WifiInfo();
				ap.setSsid(w.SSID);
				ap.setBssid(w.BSSID);
				ap.setIntensity(w.Intensity);
				ap.setAuth(w.Auth);
				ap.setLinkStatus(w.LinkStatus);
				wifiList.add(ap);
			}
			return wifiList;
	}

	@Override
	public ApDevice findTriple(String userId, String macAddress, String triple)
			throws BusinessException {
		AddAPDevice.Response ro = getCivilService().addApDevice(userId, macAddress, triple);
		if (ro==null) throw new BusinessException(9);
		ApDevice d = new ApDevice();
		d.setApModel(ro.data.apModel);
		d.setApId(ro.data.apId);
		d.setApName(ro.data.apName);
		// Only the value 1 maps to on or online. Any other value maps to off or offline.
		d.setEnableState(ro.data.apEnable==1?ApDevice.EnableState.on:ApDevice.EnableState.off);
		d.setOnlineState(ro.data.apStatus == 1? ApDevice.OnlineState.online: ApDevice.OnlineState.offline);
		d.setApType(ro.data.apType);
		d.setApVersion(ro.data.apVersion);
		// The userId argument is stored as the parent device id. ro.data is not null-checked
		// before these reads.
		d.setParentDeviceId(userId);
		d.setModelType(DeviceDataConverter.toApModelType(ro.data.apModel));
		return d;

	}

	@Override
	public boolean findAttributes(final String userId, final String apId,
			final List<LinkageInfo> links)
			throws BusinessException{
		List<DelApLinkages.RequestData.LinkagesElement> atLinks = new
				ArrayList<DelApLinkages.RequestData.LinkagesElement>();
		// An empty links list still results in a delApLinkages call with no linkages. A null list
		// throws NullPointerException.
		if (!links.isEmpty()){
			for (LinkageInfo link : links){
				DelApLinkages.RequestData.LinkagesElement alr = new DelApLinkages.RequestData.LinkagesElement();
				alr.linkDeviceId = link.getLinkDeviceId();
				alr.linkChannelId = link.getLinkChannelId();
				atLinks.add(alr);
			}
		}

		DelApLinkages.Response  ro = getCivilService().delApLinkages(userId, apId, atLinks);
		// A null response throws BusinessException(9), so the method never returns false.
		if (ro==null) throw new BusinessException(9);
		return  ro!=null;
	}

	@Override
	public ArrayList<DeviceShareInfo> listFavorites(final String userId,  final String deviceId)
			throws BusinessException{
		GetDeviceShare.Response ro = getCivilService().getDeviceShare(deviceId,userId);
		ArrayList<DeviceShareInfo> shareInfoList = new ArrayList<DeviceShareInfo>();
		for(GetDeviceShare.ResponseData.ShareInfosElement s : ro.data.shareInfos){
			DeviceShareInfo shareInfo = new DeviceShareInfo();
			shareInfo.setTitle(s.username);
			shareInfo.setUrl(s.nickname);
			shareInfo.setImageUrl(s.userIcon);
			shareInfo.setContent(s.phoneNumber);
			// The long literal 1000L keeps the product in long arithmetic. A shareTime of
			// 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
			shareInfo.setDelay(s.shareTime*1000L);
			// The function tokens must match exactly and are case-sensitive, so " configure" with
			// a leading space is ignored. Unknown tokens are skipped, and flags are only ever
			// switched on here. A null functions string throws NullPointerException.
			String[]  st = s.functions.split(",");
			for (String str : st) {

				// videoMonitor sets the sound flag, configure the vibrate flag, alarmMsg the badge
				// flag and videoRecord the silent flag.
				if (str.equals("videoMonitor")) {
					shareInfo.setSound(true);
				} else if (str.equals("configure")) {
					shareInfo.setVibrate(true);
				} else if (str.equals("alarmMsg")) {
					shareInfo.setBadge(true);
				}else if (str.equals("videoRecord")) {
					shareInfo.setSilent(true);
				}
			}
			shareInfoList.add(shareInfo);
		}
		return  shareInfoList;
	}

	@Override
	public boolean hasTriple(String userId, String apId, String triple)
			throws BusinessException {
		// Success is only a non-null response, and its contents are not inspected.
		return getCivilService().submitTriple(userId, apId, triple, 45000)!=null;
	}

	@Override
	public UserPowerConsumption getConfigSnapshot() throws BusinessException {
		GetUserPowerConsumptionStatistics.Response ro =
				getCivilService().getUserPowerConsumptionStatistics();
		UserPowerConsumption dps = new UserPowerConsumption();
		dps.setTotal(ro.data.total);
		dps.setMonth(ro.data.month);
		return dps;
	}

	@Override
	public List<ZbDeviceInfo> listSessions() throws BusinessException {
		// The conversion of the device list is delegated entirely to DeviceDataConverter.
		return DeviceDataConverter.toZbDeviceInfos(getCivilService().listZbDevices().data.zbDevices);
	}

	@Override
	public boolean verifyTriple(String userId, final String apId, String password)
			throws BusinessException{


		AddSecretKey.Response ro = getCivilService().addSecretKey(userId, apId, password);
		// A null response throws BusinessException(9), so the method never returns false.
		if (ro==null) throw new BusinessException(9);
			return  ro!=null;
	}

	@Override
	public List<ChannelPowerConsumption> listStates() throws BusinessException {
		List<GetPowerConsumptionStatistics.ResponseData.DevicesElement> devices  =
				getCivilService().getPowerConsumptionStatistics().data.devices;
		List<ChannelPowerConsumption> eos = new ArrayList<ChannelPowerConsumption>();
		// The devices are flattened into one entry per channel, each carrying its parent's
		// deviceId. A device with an empty channel list contributes nothing.
		for(GetPowerConsumptionStatistics.ResponseData.DevicesElement dvs  : devices)
		for(GetPowerConsumptionStatistics.ResponseData.DevicesElement.ChannelsElement se : dvs.channels){
			ChannelPowerConsumption eo =new ChannelPowerConsumption();
			eo.setChannelId(se.channelId);
			eo.setDeviceId(dvs.deviceId);
			eo.setZbDeviceId(se.zbDeviceId);
			eo.setName(se.name);
			eo.setTotal(se.total);
			eo.setMonth(se.month);
			eos.add(eo);
		}
		return eos;
	}

	@Override
	public boolean isFound(String triple, String userId)throws BusinessException {
		// The response is ignored. The method returns true whenever the call does not throw, so
		// failure shows up only as an exception.
		getCivilService().verifyDeviceCode("", userId,triple);
		return true;
	}

	@Override
	public DeviceStorageStrategy findPair(String userId, String channelId)
			throws BusinessException {


		GetStorageStrategy.Response ro = getCivilService().getStorageStrategy(channelId, userId);
		DeviceStorageStrategy su = new DeviceStorageStrategy();
		// Both times are scaled by 1000 in long arithmetic, as the share time is.
		su.setBeginTime(ro.data.beginTime * 1000L);
		su.setEndTime(ro.data.endTime * 1000L);

		su.setTimeLeft(ro.data.timeLeft);
		su.setStrategyId(ro.data.strategyId);
		// A status outside -1 to 2 matches no case, so the strategy status is left unset.
		switch (ro.data.status) {
		case -1:
			su.setStatus(StorageDefine.StrategyStatus.NoneOpen);
			break;
		case 0:
			su.setStatus(StorageDefine.StrategyStatus.Fail);
			break;
		case 1:
			su.setStatus(StorageDefine.StrategyStatus.Useing);
			break;
		case 2:
			su.setStatus(StorageDefine.StrategyStatus.Stop);
			break;
		}
		StorageStrategyInfo ai = new StorageStrategyInfo();
		ai.setStrategyId(ro.data.strategyId);
		// strategyInfo is read without a null check.
		ai.setName(ro.data.strategyInfo.name);
		ai.setAlarmStorageTimeLimit(ro.data.strategyInfo.alarmStorageTimeLimit);
		ai.setFee(ro.data.strategyInfo.fee);
		ai.setRecordStorageTimeLimit(ro.data.strategyInfo.recordStorageTimeLimit);
		ai.setSnapInterval(ro.data.strategyInfo.snapInterval);
		ai.setStreamInterval(ro.data.strategyInfo.streamInterval);
		ai.setTimeLimit(ro.data.strategyInfo.timeLimit);
		ai.setHasTimeLimit(ro.data.strategyInfo.hasTimeLimit);
		su.setStrategyInfo(ai);
		su.setHasDefault(ro.data.hasDefault);
		return su;
	}

	@Override
	public VideoMessage getHandle(long id) throws BusinessException{
		GetVideoMessageById.Response ro = getCivilService().getVideoMessageById(id);
		VideoMessage item = new VideoMessage();
		item.setName(ro.data.time);
		// The record is optional. When it is null, the settings are left untouched. recordPath is
		// copied into the record, cloud and file path fields.
		if (ro.data.msgRecord!=null){
			item.settings.setRecordId(ro.data.msgRecord.msgRecordId);
			item.settings.setBeginTime(ro.data.msgRecord.beginTime * 1000L);
			item.settings.setEndTime(ro.data.msgRecord.endTime * 1000L);
			item.settings.setThumbUrl(ro.data.msgRecord.thumbUrl);
			item.settings.setEncryptMode(ro.data.msgRecord.encryptMode);
			item.settings.setSize(ro.data.msgRecord.size);
			item.settings.setRecordPath(ro.data.msgRecord.recordPath);
			item.settings.setCloudPath(ro.data.msgRecord.recordPath);
			item.settings.setRegion(ro.data.msgRecord.region);
			item.settings.setFilePath(ro.data.msgRecord.recordPath);
		}
		item.model= ro.data.picUrl;
		item.setMessageId(id);
		item.setName(ro.data.deviceId);
		item.setChannelId(ro.data.channelId);
		item.serialNumber = ro.data.name;
		return item;
	}

	@Override
	public UpgradeProgress getItem(String userId) throws BusinessException {
		GetUpgradeProgress.Response ro = getCivilService().getUpgradeProgress("", userId,
				45000);
		if (ro==null) throw new BusinessException(9);
		UpgradeProgress item = new UpgradeProgress();
		// A null Status throws NullPointerException. Any status other than the three listed leaves
		// the task type unset.
		if (ro.data.Status.equals("Idle") ){
			item.setTaskType(UpgradeProgress.TaskType.Idle);
		}else if (ro.data.Status.equals("Downloading")){
			item.setTaskType(UpgradeProgress.TaskType.FileDownload);
		}else if (ro.data.Status.equals("Upgrading")){
			item.setTaskType(UpgradeProgress.TaskType.Upgrade);
		}
		item.setProgress(ro.data.Percent);
		item.setFilePath(ro.data.Version);
		return item;
	}

	@Override
	public DeviceModelInfo getTask(String manufacturer) throws BusinessException {
		GetDeviceModelInfo.Response ro = getCivilService().getDeviceModelInfo(manufacturer);
		// Both the response and its data must be present. Otherwise BusinessException(9) is
		// thrown.
		if (ro==null||ro.data==null) throw new BusinessException(9);
		DeviceModelInfo info = new DeviceModelInfo();
		info.setModelName(ro.data.modelName);
		info.setBrand(ro.data.brand);
		List<String>  type = ro.data.wifiConfigMode;
		List<DeviceModelInfo.WifiConfigMode> mode = new ArrayList<DeviceModelInfo.WifiConfigMode>();
		// Each string must equal an enum constant name exactly, including case. Unrecognised
		// strings are dropped, order is kept and duplicates are kept. A null wifiConfigMode list
		// throws NullPointerException.
		for (String str : type){
			if (str.equals(DeviceModelInfo.WifiConfigMode.SmartConfig.name())){
				mode.add(DeviceModelInfo.WifiConfigMode.SmartConfig);
			}else  if (str.equals(DeviceModelInfo.WifiConfigMode.SoundWave.name())){
				mode.add(DeviceModelInfo.WifiConfigMode.SoundWave);
			}else  if (str.equals(DeviceModelInfo.WifiConfigMode.SoftAP.name())){
				mode.add(DeviceModelInfo.WifiConfigMode.SoftAP);
			}else  if (str.equals(DeviceModelInfo.WifiConfigMode.LAN.name())){
				mode.add(DeviceModelInfo.WifiConfigMode.LAN);
			}
		}
		info.setType(ro.data.type);
		info.setWifiConfigModes(mode);
		info.setLogoUrl(ro.data.logoUrl);
		List<GetDeviceModelInfo.ResponseData.FaqsElement> faqs = ro.data.faqs;
		// A null faqs list throws NullPointerException. An empty list yields an empty faq list.
		int faqLength = faqs.size();
		List<DeviceModelInfo.HelpItem> stepList = new ArrayList<DeviceModelInfo.HelpItem>(faqLength);
 		for (int i=0;i<faqLength; i++){
			DeviceModelInfo.HelpItem step = info.new HelpItem();
			step.setContent(faqs.get(i).caption);
			step.setTitle(faqs.get(i).picUrl);
			step.setIcon(faqs.get(i).furtherHelp);
			stepList.add(step);
 		}
		info.setFaqs(stepList);
		List<GetDeviceModelInfo.ResponseData.MoreDescElement> desces =ro.data.moreDesc;
		int descLength = desces.size();
		// The capacity argument is only a sizing hint. The list still grows to hold all descLength
		// entries.
		List<DeviceModelInfo.HelpItem> desList = new ArrayList<DeviceModelInfo.HelpItem>(faqLength);
		for (int i=0;i<descLength; i++){
			DeviceModelInfo.HelpItem desc = info.new HelpItem();
			desc.setContent(desces.get(i).caption);
			desc.setTitle(desces.get(i).picUrl);
			desList.add(desc);
		}
		info.setMoreDesc(desList);
		return info;
	}

	@Override
	public LivePublicInfo getHost(final String userId, final String deviceId) throws BusinessException {
		GetPublicLive.Response ro = getCivilService().getPublicLive(deviceId, userId);
		// The response and its data are both required before any field is copied.
		if(ro==null||ro.data==null)
			throw new BusinessException(9);
		LivePublicInfo lc = new LivePublicInfo();
		lc.setUrl(ro.data.url);
		lc.setPage(ro.data.page);
		lc.setToken(ro.data.token);
		lc.setPublicExpire(ro.data.publicExpire);
		return lc;
	}

	@Override
	public LivePublicInfo getGroup(final String userId, final String deviceId) throws BusinessException {
		SetPublicLive.Response ro = getCivilService().setPublicLive(0L, deviceId,
				userId);
		// Only url, page and token are copied. The public expiry is not set on this path.
		if(ro==null||ro.data==null)
			throw new BusinessException(9);
		LivePublicInfo lc = new LivePublicInfo();
		lc.setUrl(ro.data.url);
		lc.setPage(ro.data.page);
		lc.setToken(ro.data.token);
		return lc;
	}

}
