/*
 * Turns the civil API into cloud requests sent through one shared client. start() has to run
 * first: it reads the host, client type, app package, push registration id, project and version
 * from the owner's config and hands them to the TelberenClientImpl singleton, which every later
 * call reaches through client(). Each API method then builds a fresh request object, copies its
 * arguments into it and returns the client's typed response; any BusinessException from the send
 * reaches the caller unchanged. Most requests take one of three shapes: plain cloud requests
 * filled through data, device requests whose settings sit in data.body beside optional and devId,
 * and Transfer requests whose settings sit in data.transferContent beside deviceId. A few methods
 * reshape app models (PoiInfo, AddressInfo, Attachment, DeviceDetail, Toggle) into the JSON or
 * list fields those requests expect.
 */
package com.android.business.civil;

import android.text.TextUtils;
import com.android.business.AppContextHolder;
import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.entity.Attachment;
import com.android.business.i.BusinessException;
import com.android.business.model.PoiInfo;
import com.android.business.model.DeviceDetail;
import com.android.business.model.Toggle;
import com.android.business.model.AddressInfo;
import com.android.business.push.PushModule;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import com.telberen.client.api.civil.misc.RecordDeviceLog;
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
 * The hub's "civil" module: each call builds the cloud request named after it, fills its data from
 * the arguments (argument name = request field) and sends it through {@link TelberenClientImpl},
 * with the caller's timeout (milliseconds) where one is given. start() points the client at the
 * configured server (see {@link AppContextHolder#getHost()}).
 */
public class CivilBusinessImpl extends BusinessModule implements CivilApi {

	/**
	 * BusinessModule keeps the owner. start() later asks it, through getOwner(), for the config
	 * and the "push" service, so what start finds depends on what the owner holds when start runs,
	 * not when this module is built.
	 */
	public CivilBusinessImpl(BusinessContext owner) {
		super(owner);
	}

	/**
	 * Sets the server, client identity and push id on the client. The host is the configured one
	 * (system property "business.server.host" or manifest meta-data "meta-data4host"); no address
	 * is built in.
	 */
	@Override
	public boolean start() {
		AppContextHolder config = getOwner().getConfig();
		// Without a config, init is never called and start reports failure. The client is not
		// touched here, so it keeps whatever state it already had.
		if (config == null) {
			return false;
		}
		// The push id starts as "" so that init always gets a non-null string. It stays empty when
		// no service is registered as "push" or when that service is not a PushModule.
		String pushId = "";
		BusinessModule push = getOwner().getService("push");
		// instanceof is false for null, so a missing push service needs no separate null check.
		if (push instanceof PushModule) {
			String id = ((PushModule) push).getRegistrationId();
			// A push module that has no registration id yet returns null, and null becomes ""
			// here. start does not wait for registration to finish; it sends whatever id exists at
			// this moment.
			pushId = id == null ? "" : id;
		}
		String host = config.getHost();
		// If no dispatched host, no system property and no manifest meta-data exist, getHost
		// returns "". start then stops here, before init, and returns false.
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		// init needs its arguments in this order: host, client type (meta-data4type), app package,
		// push id, project (meta-data4project) and client version (the package versionName). Any
		// of the last five may be "", because each of their sources turns absence into an empty
		// string rather than null.
		TelberenClientImpl.getInstance().init(host, config.getClientType(), config.getAppPackage(), pushId,
				config.getClientProject(), config.getClientVersion());
		// True means only that init was called with a non-empty host.
		return true;
	}

	@Override
	public boolean isReady() {
		// Returns true whatever start returned, so callers cannot use it to learn whether the
		// client was initialized.
		return true;
	}

	/**
	 * The singleton is looked up on every call instead of being stored in a field, so every
	 * request goes through the instance that start() initialized.
	 */
	private TelberenClientImpl client() {
		return TelberenClientImpl.getInstance();
	}

	@Override
	public AddAPDevice.Response addApDevice(String deviceId, String apId, String apName) throws BusinessException {
		// The three identifiers are placed in the request unchanged, and nothing checks them here.
		// An empty or null apName goes into the request as it is. The same holds for all the plain
		// copy-and-send methods below.
		AddAPDevice request = new AddAPDevice();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.apName = apName;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetOpenLockRecords.Response getOpenLockRecords(String deviceId, String apId, long nextRecordId, int count) throws BusinessException {
		// This class keeps no state between calls. nextRecordId and count are copied unchanged, so
		// any paging across calls is up to the caller, including what value it passes for a first
		// page.
		GetOpenLockRecords request = new GetOpenLockRecords();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.nextRecordId = nextRecordId;
		request.data.count = count;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public ObtainApSnapKey.Response obtainApSnapKey(String keyName, String period, String deviceId, String apId, int count) throws BusinessException {
		// period is a string and is copied without parsing or a format check. count has no bound
		// here, so zero or a negative number is placed in the request as given.
		ObtainApSnapKey request = new ObtainApSnapKey();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.keyName = keyName;
		request.data.period = period;
		request.data.count = count;
		return client().sendWithDefaultTimeout(request);
	}

	/**
	 * The linkage names its channel as the linkage list does: the linked device is the PoiInfo's
	 * name, the channel its address; a linkage it replaces is the phone (device) and website
	 * (channel).
	 */
	@Override
	public SetApLinkage.Response setApLinkage(String deviceId, String apId, PoiInfo linkage) throws BusinessException {
		// linkage must not be null, because its getters run while the JSON is built. A fresh
		// JsonObject is made on each call, so no earlier linkage can leak into this request.
		SetApLinkage request = new SetApLinkage();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		JsonObject link = new JsonObject();
		link.addProperty("linkDeviceId", linkage.getName());
		link.addProperty("linkChannelId", linkage.getAddress());
		// The replaced linkage is added only when getPhone() is non-null. An empty phone string
		// still adds both old fields. A null website is then written as JSON null, because
		// addProperty turns a null string into JsonNull.
		if (linkage.getPhone() != null) {
			link.addProperty("oldLinkDeviceId", linkage.getPhone());
			link.addProperty("oldLinkChannelId", linkage.getWebsite());
		}
		// The object is stored whole in data.linkage. The four keys written above are the only
		// fields the linkage carries.
		request.data.linkage = link;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetApPlan.Response setApPlan(String deviceId, String apId, List<SetApPlan.RequestData.RulesElement> rules) throws BusinessException {
		SetApPlan request = new SetApPlan();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		// rules is stored by reference, not copied. Changes the caller makes to the list before
		// the send are therefore part of the request.
		request.data.rules = rules;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public TransferApAction.Response transferApAction(String deviceId, String apId, boolean enable) throws BusinessException {
		TransferApAction request = new TransferApAction();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		// enable is a primitive, so it can never be null here. That differs from
		// setEncryptPermisson, which takes a boxed Boolean.
		request.data.enable = enable;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public AcceptFriend.Response acceptFriend(String username, boolean accept) throws BusinessException {
		AcceptFriend request = new AcceptFriend();
		request.data.username = username;
		// username picks the user whose request is answered, and accept is copied as the caller
		// chose it.
		request.data.accept = accept;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public AddFriend.Response addFriend(String username) throws BusinessException {
		AddFriend request = new AddFriend();
		request.data.username = username;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public AliasFriend.Response aliasFriend(String username, String alias) throws BusinessException {
		AliasFriend request = new AliasFriend();
		request.data.username = username;
		request.data.alias = alias;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetAddFriendMessage.Response getAddFriendMessage(int count, long msgId, int mode) throws BusinessException {
		GetAddFriendMessage request = new GetAddFriendMessage();
		request.data.count = count;
		// count, msgId and mode are copied unchanged. Nothing here checks their ranges.
		request.data.msgId = msgId;
		request.data.mode = mode;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public AddUnbindApply.Response addUnbindApply(AddressInfo apply) throws BusinessException {
		// The application form travels in an AddressInfo: the contact's name as the province,
		// the phone as the city, the device's serial as the district and the four pictures'
		// addresses as street, community, building and room.
		AddUnbindApply request = new AddUnbindApply();
		// apply must not be null, because all seven getters run before anything is sent. A new
		// form object is built on each call.
		JsonObject form = new JsonObject();
		form.addProperty("name", apply.getProvince());
		form.addProperty("phone", apply.getCity());
		form.addProperty("deviceCode", apply.getDistrict());
		// The picture addresses always form an array of four entries, in the fixed order street,
		// community, building, room. A missing picture given as null still takes its slot as JSON
		// null, so the pictures after it do not move.
		JsonArray pictures = new JsonArray();
		for (String picture : new String[] {apply.getStreet(), apply.getCommunity(), apply.getBuilding(), apply.getRoom()}) {
			pictures.add(picture);
		}
		form.add("pictures", pictures);
		// The form is stored as the request's apply object, under the keys name, phone, deviceCode
		// and pictures.
		request.data.apply = form;
		return client().sendWithDefaultTimeout(request);
	}

	/**
	 * The add-device screens hand on the box's code (empty for other devices), the registration
	 * code, the serial and the device's user name and password, each encrypted with the serial.
	 */
	@Override
	public BindDevice.Response bindDevice(BindDevice.RequestData.GpsInfo gpsInfo, String type, String deviceKey, String deviceId, String deviceName, String password) throws BusinessException {
		// The arguments reach the request unchanged. Nothing is encrypted or converted here, so
		// the encryption described above must already have been done by the caller. The parameter
		// order (gpsInfo, type, deviceKey, deviceId, deviceName, password) differs from the order
		// of the assignments, which has no effect on the request.
		BindDevice request = new BindDevice();
		request.data.gpsInfo = gpsInfo;
		request.data.deviceId = deviceId;
		request.data.deviceKey = deviceKey;
		request.data.password = password;
		request.data.deviceName = deviceName;
		request.data.type = type;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDeviceList.Response getDeviceList(List<String> filter, String mode) throws BusinessException {
		// Sends filter and mode with no page size, so that field keeps the request's own default.
		// getDeviceListPage is the same request with pageSize set.
		GetDeviceList request = new GetDeviceList();
		request.data.filter = filter;
		request.data.mode = mode;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDeviceList.Response getDeviceListPage(List<String> filter, String mode, int pageSize) throws BusinessException {
		GetDeviceList request = new GetDeviceList();
		request.data.filter = filter;
		request.data.mode = mode;
		// pageSize is the only difference from getDeviceList. Zero or a negative size is not
		// rejected here.
		request.data.pageSize = pageSize;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDeviceUpgradeVersion.Response getDeviceUpgradeVersion(List<String> deviceIds) throws BusinessException {
		GetDeviceUpgradeVersion request = new GetDeviceUpgradeVersion();
		// The id list is stored by reference. An empty list is sent as an empty list rather than
		// being refused.
		request.data.deviceIds = deviceIds;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetMotionDetectPlan.Response getMotionDetectPlan(int channelId, String deviceId, int timeout) throws BusinessException {
		// channelId is an int here, while many channel calls in this class take a String. timeout
		// only limits the send and is not written into the request data; this is true of every
		// method that takes a timeout.
		GetMotionDetectPlan request = new GetMotionDetectPlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return client().send(request, timeout);
	}

	@Override
	public PanoLocationToPtz.Response panoLocationToPtz(int x, int y, String deviceId, int timeout) throws BusinessException {
		PanoLocationToPtz request = new PanoLocationToPtz();
		// x and y go into panoX and panoY without scaling or range checks, so the caller must
		// already use the units the request works in.
		request.data.panoX = x;
		request.data.panoY = y;
		request.data.deviceId = deviceId;
		return client().send(request, timeout);
	}

	@Override
	public SetDeviceShare.Response setDeviceShare(String channelId, List<SetDeviceShare.RequestData.ShareInfosElement> shareInfos, String deviceId) throws BusinessException {
		SetDeviceShare request = new SetDeviceShare();
		request.data.channelId = channelId;
		// shareInfos is stored by reference as the request's entire share list.
		request.data.shareInfos = shareInfos;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetMotionDetectPlan.Response setMotionDetectPlan(int channelId, String deviceId, int timeout, List<SetMotionDetectPlan.RequestData.RulesElement> rules) throws BusinessException {
		SetMotionDetectPlan request = new SetMotionDetectPlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		// rules goes in by reference, as in setApPlan. Unlike that call, this one bounds the send
		// with the caller's timeout.
		request.data.rules = rules;
		return client().send(request, timeout);
	}

	@Override
	public SetPublicLive.Response setPublicLive(long publicExpire, String channelId, String deviceId) throws BusinessException {
		SetPublicLive request = new SetPublicLive();
		// The (int) cast keeps only the low 32 bits of the long. For example, 3600 stays 3600, but
		// 2147483648 becomes -2147483648 and 4294967297 becomes 1, so publicExpire has to stay
		// within the int range to arrive as given.
		request.data.publicExpire = (int) publicExpire;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	/**
	 * Its caller (DeviceManager2.transferDevice) hands it the friend's account, the code
	 * sent to the caller's own codeAccount, the screens' choice and the device's serial alone in an
	 * array.
	 */
	@Override
	public TransferDevice.Response transferDevice(String account, String code, String codeAccount, boolean keepShare, String[] serials) throws BusinessException {
		TransferDevice request = new TransferDevice();
		// Only the first element of serials is used. An empty array throws
		// ArrayIndexOutOfBoundsException, and a null array throws NullPointerException, before any
		// request is sent.
		request.data.deviceId = serials[0];
		request.data.account = account;
		request.data.code = code;
		request.data.keepShare = keepShare;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public UnbindDevice.Response unbindDevice(boolean deleteCloudRecords, String deviceId) throws BusinessException {
		UnbindDevice request = new UnbindDevice();
		// deleteCloudRecords is copied as chosen. This method clears nothing held locally for the
		// device; it only sends the request.
		request.data.deleteCloudRecords = deleteCloudRecords;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public UpdatePublicLive.Response updatePublicLive(String token, long publicExpire) throws BusinessException {
		UpdatePublicLive request = new UpdatePublicLive();
		request.data.token = token;
		// The same int narrowing as in setPublicLive applies: any value above 2147483647 wraps to
		// a negative number or a smaller one.
		request.data.publicExpire = (int) publicExpire;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String pictureType, String channelId, String pictureData, String deviceId) throws BusinessException {
		UploadDeviceCoverPicture request = new UploadDeviceCoverPicture();
		request.data.pictureType = pictureType;
		request.data.channelId = channelId;
		// pictureData is a String, so the caller has to turn the picture into text first. No
		// encoding or size check happens here.
		request.data.pictureData = pictureData;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetEncryptPermisson.Response setEncryptPermisson(Boolean enable) throws BusinessException {
		SetEncryptPermisson request = new SetEncryptPermisson();
		// enable is a boxed Boolean, so a null passed in is stored as null, unlike the primitive
		// flags of the other setters in this class.
		request.data.enable = enable;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetActivityList.Response getActivityList(int count, String label) throws BusinessException {
		GetActivityList request = new GetActivityList();
		request.data.count = count;
		// label is copied as given. A null or empty label is not replaced with a default.
		request.data.label = label;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public PublishComment.Response publishComment(long liveId, String content, PublishComment.RequestData.Reply reply) throws BusinessException {
		PublishComment request = new PublishComment();
		request.data.liveId = liveId;
		request.data.content = content;
		// reply uses the request's own nested type. A null reply is stored as null.
		request.data.reply = reply;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public QueryComments.Response queryComments(long liveId, long lastCommentId, int count) throws BusinessException {
		QueryComments request = new QueryComments();
		request.data.liveId = liveId;
		// liveId picks the live stream. lastCommentId and count travel unchanged, and this class
		// keeps no comment position between calls.
		request.data.lastCommentId = lastCommentId;
		request.data.count = count;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public AddAdvertViewTimes.Response addAdvertViewTimes(long advertId) throws BusinessException {
		AddAdvertViewTimes request = new AddAdvertViewTimes();
		// The advert id is a long here. Any parsing from text has to happen before this call.
		request.data.advertId = advertId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetAlarmMessage.Response getAlarmMessage(int count, String channelId, int readFlag, long beginTime, long alarmId, long endTime, String deviceId) throws BusinessException {
		GetAlarmMessage request = new GetAlarmMessage();
		// Seven filters are copied one to one. The signature order is count, channelId, readFlag,
		// beginTime, alarmId, endTime, deviceId, and swapping two of the longs or the two Strings
		// compiles without error, so callers have to keep that order.
		request.data.count = count;
		request.data.channelId = channelId;
		request.data.readFlag = readFlag;
		request.data.beginTime = beginTime;
		request.data.alarmId = alarmId;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetAlarmStatistics.Response getAlarmStatistics(GetAlarmStatistics.RequestData.StatisticsMode statisticsMode, String channelId, List<Integer> types, String deviceId) throws BusinessException {
		GetAlarmStatistics request = new GetAlarmStatistics();
		// statisticsMode uses the request's own enum, and types is stored by reference.
		request.data.statisticsMode = statisticsMode;
		request.data.channelId = channelId;
		request.data.types = types;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetChargeServices.Response getChargeServices(int page, int pageSize) throws BusinessException {
		GetChargeServices request = new GetChargeServices();
		// page and pageSize are copied unchanged. Whether pages count from 0 or from 1 is not
		// settled here.
		request.data.page = page;
		request.data.pageSize = pageSize;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public CreateDevShareStrategy.Response createDevShareStrategy(String deviceId, String channelId, long strategyId, int count, String payType) throws BusinessException {
		CreateDevShareStrategy request = new CreateDevShareStrategy();
		// strategyId, count and payType travel together. Nothing here works out a price or checks
		// payType against a known set.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		request.data.strategyId = strategyId;
		request.data.count = count;
		request.data.payType = payType;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetUserRecordList.Response getUserRecordList(int count, long userRecordId) throws BusinessException {
		GetUserRecordList request = new GetUserRecordList();
		// count and userRecordId are copied as given. There is no paging state kept here.
		request.data.count = count;
		request.data.userRecordId = userRecordId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public PublicUserRecord.Response publicUserRecord(long userRecordId, String title) throws BusinessException {
		PublicUserRecord request = new PublicUserRecord();
		// title is copied as given, and an empty title is not replaced.
		request.data.userRecordId = userRecordId;
		request.data.title = title;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public DeleteCloudRecord.Response deleteCloudRecord(List<Long> recordId, String deviceId, String channelId, String type) throws BusinessException {
		DeleteCloudRecord request = new DeleteCloudRecord();
		// Several record ids can travel in one request because recordId is a list, stored by
		// reference. An empty list is still sent.
		request.data.recordId = recordId;
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		request.data.type = type;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetStorageStrategy.Response setStorageStrategy(String channelId, long strategyId, String deviceId, String type) throws BusinessException {
		SetStorageStrategy request = new SetStorageStrategy();
		// channelId is a String here, while createOrder takes it as an int. Callers convert as
		// each request needs.
		request.data.channelId = channelId;
		request.data.strategyId = strategyId;
		request.data.deviceId = deviceId;
		request.data.type = type;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public CreateOrder.Response createOrder(String deviceId, int channelId, long strategyId, String payType, int count) throws BusinessException {
		CreateOrder request = new CreateOrder();
		// Argument order is deviceId, channelId, strategyId, payType, count, which differs from
		// createDevShareStrategy where count comes before payType.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		request.data.strategyId = strategyId;
		request.data.payType = payType;
		request.data.count = count;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetZBDeviceCountDown.Response setZBDeviceCountDown(String operation, String cdTime, String channelId, int cancel, String deviceId) throws BusinessException {
		SetZBDeviceCountDown request = new SetZBDeviceCountDown();
		// cdTime is text and cancel is an int. Both are passed unchanged, and this method does not
		// relate cancel to cdTime.
		request.data.operation = operation;
		request.data.cdTime = cdTime;
		request.data.channelId = channelId;
		request.data.cancel = cancel;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetAlarmEnable.Response setAlarmEnable(boolean enable, String optional, String devId, int timeout) throws BusinessException {
		SetAlarmEnable request = new SetAlarmEnable();
		// This is the first of the device-shaped requests. The setting goes into data.body under
		// the capitalised field Enable, and optional and devId sit beside body in data.
		request.data.body.Enable = enable;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public ConnectWifi.Response connectWifi(String password, boolean linkEnable, String bssid, String optional, String devId, int timeout) throws BusinessException {
		ConnectWifi request = new ConnectWifi();
		// Password, LinkEnable and BSSID go into the body exactly as given. The method does not
		// check that bssid is well formed.
		request.data.body.Password = password;
		request.data.body.LinkEnable = linkEnable;
		request.data.body.BSSID = bssid;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public ControlPTZ.Response controlPtz(String operation, int v, String duration, int h, double z, String optional, String devId, int timeout) throws BusinessException {
		ControlPTZ request = new ControlPTZ();
		// The signature order is operation, v, duration, h, z. Each value goes into the body field
		// of the matching name, and z is the only double. duration is a String and is not parsed
		// here.
		request.data.body.Operation = operation;
		request.data.body.V = v;
		request.data.body.Duration = duration;
		request.data.body.H = h;
		request.data.body.Z = z;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public GetAlarmMode.Response getAlarmMode(String optional, String devId, int timeout) throws BusinessException {
		GetAlarmMode request = new GetAlarmMode();
		// Reads of a device setting send only optional and devId. The body stays as the new
		// request object starts it.
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public QueryRecordBitmap.Response queryRecordBitmap(int year, String channelId, int month, String optional, String devId, int timeout) throws BusinessException {
		QueryRecordBitmap request = new QueryRecordBitmap();
		// year and month are copied without checks, so a month of 0 or 13 reaches the request as
		// given. The String channelId fills the body field ChannelID.
		request.data.body.Year = year;
		request.data.body.ChannelID = channelId;
		request.data.body.Month = month;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public SetAlarmMode.Response setAlarmMode(int timeLimit, String alarmMode, String optional, String devId) throws BusinessException {
		SetAlarmMode request = new SetAlarmMode();
		// Unlike most body-shaped setters here, this one takes no timeout and uses the default
		// one.
		request.data.body.TimeLimit = timeLimit;
		request.data.body.AlarmMode = alarmMode;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetFrameParameters.Response setFrameParameters(String direction, String optional, String devId, int timeout) throws BusinessException {
		SetFrameParameters request = new SetFrameParameters();
		// direction is copied into the body as text, without checking it against any set of
		// values.
		request.data.body.Direction = direction;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public SetHeaderDetect.Response setHeaderDetect(String devId, String optional, boolean enable, int timeout) throws BusinessException {
		SetHeaderDetect request = new SetHeaderDetect();
		request.data.optional = optional;
		request.data.devId = devId;
		// The flag is sent as an int: true becomes 1 and false becomes 0. setSpeechRecognition
		// instead takes that int straight from its caller.
		request.data.body.Enable = enable ? 1 : 0;
		return client().send(request, timeout);
	}

	@Override
	public SetMotionDetectSensitive.Response setMotionDetectSensitive(String optional, String devId, int sensitive, int threshold, int timeout) throws BusinessException {
		SetMotionDetectSensitive request = new SetMotionDetectSensitive();
		request.data.optional = optional;
		request.data.devId = devId;
		// Sensitive and Threshold are copied unchanged, and no range is enforced here.
		request.data.body.Sensitive = sensitive;
		request.data.body.Threshold = threshold;
		return client().send(request, timeout);
	}

	@Override
	public SetSpeechRecognition.Response setSpeechRecognition(String devId, String optional, int enable, int timeout) throws BusinessException {
		SetSpeechRecognition request = new SetSpeechRecognition();
		request.data.optional = optional;
		request.data.devId = devId;
		// enable is already an int, so any value, not only 0 or 1, reaches the body.
		request.data.body.Enable = enable;
		return client().send(request, timeout);
	}

	@Override
	public SetWeatherArea.Response setWeatherArea(String devId, String province, String city, String area, String optional, int timeout) throws BusinessException {
		SetWeatherArea request = new SetWeatherArea();
		request.data.optional = optional;
		request.data.devId = devId;
		// province, city and area stay as three separate body fields and are not joined into one
		// address.
		request.data.body.Area = area;
		request.data.body.Province = province;
		request.data.body.City = city;
		return client().send(request, timeout);
	}

	@Override
	public TransferGetEnable.Response getAbilityEnable(String deviceId, int channelId, String abilityType, int timeout) throws BusinessException {
		// Transfer requests carry the device in data.deviceId, with the channel and the ability
		// type inside transferContent.
		TransferGetEnable request = new TransferGetEnable();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		request.data.transferContent.type = abilityType;
		return client().send(request, timeout);
	}

	@Override
	public TransferSetEnable.Response setAbilityEnable(String deviceId, int channelId, String abilityType, boolean enable, int timeout) throws BusinessException {
		// Sets one ability per request. setAbilityEnables sends several abilities for the same
		// channel in one request.
		TransferSetEnable request = new TransferSetEnable();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		request.data.transferContent.type = abilityType;
		request.data.transferContent.enable = enable;
		return client().send(request, timeout);
	}

	@Override
	public TransferSetEnable.Response setAbilityEnables(String deviceId, int channelId, List<Toggle> toggles, int timeout) throws BusinessException {
		TransferSetEnable request = new TransferSetEnable();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		// Each Toggle becomes one enables entry, in the list's order, with getName() as type and
		// isEnabled() as enable. For example, a list of two toggles yields two entries. An empty
		// list adds none, and a null list throws NullPointerException before anything is sent.
		for (Toggle toggle : toggles) {
			TransferSetEnable.RequestData.TransferContent.EnablesElement element = new TransferSetEnable.RequestData.TransferContent.EnablesElement();
			element.type = toggle.getName();
			element.enable = toggle.isEnabled();
			request.data.transferContent.enables.add(element);
		}
		return client().send(request, timeout);
	}

	@Override
	public TransferRenameApKeys.Response renameApKey(String deviceId, String apId, Attachment key, int timeout) throws BusinessException {
		TransferRenameApKeys request = new TransferRenameApKeys();
		request.data.deviceId = deviceId;
		request.data.transferContent.apId = apId;
		// The key as the key list gives it: its id (the Attachment's url), name (title) and type.
		JsonObject element = new JsonObject();
		element.addProperty("keyId", key.getUrl());
		element.addProperty("name", key.getTitle());
		// A null type is written as JSON null by addProperty. Otherwise the enum constant's exact
		// name() is sent.
		element.addProperty("type", key.getType() == null ? null : key.getType().name());
		// The key object sits in transferContent next to apId, not directly in data.
		request.data.transferContent.key = element;
		return client().send(request, timeout);
	}

	@Override
	public TransferDeleteCollection.Response deleteCollections(String deviceId, int channelId, ArrayList<String> names, int timeout) throws BusinessException {
		TransferDeleteCollection request = new TransferDeleteCollection();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		// names is an ArrayList stored by reference, so several collections travel in one request.
		request.data.transferContent.names = names;
		return client().send(request, timeout);
	}

	@Override
	public TransferGetCollection.Response getCollections(String deviceId, int channelId, int timeout) throws BusinessException {
		TransferGetCollection request = new TransferGetCollection();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		return client().send(request, timeout);
	}

	@Override
	public TransferRenameCollection.Response renameCollection(String deviceId, int channelId, String oldName, String newName, int timeout) throws BusinessException {
		TransferRenameCollection request = new TransferRenameCollection();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		// Both names are copied without checking whether they are empty or equal.
		request.data.transferContent.oldName = oldName;
		request.data.transferContent.newName = newName;
		return client().send(request, timeout);
	}

	@Override
	public void setDeviceDetail(DeviceDetail detail) throws BusinessException {
		// The detail is sent as a device log, not as a setting. The title is the fixed
		// "deviceDetail", desc holds the whole DeviceDetail as JSON, and deviceId is its
		// getSnCode().
		RecordDeviceLog request = new RecordDeviceLog();
		request.data.title = "deviceDetail";
		// A new Gson is built on each call. With its default settings, null fields of detail are
		// left out of the JSON. detail must not be null, since getSnCode() is called next.
		request.data.desc = new Gson().toJson(detail);
		request.data.deviceId = detail.getSnCode();
		// The response is dropped, so only a thrown BusinessException tells the caller that the
		// log failed.
		client().sendWithDefaultTimeout(request);
	}

	@Override
	public DelApLinkages.Response delApLinkages(String deviceId, String apId, List<DelApLinkages.RequestData.LinkagesElement> linkages) throws BusinessException {
		DelApLinkages request = new DelApLinkages();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		// linkages is stored by reference. Several linkages of one alarm device can go in a single
		// request.
		request.data.linkages = linkages;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetSnapKeyList.Response getSnapKeyList(String deviceId, String apId, long nextKeyId, int count) throws BusinessException {
		GetSnapKeyList request = new GetSnapKeyList();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		// nextKeyId and count are copied unchanged, the same way getOpenLockRecords handles its
		// record list.
		request.data.nextKeyId = nextKeyId;
		request.data.count = count;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public DeleteFriend.Response deleteFriend(String username) throws BusinessException {
		DeleteFriend request = new DeleteFriend();
		request.data.username = username;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetImageValidCode.Response getImageValidCode(int width, int height) throws BusinessException {
		GetImageValidCode request = new GetImageValidCode();
		// width and height are copied as ints without bounds.
		request.data.width = width;
		request.data.height = height;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public DeleteDeviceShare.Response deleteDeviceShare(String username, String channelId, String deviceId) throws BusinessException {
		DeleteDeviceShare request = new DeleteDeviceShare();
		// username, channelId and deviceId are copied together. A null channelId is stored as
		// null.
		request.data.username = username;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetAlarmPlanConfig.Response getAlarmPlanConfig(String deviceId, String channelId) throws BusinessException {
		GetAlarmPlanConfig request = new GetAlarmPlanConfig();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GrantPermission.Response grantPermission(String deviceId, String channelId, boolean grant) throws BusinessException {
		GrantPermission request = new GrantPermission();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		// grant is a primitive, so it cannot be null.
		request.data.grant = grant;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public UpdatePlayTimes.Response updatePlayTimes(long liveId, String token) throws BusinessException {
		UpdatePlayTimes request = new UpdatePlayTimes();
		request.data.liveId = liveId;
		// token is the caller's string and is placed next to liveId unchanged.
		request.data.token = token;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetRemindPlan.Response setRemindPlan(List<SetRemindPlan.RequestData.ChannelsElement> channels, String deviceId) throws BusinessException {
		SetRemindPlan request = new SetRemindPlan();
		// channels is stored by reference as the whole list for the device.
		request.data.channels = channels;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public DeleteUserRecord.Response deleteUserRecord(long userRecordId) throws BusinessException {
		DeleteUserRecord request = new DeleteUserRecord();
		request.data.userRecordId = userRecordId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public RenameZBDevice.Response renameZBDevice(String zbDeviceName, String channelId, String zbDeviceId, String deviceId) throws BusinessException {
		RenameZBDevice request = new RenameZBDevice();
		// Four strings arrive in the order zbDeviceName, channelId, zbDeviceId, deviceId. Two of
		// them swapped still compile, so callers have to keep this order.
		request.data.zbDeviceName = zbDeviceName;
		request.data.channelId = channelId;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetZBDevicePlan.Response setZBDevicePlan(String channelId, List<SetZBDevicePlan.RequestData.ActionsElement> actions, String deviceId) throws BusinessException {
		SetZBDevicePlan request = new SetZBDevicePlan();
		request.data.channelId = channelId;
		// actions is stored by reference.
		request.data.actions = actions;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetFrameParameters.Response getFrameParameters(String optional, String devId, int timeout) throws BusinessException {
		GetFrameParameters request = new GetFrameParameters();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public UpgradeDevice.Response upgradeDevice(String upgradePackage, String optional, String devId, int timeout) throws BusinessException {
		UpgradeDevice request = new UpgradeDevice();
		// package is a Java keyword and cannot name a parameter, so upgradePackage fills the body
		// field Package.
		request.data.body.Package = upgradePackage;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public TransferSetEnable.Response setDeviceAbilityEnable(String deviceId, String abilityType, boolean enable, int timeout) throws BusinessException {
		TransferSetEnable request = new TransferSetEnable();
		// No channelId is set, so transferContent keeps the request's own default for it. This is
		// the channel-less form of setAbilityEnable.
		request.data.deviceId = deviceId;
		request.data.transferContent.type = abilityType;
		request.data.transferContent.enable = enable;
		return client().send(request, timeout);
	}

	@Override
	public TransferTurnCollection.Response turnToCollection(String deviceId, int channelId, String name, int timeout) throws BusinessException {
		TransferTurnCollection request = new TransferTurnCollection();
		request.data.deviceId = deviceId;
		// name is copied unchanged. Nothing here checks it against the names getCollections
		// returns.
		request.data.transferContent.channelId = channelId;
		request.data.transferContent.name = name;
		return client().send(request, timeout);
	}

	@Override
	public TransferGetCruiseConfig.Response getCruiseConfig(String deviceId, int channelId, int timeout) throws BusinessException {
		TransferGetCruiseConfig request = new TransferGetCruiseConfig();
		request.data.deviceId = deviceId;
		// Only the channel is placed in transferContent, and the cruise settings come back in the
		// response.
		request.data.transferContent.channelId = channelId;
		return client().send(request, timeout);
	}

	@Override
	public TransferSetCruiseConfig.Response setCruiseConfig(String deviceId, int channelId, List<TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement> cruisePlans, int timeout) throws BusinessException {
		TransferSetCruiseConfig request = new TransferSetCruiseConfig();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		// cruisePlans is stored by reference as transferContent.cruisePlan.
		request.data.transferContent.cruisePlan = cruisePlans;
		return client().send(request, timeout);
	}

	@Override
	public CivilTransparent.Response civilTransparent(String deviceId, int channelId, String content, int timeout) throws BusinessException {
		// This is a fourth shape: deviceId, channelId and content sit directly in data. content is
		// a string the caller builds, and it is not parsed or checked here.
		CivilTransparent request = new CivilTransparent();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		request.data.content = content;
		return client().send(request, timeout);
	}

	@Override
	public GetFriend.Response getFriend(String account) throws BusinessException {
		GetFriend request = new GetFriend();
		// account is copied as given. No lookup happens locally.
		request.data.account = account;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public ModifyDeviceName.Response modifyDeviceName(String channelId, String name, String deviceId) throws BusinessException {
		ModifyDeviceName request = new ModifyDeviceName();
		// channelId is a String here, and an empty one is placed in the request as it is.
		request.data.channelId = channelId;
		request.data.name = name;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetActivityById.Response getActivityById(long activityId) throws BusinessException {
		GetActivityById request = new GetActivityById();
		request.data.activityId = activityId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetRecordPlan.Response getRecordPlan(String deviceId, String channelId) throws BusinessException {
		// Takes channelId as a String, whereas the Transfer requests take it as an int.
		GetRecordPlan request = new GetRecordPlan();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetUpgradeProgress.Response getUpgradeProgress(String optional, String devId, int timeout) throws BusinessException {
		// A progress read sends only optional and devId. The caller polls by calling it again;
		// this class keeps nothing between calls.
		GetUpgradeProgress request = new GetUpgradeProgress();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public SetBreathingLight.Response setBreathingLight(String status, String optional, String devId, int timeout) throws BusinessException {
		SetBreathingLight request = new SetBreathingLight();
		// status is text copied into the body; nothing here checks it against a set of values.
		request.data.body.Status = status;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public SwitchZBDevice.Response switchZBDevice(String operation, String zbDeviceId, String optional, String devId) throws BusinessException {
		// Takes no timeout, so the default one applies. operation and the zb device id go into the
		// body.
		SwitchZBDevice request = new SwitchZBDevice();
		request.data.body.Operation = operation;
		request.data.body.ZBDeviceID = zbDeviceId;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetFriendList.Response getFriendList() throws BusinessException {
		// Requests without arguments are sent with no data from the caller.
		GetFriendList request = new GetFriendList();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public InviteFriend.Response inviteFriend(String phoneNumber) throws BusinessException {
		InviteFriend request = new InviteFriend();
		// phoneNumber is copied unchanged, with no format check.
		request.data.phoneNumber = phoneNumber;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public ClickLike.Response clickLike(long liveId) throws BusinessException {
		ClickLike request = new ClickLike();
		// A like is a request of its own, and queryLike reads the state back separately.
		request.data.liveId = liveId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetRemindPlan.Response getRemindPlan(String deviceId, String channelId) throws BusinessException {
		// channelId and deviceId are Strings here, as in getRemindPlan's counterpart
		// setRemindPlan.
		GetRemindPlan request = new GetRemindPlan();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public DeleteZBDevice.Response deleteZBDevice(String channelId, String zbDeviceId, String deviceId) throws BusinessException {
		DeleteZBDevice request = new DeleteZBDevice();
		// The argument order is channelId, zbDeviceId, deviceId, all Strings.
		request.data.channelId = channelId;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetAlarmSound.Response setAlarmSound(String sound, String optional, String devId, int timeout) throws BusinessException {
		SetAlarmSound request = new SetAlarmSound();
		// sound is text copied into the body.
		request.data.body.Sound = sound;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public GetWifiCurrent.Response getWifiCurrent(String optional, String devId, int timeout) throws BusinessException {
		GetWifiCurrent request = new GetWifiCurrent();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public ModifyAPDevice.Response modifyApDevice(String deviceId, String apId, String name) throws BusinessException {
		ModifyAPDevice request = new ModifyAPDevice();
		// name is copied unchanged. apId picks the alarm device under deviceId.
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.name = name;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public CheckDeviceBindOrNot.Response checkDeviceBindOrNot(String deviceId) throws BusinessException {
		CheckDeviceBindOrNot request = new CheckDeviceBindOrNot();
		// Only deviceId is sent, and the caller reads the answer from the returned response.
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDevModelInfoList.Response getDevModelInfoList() throws BusinessException {
		// Sent with no data from the caller.
		GetDevModelInfoList request = new GetDevModelInfoList();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDeviceShare.Response getDeviceShare(String channelId, String deviceId) throws BusinessException {
		GetDeviceShare request = new GetDeviceShare();
		// channelId and deviceId are copied unchanged.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public QueryLike.Response queryLike(long liveId) throws BusinessException {
		QueryLike request = new QueryLike();
		// Reads the like state that clickLike changes.
		request.data.liveId = liveId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetAlarmStatus.Response setAlarmStatus(String status, String optional, String devId, int timeout) throws BusinessException {
		SetAlarmStatus request = new SetAlarmStatus();
		// Like setAlarmSound, status is text copied into the body with the caller's timeout.
		request.data.body.Status = status;
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public GetWifiStatus.Response getWifiStatus(String optional, String devId, int timeout) throws BusinessException {
		GetWifiStatus request = new GetWifiStatus();
		// A read that sends only optional and devId, with the caller's timeout.
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public DeleteAddFriendMessage.Response deleteAddFriendMessage(long messageId) throws BusinessException {
		DeleteAddFriendMessage request = new DeleteAddFriendMessage();
		// messageId is a long. It is copied as given.
		request.data.messageId = messageId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDeviceModelInfo.Response getDeviceModelInfo(String deviceModel) throws BusinessException {
		GetDeviceModelInfo request = new GetDeviceModelInfo();
		// deviceModel is copied as given.
		request.data.deviceModel = deviceModel;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetPublicLive.Response getPublicLive(String deviceId, String channelId) throws BusinessException {
		GetPublicLive request = new GetPublicLive();
		// Reads what setPublicLive and updatePublicLive change.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public AddSecretKey.Response addSecretKey(String deviceId, String channelId, String key) throws BusinessException {
		AddSecretKey request = new AddSecretKey();
		// key is copied as given. Nothing here hashes or encrypts it.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		request.data.key = key;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetAdvertMessage.Response getAdvertMessage() throws BusinessException {
		GetAdvertMessage request = new GetAdvertMessage();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public UpgradeAP.Response upgradeAp(String version, String devId, String optional, int timeout) throws BusinessException {
		// version fills body.Version. The signature puts devId before optional, the reverse of
		// upgradeDevice, so the two calls cannot share an argument list.
		UpgradeAP request = new UpgradeAP();
		request.data.optional = optional;
		request.data.devId = devId;
		request.data.body.Version = version;
		return client().send(request, timeout);
	}

	@Override
	public RecoverSDCard.Response recoverSDCard(String optional, String devId, int timeout) throws BusinessException {
		RecoverSDCard request = new RecoverSDCard();
		// A body-shaped request that sends only optional and devId, with the caller's timeout.
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public VerifyImageValidCode.Response verifyImageValidCode(String phone, String imageCode, String codeId) throws BusinessException {
		VerifyImageValidCode request = new VerifyImageValidCode();
		// phone, imageCode and codeId are copied together unchanged.
		request.data.phone = phone;
		request.data.imageCode = imageCode;
		request.data.codeId = codeId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetPanoPictureUrl.Response getPanoPictureUrl(String deviceId) throws BusinessException {
		GetPanoPictureUrl request = new GetPanoPictureUrl();
		// Only deviceId is sent.
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public StartPanoScan.Response startPanoScan(String deviceId, String channelId) throws BusinessException {
		StartPanoScan request = new StartPanoScan();
		// Starting a scan, reading its progress and stopping it are three separate requests. This
		// class keeps no scan state, so the caller tracks which device is scanning.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetAppVersionInfo.Response getAppVersionInfo() throws BusinessException {
		GetAppVersionInfo request = new GetAppVersionInfo();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetVideoMessageById.Response getVideoMessageById(long messageId) throws BusinessException {
		GetVideoMessageById request = new GetVideoMessageById();
		request.data.messageId = messageId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetMotionDetectWindow.Response setMotionDetectWindow(String devId, String optional, String region, int timeout) throws BusinessException {
		SetMotionDetectWindow request = new SetMotionDetectWindow();
		request.data.optional = optional;
		request.data.devId = devId;
		// region is a single string in the body. The caller builds its layout; nothing here builds
		// or checks it.
		request.data.body.Region = region;
		return client().send(request, timeout);
	}

	@Override
	public GetBreathingLight.Response getBreathingLight(String optional, String devId, int timeout) throws BusinessException {
		GetBreathingLight request = new GetBreathingLight();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public GetPanoScanProgress.Response getPanoScanProgress(String deviceId) throws BusinessException {
		GetPanoScanProgress request = new GetPanoScanProgress();
		// Reads scan progress for a device. Polling is the caller's job.
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetUnbindApplyInfo.Response getUnbindApplyInfo(long applyId) throws BusinessException {
		GetUnbindApplyInfo request = new GetUnbindApplyInfo();
		request.data.applyId = applyId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public VerifyPassword.Response verifyPassword(String deviceId, String userName, String password) throws BusinessException {
		VerifyPassword request = new VerifyPassword();
		// userName and password are sent as given. Unlike sign-in in AccountInfoManager, no MD5 is
		// applied here.
		request.data.deviceId = deviceId;
		request.data.userName = userName;
		request.data.password = password;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public PostFeedback.Response postFeedback(String content, String email) throws BusinessException {
		PostFeedback request = new PostFeedback();
		// content and email are copied unchanged, and email is not checked.
		request.data.content = content;
		request.data.email = email;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetUploadToken.Response getUploadToken() throws BusinessException {
		GetUploadToken request = new GetUploadToken();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetAlarmEnable.Response getAlarmEnable(String optional, String devId, int timeout) throws BusinessException {
		GetAlarmEnable request = new GetAlarmEnable();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public TransferResetApSnapKey.Response resetApSnapKey(String deviceId, String apId, String keyId, int timeout) throws BusinessException {
		TransferResetApSnapKey request = new TransferResetApSnapKey();
		request.data.deviceId = deviceId;
		request.data.transferContent.apId = apId;
		// keyId sits in transferContent with apId, unlike the alarm-device requests built through
		// data, where apId is a data field.
		request.data.transferContent.keyId = keyId;
		return client().send(request, timeout);
	}

	@Override
	public StopPanoScan.Response stopPanoScan(String deviceId) throws BusinessException {
		StopPanoScan request = new StopPanoScan();
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetPrivateCloudList.Response getPrivateCloudList() throws BusinessException {
		GetPrivateCloudList request = new GetPrivateCloudList();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetStorageStrategy.Response getStorageStrategy(String deviceId, String channelId) throws BusinessException {
		GetStorageStrategy request = new GetStorageStrategy();
		// getStorageStrategy, getDefaultStorage and getDevStorageList take the same two strings
		// and differ only in which request is sent.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetAlarmSound.Response getAlarmSound(String optional, String devId, int timeout) throws BusinessException {
		GetAlarmSound request = new GetAlarmSound();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public GetAppStartupPages.Response getAppStartupPages(String appType) throws BusinessException {
		GetAppStartupPages request = new GetAppStartupPages();
		// appType is copied as given.
		request.data.appType = appType;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDefaultStorage.Response getDefaultStorage(String deviceId, String channelId) throws BusinessException {
		GetDefaultStorage request = new GetDefaultStorage();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetPowerConsumptionStatistics.Response getPowerConsumptionStatistics() throws BusinessException {
		GetPowerConsumptionStatistics request = new GetPowerConsumptionStatistics();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetApUpgradeProcess.Response getApUpgradeProcess(String devId, String optional, int timeout) throws BusinessException {
		GetApUpgradeProcess request = new GetApUpgradeProcess();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public SaveUserRecord.Response saveUserRecord(String filePath) throws BusinessException {
		SaveUserRecord request = new SaveUserRecord();
		// filePath is passed as a string. No file is read or uploaded here.
		request.data.filePath = filePath;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDevStorageList.Response getDevStorageList(String deviceId, String channelId) throws BusinessException {
		GetDevStorageList request = new GetDevStorageList();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetUserPowerConsumptionStatistics.Response getUserPowerConsumptionStatistics() throws BusinessException {
		GetUserPowerConsumptionStatistics request = new GetUserPowerConsumptionStatistics();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetApGuard.Response getApGuard(String devId, String optional, int timeout) throws BusinessException {
		GetApGuard request = new GetApGuard();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public GetValidCodeToPhone.Response getValidCodeToPhone(String phoneNumber) throws BusinessException {
		GetValidCodeToPhone request = new GetValidCodeToPhone();
		// phoneNumber is copied unchanged. verifyValidCode below sends the code to be checked for
		// the same number.
		request.data.phoneNumber = phoneNumber;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public VerifyValidCode.Response verifyValidCode(String phoneNumber, String validCode) throws BusinessException {
		VerifyValidCode request = new VerifyValidCode();
		// phoneNumber and validCode travel together in one request.
		request.data.phoneNumber = phoneNumber;
		request.data.validCode = validCode;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetZBDeviceList.Response getZBDeviceList() throws BusinessException {
		GetZBDeviceList request = new GetZBDeviceList();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetMotionDetectSensitive.Response getMotionDetectSensitive(String optional, String devId, int timeout) throws BusinessException {
		GetMotionDetectSensitive request = new GetMotionDetectSensitive();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public GetChnLinkNum.Response getChnLinkNum() throws BusinessException {
		GetChnLinkNum request = new GetChnLinkNum();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetCardStorage.Response getCardStorage(String deviceId) throws BusinessException {
		GetCardStorage request = new GetCardStorage();
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetZBDevicePlan.Response getZBDevicePlan(String channelId, String deviceId) throws BusinessException {
		GetZBDevicePlan request = new GetZBDevicePlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetSpeechRecognition.Response getSpeechRecognition(String devId, String optional, int timeout) throws BusinessException {
		GetSpeechRecognition request = new GetSpeechRecognition();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public GetStrategies.Response getStrategies() throws BusinessException {
		GetStrategies request = new GetStrategies();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetWeatherArea.Response getWeatherArea(String devId, String optional, int timeout) throws BusinessException {
		GetWeatherArea request = new GetWeatherArea();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public QueryBatteryPower.Response queryBatteryPower(String optional, String devId) throws BusinessException {
		// Takes no timeout, so the default one applies, as in querySocketPowerConsumption and
		// querySocketRealPower.
		QueryBatteryPower request = new QueryBatteryPower();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public void reportDevice(String deviceId) throws BusinessException {
		// Another device log: the title is "reportDevice" and only deviceId is set, with desc left
		// unset. As in setDeviceDetail, the response is dropped and only an exception reports
		// failure.
		RecordDeviceLog request = new RecordDeviceLog();
		request.data.title = "reportDevice";
		request.data.deviceId = deviceId;
		client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetEncryptPermisson.Response getEncryptPermisson() throws BusinessException {
		GetEncryptPermisson request = new GetEncryptPermisson();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public QueryState.Response queryState(String orderId) throws BusinessException {
		QueryState request = new QueryState();
		// orderId is a string, while strategy ids elsewhere in this class are longs.
		request.data.orderId = orderId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetMotionDetectWindow.Response getMotionDetectWindow(String devId, String optional, int timeout) throws BusinessException {
		GetMotionDetectWindow request = new GetMotionDetectWindow();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public QuerySocketPowerConsumption.Response querySocketPowerConsumption(String optional, String devId) throws BusinessException {
		QuerySocketPowerConsumption request = new QuerySocketPowerConsumption();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public SetDevicePlanEnable.Response setDevicePlanEnable(String deviceId) throws BusinessException {
		SetDevicePlanEnable request = new SetDevicePlanEnable();
		// Only deviceId is sent, with no enable flag alongside it.
		request.data.deviceId = deviceId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetSignDomain.Response getSignDomain() throws BusinessException {
		GetSignDomain request = new GetSignDomain();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetHeaderDetect.Response getHeaderDetect(String devId, String optional, int timeout) throws BusinessException {
		GetHeaderDetect request = new GetHeaderDetect();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().send(request, timeout);
	}

	@Override
	public QuerySocketRealPower.Response querySocketRealPower(String optional, String devId) throws BusinessException {
		QuerySocketRealPower request = new QuerySocketRealPower();
		request.data.optional = optional;
		request.data.devId = devId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public DeleteAPDevice.Response deleteApDevice(String deviceId, String apId) throws BusinessException {
		DeleteAPDevice request = new DeleteAPDevice();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetWeatherAreaList.Response getWeatherAreaList() throws BusinessException {
		GetWeatherAreaList request = new GetWeatherAreaList();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetPublicPages.Response getPublicPages(String type) throws BusinessException {
		GetPublicPages request = new GetPublicPages();
		// type is copied as given.
		request.data.type = type;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetRegionWeather.Response getRegionWeather(String deviceId, String channelId, int timeout) throws BusinessException {
		GetRegionWeather request = new GetRegionWeather();
		// This is one of the few data-shaped requests that takes the caller's timeout.
		// getMotionDetectPlan, setMotionDetectPlan and panoLocationToPtz are the others.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().send(request, timeout);
	}

	@Override
	public GetApPlan.Response getApPlan(String deviceId, String apId) throws BusinessException {
		GetApPlan request = new GetApPlan();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetUnbindApplyList.Response getUnbindApplyList() throws BusinessException {
		GetUnbindApplyList request = new GetUnbindApplyList();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetRecommendList.Response getRecommendList(String label) throws BusinessException {
		GetRecommendList request = new GetRecommendList();
		request.data.label = label;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public TransferGetApKeys.Response getApKeys(String deviceId, String apId, int timeout) throws BusinessException {
		TransferGetApKeys request = new TransferGetApKeys();
		request.data.deviceId = deviceId;
		// apId goes into transferContent, not into data.
		request.data.transferContent.apId = apId;
		return client().send(request, timeout);
	}

	@Override
	public GetApLinkages.Response getApLinkages(String deviceId, String apId) throws BusinessException {
		GetApLinkages request = new GetApLinkages();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetUnbindLastestUpdateTime.Response getUnbindLastestUpdateTime() throws BusinessException {
		GetUnbindLastestUpdateTime request = new GetUnbindLastestUpdateTime();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public QueryShareStrategyOrderState.Response queryShareStrategyOrderState(String orderId) throws BusinessException {
		QueryShareStrategyOrderState request = new QueryShareStrategyOrderState();
		// orderId is copied unchanged, as in queryState.
		request.data.orderId = orderId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public TransferGetApEelectric.Response getApElectric(String deviceId, String apId, int timeout) throws BusinessException {
		TransferGetApEelectric request = new TransferGetApEelectric();
		request.data.deviceId = deviceId;
		// Reads the alarm device's power through the Transfer shape, with apId inside
		// transferContent.
		request.data.transferContent.apId = apId;
		return client().send(request, timeout);
	}

	@Override
	public GetPermissions.Response getPermissions(String deviceId, String channelId) throws BusinessException {
		GetPermissions request = new GetPermissions();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetLiveActivities.Response getLiveActivities() throws BusinessException {
		GetLiveActivities request = new GetLiveActivities();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public TransferGetEnable.Response getDeviceAbilityEnable(String deviceId, String abilityType, int timeout) throws BusinessException {
		TransferGetEnable request = new TransferGetEnable();
		// No channelId is set, as in setDeviceAbilityEnable, so transferContent keeps its default
		// channel.
		request.data.deviceId = deviceId;
		request.data.transferContent.type = abilityType;
		return client().send(request, timeout);
	}

	@Override
	public DeleteSecretKey.Response deleteSecretKey(String deviceId, String channelId) throws BusinessException {
		DeleteSecretKey request = new DeleteSecretKey();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetMallGoods.Response getMallGoods() throws BusinessException {
		GetMallGoods request = new GetMallGoods();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public VerifySecretKey.Response verifySecretKey(String deviceId, String key) throws BusinessException {
		VerifySecretKey request = new VerifySecretKey();
		// key is sent unchanged for the cloud to compare. Nothing is compared locally.
		request.data.deviceId = deviceId;
		request.data.key = key;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetShareStrategyList.Response getShareStrategyList() throws BusinessException {
		GetShareStrategyList request = new GetShareStrategyList();
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public VerifyEncryptValidCode.Response verifyEncryptValidCode(String phone, String validCode) throws BusinessException {
		VerifyEncryptValidCode request = new VerifyEncryptValidCode();
		// phone and validCode are copied together unchanged.
		request.data.phone = phone;
		request.data.validCode = validCode;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetSharedDeviceListAsPage.Response getSharedDeviceListAsPage(String startIndex, String endIndex) throws BusinessException {
		GetSharedDeviceListAsPage request = new GetSharedDeviceListAsPage();
		// startIndex and endIndex are strings, so a range such as "0" to "19" is sent as text.
		// Nothing here checks that the start comes before the end or that either is numeric.
		request.data.startIndex = startIndex;
		request.data.endIndex = endIndex;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetBeSharedList.Response getBeSharedList(String startIndex, String endIndex) throws BusinessException {
		GetBeSharedList request = new GetBeSharedList();
		// Takes the same string range as getSharedDeviceListAsPage.
		request.data.startIndex = startIndex;
		request.data.endIndex = endIndex;
		return client().sendWithDefaultTimeout(request);
	}

	@Override
	public GetDevShareStrategyList.Response getDevShareStrategyList(String deviceId, String channelId) throws BusinessException {
		GetDevShareStrategyList request = new GetDevShareStrategyList();
		// deviceId and channelId are copied unchanged.
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		return client().sendWithDefaultTimeout(request);
	}
}
