/*
 * Declares the calls a caller makes to the civil platform, and each method returns the Response
 * type nested in one request class, except two that return void. A call either returns that
 * response or throws BusinessException, so callers handle failure in a catch block rather than by
 * checking for a null result. Resources are addressed by a deviceId together with either a
 * channelId or an apId, or by an account, a live id or an order id. Many device-side calls end
 * with an int timeout, but setAlarmMode and the zb power and battery queries take none. The
 * interface holds no state, so calls need no set order; results from one call, such as ids and
 * cursors, feed the next.
 */
package com.android.business.civil;

import com.android.business.entity.Attachment;
import com.android.business.i.BusinessException;
import com.android.business.model.PoiInfo;
import com.android.business.model.DeviceDetail;
import com.android.business.model.Toggle;
import com.android.business.model.AddressInfo;
import com.telberen.client.CivilTransparent;
import com.telberen.client.api.civil.ag.AddAPDevice;
import com.telberen.client.api.civil.ag.DelApLinkages;
import com.telberen.client.api.civil.ag.DeleteAPDevice;
import com.telberen.client.api.civil.ag.GetApLinkages;
import com.telberen.client.api.civil.ag.GetApPlan;
import com.telberen.client.api.civil.ag.GetChnLinkNum;
import com.telberen.client.api.civil.ag.GetOpenLockRecords;
import com.telberen.client.api.civil.ag.GetSnapKeyList;
import com.telberen.client.api.civil.ag.ModifyAPDevice;
import com.telberen.client.api.civil.ag.ObtainApSnapKey;
import com.telberen.client.api.civil.ag.SetApLinkage;
import com.telberen.client.api.civil.ag.SetApPlan;
import com.telberen.client.api.civil.ag.TransferApAction;
import com.telberen.client.api.civil.area.GetWeatherAreaList;
import com.telberen.client.api.civil.chat.AcceptFriend;
import com.telberen.client.api.civil.chat.AddFriend;
import com.telberen.client.api.civil.chat.AliasFriend;
import com.telberen.client.api.civil.chat.DeleteAddFriendMessage;
import com.telberen.client.api.civil.chat.DeleteFriend;
import com.telberen.client.api.civil.chat.GetAddFriendMessage;
import com.telberen.client.api.civil.chat.GetFriend;
import com.telberen.client.api.civil.chat.GetFriendList;
import com.telberen.client.api.civil.chat.InviteFriend;
import com.telberen.client.api.civil.common.GetImageValidCode;
import com.telberen.client.api.civil.common.VerifyImageValidCode;
import com.telberen.client.api.civil.device.AddUnbindApply;
import com.telberen.client.api.civil.device.BindDevice;
import com.telberen.client.api.civil.device.CheckDeviceBindOrNot;
import com.telberen.client.api.civil.device.DeleteDeviceShare;
import com.telberen.client.api.civil.device.GetAlarmPlanConfig;
import com.telberen.client.api.civil.device.GetBeSharedList;
import com.telberen.client.api.civil.device.GetDevModelInfoList;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetDeviceModelInfo;
import com.telberen.client.api.civil.device.GetDeviceShare;
import com.telberen.client.api.civil.device.GetDeviceUpgradeVersion;
import com.telberen.client.api.civil.device.GetMotionDetectPlan;
import com.telberen.client.api.civil.device.GetPanoPictureUrl;
import com.telberen.client.api.civil.device.GetPanoScanProgress;
import com.telberen.client.api.civil.device.GetPermissions;
import com.telberen.client.api.civil.device.GetPublicLive;
import com.telberen.client.api.civil.device.GetSharedDeviceListAsPage;
import com.telberen.client.api.civil.device.GetUnbindApplyInfo;
import com.telberen.client.api.civil.device.GetUnbindApplyList;
import com.telberen.client.api.civil.device.GetUnbindLastestUpdateTime;
import com.telberen.client.api.civil.device.GrantPermission;
import com.telberen.client.api.civil.device.ModifyDeviceName;
import com.telberen.client.api.civil.device.PanoLocationToPtz;
import com.telberen.client.api.civil.device.SetDevicePlanEnable;
import com.telberen.client.api.civil.device.SetDeviceShare;
import com.telberen.client.api.civil.device.SetMotionDetectPlan;
import com.telberen.client.api.civil.device.SetPublicLive;
import com.telberen.client.api.civil.device.StartPanoScan;
import com.telberen.client.api.civil.device.StopPanoScan;
import com.telberen.client.api.civil.device.TransferDevice;
import com.telberen.client.api.civil.device.UnbindDevice;
import com.telberen.client.api.civil.device.UpdatePublicLive;
import com.telberen.client.api.civil.device.UploadDeviceCoverPicture;
import com.telberen.client.api.civil.device.VerifyPassword;
import com.telberen.client.api.civil.encrypt.AddSecretKey;
import com.telberen.client.api.civil.encrypt.DeleteSecretKey;
import com.telberen.client.api.civil.encrypt.GetEncryptPermisson;
import com.telberen.client.api.civil.encrypt.SetEncryptPermisson;
import com.telberen.client.api.civil.encrypt.VerifyEncryptValidCode;
import com.telberen.client.api.civil.encrypt.VerifySecretKey;
import com.telberen.client.api.civil.live.ClickLike;
import com.telberen.client.api.civil.live.GetActivityById;
import com.telberen.client.api.civil.live.GetActivityList;
import com.telberen.client.api.civil.live.GetRecommendList;
import com.telberen.client.api.civil.live.PublishComment;
import com.telberen.client.api.civil.live.QueryComments;
import com.telberen.client.api.civil.live.QueryLike;
import com.telberen.client.api.civil.live.UpdatePlayTimes;
import com.telberen.client.api.civil.message.AddAdvertViewTimes;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.civil.message.GetAlarmMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.message.GetVideoMessageById;
import com.telberen.client.api.civil.message.PostFeedback;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.misc.GetPublicPages;
import com.telberen.client.api.civil.misc.GetRegionWeather;
import com.telberen.client.api.civil.misc.GetSignDomain;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.recommend.GetChargeServices;
import com.telberen.client.api.civil.recommend.GetLiveActivities;
import com.telberen.client.api.civil.recommend.GetMallGoods;
import com.telberen.client.api.civil.share.CreateDevShareStrategy;
import com.telberen.client.api.civil.share.DeleteUserRecord;
import com.telberen.client.api.civil.share.GetDevShareStrategyList;
import com.telberen.client.api.civil.share.GetShareStrategyList;
import com.telberen.client.api.civil.share.GetUserRecordList;
import com.telberen.client.api.civil.share.PublicUserRecord;
import com.telberen.client.api.civil.share.QueryShareStrategyOrderState;
import com.telberen.client.api.civil.share.SaveUserRecord;
import com.telberen.client.api.civil.storage.DeleteCloudRecord;
import com.telberen.client.api.civil.storage.GetCardStorage;
import com.telberen.client.api.civil.storage.GetDefaultStorage;
import com.telberen.client.api.civil.storage.GetDevStorageList;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.storage.SetStorageStrategy;
import com.telberen.client.api.civil.store.CreateOrder;
import com.telberen.client.api.civil.store.GetStrategies;
import com.telberen.client.api.civil.store.QueryState;
import com.telberen.client.api.civil.user.GetValidCodeToPhone;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.civil.zb.DeleteZBDevice;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetZBDeviceList;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.civil.zb.RenameZBDevice;
import com.telberen.client.api.civil.zb.SetZBDeviceCountDown;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.dms.ag.GetAlarmEnable;
import com.telberen.client.api.dms.ag.GetAlarmSound;
import com.telberen.client.api.dms.ag.GetApGuard;
import com.telberen.client.api.dms.ag.GetApUpgradeProcess;
import com.telberen.client.api.dms.ag.SetAlarmEnable;
import com.telberen.client.api.dms.ag.SetAlarmSound;
import com.telberen.client.api.dms.ag.SetAlarmStatus;
import com.telberen.client.api.dms.ag.UpgradeAP;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.ControlPTZ;
import com.telberen.client.api.dms.base.GetAlarmMode;
import com.telberen.client.api.dms.base.GetFrameParameters;
import com.telberen.client.api.dms.base.GetHeaderDetect;
import com.telberen.client.api.dms.base.GetMotionDetectSensitive;
import com.telberen.client.api.dms.base.GetMotionDetectWindow;
import com.telberen.client.api.dms.base.GetSpeechRecognition;
import com.telberen.client.api.dms.base.GetUpgradeProgress;
import com.telberen.client.api.dms.base.GetWeatherArea;
import com.telberen.client.api.dms.base.GetWifiCurrent;
import com.telberen.client.api.dms.base.GetWifiStatus;
import com.telberen.client.api.dms.base.QueryRecordBitmap;
import com.telberen.client.api.dms.base.RecoverSDCard;
import com.telberen.client.api.dms.base.SetAlarmMode;
import com.telberen.client.api.dms.base.SetFrameParameters;
import com.telberen.client.api.dms.base.SetHeaderDetect;
import com.telberen.client.api.dms.base.SetMotionDetectSensitive;
import com.telberen.client.api.dms.base.SetMotionDetectWindow;
import com.telberen.client.api.dms.base.SetSpeechRecognition;
import com.telberen.client.api.dms.base.SetWeatherArea;
import com.telberen.client.api.dms.base.UpgradeDevice;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.dms.ext.SetBreathingLight;
import com.telberen.client.api.dms.zb.QueryBatteryPower;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;
import com.telberen.client.api.dms.zb.QuerySocketRealPower;
import com.telberen.client.api.dms.zb.SwitchZBDevice;
import com.telberen.client.api.things.ability.TransferGetEnable;
import com.telberen.client.api.things.ability.TransferSetEnable;
import com.telberen.client.api.things.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.things.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.things.alarmdevice.TransferRenameApKeys;
import com.telberen.client.api.things.alarmdevice.TransferResetApSnapKey;
import com.telberen.client.api.things.collection.TransferDeleteCollection;
import com.telberen.client.api.things.collection.TransferGetCollection;
import com.telberen.client.api.things.collection.TransferRenameCollection;
import com.telberen.client.api.things.collection.TransferTurnCollection;
import com.telberen.client.api.things.cruise.TransferGetCruiseConfig;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests to the civil platform; every call reports failure with a BusinessException. Where a
 * call sends the same request as CivilProtocolImpl, its arguments fill the request in the same
 * positions as there; CivilBusinessImpl's parameter names give the request field each one fills.
 */
public interface CivilApi {

	/**
	 * All three arguments are Strings, so swapping deviceId and apId still compiles. The deviceId,
	 * apId pair opens every ap call in this interface, including the delete, modify, plan and
	 * linkage calls.
	 */
	AddAPDevice.Response addApDevice(String deviceId, String apId, String apName) throws BusinessException;

	/**
	 * The cursor is a long and the batch size an int, so swapping them fails to compile.
	 * getSnapKeyList has the same shape.
	 */
	GetOpenLockRecords.Response getOpenLockRecords(String deviceId, String apId, long nextRecordId, int count)
			throws BusinessException;

	/**
	 * deviceId, apId, keyName and period are four adjacent Strings, so any two can be swapped
	 * without a compile error. Only count, the last argument, is typed differently.
	 */
	ObtainApSnapKey.Response obtainApSnapKey(String deviceId, String apId, String keyName, String period, int count)
			throws BusinessException;

	/**
	 * A linkage is set from a PoiInfo model object, but delApLinkages takes the request's own
	 * LinkagesElement list. Callers therefore build the two sides of a linkage from different
	 * types.
	 */
	SetApLinkage.Response setApLinkage(String deviceId, String apId, PoiInfo linkage) throws BusinessException;

	/**
	 * Rules use the request's nested element type, so callers fill that class directly rather than
	 * a model object.
	 */
	SetApPlan.Response setApPlan(String deviceId, String apId, List<SetApPlan.RequestData.RulesElement> rules)
			throws BusinessException;

	/**
	 * A single boolean carries the action. Its meaning for true and false is decided by the
	 * receiving side.
	 */
	TransferApAction.Response transferApAction(String deviceId, String apId, boolean enable) throws BusinessException;

	/**
	 * Accepting and rejecting are one call that differs only in the flag. The account names the
	 * sender of the request.
	 */
	AcceptFriend.Response acceptFriend(String account, boolean accept) throws BusinessException;

	AddFriend.Response addFriend(String account) throws BusinessException;

	/**
	 * account and alias are both Strings, so swapping them compiles and would rename the wrong
	 * key.
	 */
	AliasFriend.Response aliasFriend(String account, String alias) throws BusinessException;

	/**
	 * count and order are both ints, separated by the long cursor, so swapping count with order
	 * still compiles. A message id returned here is what deleteAddFriendMessage takes.
	 */
	GetAddFriendMessage.Response getAddFriendMessage(int count, long lastMessageId, int order) throws BusinessException;

	/**
	 * The whole apply is passed as an AddressInfo model object. Its progress is then read by the
	 * long applyId through getUnbindApplyInfo, or listed through getUnbindApplyList.
	 */
	AddUnbindApply.Response addUnbindApply(AddressInfo apply) throws BusinessException;

	/**
	 * deviceId, code, password, deviceName and type are five adjacent Strings, so any swap among
	 * them compiles. Only the leading GpsInfo has its own type.
	 */
	BindDevice.Response bindDevice(BindDevice.RequestData.GpsInfo gpsInfo, String deviceId, String code,
			String password, String deviceName, String type) throws BusinessException;

	/**
	 * This call and getDeviceListPage return the same response type, so callers can parse both
	 * results the same way.
	 */
	GetDeviceList.Response getDeviceList(List<String> deviceIds, String type) throws BusinessException;

	/**
	 * Differs from getDeviceList only by the trailing int pageSize.
	 */
	GetDeviceList.Response getDeviceListPage(List<String> deviceIds, String type, int pageSize)
			throws BusinessException;

	GetDeviceUpgradeVersion.Response getDeviceUpgradeVersion(List<String> deviceIds) throws BusinessException;

	/**
	 * channelId is an int here and comes before deviceId, while most channel calls take a String
	 * channelId after deviceId. setMotionDetectPlan repeats this prefix and adds rules at the end.
	 */
	GetMotionDetectPlan.Response getMotionDetectPlan(int channelId, String deviceId, int timeout)
			throws BusinessException;

	/**
	 * The x and y arguments are adjacent ints, and the timeout (ms) is an int after deviceId.
	 * Swapping x and y compiles.
	 */
	PanoLocationToPtz.Response panoLocationToPtz(int x, int y, String deviceId, int timeout)
			throws BusinessException;

	/**
	 * The share list sits between channelId and deviceId, which is what stops the two Strings from
	 * being swapped silently.
	 */
	SetDeviceShare.Response setDeviceShare(String channelId, List<SetDeviceShare.RequestData.ShareInfosElement> shareInfos,
			String deviceId) throws BusinessException;

	/**
	 * Shares the channelId, deviceId, timeout prefix with getMotionDetectPlan, so a value read
	 * there can be written back in the same argument order.
	 */
	SetMotionDetectPlan.Response setMotionDetectPlan(int channelId, String deviceId, int timeout,
			List<SetMotionDetectPlan.RequestData.RulesElement> rules) throws BusinessException;

	/**
	 * deviceId and channelId are adjacent Strings, so swapping them compiles. expireTime comes
	 * first here but second in updatePublicLive.
	 */
	SetPublicLive.Response setPublicLive(long expireTime, String deviceId, String channelId) throws BusinessException;

	/**
	 * deviceId, account and code are three adjacent Strings, so a swap among them compiles. This
	 * is the only call that takes channel ids as an array rather than a List.
	 */
	TransferDevice.Response transferDevice(String deviceId, String account, String code, boolean keepShare,
			String[] channelIds) throws BusinessException;

	/**
	 * The flag comes before deviceId, the reverse of most device calls.
	 */
	UnbindDevice.Response unbindDevice(boolean onlyUnbind, String deviceId) throws BusinessException;

	/**
	 * Takes no device or channel id, so the token alone names the live stream being updated.
	 */
	UpdatePublicLive.Response updatePublicLive(String token, long expireTime) throws BusinessException;

	/**
	 * All four arguments are Strings, so argument order is the only thing keeping them apart.
	 */
	UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String deviceId, String channelId, String pictureType,
			String picturePath) throws BusinessException;

	/**
	 * The only call that takes a boxed Boolean, so null compiles. What null does is up to the
	 * implementation. getEncryptPermisson reads the setting back and takes no arguments.
	 */
	SetEncryptPermisson.Response setEncryptPermisson(Boolean enable) throws BusinessException;

	/**
	 * getRecommendList takes the same label without a count.
	 */
	GetActivityList.Response getActivityList(int count, String label) throws BusinessException;

	/**
	 * The reply is the request's nested Reply type. What an absent reply means is left to the
	 * implementation.
	 */
	PublishComment.Response publishComment(long liveId, String content, PublishComment.RequestData.Reply reply)
			throws BusinessException;

	/**
	 * liveId and lastCommentId are adjacent longs, so swapping them compiles. The cursor comes
	 * before count here, but after it in getUserRecordList.
	 */
	QueryComments.Response queryComments(long liveId, long lastCommentId, int count) throws BusinessException;

	AddAdvertViewTimes.Response addAdvertViewTimes(long advertId) throws BusinessException;

	/**
	 * beginTime, endTime and lastMessageId are three adjacent longs, and count and order are both
	 * ints, so these swaps compile silently. deviceId and channelId are kept apart by the ints and
	 * longs between them.
	 */
	GetAlarmMessage.Response getAlarmMessage(int count, String deviceId, int order, long beginTime, long endTime,
			long lastMessageId, String channelId) throws BusinessException;

	/**
	 * The mode is a nested enum-like type of the request. Alarm types are passed as boxed Integers
	 * in a List.
	 */
	GetAlarmStatistics.Response getAlarmStatistics(GetAlarmStatistics.RequestData.StatisticsMode mode, String deviceId,
			List<Integer> alarmTypes, String channelId) throws BusinessException;

	/**
	 * Paged by page number and page size rather than by a cursor. Both are adjacent ints, so
	 * swapping them compiles.
	 */
	GetChargeServices.Response getChargeServices(int page, int pageSize) throws BusinessException;

	/**
	 * Compare createOrder: here channelId is a String and count comes before payType, while there
	 * channelId is an int and payType comes before count. Mixing up the two orders can compile,
	 * because count and channelId change type together.
	 */
	CreateDevShareStrategy.Response createDevShareStrategy(String deviceId, String channelId, long strategyId,
			int count, String payType) throws BusinessException;

	/**
	 * count comes first and the long cursor second, the reverse of queryComments.
	 */
	GetUserRecordList.Response getUserRecordList(int count, long lastRecordId) throws BusinessException;

	PublicUserRecord.Response publicUserRecord(long recordId, String description) throws BusinessException;

	/**
	 * Record ids are boxed Longs in a List. deviceId, channelId and type follow as three adjacent
	 * Strings.
	 */
	DeleteCloudRecord.Response deleteCloudRecord(List<Long> recordIds, String deviceId, String channelId, String type)
			throws BusinessException;

	/**
	 * status leads, and the long strategyId then separates it from deviceId and channelId.
	 */
	SetStorageStrategy.Response setStorageStrategy(String status, long strategyId, String deviceId, String channelId)
			throws BusinessException;

	/**
	 * channelId is an int here, unlike the String channelId of createDevShareStrategy. queryState
	 * takes the order id a caller polls with.
	 */
	CreateOrder.Response createOrder(String deviceId, int channelId, long strategyId, String payType, int count)
			throws BusinessException;

	/**
	 * channelId comes last, after countDown, while switchZBDevice puts channelId before action.
	 * Both calls take action as a String.
	 */
	SetZBDeviceCountDown.Response setZBDeviceCountDown(String deviceId, String apId, String action, int countDown,
			String channelId) throws BusinessException;

	/**
	 * enable comes first, while getAlarmEnable starts with deviceId and apId.
	 */
	SetAlarmEnable.Response setAlarmEnable(boolean enable, String deviceId, String apId, int timeout)
			throws BusinessException;

	/**
	 * ssid, bssid and password are three adjacent Strings, so a swap among them compiles. The link
	 * flag sits between deviceId and ssid.
	 */
	ConnectWifi.Response connectWifi(String deviceId, boolean link, String ssid, String bssid, String password,
			int timeout) throws BusinessException;

	/**
	 * The only call that takes a double. duration and timeout are both ints but are far apart, and
	 * horizontal and vertical are adjacent Strings, so swapping those two compiles.
	 */
	ControlPTZ.Response controlPtz(String deviceId, int channelId, String operation, int duration, double zoom,
			String horizontal, String vertical, int timeout) throws BusinessException;

	/**
	 * setAlarmMode takes no timeout, starts with the int mode, and adds an ability String. The
	 * read and write calls therefore do not share an argument order.
	 */
	GetAlarmMode.Response getAlarmMode(String deviceId, String channelId, int timeout) throws BusinessException;

	/**
	 * channelId and type are ints, and beginDate and endDate are adjacent Strings. Dates are
	 * passed as text, and their format is not set by this interface.
	 */
	QueryRecordBitmap.Response queryRecordBitmap(int channelId, String deviceId, int type, String beginDate,
			String endDate, int timeout) throws BusinessException;

	SetAlarmMode.Response setAlarmMode(int mode, String deviceId, String channelId, String ability)
			throws BusinessException;

	SetFrameParameters.Response setFrameParameters(String deviceId, String channelId, String direction, int timeout)
			throws BusinessException;

	SetHeaderDetect.Response setHeaderDetect(String deviceId, String channelId, boolean enable, int timeout)
			throws BusinessException;

	/**
	 * sensitive and threshold are adjacent ints, and so is the timeout after them, so swapping any
	 * of the three compiles.
	 */
	SetMotionDetectSensitive.Response setMotionDetectSensitive(String deviceId, String channelId, int sensitive,
			int threshold, int timeout) throws BusinessException;

	SetSpeechRecognition.Response setSpeechRecognition(String deviceId, String channelId, int type, int timeout)
			throws BusinessException;

	/**
	 * With deviceId and channelId, the country, province and city Strings make five adjacent
	 * Strings in a row.
	 */
	SetWeatherArea.Response setWeatherArea(String deviceId, String channelId, String country, String province,
			String city, int timeout) throws BusinessException;

	/**
	 * Channel-level ability read with an int channelId. getDeviceAbilityEnable is the device-level
	 * form without a channelId and returns the same response type.
	 */
	TransferGetEnable.Response getAbilityEnable(String deviceId, int channelId, String abilityType, int timeout)
			throws BusinessException;

	/**
	 * Sets one ability. setAbilityEnables sets several from Toggle objects, and both return the
	 * same response type.
	 */
	TransferSetEnable.Response setAbilityEnable(String deviceId, int channelId, String abilityType, boolean enable,
			int timeout) throws BusinessException;

	/**
	 * The batch form of setAbilityEnable. Each Toggle stands in for one abilityType and enable
	 * pair.
	 */
	TransferSetEnable.Response setAbilityEnables(String deviceId, int channelId, List<Toggle> toggles, int timeout)
			throws BusinessException;

	/**
	 * The key is passed as an Attachment entity rather than as separate fields.
	 */
	TransferRenameApKeys.Response renameApKey(String deviceId, String apId, Attachment key, int timeout)
			throws BusinessException;

	/**
	 * The only call that requires an ArrayList. A caller holding another List implementation must
	 * copy it into an ArrayList first.
	 */
	TransferDeleteCollection.Response deleteCollections(String deviceId, int channelId, ArrayList<String> names,
			int timeout) throws BusinessException;

	TransferGetCollection.Response getCollections(String deviceId, int channelId, int timeout)
			throws BusinessException;

	/**
	 * oldName and newName are adjacent Strings, so swapping them compiles and reverses the rename.
	 */
	TransferRenameCollection.Response renameCollection(String deviceId, int channelId, String oldName, String newName,
			int timeout) throws BusinessException;

	/**
	 * Returns void, so success means that no BusinessException was thrown.
	 */
	void setDeviceDetail(DeviceDetail detail) throws BusinessException;

	/**
	 * Takes the request's own LinkagesElement list, not the PoiInfo that setApLinkage accepts.
	 */
	DelApLinkages.Response delApLinkages(String deviceId, String apId,
			List<DelApLinkages.RequestData.LinkagesElement> linkages) throws BusinessException;

	/**
	 * Same cursor-and-count shape as getOpenLockRecords.
	 */
	GetSnapKeyList.Response getSnapKeyList(String deviceId, String apId, long nextKeyId, int count)
			throws BusinessException;

	DeleteFriend.Response deleteFriend(String account) throws BusinessException;

	/**
	 * width and height are adjacent ints, so a swap compiles. The code fetched here is checked
	 * with verifyImageValidCode.
	 */
	GetImageValidCode.Response getImageValidCode(int width, int height) throws BusinessException;

	/**
	 * deviceId, channelId and account are all Strings. account picks which share to remove.
	 */
	DeleteDeviceShare.Response deleteDeviceShare(String deviceId, String channelId, String account)
			throws BusinessException;

	GetAlarmPlanConfig.Response getAlarmPlanConfig(String deviceId, String channelId) throws BusinessException;

	GrantPermission.Response grantPermission(String deviceId, String channelId, boolean grant)
			throws BusinessException;

	/**
	 * Pairs a live id with a token, the same token type that updatePublicLive takes.
	 */
	UpdatePlayTimes.Response updatePlayTimes(long liveId, String token) throws BusinessException;

	/**
	 * The channel list comes first and deviceId last. getRemindPlan reads the plan back with
	 * deviceId and channelId in the usual order.
	 */
	SetRemindPlan.Response setRemindPlan(List<SetRemindPlan.RequestData.ChannelsElement> channels, String deviceId)
			throws BusinessException;

	DeleteUserRecord.Response deleteUserRecord(long recordId) throws BusinessException;

	/**
	 * Four adjacent Strings, so any swap compiles.
	 */
	RenameZBDevice.Response renameZBDevice(String deviceId, String apId, String channelId, String name)
			throws BusinessException;

	/**
	 * The actions list sits between deviceId and apId, which keeps the two Strings from being
	 * swapped silently. getZBDevicePlan reads the plan back.
	 */
	SetZBDevicePlan.Response setZBDevicePlan(String deviceId, List<SetZBDevicePlan.RequestData.ActionsElement> actions,
			String apId) throws BusinessException;

	GetFrameParameters.Response getFrameParameters(String deviceId, String channelId, int timeout)
			throws BusinessException;

	/**
	 * The version is a String. Progress is read through getUpgradeProgress, and ap upgrades use
	 * upgradeAp and getApUpgradeProcess instead.
	 */
	UpgradeDevice.Response upgradeDevice(String deviceId, String channelId, String version, int timeout)
			throws BusinessException;

	/**
	 * Device-level counterpart of setAbilityEnable, with no channelId.
	 */
	TransferSetEnable.Response setDeviceAbilityEnable(String deviceId, String abilityType, boolean enable, int timeout)
			throws BusinessException;

	/**
	 * Uses the same int channelId addressing as the other collection calls.
	 */
	TransferTurnCollection.Response turnToCollection(String deviceId, int channelId, String name, int timeout)
			throws BusinessException;

	TransferGetCruiseConfig.Response getCruiseConfig(String deviceId, int channelId, int timeout)
			throws BusinessException;

	/**
	 * Plans use a type nested two levels inside the request, so callers build them from that
	 * request class.
	 */
	TransferSetCruiseConfig.Response setCruiseConfig(String deviceId, int channelId,
			List<TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement> cruisePlans, int timeout)
			throws BusinessException;

	/**
	 * Sends the content String to the device unchanged. The response type comes from the client
	 * package rather than from a per-request class.
	 */
	CivilTransparent.Response civilTransparent(String deviceId, int channelId, String content, int timeout)
			throws BusinessException;

	GetFriend.Response getFriend(String account) throws BusinessException;

	/**
	 * channelId, name and deviceId are three Strings with deviceId last, so swapping them
	 * compiles.
	 */
	ModifyDeviceName.Response modifyDeviceName(String channelId, String name, String deviceId)
			throws BusinessException;

	GetActivityById.Response getActivityById(long activityId) throws BusinessException;

	GetRecordPlan.Response getRecordPlan(String deviceId, String channelId) throws BusinessException;

	GetUpgradeProgress.Response getUpgradeProgress(String deviceId, String channelId, int timeout)
			throws BusinessException;

	/**
	 * status is a String. getBreathingLight reads it back with the same deviceId, channelId and
	 * timeout.
	 */
	SetBreathingLight.Response setBreathingLight(String deviceId, String channelId, String status, int timeout)
			throws BusinessException;

	/**
	 * channelId comes before action here, the reverse of setZBDeviceCountDown.
	 */
	SwitchZBDevice.Response switchZBDevice(String deviceId, String apId, String channelId, String action)
			throws BusinessException;

	GetFriendList.Response getFriendList() throws BusinessException;

	InviteFriend.Response inviteFriend(String account) throws BusinessException;

	ClickLike.Response clickLike(long liveId) throws BusinessException;

	GetRemindPlan.Response getRemindPlan(String deviceId, String channelId) throws BusinessException;

	/**
	 * Removes a zb device by its deviceId, apId and channelId. deleteApDevice takes only deviceId
	 * and apId.
	 */
	DeleteZBDevice.Response deleteZBDevice(String deviceId, String apId, String channelId) throws BusinessException;

	/**
	 * sound is a String placed after apId. getAlarmSound reads it with the same ids and timeout.
	 */
	SetAlarmSound.Response setAlarmSound(String deviceId, String apId, String sound, int timeout)
			throws BusinessException;

	GetWifiCurrent.Response getWifiCurrent(String deviceId, String channelId, int timeout) throws BusinessException;

	ModifyAPDevice.Response modifyApDevice(String deviceId, String apId, String name) throws BusinessException;

	CheckDeviceBindOrNot.Response checkDeviceBindOrNot(String deviceId) throws BusinessException;

	GetDevModelInfoList.Response getDevModelInfoList() throws BusinessException;

	GetDeviceShare.Response getDeviceShare(String deviceId, String channelId) throws BusinessException;

	QueryLike.Response queryLike(long liveId) throws BusinessException;

	/**
	 * status is a String, and its allowed values are not fixed by this interface.
	 */
	SetAlarmStatus.Response setAlarmStatus(String deviceId, String apId, String status, int timeout)
			throws BusinessException;

	GetWifiStatus.Response getWifiStatus(String deviceId, String channelId, int timeout) throws BusinessException;

	/**
	 * Takes a long message id from the results of getAddFriendMessage.
	 */
	DeleteAddFriendMessage.Response deleteAddFriendMessage(long messageId) throws BusinessException;

	GetDeviceModelInfo.Response getDeviceModelInfo(String model) throws BusinessException;

	GetPublicLive.Response getPublicLive(String deviceId, String channelId) throws BusinessException;

	/**
	 * Takes deviceId and channelId, while verifySecretKey takes only deviceId and key.
	 * deleteSecretKey takes deviceId and channelId.
	 */
	AddSecretKey.Response addSecretKey(String deviceId, String channelId, String key) throws BusinessException;

	GetAdvertMessage.Response getAdvertMessage() throws BusinessException;

	UpgradeAP.Response upgradeAp(String deviceId, String apId, String version, int timeout) throws BusinessException;

	RecoverSDCard.Response recoverSDCard(String deviceId, String channelId, int timeout) throws BusinessException;

	/**
	 * phone, imageCode and codeId are three adjacent Strings. The code comes from
	 * getImageValidCode.
	 */
	VerifyImageValidCode.Response verifyImageValidCode(String phone, String imageCode, String codeId)
			throws BusinessException;

	GetPanoPictureUrl.Response getPanoPictureUrl(String deviceId) throws BusinessException;

	/**
	 * Start takes a channelId, but stopPanoScan and getPanoScanProgress take only deviceId.
	 */
	StartPanoScan.Response startPanoScan(String deviceId, String channelId) throws BusinessException;

	GetAppVersionInfo.Response getAppVersionInfo() throws BusinessException;

	GetVideoMessageById.Response getVideoMessageById(long messageId) throws BusinessException;

	/**
	 * The window is passed as a single String whose format this interface does not define.
	 */
	SetMotionDetectWindow.Response setMotionDetectWindow(String deviceId, String channelId, String window, int timeout)
			throws BusinessException;

	GetBreathingLight.Response getBreathingLight(String deviceId, String channelId, int timeout)
			throws BusinessException;

	GetPanoScanProgress.Response getPanoScanProgress(String deviceId) throws BusinessException;

	GetUnbindApplyInfo.Response getUnbindApplyInfo(long applyId) throws BusinessException;

	/**
	 * deviceId, userName and password are adjacent Strings, so a swap compiles.
	 */
	VerifyPassword.Response verifyPassword(String deviceId, String userName, String password) throws BusinessException;

	/**
	 * content and contact are adjacent Strings, so swapping them compiles.
	 */
	PostFeedback.Response postFeedback(String content, String contact) throws BusinessException;

	GetUploadToken.Response getUploadToken() throws BusinessException;

	GetAlarmEnable.Response getAlarmEnable(String deviceId, String apId, int timeout) throws BusinessException;

	/**
	 * Resets one key named by a String keyId, unlike obtainApSnapKey, which creates keys from a
	 * name, a period and a count.
	 */
	TransferResetApSnapKey.Response resetApSnapKey(String deviceId, String apId, String keyId, int timeout)
			throws BusinessException;

	StopPanoScan.Response stopPanoScan(String deviceId) throws BusinessException;

	GetPrivateCloudList.Response getPrivateCloudList() throws BusinessException;

	GetStorageStrategy.Response getStorageStrategy(String deviceId, String channelId) throws BusinessException;

	GetAlarmSound.Response getAlarmSound(String deviceId, String apId, int timeout) throws BusinessException;

	/**
	 * Startup pages are chosen by a resolution String.
	 */
	GetAppStartupPages.Response getAppStartupPages(String resolution) throws BusinessException;

	GetDefaultStorage.Response getDefaultStorage(String deviceId, String channelId) throws BusinessException;

	/**
	 * Takes no arguments, as getUserPowerConsumptionStatistics does. Per-socket figures come from
	 * querySocketPowerConsumption.
	 */
	GetPowerConsumptionStatistics.Response getPowerConsumptionStatistics() throws BusinessException;

	GetApUpgradeProcess.Response getApUpgradeProcess(String deviceId, String apId, int timeout)
			throws BusinessException;

	/**
	 * The whole record is passed as one String.
	 */
	SaveUserRecord.Response saveUserRecord(String record) throws BusinessException;

	GetDevStorageList.Response getDevStorageList(String deviceId, String channelId) throws BusinessException;

	GetUserPowerConsumptionStatistics.Response getUserPowerConsumptionStatistics() throws BusinessException;

	GetApGuard.Response getApGuard(String deviceId, String apId, int timeout) throws BusinessException;

	/**
	 * Sends a code to the phone. verifyValidCode then checks it with the same phone.
	 */
	GetValidCodeToPhone.Response getValidCodeToPhone(String phone) throws BusinessException;

	VerifyValidCode.Response verifyValidCode(String phone, String validCode) throws BusinessException;

	GetZBDeviceList.Response getZBDeviceList() throws BusinessException;

	GetMotionDetectSensitive.Response getMotionDetectSensitive(String deviceId, String channelId, int timeout)
			throws BusinessException;

	GetChnLinkNum.Response getChnLinkNum() throws BusinessException;

	/**
	 * Takes only deviceId, unlike the other storage reads, which also take a channelId.
	 */
	GetCardStorage.Response getCardStorage(String deviceId) throws BusinessException;

	GetZBDevicePlan.Response getZBDevicePlan(String deviceId, String apId) throws BusinessException;

	GetSpeechRecognition.Response getSpeechRecognition(String deviceId, String channelId, int timeout)
			throws BusinessException;

	GetStrategies.Response getStrategies() throws BusinessException;

	GetWeatherArea.Response getWeatherArea(String deviceId, String channelId, int timeout) throws BusinessException;

	/**
	 * Takes no timeout, like the other zb power queries.
	 */
	QueryBatteryPower.Response queryBatteryPower(String deviceId, String apId) throws BusinessException;

	/**
	 * Returns void, so a call succeeds exactly when it throws no BusinessException.
	 */
	void reportDevice(String deviceId) throws BusinessException;

	GetEncryptPermisson.Response getEncryptPermisson() throws BusinessException;

	/**
	 * orderId is a String. queryShareStrategyOrderState polls share orders the same way.
	 */
	QueryState.Response queryState(String orderId) throws BusinessException;

	GetMotionDetectWindow.Response getMotionDetectWindow(String deviceId, String channelId, int timeout)
			throws BusinessException;

	QuerySocketPowerConsumption.Response querySocketPowerConsumption(String deviceId, String apId)
			throws BusinessException;

	/**
	 * Takes only deviceId, with no plan contents or flag.
	 */
	SetDevicePlanEnable.Response setDevicePlanEnable(String deviceId) throws BusinessException;

	GetSignDomain.Response getSignDomain() throws BusinessException;

	GetHeaderDetect.Response getHeaderDetect(String deviceId, String channelId, int timeout) throws BusinessException;

	/**
	 * querySocketPowerConsumption takes the same deviceId and apId.
	 */
	QuerySocketRealPower.Response querySocketRealPower(String deviceId, String apId) throws BusinessException;

	DeleteAPDevice.Response deleteApDevice(String deviceId, String apId) throws BusinessException;

	GetWeatherAreaList.Response getWeatherAreaList() throws BusinessException;

	GetPublicPages.Response getPublicPages(String type) throws BusinessException;

	GetRegionWeather.Response getRegionWeather(String deviceId, String channelId, int timeout)
			throws BusinessException;

	/**
	 * setApPlan writes the rules that this call reads.
	 */
	GetApPlan.Response getApPlan(String deviceId, String apId) throws BusinessException;

	GetUnbindApplyList.Response getUnbindApplyList() throws BusinessException;

	GetRecommendList.Response getRecommendList(String label) throws BusinessException;

	TransferGetApKeys.Response getApKeys(String deviceId, String apId, int timeout) throws BusinessException;

	/**
	 * setApLinkage and delApLinkages change what this call returns.
	 */
	GetApLinkages.Response getApLinkages(String deviceId, String apId) throws BusinessException;

	GetUnbindLastestUpdateTime.Response getUnbindLastestUpdateTime() throws BusinessException;

	QueryShareStrategyOrderState.Response queryShareStrategyOrderState(String orderId) throws BusinessException;

	TransferGetApEelectric.Response getApElectric(String deviceId, String apId, int timeout) throws BusinessException;

	GetPermissions.Response getPermissions(String deviceId, String channelId) throws BusinessException;

	GetLiveActivities.Response getLiveActivities() throws BusinessException;

	/**
	 * Device-level counterpart of getAbilityEnable, with the same response type.
	 */
	TransferGetEnable.Response getDeviceAbilityEnable(String deviceId, String abilityType, int timeout)
			throws BusinessException;

	DeleteSecretKey.Response deleteSecretKey(String deviceId, String channelId) throws BusinessException;

	GetMallGoods.Response getMallGoods() throws BusinessException;

	/**
	 * Checks a key against the device alone, with no channelId.
	 */
	VerifySecretKey.Response verifySecretKey(String deviceId, String key) throws BusinessException;

	GetShareStrategyList.Response getShareStrategyList() throws BusinessException;

	/**
	 * Same phone and code shape as verifyValidCode.
	 */
	VerifyEncryptValidCode.Response verifyEncryptValidCode(String phone, String validCode) throws BusinessException;

	/**
	 * The range bounds are Strings rather than ints, and as adjacent Strings they can be swapped
	 * without a compile error.
	 */
	GetSharedDeviceListAsPage.Response getSharedDeviceListAsPage(String startIndex, String endIndex)
			throws BusinessException;

	/**
	 * Same String range bounds as getSharedDeviceListAsPage.
	 */
	GetBeSharedList.Response getBeSharedList(String startIndex, String endIndex) throws BusinessException;

	/**
	 * Lists the share strategies of one channel. createDevShareStrategy takes a strategyId from
	 * such a list.
	 */
	GetDevShareStrategyList.Response getDevShareStrategyList(String deviceId, String channelId)
			throws BusinessException;
}
