package com.android.business.api;

import android.content.Context;

import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.friend.FriendRequest;
import com.android.business.entity.Subscription2;
import com.android.business.model.AddressInfo;
import com.android.business.model.AlarmType;
import com.android.business.model.CloudRecord;
import com.android.business.model.ContentItem;
import com.android.business.model.DeviceDetail;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceEvent;
import com.android.business.model.FileRecord;
import com.android.business.model.FriendInfo;
import com.android.business.model.LinkInfo;
import com.android.business.model.LockInfo;
import com.android.business.model.MessageQuery;
import com.android.business.model.PtzCommand;
import com.android.business.model.ShareEntry;
import com.android.business.model.Toggle;
import com.android.business.schedule.DaySchedule;
import com.android.business.schedule.TimeRange;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.telberen.client.api.civil.ag.GetOpenLockRecords;
import com.telberen.client.api.civil.chat.GetAddFriendMessage;
import com.telberen.client.api.civil.device.BindDevice;
import com.telberen.client.api.civil.device.GetDevModelInfoList;
import com.telberen.client.api.civil.device.GetMotionDetectPlan;
import com.telberen.client.api.civil.device.SetDeviceShare;
import com.telberen.client.api.civil.device.SetMotionDetectPlan;
import com.telberen.client.api.civil.live.GetActivityList;
import com.telberen.client.api.civil.live.PublishComment;
import com.telberen.client.api.civil.live.QueryComments;
import com.telberen.client.api.civil.message.GetAlarmMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.share.GetUserRecordList;
import com.telberen.client.api.dms.base.SetMotionDetectSensitive;
import java.util.ArrayList;
import java.util.List;

// Reads and writes alarm, friend, schedule, activity and device data through the civil service.
public class CloudBusinessImpl implements BusinessProvider {

	private final int retryCount;

	@Override
	public List<DaySchedule> listChannels(int Channel, String serialNo) throws BusinessException {
		List<DaySchedule> list = DaySchedule.createWeek();
		List<TimeRange> rangeMonday = new ArrayList<>();
		List<TimeRange> rangeTuesday = new ArrayList<>();
		List<TimeRange> rangeWednesday = new ArrayList<>();
		List<TimeRange> rangeThursday = new ArrayList<>();
		List<TimeRange> rangeFriday = new ArrayList<>();
		List<TimeRange> rangeSaturday = new ArrayList<>();
		List<TimeRange> rangeSunday = new ArrayList<>();
		// Builds a Monday-to-Sunday plan from the device's motion-detection rules. A null rule
		// list returns the week from createWeek unchanged.
		GetMotionDetectPlan.Response motionDetectTimes = getCivilService().getMotionDetectPlan(Channel, serialNo, 45000);
		List<GetMotionDetectPlan.ResponseData.RulesElement> rules = motionDetectTimes.data.rules;
		if (rules != null) {
			for (GetMotionDetectPlan.ResponseData.RulesElement fkRedInfo : rules) {
				String period = fkRedInfo.period;
				TimeRange timeRange = new TimeRange();
				String beginTime = fkRedInfo.beginTime;// 时间格式为 Thhmmss，如 T160120
				String endTime = fkRedInfo.endTime;
				if (beginTime != null) {
					// Takes the hour from characters 1–2 and the minute from characters 3–4, after
					// the leading "T". The seconds are dropped, so "T160120" becomes 16:01. A
					// value shorter than five characters throws StringIndexOutOfBoundsException.
					// Non-digits throw NumberFormatException. Both escape the method.
					int begin = Integer.parseInt(beginTime.substring(1, 3));
					int bminute = Integer.parseInt(beginTime.substring(3, 5));
					timeRange.setStartHour(begin);
					timeRange.setStartMinute(bminute);
				}
				if (endTime != null) {
					int end = Integer.parseInt(endTime.substring(1, 3));
					int eminute = Integer.parseInt(endTime.substring(3, 5));
					timeRange.setEndHour(end);
					timeRange.setEndMinute(eminute);
				}
				if (period != null) {
					if (period.equals("Monday")) {
						// Slot order is fixed: index 0 is Monday through index 6 for Sunday, so
						// createWeek must return at least seven entries. Each day keeps one list,
						// so calling setRanges again hands back the same list with the new range
						// added. Rules with a null or unrecognised period are dropped. Days with
						// no rules keep what createWeek gave them.
						list.get(0).setDay(DaySchedule.Weekday.Monday);
						rangeMonday.add(timeRange);
						list.get(0).setRanges(rangeMonday);
					} else if (period.equals("Tuesday")) {
						list.get(1).setDay(DaySchedule.Weekday.Tuesday);
						rangeTuesday.add(timeRange);
						list.get(1).setRanges(rangeTuesday);
					} else if (period.equals("Wednesday")) {
						list.get(2).setDay(DaySchedule.Weekday.Wednesday);
						rangeWednesday.add(timeRange);
						list.get(2).setRanges(rangeWednesday);
					} else if (period.equals("Thursday")) {
						list.get(3).setDay(DaySchedule.Weekday.Thursday);
						rangeThursday.add(timeRange);
						list.get(3).setRanges(rangeThursday);
					} else if (period.equals("Friday")) {
						list.get(4).setDay(DaySchedule.Weekday.Friday);
						rangeFriday.add(timeRange);
						list.get(4).setRanges(rangeFriday);
					} else if (period.equals("Saturday")) {
						list.get(5).setDay(DaySchedule.Weekday.Saturday);
						rangeSaturday.add(timeRange);
						list.get(5).setRanges(rangeSaturday);
					} else if (period.equals("Sunday")) {
						list.get(6).setDay(DaySchedule.Weekday.Sunday);
						rangeSunday.add(timeRange);
						list.get(6).setRanges(rangeSunday);
					}
				}
			}
		}
		return list;
	}

	@Override
	public List<DeviceEvent> listEvents(int deviceId, String account, MessageQuery.ReadFilter type, long offset, long limit, long fromTm, String toTm) throws BusinessException {
		// Any filter other than Readed or Unread, including null, is sent as -1.
		int readFlag;
		if (type == MessageQuery.ReadFilter.Readed) {
			readFlag = 1;
		} else if (type == MessageQuery.ReadFilter.Unread) {
			readFlag = 0;
		} else {
			readFlag = -1;
		}
		GetAlarmMessage.Response ccMessage = getCivilService().getAlarmMessage(deviceId, account, readFlag, offset, limit, fromTm, toTm);
		List<DeviceEvent> list = new ArrayList<DeviceEvent>();
		for (GetAlarmMessage.ResponseData.AlarmsElement fkRedInfo : ccMessage.data.alarms) {
			DeviceEvent dInfoTmp = new DeviceEvent();
			dInfoTmp.setEventType(AlarmType.fromCode(fkRedInfo.type));
			dInfoTmp.setAlarmId(fkRedInfo.alarmId);
			dInfoTmp.setChannelId(fkRedInfo.channelId);
			dInfoTmp.setDeviceId(fkRedInfo.deviceId);
			dInfoTmp.setCategory(fkRedInfo.name);
			// Only a flag of 1 reads as read. Any other value is treated as unread.
			dInfoTmp.setReadFilter(fkRedInfo.readFlag == 1 ? MessageQuery.ReadFilter.Readed : MessageQuery.ReadFilter.Unread);
			dInfoTmp.setTime(fkRedInfo.time);
			dInfoTmp.setThumbUrl(fkRedInfo.thumbUrl);
			dInfoTmp.setImageUrls(fkRedInfo.picurlArray);
			dInfoTmp.setRead(fkRedInfo.hasLinkage);
			dInfoTmp.putExtra("remark", fkRedInfo.remark);
			dInfoTmp.setRemark(fkRedInfo.desc);
			list.add(dInfoTmp);
		}
		return list;
	}

	@Override
	public List<FileRecord> listDevices(long offset, int limit) throws BusinessException {
		GetUserRecordList.Response userRecordList = getCivilService().getUserRecordList(limit,offset);
		List<FileRecord> fileRecords = new ArrayList<FileRecord>();
		for (GetUserRecordList.ResponseData.UserRecordsElement fkRedInfo : userRecordList.data.userRecords) {
			FileRecord fRecord = new FileRecord();
			fRecord.setDeviceUrl(fkRedInfo.coverUrl);
			fRecord.setTimeStamp(fkRedInfo.time);
			fRecord.setFileName(fkRedInfo.pageUrl);
			fRecord.setDeviceName(fkRedInfo.username);
			fRecord.setSize(fkRedInfo.userRecordId);
			fRecord.setRemark(fkRedInfo.title);
			fRecord.setFilePath(fkRedInfo.url);
			fileRecords.add(fRecord);
		}
		return fileRecords;
	}

	@Override
	public List<FriendRequest> listDetails(long offset, int activation, FriendRequest.RequestScope status) throws BusinessException {
		// toMe maps to 0, toOther maps to 1, and anything else, including null, maps to 2.
		int ridType;
		if (status == FriendRequest.RequestScope.toMe) {
			ridType = 0;
		} else if (status == FriendRequest.RequestScope.toOther) {
			ridType = 1;
		} else {
			ridType = 2;
		}
		GetAddFriendMessage.Response getAddFriend = getCivilService().getAddFriendMessage(activation, offset, ridType);
		List<FriendRequest> friendRequestList = new ArrayList<FriendRequest>();
		for (GetAddFriendMessage.ResponseData.MessagesElement fkRedInfo : getAddFriend.data.messages) {
			FriendRequest fRequest = new FriendRequest();
			fRequest.setMessageId(fkRedInfo.msgId);
			fRequest.setAccount(fkRedInfo.initiatorUsername);
			fRequest.setAvatar(fkRedInfo.initiatorInfo.userIcon);
			fRequest.setNickname(fkRedInfo.initiatorInfo.nickname);
			if (fkRedInfo.status == 0) {
				// expire 7 days
				boolean expired = System.currentTimeMillis() - fkRedInfo.originalTime * 1000l > 7 * 24 * 3600 * 1000l;
				fRequest.setStatus(expired ? FriendRequest.RequestStatus.expire : FriendRequest.RequestStatus.none);
			} else if (fkRedInfo.status == 1) {
				fRequest.setStatus(FriendRequest.RequestStatus.accept);
			} else if (fkRedInfo.status == 2) {
				fRequest.setStatus(FriendRequest.RequestStatus.refuse);
			} else {
				// An unknown status code leaves the request with a null status, so callers must
				// handle null.
				fRequest.setStatus(null);
			}
			friendRequestList.add(fRequest);
		}
		return friendRequestList;
	}

	@Override
	public List<CloudRecord> listRange(long start, long count, int limit) throws BusinessException {
		QueryComments.Response queryComments = getCivilService().queryComments(start, count, limit);
		if (queryComments == null || queryComments.data == null || queryComments.data.comments == null) {
			// Code 9 is the failure code this class throws whenever a response or the payload it
			// needs is null.
			throw new BusinessException(9);
		}
		List<QueryComments.ResponseData.CommentsElement> comments = queryComments.data.comments;
		List<CloudRecord> list = new ArrayList<>();
		for (QueryComments.ResponseData.CommentsElement commentsElement : comments) {
			CloudRecord cloudRecord = new CloudRecord();
			cloudRecord.setName(commentsElement.nickname);
			cloudRecord.setUrl(commentsElement.userId);
			// userType 0 maps to LORRENO, and every other value maps to WX. applyChange writes
			// the reverse mapping.
			cloudRecord.setShareChannel(commentsElement.userType == 0 ? ShareEntry.ShareChannel.LORRENO : ShareEntry.ShareChannel.WX);
			cloudRecord.setDuration(commentsElement.commentId);
			cloudRecord.setThumbnail(commentsElement.content);
			cloudRecord.setCreateTime(commentsElement.commentTime);
			cloudRecord.setFileName(commentsElement.userIconUrl);
			if (commentsElement.reply != null) {
				ShareEntry shareEntry = new ShareEntry();
				shareEntry.setTitle(commentsElement.reply.nickname);
				shareEntry.setUrl(commentsElement.reply.userId);
				shareEntry.setChannel(commentsElement.reply.userType == 0 ? ShareEntry.ShareChannel.LORRENO : ShareEntry.ShareChannel.WX);
				cloudRecord.setOwner(shareEntry);
			}
			list.add(cloudRecord);
		}
		return list;
	}

	@Override
	public List<LinkInfo> listAccounts(Context context) throws BusinessException {
		GetDevModelInfoList.Response devModelInfoList = getCivilService().getDevModelInfoList();
		if (devModelInfoList == null || devModelInfoList.data == null) {
			throw new BusinessException(9);
		}
		// getExternalFilesDir returns null when shared storage is unavailable, which makes this
		// line throw. The raw body is saved before conversion and replaces devModelInfo.json on
		// each call.
		String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
		ServiceLocator.saveToFile(devModelInfoList.getBody(), absolutePath, "devModelInfo.json");
		return toDevModelInfos(devModelInfoList);
	}

	@Override
	public List<ContentItem> listHistory(ContentItem.TimeStatus timeStatus, long sort, long event) throws BusinessException {
		int timeType;
		if (timeStatus == ContentItem.TimeStatus.Soon) {
			timeType = 0;
		} else if (timeStatus == ContentItem.TimeStatus.Being) {
			timeType = 1;
		} else {
			timeType = 2;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(sort);
		sb.append("-");
		// The range is inclusive. Sort 1 with event 10 asks for "1-10", and sort 11 with event 10
		// asks for "11-20". An event of 0 gives an end one below the start.
		sb.append(sort + event - 1);
		GetActivityList.Response activityList = getCivilService().getActivityList(timeType, sb.toString());
		if (activityList == null || activityList.data == null || activityList.data.activities == null) {
			throw new BusinessException(9);
		}
		return toActivities(activityList);
	}

	@Override
	public List<ContentItem> listHistoryWithContext(ContentItem.TimeStatus timeStatus, long sort, long event, Context context) throws BusinessException {
		int timeType;
		if (timeStatus == ContentItem.TimeStatus.Soon) {
			timeType = 0;
		} else if (timeStatus == ContentItem.TimeStatus.Being) {
			timeType = 1;
		} else {
			timeType = 2;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(sort);
		sb.append("-");
		sb.append(sort + event - 1);
		GetActivityList.Response activityList = getCivilService().getActivityList(timeType, sb.toString());
		if (activityList == null || activityList.data == null || activityList.data.activities == null) {
			throw new BusinessException(9);
		}
		// Only the first page is saved, one file per time type ("live-0.json", "live-1.json" or
		// "live-2.json"). It is written before conversion, so a failing conversion still leaves
		// the raw body on disk.
		if (sort == 1) {
			String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
			ServiceLocator.saveToFile(activityList.getBody(), absolutePath, "live-" + timeType + ".json");
		}
		return toActivities(activityList);
	}

	@Override
	public List<Subscription2> listEntries(String deviceId, String startKey, long access, int memo) throws BusinessException {
		GetOpenLockRecords.Response ccMessage = getCivilService().getOpenLockRecords(deviceId, startKey, access, memo);
		if (ccMessage == null || ccMessage.data == null || ccMessage.data.unlockRecords == null) {
			throw new BusinessException(9);
		}
		List<GetOpenLockRecords.ResponseData.UnlockRecordsElement> unlockRecords = ccMessage.data.unlockRecords;
		List<Subscription2> list = new ArrayList<>();
		for (GetOpenLockRecords.ResponseData.UnlockRecordsElement unlockRecordsElement : unlockRecords) {
			Subscription2 subscription = new Subscription2();
			subscription.setTitle(unlockRecordsElement.name);
			subscription.setDescription(unlockRecordsElement.keyId);
			subscription.setPriority(unlockRecordsElement.number);
			subscription.setEnabled(unlockRecordsElement.result);
			// unlockTime arrives in seconds and is stored in milliseconds.
			subscription.setExpireTime(unlockRecordsElement.unlockTime * 1000l);
			subscription.setTimestamp(unlockRecordsElement.unlockRecordId);
			// The type is matched against the enum names ignoring case. An unmatched type leaves
			// the kind unset.
			if (LockInfo.UnlockMethod.password.name().equalsIgnoreCase(unlockRecordsElement.type)) {
				subscription.setKind(LockInfo.UnlockMethod.password);
			} else if (LockInfo.UnlockMethod.card.name().equalsIgnoreCase(unlockRecordsElement.type)) {
				subscription.setKind(LockInfo.UnlockMethod.card);
			} else if (LockInfo.UnlockMethod.fingerPrint.name().equalsIgnoreCase(unlockRecordsElement.type)) {
				subscription.setKind(LockInfo.UnlockMethod.fingerPrint);
			}
			list.add(subscription);
		}
		return list;
	}

	@Override
	public List<Integer> listMatches(String to,String deviceId,List<AlarmType> alarmTypeList,String unit,String period) throws BusinessException {
		GetAlarmStatistics.RequestData.StatisticsMode statisticsMode =  new GetAlarmStatistics.RequestData.StatisticsMode();
		statisticsMode.period = period;
		statisticsMode.unit = unit;
		// 转换为接口使用的报警类型编码，其他类型忽略
		List<Integer> alarmType = new ArrayList<>();
		// alarmTypeList must not be null. Duplicate types produce duplicate codes.
		for (AlarmType cType : alarmTypeList) {
			switch (cType) {
				case PIR:
					alarmType.add(0);
					break;
				case DI:
					alarmType.add(1);
					break;
				case UnKnow:
					alarmType.add(2);
					break;
				case LV:
					alarmType.add(3);
					break;
				case ZBPIR:
					alarmType.add(4);
					break;
				case MV:
					alarmType.add(5);
					break;
				case UnMV:
					alarmType.add(6);
					break;
			}
		}
		// A list holding only unmapped types sends an empty code list.
		GetAlarmStatistics.Response cResponse = getCivilService().getAlarmStatistics(statisticsMode, deviceId, alarmType, to);
		return cResponse.data.alarmStatistics;
	}

	@Override
	public void save(DeviceDetail detailInfoCustom) throws BusinessException {
		getCivilService().setListener(detailInfoCustom);
	}

	@Override
	public void updateList(String deviceId, String deviceName, List<FriendInfo> deviceRedirectInfoList) throws BusinessException {
		List<SetDeviceShare.RequestData.ShareInfosElement> shareInfos = new ArrayList<>();
		for (FriendInfo fkRedInfo : deviceRedirectInfoList) {
			SetDeviceShare.RequestData.ShareInfosElement shareInfosElement = new SetDeviceShare.RequestData.ShareInfosElement();
			shareInfosElement.activeTime = fkRedInfo.getShareTime();
			// operation starts at 0, the delete code, so an action the switch does not cover is
			// sent as a delete. A null action throws NullPointerException from the switch.
			shareInfosElement.operation = 0;
			switch (fkRedInfo.getAction()) {
				case delete:
					shareInfosElement.operation = 0;
					break;
				case add:
					shareInfosElement.operation = 1;
					break;
				case update:
					shareInfosElement.operation = 2;
					break;
			}
			shareInfosElement.username = fkRedInfo.getUserName();
			// Each friend becomes one share entry, and all entries go out in a single
			// setDeviceShare call.
			shareInfosElement.functions = DeviceDataConverter.featureFlagsToString(fkRedInfo.getShareFunction());
			shareInfos.add(shareInfosElement);
		}
		getCivilService().setDeviceShare(deviceName, shareInfos, deviceId);
	}

	@Override
	public boolean isReady() throws BusinessException {
		return getCivilService().getEncryptPermisson().data.encryptFlag;
	}

	@Override
	public boolean updateLocation(double latitude,double longitude,String id,String scene,String model,String appid,String openid) throws BusinessException {
		BindDevice.RequestData.GpsInfo gpsInfo = new BindDevice.RequestData.GpsInfo();
		gpsInfo.latitude = latitude;
		gpsInfo.longitude = longitude;
		BindDevice.Response cResponse = getCivilService().bindDevice(gpsInfo,id,scene,model,appid,openid);
        // Returns true or throws. A null response never reaches the return.
        if (cResponse == null) {
            throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public boolean addItems(int position, String deviceId, List<DaySchedule> list) throws BusinessException {
		// Each time range of each day becomes one rule, so an empty list or days without ranges
		// send no rules.
		List<SetMotionDetectPlan.RequestData.RulesElement> rules = new ArrayList<>();
		for (DaySchedule dSchedule : list) {
			for (TimeRange timeRange : dSchedule.getRanges()) {
				SetMotionDetectPlan.RequestData.RulesElement rulesElement = new SetMotionDetectPlan.RequestData.RulesElement();
				if (dSchedule.getDay() == DaySchedule.Weekday.Monday) {
					rulesElement.period = "Monday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Tuesday) {
					rulesElement.period = "Tuesday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Wednesday) {
					rulesElement.period = "Wednesday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Thursday) {
					rulesElement.period = "Thursday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Friday) {
					rulesElement.period = "Friday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Saturday) {
					rulesElement.period = "Saturday";
				} else if (dSchedule.getDay() == DaySchedule.Weekday.Sunday) {
					rulesElement.period = "Sunday";
				}
				// Writes the same "Thhmmss" shape that listChannels parses, but the seconds slot
				// is filled from getCount(). A start of 8:05 with a count of 0 gives "T080500". A
				// value above 99 makes its field wider than two digits.
				rulesElement.beginTime = "T" + String.format("%02d", timeRange.getStartHour()) + String.format("%02d", timeRange.getStartMinute()) + String.format("%02d", timeRange.getCount());
				// The end's seconds slot comes from getLimit(), so 17:30 with a limit of 59 gives
				// "T173059".
				rulesElement.endTime = "T" + String.format("%02d", timeRange.getEndHour()) + String.format("%02d", timeRange.getEndMinute()) + String.format("%02d", timeRange.getLimit());
				rules.add(rulesElement);
			}
		}
		// Returns true for any non-null response. The 45000 matches the value listChannels reads
		// with.
		return getCivilService().setMotionDetectPlan(position, deviceId, 45000, rules) != null;
	}

	@Override
	public boolean removeItem(long entityId) throws BusinessException {
		return getCivilService().deleteUserRecord(entityId)!= null;
	}

	@Override
	public boolean applyChange(long commentId, String reason, ShareEntry shareEntry) throws BusinessException {
		PublishComment.RequestData.Reply replyElement = null;
		if (shareEntry != null) {
			replyElement = new PublishComment.RequestData.Reply();
			replyElement.userId = shareEntry.getUrl();
			// Mirrors the read mapping in listRange: LORRENO is sent as 0 and anything else as 1.
			replyElement.userType = shareEntry.getChannel() == ShareEntry.ShareChannel.LORRENO ? 0:1 ;
		}
		PublishComment.Response response = getCivilService().publishComment(commentId,reason,replyElement);
		// A null response throws, so this method returns true or throws and never returns false.
		if (response == null) {
			throw new BusinessException(9);
		}
		return (response != null);
	}

	@Override
	public boolean updateRecord(long shareId, String account, String toNickName, String toUserId) throws BusinessException {
		return getCivilService().updatePublicLive(toNickName, shareId , account, toUserId )!= null;
	}

	@Override
	public boolean saveAccount(AddressInfo addressInfoHome) throws BusinessException {
		// A null result throws, so the method never returns false.
		if (getCivilService().addUnbindApply(addressInfoHome) == null) {
            throw new BusinessException(9);
        }
        return true;
	}

	@Override
	public boolean setSwitchState(DeviceDetail2.SwitchState switchState,String sceneId,String on, String off) throws BusinessException {
		return getCivilService().switchZBDevice(switchState == DeviceDetail2.SwitchState.on ? "on" : "off", sceneId, on, off)!= null;
	}

	@Override
	public boolean setNetInfo(DEVICE_NET_INFO_EX info, String edt_sdPassword) throws BusinessException {
		NET_IN_INIT_DEVICE_ACCOUNT in = new NET_IN_INIT_DEVICE_ACCOUNT();
		in.byInitStatus =  info.byInitStatus;
		System.arraycopy(info.szMac, 0, in.szMac, 0, info.szMac.length);
		// Copies into fixed-size buffers. A MAC or password longer than its target array throws
		// ArrayIndexOutOfBoundsException. getBytes uses the platform default charset.
		System.arraycopy(edt_sdPassword.getBytes(), 0, in.szPwd, 0, edt_sdPassword.getBytes().length);
		System.arraycopy("admin".getBytes(), 0, in.szUserName, 0, "admin".getBytes().length);
		NET_OUT_INIT_DEVICE_ACCOUNT out = new NET_OUT_INIT_DEVICE_ACCOUNT();
		boolean netInfo ;
		int time = 0;
		// 最多尝试 3 次
		do {
			// Each attempt passes 5000 as its wait, so three failed attempts hold the caller for
			// the sum of their waits. The result of the last attempt is returned.
			netInfo = INetSDK.InitDevAccount(in, out, 5000, null);
			if (netInfo) {
                break;
            }
			time++;
		} while ( time < 3);
		return netInfo;
	}

	@Override
	public boolean setIntValue(String panoId,int param1,int param2) throws BusinessException {
		return getCivilService().panoLocationToPtz(param1,param2,panoId, 45000) != null;
	}
	
	@Override
	public boolean setState(String deviceId, int channelId, PtzCommand ptzCmd) throws BusinessException {
		int param1 = 0;
		int param2 = 0;
		// Each level sends a fixed pair. A command outside Rang1 to Rang5 sends 0 and 0.
		switch (ptzCmd) {
			case Rang1:
				param1 = 40;
				param2 = 20;
				break;
			case Rang2:
				param1 = 40;
				param2 = 8;
				break;
			case Rang3:
				param1 = 60;
				param2 =8;
				break;
			case Rang4:
				param1 = 70;
				param2 = 3;
				break;
			case Rang5:
				param1 = 80;
				param2 = 1;
				break;
		}
		// channelId is sent as its decimal string.
		SetMotionDetectSensitive.Response response = getCivilService().setMotionDetectSensitive(String.valueOf(channelId), deviceId, param1, param2, 45000);
		// A null response throws, so true is the only value returned.
		if (response == null) {
			throw new BusinessException(9);
		}
		return response != null;
	}

	@Override
	public boolean setStringValue(String panoId,int param1,String param2) throws BusinessException {
		return getCivilService().transferTurnCollection(panoId, param1, param2, 45000)!= null;
	}

	@Override
	public boolean setPairValue(String deviceId,int channelId,String cmd,String contentType) throws BusinessException {
		return getCivilService().transferRenameCollection(deviceId, channelId, cmd, contentType, 45000)!= null;
	}

	@Override
	public boolean setFlaggedValue(String deviceId,int channelId,String cmd,boolean type) throws BusinessException {
		return getCivilService().transferSetEnable(deviceId, channelId, cmd, type, 45000) != null;
	}

	@Override
	public boolean setList(String panoId, int channelId, ArrayList<String> selectOtherList) throws BusinessException {
		return getCivilService().transferDeleteCollection(panoId, channelId ,selectOtherList, 45000)!= null;
	}

	@Override
	public boolean setEntries(String panoId, int channelId, List<Toggle> temp) throws BusinessException {
		return getCivilService().transferSetToggles(panoId, channelId, temp, 45000)!= null;
	}
}
