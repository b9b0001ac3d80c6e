package com.android.business.api;
import android.text.TextUtils;
import com.android.business.model.ContentItem;
import com.android.business.model.ContentSection;
import com.android.business.model.ReminderSetting;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.UpgradePackage;
import com.android.business.model.StreamInfo;
import com.android.business.model.LoginInfo;
import com.android.business.model.ChannelInfo;
import com.android.business.model.ModelEnums;
import com.android.business.model.Property;
import com.android.business.model.DeviceConfig;
import com.android.business.model.Header;
import com.android.business.i.BusinessException;
import com.android.business.civil.CivilApi;
import com.android.business.schedule.TimeRange;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_NETACCESS;
import com.company.NetSDK.NET_OUT_NETACCESS;
import com.telberen.client.api.civil.ag.SetApPlan;
import com.telberen.client.api.civil.ag.TransferApAction;
import com.telberen.client.api.civil.device.GetDeviceUpgradeVersion;
import com.telberen.client.api.civil.device.GrantPermission;
import com.telberen.client.api.civil.live.GetActivityById;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.storage.GetCardStorage;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.dms.ag.SetAlarmEnable;
import com.telberen.client.api.dms.ag.SetAlarmStatus;
import com.telberen.client.api.dms.base.RecoverSDCard;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.things.ability.TransferGetEnable;
import com.telberen.client.api.things.cruise.TransferGetCruiseConfig;
import com.mm.android.mobilecommon.entity.version.AppVersionEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each method makes one call through getCivilService() or INetSDK and maps the result into a model
 * object. A null response mostly surfaces as BusinessException(9).
 */
public class CloudBusinessImpl implements BusinessProvider {
	private volatile WeakReference<CivilApi> civilRef;
	private final int retryCount2;
	private List<List<TimeRange>> cachedGroups;

	@Override
	public boolean setMembers(String channelId, String conversationId, List<ReminderSetting> settings)
			throws BusinessException {
		// All settings become rules of a single channel element. An empty settings list still
		// sends that channel, with no rules.
		List<SetRemindPlan.RequestData.ChannelsElement> reminderPlan = new ArrayList<>();
		SetRemindPlan.RequestData.ChannelsElement channel = new SetRemindPlan.RequestData.ChannelsElement();
		reminderPlan.add(channel);
		channel.channelId = channelId;

		List<SetRemindPlan.RequestData.ChannelsElement.RulesElement> rules = new ArrayList<>();
		channel.rules = rules;

		for (ReminderSetting setting : settings) {
			SetRemindPlan.RequestData.ChannelsElement.RulesElement element1 = new SetRemindPlan.RequestData.ChannelsElement.RulesElement();
			// Each part is zero-padded to two digits. For example, 7, 5 and 0 give "07:05:00".
			element1.beginTime = String.format("%02d", setting.getBeginHour()) + ":" + String.format("%02d", setting.getBeginMinute()) + ":"
					+ String.format("%02d", setting.getBeginSecond());
			element1.endTime = String.format("%02d", setting.getEndHour()) + ":" + String.format("%02d", setting.getEndMinute()) + ":"
					+ String.format("%02d", setting.getEndSecond());

			// Period: selected weekday names, "everyday" when all are selected, "once" (dated today) when none
			boolean[] weeks = setting.getWeekdays();
			StringBuffer st = new StringBuffer();
			// This flag stays true only while every entry seen so far is set. An empty weekdays
			// array leaves it true, so the period becomes "everyday".
			boolean everyday = true;
			for (int j = 0; j < weeks.length; j++) {
				if (everyday && weeks[j]) {
					everyday = true;
				} else {
					everyday = false;
				}
				if (weeks[j]) {
					String day = null;
					// Index 0 is Monday and index 6 is Sunday.
					switch (j) {
					case 0:
						day = "Monday";
						break;
					case 1:
						day = "Tuesday";
						break;
					case 2:
						day = "Wednesday";
						break;
					case 3:
						day = "Thursday";
						break;
					case 4:
						day = "Friday";
						break;
					case 5:
						day = "Saturday";
						break;
					case 6:
						day = "Sunday";
						break;
					}
					// Selected names are joined with commas in weekday order. For example, Monday
					// and Wednesday give "Monday,Wednesday".
					if (st.length() > 0) {
						st.append("," + day);
					} else {
						st.append(day);
					}
				}
			}
			if (everyday) {
				st = new StringBuffer();
				st.append("everyday");
			}
			// When no weekday is selected the rule becomes "once". Both times get today's date
			// from the device clock, in the form yyyy-MM-dd HH:mm:ss.
			if (TextUtils.isEmpty(st)) {
				st.append("once");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new java.util.Date());
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so 1 is added before padding.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				element1.beginTime = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day)
						+ " " + String.format("%02d", setting.getBeginHour()) + ":" + String.format("%02d", setting.getBeginMinute()) + ":"
						+ String.format("%02d", setting.getBeginSecond());
				element1.endTime = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day)
						+ " " + String.format("%02d", setting.getEndHour()) + ":" + String.format("%02d", setting.getEndMinute()) + ":"
						+ String.format("%02d", setting.getEndSecond());
			}
			element1.period = st.toString();
			element1.enable = setting.isEnabled() ? true : false;
			rules.add(element1);
		}

		// Success here means only that some response came back. Its contents are not inspected.
		SetRemindPlan.Response response = getCivilService().setRemindPlan(reminderPlan, conversationId);
		return response != null;

	}

	@Override
	public boolean setFlagAlt(String  encryptCode, String  enterpriseIp, boolean pairFlag) throws BusinessException {
		TransferApAction.Response response = getCivilService().transferApAction( encryptCode, enterpriseIp, pairFlag);
		if (null == response) {
			throw new BusinessException(9);
		}
		// A code of 1 maps to BusinessException(3012) and 2 to BusinessException(1). Any other
		// code counts as success.
		if (response.data.code == 1) {
			throw new BusinessException(3012);
		} else if (response.data.code == 2) {
			throw new BusinessException(1);
		}

		// A null response has already thrown, so this line always returns true.
		return response == null ? false : true;
	}
	@Override
	public boolean setOnline(String  uuid, boolean onOff) throws BusinessException {
		SetAlarmEnable.Response response = getCivilService().setAlarmEnable(onOff, "", uuid, 45000);
		if (null == response) {
			throw new BusinessException(9);
		}
		// Code 0 is success and 1 maps to BusinessException(3012). Every other code maps to
		// BusinessException(1).
		if (response.data.Code == 0) {
			return true;
		} else if (response.data.Code == 1) {
			throw new BusinessException(3012);
		} else {
			throw new BusinessException(1);
		}
	}

	@Override
	public UpgradeInfo getTriple(String  channelId, String  sequenceId, String  deviceId)
			throws BusinessException {
		GetCardStorage.Response response1 = getCivilService().getCardStorage(channelId);
		UpgradeInfo info = new UpgradeInfo();
		List<UpgradeInfo> upgradeInfos = listAvailable(sequenceId,deviceId);
		if (null==upgradeInfos || upgradeInfos.size() == 0 || upgradeInfos.get(upgradeInfos.size() - 1).getPlatform() == ModelEnums.CsStatus.Fail) {
			Date date = new Date();
			info.setEndTime(date.getTime());
			// With no usable earlier entry, the end time is now and the size is now plus timeLimit
			// days minus one day. For example, timeLimit 7 gives 604,800,000 ms minus 86,400,000,
			// so 518,400,000 ms after now. The 24L keeps the product in long arithmetic.
			info.setSize(date.getTime() + response1.data.timeLimit * 24L * 3600L * 1000L - 24 * 3600 * 1000L);
		} else {
			// Otherwise both values are counted from the last entry's end time: the end time moves
			// one day past it, and the size adds the full timeLimit in days, converted to
			// milliseconds.
			info.setEndTime(upgradeInfos.get(upgradeInfos.size() - 1).getEndTime() + 24 * 3600 * 1000L);
			info.setSize(upgradeInfos.get(upgradeInfos.size() - 1).getEndTime() + response1.data.timeLimit * 24L * 3600L * 1000L );
		}
		// The start time is timeLimit in seconds, not milliseconds. For example, 7 days gives
		// 604,800.
		info.setStartTime(response1.data.timeLimit * 24L * 3600L);
		info.setUpdateTime(response1.data.strategyId);
		// The platform is NoneOpen on both branches, whatever status the last entry had.
		info.setPlatform(ModelEnums.CsStatus.NoneOpen);
		UpgradePackage upgradePackage = new UpgradePackage();
		upgradePackage.setPackageId(response1.data.strategyId);
		upgradePackage.setUrl(response1.data.name);
		upgradePackage.setSizeMb(response1.data.alarmStorageTimeLimit);
		upgradePackage.setSizeMb(response1.data.fee);
		upgradePackage.setVersionCode(response1.data.recordStorageTimeLimit);
		upgradePackage.setMinVersion(response1.data.snapInterval);
		upgradePackage.setMinVersion(response1.data.streamInterval);
		upgradePackage.setFileSize(response1.data.timeLimit);
		upgradePackage.setInstalled(response1.data.hasTimeLimit);
		info.setUpgradePackage(upgradePackage);
		return info;
	}
	@Override
	public ModelEnums.AlarmType getPair(String  channelId, String  uuid) throws BusinessException {
		RecoverSDCard.Response response = getCivilService().recoverSDCard(uuid, channelId, 45000);
		// SdcardError is returned when Result matches none of the known strings. Result must be
		// non-null, because equals is called on it.
		ModelEnums.AlarmType alarmType = ModelEnums.AlarmType.SdcardError;
		if (response.data.Result.equals("start-recover")) {
			alarmType = ModelEnums.AlarmType.StartRecover;
		} else if (response.data.Result.equals("no-sdcard")) {
			alarmType = ModelEnums.AlarmType.NoSdcard;
		} else if (response.data.Result.equals("start-recover")) {
			alarmType = ModelEnums.AlarmType.StartRecover;
		} else if (response.data.Result.equals("in-recover")) {
			alarmType = ModelEnums.AlarmType.InRecover;
		}  if (response.data.Result.equals("already-recover")) {
			alarmType = ModelEnums.AlarmType.AlreadyRecover;
		}  if (response.data.Result.equals("sdcard-error")) {
			alarmType = ModelEnums.AlarmType.SdcardError;
		}
		return alarmType;
	}
	@Override
	public AppVersionEntity getSummary() throws BusinessException {
		GetAppVersionInfo.Response response = getCivilService().getAppVersionInfo();
		AppVersionEntity app = new AppVersionEntity();
		// Only the android section of the version info is read.
		app.setApkUrl(response.data.android.apkUrl);
		app.setBaseVersion(response.data.android.baseVersion);
		app.setLastVersion(response.data.android.lastVersion);
		app.setUpdateInfo(response.data.android.updateInfo);
		return app;
	}

	@Override
	public String  getText( String  uuid) throws BusinessException {
		GetBreathingLight.Response response = getCivilService().getBreathingLight("", uuid, 45000);
		// A missing response, data or Status fails with BusinessException(9) rather than returning
		// null.
		if (null == response||null == response.data  || null == response.data.Status) {
			throw new BusinessException(9);
		}
		return   response.data.Status;
	}

	@Override
	public List<DeviceConfig> listDetailsFor(String  uuid, int channelId) throws BusinessException {
		TransferGetCruiseConfig.Response response = getCivilService().transferGetCruiseConfig(uuid, channelId, 45000);
		if (null == response || null==response.data || null==response.data.cruisePlan ) {
			throw new BusinessException(9);
		}
		List<DeviceConfig> deviceConfigs = new ArrayList<>();
		for (TransferGetCruiseConfig.ResponseData.CruisePlanElement element : response.data.cruisePlan) {
			DeviceConfig deviceConfig = new DeviceConfig();
			deviceConfig.setCruiseName(element.cruiseName);
			// TextUtils.equals tolerates null, so a missing mode maps to 1 like any value other
			// than "default".
			deviceConfig.setMode(TextUtils.equals(element.mode, "default") ? 0 : 1);
			deviceConfig.setCruisePath(element.cruisePath);
			// The stay time comes from the first collection entry only. It is left unset when the
			// collection is null or empty.
			if (element.collection != null && element.collection.size() > 0) {
				deviceConfig.setStayTime(element.collection.get(0).stayTime);
			}
			List<Property> property = new ArrayList<>();
			// The cruises list must be non-null, or the loop throws NullPointerException.
			for (TransferGetCruiseConfig.ResponseData.CruisePlanElement.CruisesElement cruisesElement : element.cruises) {
				Property pro = new Property();
				pro.setPeriod(cruisesElement.period);
				pro.setBeginTime(cruisesElement.beginTime);
				pro.setEndTime(cruisesElement.endTime);
				property.add(pro);
			}
			deviceConfig.setCruises(property);
			deviceConfigs.add(deviceConfig);
		}
		return deviceConfigs;
	}
	@Override
	public boolean isClosed(long advertId) throws BusinessException {
		// True is returned whenever the call completes without throwing.
		getCivilService().addAdvertViewTimes(advertId);
		return true;
	}
	@Override
	public boolean checkNetInfo(DEVICE_NET_INFO_EX netInfoEx, String  password) throws BusinessException {
		System.arraycopy("".getBytes(), 0, netInfoEx.szIP, 0, "".getBytes().length);
		System.arraycopy("".getBytes(), 0, netInfoEx.szGateway, 0, "".getBytes().length);
		System.arraycopy("".getBytes(), 0, netInfoEx.szSubmask, 0, "".getBytes().length);
		// The password bytes use the platform default charset and overwrite szPassWord from index
		// 0. Bytes past their length keep their old values. A password longer than the array makes
		// arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(password.getBytes(), 0, netInfoEx.szPassWord, 0, password.getBytes().length);
		netInfoEx.bDhcpEn = true;
		boolean blFlag = INetSDK.ModifyDevice(netInfoEx, 10000);
		if (!blFlag) {
			// Masking the top bit makes the error code non-negative before it is compared. Only
			// 1018 is mapped to BusinessException(3018); any other failure returns false.
			int nError = INetSDK.GetLastError() & 0x7fffffff;
			switch (nError) {
			case 1018:
				throw new BusinessException(3018);
			default:
				break;
			}
		}
		return blFlag;
	}
	@Override
	public boolean checkValue( String deviceId,int channelId, String  type) throws BusinessException {
		TransferGetEnable.Response response = getCivilService().transferGetEnable(deviceId,channelId, type, 45000);
		if (null == response || null==response.data || null==response.data.channels) {
			throw new BusinessException(9);
		}
		// Only the first channel and its first detail are read. An empty list throws
		// IndexOutOfBoundsException.
		TransferGetEnable.ResponseData.ChannelsElement.DetailElement detailElement = response.data.channels.get(0).detail
				.get(0);
		// The result is true only when the detail is "on" and its type equals the requested type.
		return TextUtils.equals(detailElement.enable, "on") && TextUtils.equals(detailElement.type, type);
	}
	@Override
	public boolean checkEntries(String deviceId, String  downloadUrl,
			List<com.android.business.model.SwitchPair> switchList) throws BusinessException {
		List<SetZBDevicePlan.RequestData.ActionsElement> switchs = new ArrayList<>();
		for (com.android.business.model.SwitchPair element : switchList) {
			SetZBDevicePlan.RequestData.ActionsElement switchEle = new SetZBDevicePlan.RequestData.ActionsElement();
			switchEle.time = element.getTime();
			// Operation and state are sent as their enum constant names.
			switchEle.operation = element.getOperation().name();
			switchEle.period = element.getPeriod();
			switchEle.state = element.getState().name();
			switchs.add(switchEle);
		}
		SetZBDevicePlan.Response response = getCivilService().setZBDevicePlan(deviceId, switchs, downloadUrl);
		return response != null ? true : false;
	}
	@Override
	public boolean checkFlag(String  equipmentName, String  uuid, boolean pollAction) throws BusinessException {
		GrantPermission.Response response = getCivilService().grantPermission(equipmentName, uuid, pollAction);
		if (null == response) {
			throw new BusinessException(9);
		}
		// A null response has already thrown, so this line always returns true.
		return response == null ? false : true;
	}
	@Override
	public boolean checkEnabled(String  uuid, boolean pollInterval) throws BusinessException {
		// The boolean is sent as the strings "on" and "off".
		SetAlarmStatus.Response response = getCivilService().setAlarmStatus(pollInterval ? "on" : "off", "", uuid, 45000);
		if (null == response || null == response.data ) {
			throw new BusinessException(9);
		}
		if (response.data.Code == 0) {
			return true;
		} else if (response.data.Code == 1) {
			throw new BusinessException(3012);
		} else {
			throw new BusinessException(1);
		}
	}
	@Override
	public ContentItem getEntryById(long activityId) throws BusinessException {
		GetActivityById.Response response = getCivilService().getActivityById(activityId);
		if (null == response || null == response.data || null==response.data.lives || null==response.data.description) {
			throw new BusinessException(9);
		}
		ContentItem activity = new ContentItem();
		activity.setActivityId(response.data.activityId);
		activity.setName(response.data.name);
		activity.setPlayTimes(response.data.playTimes);
		activity.setLikeTimes(response.data.likeTimes);
		activity.setCoverUrl(response.data.coverUrl);
		activity.setShareUrl(response.data.shareUrl);
		activity.setAddress(response.data.address);
		activity.setBeginTime(response.data.beginTime);
		activity.setEndTime(response.data.endTime);
		activity.setCommentNumber(response.data.commentNumber);
		activity.setCommentFlag(response.data.commentFlag);
		// Type codes 1 to 5 are mapped. Any other code leaves the type unset.
		switch (response.data.type) {
		case 1:
			activity.setType(ContentItem.ContentChannel.LiveOn);
			break;
		case 2:
			activity.setType(ContentItem.ContentChannel.LcNews);
			break;
		case 3:
			activity.setType(ContentItem.ContentChannel.Contribute);
			break;
		case 4:
			activity.setType(ContentItem.ContentChannel.Trial);
			break;
		case 5:
			activity.setType(ContentItem.ContentChannel.OffLine);
			break;
		default:
			break;
		}
		activity.setUrl(response.data.url);
		List<GetActivityById.ResponseData.LivesElement> livesElement = response.data.lives;
		List<ContentSection> contentSection = new ArrayList<>();
		for (GetActivityById.ResponseData.LivesElement element : livesElement) {
			ContentSection section = new ContentSection();
			section.setToken(element.token);
			section.setTitle(element.title);
			section.setPlayTimes(element.playTimes);
			section.setRecLength((long) element.recLength);
			section.setRecBeginTime(element.recBeginTime);
			section.setRecEndTime(element.recEndTime);
			List<GetActivityById.ResponseData.LivesElement.StreamsElement> streamsElements = element.streams;
			// One live entry with null streams fails the whole call with BusinessException(9).
			if (streamsElements == null) {
				throw new BusinessException(9);
			}
			List<StreamInfo> stream = new ArrayList<>();
			for (GetActivityById.ResponseData.LivesElement.StreamsElement streamsElement : streamsElements) {
				StreamInfo streamInfo = new StreamInfo();
				streamInfo.setUrl(streamsElement.url);
				streamInfo.setCoverUrl(streamsElement.coverUrl);
				// A streamId of 0 is the main stream; every other id is treated as an assist
				// stream.
				streamInfo.setStreamType(streamsElement.streamId == 0 ? StreamInfo.StreamType.STREAM_TYPE_MAIN : StreamInfo.StreamType.STREAM_TYPE_ASSIST);
				stream.add(streamInfo);
			}
			section.setStreams(stream);
			contentSection.add(section);
		}
		activity.setLives(contentSection);
		List<GetActivityById.ResponseData.DescriptionElement> descriptionElements = response.data.description;
		List<Header> headers = new ArrayList<>();
		for (GetActivityById.ResponseData.DescriptionElement descriptionElement : descriptionElements) {
			Header header = new Header();
			header.setName(descriptionElement.name);
			header.setContent(descriptionElement.content);
			headers.add(header);
		}
		activity.setDescriptions(headers);
		return activity;
	}
	@Override
	public LoginInfo getStatistics() throws BusinessException {
		GetUploadToken.Response response = getCivilService().getUploadToken();
		LoginInfo accountInfoBiz = new LoginInfo();
		accountInfoBiz.setUploadUrl(response.data.uploadUrl);
		accountInfoBiz.setUploadToken(response.data.uploadToken);
		return accountInfoBiz;
	}
	@Override
	public ChannelInfo getDetails(String  uuid) throws BusinessException {
		List<String> encryptCodes = new ArrayList<>();
		encryptCodes.add(uuid);
		GetDeviceUpgradeVersion.Response response = getCivilService().getDeviceUpgradeVersion(encryptCodes);
		ChannelInfo updatePackages = new ChannelInfo();
		List<GetDeviceUpgradeVersion.ResponseData.VersionListElement> versionListElement = response.data.versionList;
		// Only the first version entry is used
		for (GetDeviceUpgradeVersion.ResponseData.VersionListElement element : versionListElement) {
			// An empty version list leaves every field of the returned ChannelInfo unset.
			updatePackages.setUrl(element.url);
			updatePackages.setDescription(element.description);
			updatePackages.setVersion(element.version);
			break;
		}
		return updatePackages;
	}
	@Override
	public void removeTriple(String  removeToken, String  triple, String  version) throws BusinessException {
		// Only a null result counts as failure; the response contents are not checked.
		if (getCivilService().upgradeAP(removeToken, triple, version, 45000) == null) {
			throw new BusinessException(9);
		}
	}

	@Override
	public boolean validateNetInfo(DEVICE_NET_INFO_EX netInfoEx, String  password) throws BusinessException {
		NET_IN_NETACCESS inParm = new NET_IN_NETACCESS();
		inParm.byInitStaus = netInfoEx.byInitStatus;
		// The whole MAC array is copied, so inParm.szMac must be at least as long as
		// netInfoEx.szMac.
		System.arraycopy(netInfoEx.szMac, 0, inParm.szMac, 0, netInfoEx.szMac.length);
		System.arraycopy(password.getBytes(), 0, inParm.szSecurity, 0, password.getBytes().length);
		boolean blFlag = INetSDK.SetNetAccess(inParm, new NET_OUT_NETACCESS(), 10000, null);
		if (!blFlag) {
			switch (INetSDK.GetLastError() & 0x7fffffff) {
			case 1018:
				throw new BusinessException(3018);
			default:
				break;
			}
		}
		return blFlag;
	}

	@Override
	public boolean removePair(String  uuid, String  channelId) throws BusinessException {
		// The direction is compared case-insensitively with "reverse". Any other value gives
		// false.
		boolean reverse = getCivilService().getFrameParameters(channelId, uuid, 45000).data.Direction.equalsIgnoreCase("reverse");
		return reverse;
	}

	@Override
	public boolean removeMembers(String  uuid, String  remindPlanId, List<ReminderSetting> settings)
			throws BusinessException {
		// The period rules are the same as in setMembers, but no enable flag is sent.
		List<SetApPlan.RequestData.RulesElement> plans = new ArrayList<>();
		for (ReminderSetting setting : settings) {
			SetApPlan.RequestData.RulesElement element = new SetApPlan.RequestData.RulesElement();
			element.beginTime = String.format("%02d", setting.getBeginHour()) + ":" + String.format("%02d", setting.getBeginMinute()) + ":"
					+ String.format("%02d", setting.getBeginSecond());
			element.endTime = String.format("%02d", setting.getEndHour()) + ":" + String.format("%02d", setting.getEndMinute()) + ":"
					+ String.format("%02d", setting.getEndSecond());
			// The element is added before its period is set. This works because the list holds the
			// same object that is filled in below.
			plans.add(element);
			// Period: selected weekday names, "everyday" when all are selected, "once" (dated today) when none
			boolean[] weeks = setting.getWeekdays();
			StringBuffer st = new StringBuffer();
			boolean everyday = true;
			for (int j = 0; j < weeks.length; j++) {
				if (everyday && weeks[j]) {
					everyday = true;
				} else {
					everyday = false;
				}
				if (weeks[j]) {
					String day = null;
					switch (j) {
					case 0:
						day = "Monday";
						break;
					case 1:
						day = "Tuesday";
						break;
					case 2:
						day = "Wednesday";
						break;
					case 3:
						day = "Thursday";
						break;
					case 4:
						day = "Friday";
						break;
					case 5:
						day = "Saturday";
						break;
					case 6:
						day = "Sunday";
						break;
					}
					if (st.length() > 0) {
						st.append("," + day);
					} else {
						st.append(day);
					}
				}
			}
			if (everyday) {
				st = new StringBuffer();
				st.append("everyday");
			}
			if (TextUtils.isEmpty(st)) {
				st.append("once");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new java.util.Date());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				element.beginTime = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day)
						+ " " + String.format("%02d", setting.getBeginHour()) + ":" + String.format("%02d", setting.getBeginMinute()) + ":"
						+ String.format("%02d", setting.getBeginSecond());
				element.endTime = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day)
						+ " " + String.format("%02d", setting.getEndHour()) + ":" + String.format("%02d", setting.getEndMinute()) + ":"
						+ String.format("%02d", setting.getEndSecond());
			}
			element.period = st.toString();
		}
		SetApPlan.Response response = getCivilService().setApPlan(uuid, remindPlanId, plans);
		if (null == response) {
			throw new BusinessException(9);
		}
		return response != null ? true : false;
	}

}
