/*
 * Turns each ICivilProtocol call into one request to a shared CivilClient. Each method builds a
 * fresh request object from the client API and copies its arguments into that object's data
 * fields. It then hands the object to CivilClient.instance().request, or to requestWithTimeOut for
 * the overloads that take timeoutInSeconds, and casts the result to the matching Response type.
 * The class holds no fields, so the only state the methods share is the CivilClient singleton.
 * Within this class, CivilClient.init is called only from init, which may also preload stored
 * credentials; userLogin sets credentials on the same singleton. Requests from the dms packages
 * address a device through devId and optional, with capitalized fields under data.body, while the
 * civil-package requests use flat lowercase fields such as deviceId.
 */
package com.android.business.civil;

import android.text.TextUtils;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.EnvironmentConfig;
import com.android.business.exception.BusinessException;
import com.android.business.push.IPushModule;
import com.mm.android.mobilecommon.utils.CipherUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.telberen.client.api.civil.chat.AcceptFriend;
import com.telberen.client.api.civil.chat.AddFriend;
import com.telberen.client.api.civil.chat.AliasFriend;
import com.telberen.client.api.civil.chat.DeleteFriend;
import com.telberen.client.api.civil.chat.GetAddFriendMessage;
import com.telberen.client.api.civil.chat.GetChatServer;
import com.telberen.client.api.civil.chat.GetFriendClient;
import com.telberen.client.api.civil.chat.GetFriendList;
import com.telberen.client.api.civil.chat.InviteFriend;
import com.telberen.client.api.civil.chat.IsFriendOnline;
import com.telberen.client.api.civil.chat.WakeupFriendClient;
import com.telberen.client.api.civil.device.BindDevice;
import com.telberen.client.api.civil.device.CheckDeviceBindOrNot;
import com.telberen.client.api.civil.device.DeleteDeviceShare;
import com.telberen.client.api.civil.device.ForceBindDevice;
import com.telberen.client.api.civil.device.ForceUnbindDevice;
import com.telberen.client.api.civil.device.GetAlarmPlanConfig;
import com.telberen.client.api.civil.device.GetAudioTalkMode;
import com.telberen.client.api.civil.device.GetBindingUserInfo;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetDeviceModelInfo;
import com.telberen.client.api.civil.device.GetDeviceShare;
import com.telberen.client.api.civil.device.GetDeviceStream;
import com.telberen.client.api.civil.device.GetDeviceUpgradeVersion;
import com.telberen.client.api.civil.device.GetPanoPictureUrl;
import com.telberen.client.api.civil.device.GetPanoScanProgress;
import com.telberen.client.api.civil.device.GetPublicLive;
import com.telberen.client.api.civil.device.GetPublicLiveStream;
import com.telberen.client.api.civil.device.ModifyDeviceName;
import com.telberen.client.api.civil.device.PanoLocationToPtz;
import com.telberen.client.api.civil.device.SetAlarmPlanConfig;
import com.telberen.client.api.civil.device.SetDeviceShare;
import com.telberen.client.api.civil.device.SetPublicLive;
import com.telberen.client.api.civil.device.StartPanoScan;
import com.telberen.client.api.civil.device.StopPanoScan;
import com.telberen.client.api.civil.device.UnbindDevice;
import com.telberen.client.api.civil.device.UpdatePublicLive;
import com.telberen.client.api.civil.device.UploadDeviceCoverPicture;
import com.telberen.client.api.civil.message.DeleteAlarmMessage;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.civil.message.GetAlarmMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.GetBoxVersionInfo;
import com.telberen.client.api.civil.message.GetChnAlarmMessage;
import com.telberen.client.api.civil.message.GetGrowupHistory;
import com.telberen.client.api.civil.message.GetGrowupSnaps;
import com.telberen.client.api.civil.message.GetGrowupVideo;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.message.GetSystemMessage;
import com.telberen.client.api.civil.message.MarkAlarmMessage;
import com.telberen.client.api.civil.message.PostFeedback;
import com.telberen.client.api.civil.message.SetMessageCallbackUrl;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.misc.RecordDeviceLog;
import com.telberen.client.api.civil.open.GetDevices;
import com.telberen.client.api.civil.open.GetRealplayUrl;
import com.telberen.client.api.civil.scene.GetSceneDef;
import com.telberen.client.api.civil.scene.GetScenePlan;
import com.telberen.client.api.civil.scene.SetSceneDef;
import com.telberen.client.api.civil.scene.SetScenePlan;
import com.telberen.client.api.civil.scene.SwitchScene;
import com.telberen.client.api.civil.share.DeleteUserRecord;
import com.telberen.client.api.civil.share.GetShareFile;
import com.telberen.client.api.civil.share.GetShareFileList;
import com.telberen.client.api.civil.share.GetUserRecordList;
import com.telberen.client.api.civil.share.PublicCloudRecord;
import com.telberen.client.api.civil.share.PublicGrowupVideo;
import com.telberen.client.api.civil.share.PublicUserRecord;
import com.telberen.client.api.civil.share.SaveUserRecord;
import com.telberen.client.api.civil.share.SendShareFile;
import com.telberen.client.api.civil.storage.AddPrivateCloud;
import com.telberen.client.api.civil.storage.DeleteCloudRecord;
import com.telberen.client.api.civil.storage.DeleteCloudRecordBatch;
import com.telberen.client.api.civil.storage.DeletePrivateCloud;
import com.telberen.client.api.civil.storage.GenerateRecordUrlById;
import com.telberen.client.api.civil.storage.GenerateRecordUrlByPath;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.storage.GetStorageStrategyList;
import com.telberen.client.api.civil.storage.QueryCloudRecordBitmap;
import com.telberen.client.api.civil.storage.QueryCloudRecordNum;
import com.telberen.client.api.civil.storage.QueryCloudRecords;
import com.telberen.client.api.civil.storage.SetStorageStrategy;
import com.telberen.client.api.civil.user.AddChildUser;
import com.telberen.client.api.civil.user.AddSubUser;
import com.telberen.client.api.civil.user.AddUser;
import com.telberen.client.api.civil.user.BindThirdpartyAccount;
import com.telberen.client.api.civil.user.ControlChildUser;
import com.telberen.client.api.civil.user.DeleteChildUser;
import com.telberen.client.api.civil.user.DeleteSubUser;
import com.telberen.client.api.civil.user.GetAccessToken;
import com.telberen.client.api.civil.user.GetChildUser;
import com.telberen.client.api.civil.user.GetChildUserDeviceList;
import com.telberen.client.api.civil.user.GetEmergencyContacts;
import com.telberen.client.api.civil.user.GetFunctionList;
import com.telberen.client.api.civil.user.GetLoginInfo;
import com.telberen.client.api.civil.user.GetPushConfig;
import com.telberen.client.api.civil.user.GetSubUser;
import com.telberen.client.api.civil.user.GetThirdpartyAccountList;
import com.telberen.client.api.civil.user.GetUserDps;
import com.telberen.client.api.civil.user.GetUserInfo;
import com.telberen.client.api.civil.user.GetValidCodeToPhone;
import com.telberen.client.api.civil.user.IsUserExists;
import com.telberen.client.api.civil.user.ModifyChildUser;
import com.telberen.client.api.civil.user.ModifyPassword;
import com.telberen.client.api.civil.user.ModifyPhoneNumber;
import com.telberen.client.api.civil.user.ResetPassword;
import com.telberen.client.api.civil.user.SetEmergencyContacts;
import com.telberen.client.api.civil.user.SetPushConfig;
import com.telberen.client.api.civil.user.UnbindThirdpartyAccount;
import com.telberen.client.api.civil.user.UpdateUserIcon;
import com.telberen.client.api.civil.user.UpdateUserNickname;
import com.telberen.client.api.civil.user.UserLogin;
import com.telberen.client.api.civil.user.UserLogout;
import com.telberen.client.api.civil.user.ValidateThirdpartyAccount;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.civil.zb.AddZBDevice;
import com.telberen.client.api.civil.zb.DeleteZBDevice;
import com.telberen.client.api.civil.zb.GetDiscoveredZBDeviceList;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetZBDeviceList;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.civil.zb.RenameZBDevice;
import com.telberen.client.api.civil.zb.SetZBDeviceCountDown;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.ControlPTZ;
import com.telberen.client.api.dms.base.DisableWifi;
import com.telberen.client.api.dms.base.EnableWifi;
import com.telberen.client.api.dms.base.GetAlarmEffect;
import com.telberen.client.api.dms.base.GetAlarmMode;
import com.telberen.client.api.dms.base.GetAlarmPlan;
import com.telberen.client.api.dms.base.GetFrameParameters;
import com.telberen.client.api.dms.base.GetTransferStream;
import com.telberen.client.api.dms.base.GetUpgradeProgress;
import com.telberen.client.api.dms.base.GetWifiCurrent;
import com.telberen.client.api.dms.base.GetWifiStatus;
import com.telberen.client.api.dms.base.QueryRecordBitmap;
import com.telberen.client.api.dms.base.QueryRecordNum;
import com.telberen.client.api.dms.base.QueryRecords;
import com.telberen.client.api.dms.base.RecoverSDCard;
import com.telberen.client.api.dms.base.SetAlarmEffect;
import com.telberen.client.api.dms.base.SetAlarmMode;
import com.telberen.client.api.dms.base.SetAlarmPlan;
import com.telberen.client.api.dms.base.SetFrameParameters;
import com.telberen.client.api.dms.base.SetVideoEncoding;
import com.telberen.client.api.dms.base.UpgradeDevice;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.dms.ext.SetBreathingLight;
import com.telberen.client.api.dms.zb.DenyZBDevice;
import com.telberen.client.api.dms.zb.QueryBatteryPower;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;
import com.telberen.client.api.dms.zb.QuerySocketRealPower;
import com.telberen.client.api.dms.zb.SubscribeZBDeviceDiscovery;
import com.telberen.client.api.dms.zb.SwitchZBDevice;
import com.telberen.client.api.dms.zb.UnsubscribeZBDeviceDiscovery;

import java.util.List;

/**
 * Extends BusinessModule to reach the BusinessContext, which init uses to get the environment
 * configuration and the module registered as push. Every request method reaches CivilClient
 * through instance() on each call and keeps no reference to it.
 */
public class CivilProtocolImpl extends BusinessModule implements ICivilProtocol {

	/**
	 * Only forwards the context to BusinessModule. CivilClient is not touched until init runs, so
	 * creating the module has no network or credential side effects.
	 */
	public CivilProtocolImpl(BusinessContext tContext) {
		super(tContext);
	}

	/**
	 * The credentials go to the shared client through setAuthWithMd5 before the request object is
	 * passed on, so they are already set on the singleton when UserLogin is issued. The request
	 * body carries only appId and clientName; username and password never enter request.data. If
	 * the request then throws BusinessException, nothing here rolls back the setAuthWithMd5 call,
	 * and the credentials stay as they were just set.
	 */
	@Override
	public UserLogin.Response userLogin(String username, String password, String appId, String clientName, int timeoutInSeconds) throws BusinessException {
		UserLogin request = new UserLogin();
		request.data.appId = appId;
		request.data.clientName = clientName;
		CivilClient.instance().setAuthWithMd5(username, password);
		return (UserLogin.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Follows the same order as the timeout overload, setting credentials first and then sending
	 * the request. This overload goes through request rather than requestWithTimeOut, so
	 * CivilClient applies its own default wait.
	 */
	@Override
	public UserLogin.Response userLogin(String username, String password, String appId, String clientName, String signature) throws BusinessException {
		UserLogin request = new UserLogin();
		request.data.appId = appId;
		request.data.clientName = clientName;
		CivilClient.instance().setAuthWithMd5(username, password);
		return (UserLogin.Response) CivilClient.instance().request(request);
	}

	/**
	 * Sends a UserLogout with default data and returns its response. Nothing in this class clears
	 * the credentials earlier passed to setAuthWithMd5 by userLogin or init.
	 */
	@Override
	public UserLogout.Response userLogout() throws BusinessException {
		UserLogout request = new UserLogout();
		return (UserLogout.Response) CivilClient.instance().request(request);
	}

	/**
	 * Differs from the overload above only in passing timeoutInSeconds through unchanged. As with
	 * every timed overload here, zero or negative values are not checked at this layer.
	 */
	@Override
	public UserLogout.Response userLogout(int timeoutInSeconds) throws BusinessException {
		UserLogout request = new UserLogout();
		return (UserLogout.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Takes no arguments, and nothing in this class names the account. The result therefore
	 * depends on state CivilClient already holds, such as credentials set by userLogin or restored
	 * in init.
	 */
	@Override
	public GetUserInfo.Response getUserInfo() throws BusinessException {
		GetUserInfo request = new GetUserInfo();
		return (GetUserInfo.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed variant of getUserInfo. It builds the same empty request and only changes the call to
	 * requestWithTimeOut.
	 */
	@Override
	public GetUserInfo.Response getUserInfo(int timeoutInSeconds) throws BusinessException {
		GetUserInfo request = new GetUserInfo();
		return (GetUserInfo.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Only the new password is placed in the request, copied as given. It is not passed to
	 * setAuthWithMd5, so the credentials held by CivilClient are not changed by this method even
	 * when the request succeeds.
	 */
	@Override
	public ModifyPassword.Response modifyPassword(String newPassword) throws BusinessException {
		ModifyPassword request = new ModifyPassword();
		request.data.newPassword = newPassword;
		return (ModifyPassword.Response) CivilClient.instance().request(request);
	}

	/**
	 * Mirrors modifyPassword field for field; a maintainer changing one overload should change
	 * both, since nothing shares their body.
	 */
	@Override
	public ModifyPassword.Response modifyPassword(String newPassword, int timeoutInSeconds) throws BusinessException {
		ModifyPassword request = new ModifyPassword();
		request.data.newPassword = newPassword;
		return (ModifyPassword.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The three parameters are all Strings, so swapping validCodeOld, phoneNumber and validCode at
	 * a call site compiles silently. Each is copied into the field of the same name with no null
	 * or empty check.
	 */
	@Override
	public ModifyPhoneNumber.Response modifyPhoneNumber(String validCodeOld, String phoneNumber, String validCode) throws BusinessException {
		ModifyPhoneNumber request = new ModifyPhoneNumber();
		request.data.validCodeOld = validCodeOld;
		request.data.phoneNumber = phoneNumber;
		request.data.validCode = validCode;
		return (ModifyPhoneNumber.Response) CivilClient.instance().request(request);
	}

	/**
	 * Same three-field copy as the overload above, sent through requestWithTimeOut.
	 */
	@Override
	public ModifyPhoneNumber.Response modifyPhoneNumber(String validCodeOld, String phoneNumber, String validCode, int timeoutInSeconds) throws BusinessException {
		ModifyPhoneNumber request = new ModifyPhoneNumber();
		request.data.validCodeOld = validCodeOld;
		request.data.phoneNumber = phoneNumber;
		request.data.validCode = validCode;
		return (ModifyPhoneNumber.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Identifies the account by phoneNumber plus validCode rather than by the session's
	 * credentials. Like modifyPassword, it does not update the credentials held by CivilClient.
	 */
	@Override
	public ResetPassword.Response resetPassword(String phoneNumber, String newPassword, String validCode) throws BusinessException {
		ResetPassword request = new ResetPassword();
		request.data.phoneNumber = phoneNumber;
		request.data.newPassword = newPassword;
		request.data.validCode = validCode;
		return (ResetPassword.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of resetPassword with an identical field mapping.
	 */
	@Override
	public ResetPassword.Response resetPassword(String phoneNumber, String newPassword, String validCode, int timeoutInSeconds) throws BusinessException {
		ResetPassword request = new ResetPassword();
		request.data.phoneNumber = phoneNumber;
		request.data.newPassword = newPassword;
		request.data.validCode = validCode;
		return (ResetPassword.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The subUsers list is stored by reference in request.data, not copied. A null or empty list
	 * reaches the request unchanged because nothing here inspects it.
	 */
	@Override
	public AddSubUser.Response addSubUser(String username, List<AddSubUser.RequestData.SubUsersElement> subUsers) throws BusinessException {
		AddSubUser request = new AddSubUser();
		request.data.username = username;
		request.data.subUsers = subUsers;
		return (AddSubUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Same assignment of username and the element list as the untimed overload.
	 */
	@Override
	public AddSubUser.Response addSubUser(String username, List<AddSubUser.RequestData.SubUsersElement> subUsers, int timeoutInSeconds) throws BusinessException {
		AddSubUser request = new AddSubUser();
		request.data.username = username;
		request.data.subUsers = subUsers;
		return (AddSubUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends username as the only field and returns GetSubUser.Response as produced by the client.
	 */
	@Override
	public GetSubUser.Response getSubUser(String username) throws BusinessException {
		GetSubUser request = new GetSubUser();
		request.data.username = username;
		return (GetSubUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getSubUser.
	 */
	@Override
	public GetSubUser.Response getSubUser(String username, int timeoutInSeconds) throws BusinessException {
		GetSubUser request = new GetSubUser();
		request.data.username = username;
		return (GetSubUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Unlike addSubUser, which takes structured SubUsersElement objects, deletion takes plain
	 * String entries in subUsers alongside the owning username.
	 */
	@Override
	public DeleteSubUser.Response deleteSubUser(String username, List<String> subUsers) throws BusinessException {
		DeleteSubUser request = new DeleteSubUser();
		request.data.username = username;
		request.data.subUsers = subUsers;
		return (DeleteSubUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteSubUser with the same two fields.
	 */
	@Override
	public DeleteSubUser.Response deleteSubUser(String username, List<String> subUsers, int timeoutInSeconds) throws BusinessException {
		DeleteSubUser request = new DeleteSubUser();
		request.data.username = username;
		request.data.subUsers = subUsers;
		return (DeleteSubUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a list of ChildUsersElement objects as the whole request. No per-element checks run
	 * here, so duplicates or nulls in the list are passed on as given.
	 */
	@Override
	public ControlChildUser.Response controlChildUser(List<ControlChildUser.RequestData.ChildUsersElement> childUsers) throws BusinessException {
		ControlChildUser request = new ControlChildUser();
		request.data.childUsers = childUsers;
		return (ControlChildUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of controlChildUser.
	 */
	@Override
	public ControlChildUser.Response controlChildUser(List<ControlChildUser.RequestData.ChildUsersElement> childUsers, int timeoutInSeconds) throws BusinessException {
		ControlChildUser request = new ControlChildUser();
		request.data.childUsers = childUsers;
		return (ControlChildUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The picture is passed as a single String in pic. Whatever form the server expects for that
	 * String has to be produced by the caller, since no conversion happens here.
	 */
	@Override
	public UpdateUserIcon.Response updateUserIcon(String pic) throws BusinessException {
		UpdateUserIcon request = new UpdateUserIcon();
		request.data.pic = pic;
		return (UpdateUserIcon.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of updateUserIcon.
	 */
	@Override
	public UpdateUserIcon.Response updateUserIcon(String pic, int timeoutInSeconds) throws BusinessException {
		UpdateUserIcon request = new UpdateUserIcon();
		request.data.pic = pic;
		return (UpdateUserIcon.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * gpsInfo is a nested BindDevice type assigned by reference. deviceKey and deviceId are both
	 * Strings, so their order at call sites is not checked by the compiler.
	 */
	@Override
	public BindDevice.Response bindDevice(BindDevice.RequestData.GpsInfo gpsInfo, String deviceKey, String deviceId) throws BusinessException {
		BindDevice request = new BindDevice();
		request.data.gpsInfo = gpsInfo;
		request.data.deviceKey = deviceKey;
		request.data.deviceId = deviceId;
		return (BindDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Same three fields as the untimed bindDevice, sent with timeoutInSeconds.
	 */
	@Override
	public BindDevice.Response bindDevice(BindDevice.RequestData.GpsInfo gpsInfo, String deviceKey, String deviceId, int timeoutInSeconds) throws BusinessException {
		BindDevice request = new BindDevice();
		request.data.gpsInfo = gpsInfo;
		request.data.deviceKey = deviceKey;
		request.data.deviceId = deviceId;
		return (BindDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The boolean comes first in the parameter list and is copied to deleteCloudRecords. Passing
	 * true or false here is the caller's only control over that flag, since there is no default
	 * overload.
	 */
	@Override
	public UnbindDevice.Response unbindDevice(boolean deleteCloudRecords, String deviceId) throws BusinessException {
		UnbindDevice request = new UnbindDevice();
		request.data.deleteCloudRecords = deleteCloudRecords;
		request.data.deviceId = deviceId;
		return (UnbindDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of unbindDevice.
	 */
	@Override
	public UnbindDevice.Response unbindDevice(boolean deleteCloudRecords, String deviceId, int timeoutInSeconds) throws BusinessException {
		UnbindDevice request = new UnbindDevice();
		request.data.deleteCloudRecords = deleteCloudRecords;
		request.data.deviceId = deviceId;
		return (UnbindDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * channelId, name and deviceId are all Strings, in that parameter order. Callers mixing them
	 * up get no compile error, and the values are copied unchecked.
	 */
	@Override
	public ModifyDeviceName.Response modifyDeviceName(String channelId, String name, String deviceId) throws BusinessException {
		ModifyDeviceName request = new ModifyDeviceName();
		request.data.channelId = channelId;
		request.data.name = name;
		request.data.deviceId = deviceId;
		return (ModifyDeviceName.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of modifyDeviceName.
	 */
	@Override
	public ModifyDeviceName.Response modifyDeviceName(String channelId, String name, String deviceId, int timeoutInSeconds) throws BusinessException {
		ModifyDeviceName request = new ModifyDeviceName();
		request.data.channelId = channelId;
		request.data.name = name;
		request.data.deviceId = deviceId;
		return (ModifyDeviceName.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * filter is a List of Strings stored by reference, and mode is a free String. Neither is
	 * validated, so an empty filter list is sent as empty rather than omitted.
	 */
	@Override
	public GetDeviceList.Response getDeviceList(List<String> filter, String mode) throws BusinessException {
		GetDeviceList request = new GetDeviceList();
		request.data.filter = filter;
		request.data.mode = mode;
		return (GetDeviceList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getDeviceList.
	 */
	@Override
	public GetDeviceList.Response getDeviceList(List<String> filter, String mode, int timeoutInSeconds) throws BusinessException {
		GetDeviceList request = new GetDeviceList();
		request.data.filter = filter;
		request.data.mode = mode;
		return (GetDeviceList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Reads a plan for one channel of one device, both given as Strings. The response type is
	 * GetZBDevicePlan.Response, and setZBDevicePlan writes the matching request shape.
	 */
	@Override
	public GetZBDevicePlan.Response getZBDevicePlan(String channelId, String deviceId) throws BusinessException {
		GetZBDevicePlan request = new GetZBDevicePlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetZBDevicePlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getZBDevicePlan.
	 */
	@Override
	public GetZBDevicePlan.Response getZBDevicePlan(String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetZBDevicePlan request = new GetZBDevicePlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetZBDevicePlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The actions list is the payload; channelId and deviceId select the target. The list is
	 * stored by reference in request.data.
	 */
	@Override
	public SetZBDevicePlan.Response setZBDevicePlan(String channelId, List<SetZBDevicePlan.RequestData.ActionsElement> actions, String deviceId) throws BusinessException {
		SetZBDevicePlan request = new SetZBDevicePlan();
		request.data.channelId = channelId;
		request.data.actions = actions;
		request.data.deviceId = deviceId;
		return (SetZBDevicePlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setZBDevicePlan.
	 */
	@Override
	public SetZBDevicePlan.Response setZBDevicePlan(String channelId, List<SetZBDevicePlan.RequestData.ActionsElement> actions, String deviceId, int timeoutInSeconds) throws BusinessException {
		SetZBDevicePlan request = new SetZBDevicePlan();
		request.data.channelId = channelId;
		request.data.actions = actions;
		request.data.deviceId = deviceId;
		return (SetZBDevicePlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Comes from the civil device package and addresses the device by channelId and deviceId.
	 * getAlarmPlan further down is a separate dms request that uses devId and optional instead.
	 */
	@Override
	public GetAlarmPlanConfig.Response getAlarmPlanConfig(String channelId, String deviceId) throws BusinessException {
		GetAlarmPlanConfig request = new GetAlarmPlanConfig();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetAlarmPlanConfig.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAlarmPlanConfig.
	 */
	@Override
	public GetAlarmPlanConfig.Response getAlarmPlanConfig(String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetAlarmPlanConfig request = new GetAlarmPlanConfig();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetAlarmPlanConfig.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Takes one list of ChannelsElement objects plus deviceId, so several channels can be written
	 * in a single request rather than one call per channel.
	 */
	@Override
	public SetAlarmPlanConfig.Response setAlarmPlanConfig(List<SetAlarmPlanConfig.RequestData.ChannelsElement> channels, String deviceId) throws BusinessException {
		SetAlarmPlanConfig request = new SetAlarmPlanConfig();
		request.data.channels = channels;
		request.data.deviceId = deviceId;
		return (SetAlarmPlanConfig.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setAlarmPlanConfig.
	 */
	@Override
	public SetAlarmPlanConfig.Response setAlarmPlanConfig(List<SetAlarmPlanConfig.RequestData.ChannelsElement> channels, String deviceId, int timeoutInSeconds) throws BusinessException {
		SetAlarmPlanConfig request = new SetAlarmPlanConfig();
		request.data.channels = channels;
		request.data.deviceId = deviceId;
		return (SetAlarmPlanConfig.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * beginTime, alarmId and endTime are all longs and sit next to each other in the parameter
	 * list. For example, a call written with endTime in alarmId's slot still compiles. The int
	 * values count and readFlag are likewise the same type, so only their position tells them
	 * apart.
	 */
	@Override
	public GetAlarmMessage.Response getAlarmMessage(int count, String channelId, int readFlag, long beginTime, long alarmId, long endTime, String deviceId) throws BusinessException {
		GetAlarmMessage request = new GetAlarmMessage();
		request.data.count = count;
		request.data.channelId = channelId;
		request.data.readFlag = readFlag;
		request.data.beginTime = beginTime;
		request.data.alarmId = alarmId;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return (GetAlarmMessage.Response) CivilClient.instance().request(request);
	}

	/**
	 * Copies the same seven fields as the untimed getAlarmMessage, then calls requestWithTimeOut.
	 */
	@Override
	public GetAlarmMessage.Response getAlarmMessage(int count, String channelId, int readFlag, long beginTime, long alarmId, long endTime, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetAlarmMessage request = new GetAlarmMessage();
		request.data.count = count;
		request.data.channelId = channelId;
		request.data.readFlag = readFlag;
		request.data.beginTime = beginTime;
		request.data.alarmId = alarmId;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return (GetAlarmMessage.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * deleteIds is a List of Long stored by reference. readFlag is an int passed through as given,
	 * with no range check here.
	 */
	@Override
	public DeleteAlarmMessage.Response deleteAlarmMessage(String channelId, List<Long> deleteIds, int readFlag, String deviceId) throws BusinessException {
		DeleteAlarmMessage request = new DeleteAlarmMessage();
		request.data.channelId = channelId;
		request.data.deleteIds = deleteIds;
		request.data.readFlag = readFlag;
		request.data.deviceId = deviceId;
		return (DeleteAlarmMessage.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteAlarmMessage.
	 */
	@Override
	public DeleteAlarmMessage.Response deleteAlarmMessage(String channelId, List<Long> deleteIds, int readFlag, String deviceId, int timeoutInSeconds) throws BusinessException {
		DeleteAlarmMessage request = new DeleteAlarmMessage();
		request.data.channelId = channelId;
		request.data.deleteIds = deleteIds;
		request.data.readFlag = readFlag;
		request.data.deviceId = deviceId;
		return (DeleteAlarmMessage.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * markAction is an int copied unchecked, and markIds is a Long list stored by reference. The
	 * request shape closely follows deleteAlarmMessage, apart from the action code in place of
	 * readFlag.
	 */
	@Override
	public MarkAlarmMessage.Response markAlarmMessage(int markAction, String channelId, List<Long> markIds, String deviceId) throws BusinessException {
		MarkAlarmMessage request = new MarkAlarmMessage();
		request.data.markAction = markAction;
		request.data.channelId = channelId;
		request.data.markIds = markIds;
		request.data.deviceId = deviceId;
		return (MarkAlarmMessage.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of markAlarmMessage.
	 */
	@Override
	public MarkAlarmMessage.Response markAlarmMessage(int markAction, String channelId, List<Long> markIds, String deviceId, int timeoutInSeconds) throws BusinessException {
		MarkAlarmMessage request = new MarkAlarmMessage();
		request.data.markAction = markAction;
		request.data.channelId = channelId;
		request.data.markIds = markIds;
		request.data.deviceId = deviceId;
		return (MarkAlarmMessage.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * statisticsMode is typed as the nested GetAlarmStatistics.RequestData.StatisticsMode, so the
	 * compiler restricts it to that type, while types is an open List of Integer.
	 */
	@Override
	public GetAlarmStatistics.Response getAlarmStatistics(GetAlarmStatistics.RequestData.StatisticsMode statisticsMode, String channelId, List<Integer> types, String deviceId) throws BusinessException {
		GetAlarmStatistics request = new GetAlarmStatistics();
		request.data.statisticsMode = statisticsMode;
		request.data.channelId = channelId;
		request.data.types = types;
		request.data.deviceId = deviceId;
		return (GetAlarmStatistics.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAlarmStatistics.
	 */
	@Override
	public GetAlarmStatistics.Response getAlarmStatistics(GetAlarmStatistics.RequestData.StatisticsMode statisticsMode, String channelId, List<Integer> types, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetAlarmStatistics request = new GetAlarmStatistics();
		request.data.statisticsMode = statisticsMode;
		request.data.channelId = channelId;
		request.data.types = types;
		request.data.deviceId = deviceId;
		return (GetAlarmStatistics.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends callbackUrl and an int status, both unchecked. The request names no device, so it
	 * carries no device identifier.
	 */
	@Override
	public SetMessageCallbackUrl.Response setMessageCallbackUrl(String callbackUrl, int status) throws BusinessException {
		SetMessageCallbackUrl request = new SetMessageCallbackUrl();
		request.data.callbackUrl = callbackUrl;
		request.data.status = status;
		return (SetMessageCallbackUrl.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setMessageCallbackUrl.
	 */
	@Override
	public SetMessageCallbackUrl.Response setMessageCallbackUrl(String callbackUrl, int status, int timeoutInSeconds) throws BusinessException {
		SetMessageCallbackUrl request = new SetMessageCallbackUrl();
		request.data.callbackUrl = callbackUrl;
		request.data.status = status;
		return (SetMessageCallbackUrl.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Identifies the person by phoneNumber, while addFriend and the other friend calls below use
	 * username.
	 */
	@Override
	public InviteFriend.Response inviteFriend(String phoneNumber) throws BusinessException {
		InviteFriend request = new InviteFriend();
		request.data.phoneNumber = phoneNumber;
		return (InviteFriend.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of inviteFriend.
	 */
	@Override
	public InviteFriend.Response inviteFriend(String phoneNumber, int timeoutInSeconds) throws BusinessException {
		InviteFriend request = new InviteFriend();
		request.data.phoneNumber = phoneNumber;
		return (InviteFriend.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends only the target username.
	 */
	@Override
	public AddFriend.Response addFriend(String username) throws BusinessException {
		AddFriend request = new AddFriend();
		request.data.username = username;
		return (AddFriend.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of addFriend.
	 */
	@Override
	public AddFriend.Response addFriend(String username, int timeoutInSeconds) throws BusinessException {
		AddFriend request = new AddFriend();
		request.data.username = username;
		return (AddFriend.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends only the username to remove.
	 */
	@Override
	public DeleteFriend.Response deleteFriend(String username) throws BusinessException {
		DeleteFriend request = new DeleteFriend();
		request.data.username = username;
		return (DeleteFriend.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteFriend.
	 */
	@Override
	public DeleteFriend.Response deleteFriend(String username, int timeoutInSeconds) throws BusinessException {
		DeleteFriend request = new DeleteFriend();
		request.data.username = username;
		return (DeleteFriend.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The accept boolean carries the decision, so the same method serves both accepting and
	 * refusing.
	 */
	@Override
	public AcceptFriend.Response acceptFriend(String username, boolean accept) throws BusinessException {
		AcceptFriend request = new AcceptFriend();
		request.data.username = username;
		request.data.accept = accept;
		return (AcceptFriend.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of acceptFriend.
	 */
	@Override
	public AcceptFriend.Response acceptFriend(String username, boolean accept, int timeoutInSeconds) throws BusinessException {
		AcceptFriend request = new AcceptFriend();
		request.data.username = username;
		request.data.accept = accept;
		return (AcceptFriend.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Both username and alias are Strings, and their order is the only thing keeping them apart.
	 */
	@Override
	public AliasFriend.Response aliasFriend(String username, String alias) throws BusinessException {
		AliasFriend request = new AliasFriend();
		request.data.username = username;
		request.data.alias = alias;
		return (AliasFriend.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of aliasFriend.
	 */
	@Override
	public AliasFriend.Response aliasFriend(String username, String alias, int timeoutInSeconds) throws BusinessException {
		AliasFriend request = new AliasFriend();
		request.data.username = username;
		request.data.alias = alias;
		return (AliasFriend.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * A dms-package request: devId and optional are its only fields here, and no body fields are
	 * set.
	 */
	@Override
	public GetAlarmPlan.Response getAlarmPlan(String optional, String devId) throws BusinessException {
		GetAlarmPlan request = new GetAlarmPlan();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetAlarmPlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAlarmPlan.
	 */
	@Override
	public GetAlarmPlan.Response getAlarmPlan(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetAlarmPlan request = new GetAlarmPlan();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetAlarmPlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The rule list goes into data.body.Rule with a capital R, which is the dms naming style,
	 * while devId and optional stay at the data level.
	 */
	@Override
	public SetAlarmPlan.Response setAlarmPlan(List<SetAlarmPlan.RequestData.Body.RuleStructElement> rule, String optional, String devId) throws BusinessException {
		SetAlarmPlan request = new SetAlarmPlan();
		request.data.body.Rule = rule;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetAlarmPlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setAlarmPlan.
	 */
	@Override
	public SetAlarmPlan.Response setAlarmPlan(List<SetAlarmPlan.RequestData.Body.RuleStructElement> rule, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		SetAlarmPlan request = new SetAlarmPlan();
		request.data.body.Rule = rule;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetAlarmPlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends an empty request; no device is named, so the response covers whatever scope the
	 * client's current account gives it.
	 */
	@Override
	public GetZBDeviceList.Response getZBDeviceList() throws BusinessException {
		GetZBDeviceList request = new GetZBDeviceList();
		return (GetZBDeviceList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getZBDeviceList.
	 */
	@Override
	public GetZBDeviceList.Response getZBDeviceList(int timeoutInSeconds) throws BusinessException {
		GetZBDeviceList request = new GetZBDeviceList();
		return (GetZBDeviceList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * zbDeviceName, zbDeviceId and deviceId are all Strings. The zb identifiers and the device
	 * identifier are separate fields and must not be swapped.
	 */
	@Override
	public AddZBDevice.Response addZBDevice(String zbDeviceName, String zbDeviceId, String deviceId) throws BusinessException {
		AddZBDevice request = new AddZBDevice();
		request.data.zbDeviceName = zbDeviceName;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		return (AddZBDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of addZBDevice.
	 */
	@Override
	public AddZBDevice.Response addZBDevice(String zbDeviceName, String zbDeviceId, String deviceId, int timeoutInSeconds) throws BusinessException {
		AddZBDevice request = new AddZBDevice();
		request.data.zbDeviceName = zbDeviceName;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		return (AddZBDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Adds channelId, which addZBDevice does not send, alongside the zb and device identifiers.
	 */
	@Override
	public DeleteZBDevice.Response deleteZBDevice(String channelId, String zbDeviceId, String deviceId) throws BusinessException {
		DeleteZBDevice request = new DeleteZBDevice();
		request.data.channelId = channelId;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		return (DeleteZBDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteZBDevice.
	 */
	@Override
	public DeleteZBDevice.Response deleteZBDevice(String channelId, String zbDeviceId, String deviceId, int timeoutInSeconds) throws BusinessException {
		DeleteZBDevice request = new DeleteZBDevice();
		request.data.channelId = channelId;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		return (DeleteZBDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Four String arguments in the order name, channel, zb device, device. Each is copied
	 * unchanged.
	 */
	@Override
	public RenameZBDevice.Response renameZBDevice(String zbDeviceName, String channelId, String zbDeviceId, String deviceId) throws BusinessException {
		RenameZBDevice request = new RenameZBDevice();
		request.data.zbDeviceName = zbDeviceName;
		request.data.channelId = channelId;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		return (RenameZBDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of renameZBDevice.
	 */
	@Override
	public RenameZBDevice.Response renameZBDevice(String zbDeviceName, String channelId, String zbDeviceId, String deviceId, int timeoutInSeconds) throws BusinessException {
		RenameZBDevice request = new RenameZBDevice();
		request.data.zbDeviceName = zbDeviceName;
		request.data.channelId = channelId;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		return (RenameZBDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Takes a subscribeID, as subscribeZBDeviceDiscovery and unsubscribeZBDeviceDiscovery do. This
	 * class keeps no record of subscriptions, so matching the IDs across those calls is left to
	 * the caller.
	 */
	@Override
	public GetDiscoveredZBDeviceList.Response getDiscoveredZBDeviceList(String subscribeID, String deviceId) throws BusinessException {
		GetDiscoveredZBDeviceList request = new GetDiscoveredZBDeviceList();
		request.data.subscribeID = subscribeID;
		request.data.deviceId = deviceId;
		return (GetDiscoveredZBDeviceList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getDiscoveredZBDeviceList.
	 */
	@Override
	public GetDiscoveredZBDeviceList.Response getDiscoveredZBDeviceList(String subscribeID, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetDiscoveredZBDeviceList request = new GetDiscoveredZBDeviceList();
		request.data.subscribeID = subscribeID;
		request.data.deviceId = deviceId;
		return (GetDiscoveredZBDeviceList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * cdTime is a String and cancel is an int, so neither is parsed or range-checked here. The two
	 * values are sent as given together with the operation text.
	 */
	@Override
	public SetZBDeviceCountDown.Response setZBDeviceCountDown(String operation, String cdTime, String channelId, int cancel, String deviceId) throws BusinessException {
		SetZBDeviceCountDown request = new SetZBDeviceCountDown();
		request.data.operation = operation;
		request.data.cdTime = cdTime;
		request.data.channelId = channelId;
		request.data.cancel = cancel;
		request.data.deviceId = deviceId;
		return (SetZBDeviceCountDown.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setZBDeviceCountDown.
	 */
	@Override
	public SetZBDeviceCountDown.Response setZBDeviceCountDown(String operation, String cdTime, String channelId, int cancel, String deviceId, int timeoutInSeconds) throws BusinessException {
		SetZBDeviceCountDown request = new SetZBDeviceCountDown();
		request.data.operation = operation;
		request.data.cdTime = cdTime;
		request.data.channelId = channelId;
		request.data.cancel = cancel;
		request.data.deviceId = deviceId;
		return (SetZBDeviceCountDown.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms style: the operation and zb device id go into data.body.Operation and
	 * data.body.ZBDeviceID, while the gateway is addressed by devId and optional.
	 */
	@Override
	public SwitchZBDevice.Response switchZBDevice(String operation, String zbDeviceId, String optional, String devId) throws BusinessException {
		SwitchZBDevice request = new SwitchZBDevice();
		request.data.body.Operation = operation;
		request.data.body.ZBDeviceID = zbDeviceId;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SwitchZBDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of switchZBDevice.
	 */
	@Override
	public SwitchZBDevice.Response switchZBDevice(String operation, String zbDeviceId, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		SwitchZBDevice request = new SwitchZBDevice();
		request.data.body.Operation = operation;
		request.data.body.ZBDeviceID = zbDeviceId;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SwitchZBDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sets only body.ZBDeviceID inside the body, plus devId and optional.
	 */
	@Override
	public DenyZBDevice.Response denyZBDevice(String zbDeviceId, String optional, String devId) throws BusinessException {
		DenyZBDevice request = new DenyZBDevice();
		request.data.body.ZBDeviceID = zbDeviceId;
		request.data.optional = optional;
		request.data.devId = devId;
		return (DenyZBDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of denyZBDevice.
	 */
	@Override
	public DenyZBDevice.Response denyZBDevice(String zbDeviceId, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		DenyZBDevice request = new DenyZBDevice();
		request.data.body.ZBDeviceID = zbDeviceId;
		request.data.optional = optional;
		request.data.devId = devId;
		return (DenyZBDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * count is an int and userRecordId a long, so swapping them needs an explicit cast and fails
	 * to compile otherwise.
	 */
	@Override
	public GetUserRecordList.Response getUserRecordList(int count, long userRecordId) throws BusinessException {
		GetUserRecordList request = new GetUserRecordList();
		request.data.count = count;
		request.data.userRecordId = userRecordId;
		return (GetUserRecordList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getUserRecordList.
	 */
	@Override
	public GetUserRecordList.Response getUserRecordList(int count, long userRecordId, int timeoutInSeconds) throws BusinessException {
		GetUserRecordList request = new GetUserRecordList();
		request.data.count = count;
		request.data.userRecordId = userRecordId;
		return (GetUserRecordList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends the filePath String as the whole request.
	 */
	@Override
	public SaveUserRecord.Response saveUserRecord(String filePath) throws BusinessException {
		SaveUserRecord request = new SaveUserRecord();
		request.data.filePath = filePath;
		return (SaveUserRecord.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of saveUserRecord.
	 */
	@Override
	public SaveUserRecord.Response saveUserRecord(String filePath, int timeoutInSeconds) throws BusinessException {
		SaveUserRecord request = new SaveUserRecord();
		request.data.filePath = filePath;
		return (SaveUserRecord.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Identifies the record by a long userRecordId, the same type getUserRecordList takes.
	 */
	@Override
	public DeleteUserRecord.Response deleteUserRecord(long userRecordId) throws BusinessException {
		DeleteUserRecord request = new DeleteUserRecord();
		request.data.userRecordId = userRecordId;
		return (DeleteUserRecord.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteUserRecord.
	 */
	@Override
	public DeleteUserRecord.Response deleteUserRecord(long userRecordId, int timeoutInSeconds) throws BusinessException {
		DeleteUserRecord request = new DeleteUserRecord();
		request.data.userRecordId = userRecordId;
		return (DeleteUserRecord.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Looks a record up by a numeric id. generateRecordUrlByPath further down builds its request
	 * from a path String instead.
	 */
	@Override
	public GenerateRecordUrlById.Response generateRecordUrlById(long recordId) throws BusinessException {
		GenerateRecordUrlById request = new GenerateRecordUrlById();
		request.data.recordId = recordId;
		return (GenerateRecordUrlById.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of generateRecordUrlById.
	 */
	@Override
	public GenerateRecordUrlById.Response generateRecordUrlById(long recordId, int timeoutInSeconds) throws BusinessException {
		GenerateRecordUrlById request = new GenerateRecordUrlById();
		request.data.recordId = recordId;
		return (GenerateRecordUrlById.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends only recordId, leaving title as the request type initializes it.
	 */
	@Override
	public PublicCloudRecord.Response publicCloudRecord(long recordId) throws BusinessException {
		PublicCloudRecord request = new PublicCloudRecord();
		request.data.recordId = recordId;
		return (PublicCloudRecord.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of the id-only publicCloudRecord.
	 */
	@Override
	public PublicCloudRecord.Response publicCloudRecord(long recordId, int timeoutInSeconds) throws BusinessException {
		PublicCloudRecord request = new PublicCloudRecord();
		request.data.recordId = recordId;
		return (PublicCloudRecord.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Adds a title to the request. This overload has no timed counterpart, so a titled publish
	 * always goes through request.
	 */
	@Override
	public PublicCloudRecord.Response publicCloudRecord(long recordId, String title) throws BusinessException {
		PublicCloudRecord request = new PublicCloudRecord();
		request.data.recordId = recordId;
		request.data.title = title;
		return (PublicCloudRecord.Response) CivilClient.instance().request(request);
	}

	/**
	 * Sends only userRecordId, leaving title as the request type initializes it.
	 */
	@Override
	public PublicUserRecord.Response publicUserRecord(long userRecordId) throws BusinessException {
		PublicUserRecord request = new PublicUserRecord();
		request.data.userRecordId = userRecordId;
		return (PublicUserRecord.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of the id-only publicUserRecord.
	 */
	@Override
	public PublicUserRecord.Response publicUserRecord(long userRecordId, int timeoutInSeconds) throws BusinessException {
		PublicUserRecord request = new PublicUserRecord();
		request.data.userRecordId = userRecordId;
		return (PublicUserRecord.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Titled variant of publicUserRecord. As with publicCloudRecord, no timed counterpart takes a
	 * title.
	 */
	@Override
	public PublicUserRecord.Response publicUserRecord(long userRecordId, String title) throws BusinessException {
		PublicUserRecord request = new PublicUserRecord();
		request.data.userRecordId = userRecordId;
		request.data.title = title;
		return (PublicUserRecord.Response) CivilClient.instance().request(request);
	}

	/**
	 * Despite the singular name, recordId is a List of Long, so one call can delete several
	 * records.
	 */
	@Override
	public DeleteCloudRecord.Response deleteCloudRecord(List<Long> recordId) throws BusinessException {
		DeleteCloudRecord request = new DeleteCloudRecord();
		request.data.recordId = recordId;
		return (DeleteCloudRecord.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteCloudRecord.
	 */
	@Override
	public DeleteCloudRecord.Response deleteCloudRecord(List<Long> recordId, int timeoutInSeconds) throws BusinessException {
		DeleteCloudRecord request = new DeleteCloudRecord();
		request.data.recordId = recordId;
		return (DeleteCloudRecord.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * beginTime and endTime are int here, unlike the long times of getAlarmMessage. A caller
	 * holding a long must narrow it explicitly, and values above 2147483647 cannot be represented.
	 */
	@Override
	public DeleteCloudRecordBatch.Response deleteCloudRecordBatch(String channelId, int beginTime, int endTime, String deviceId) throws BusinessException {
		DeleteCloudRecordBatch request = new DeleteCloudRecordBatch();
		request.data.channelId = channelId;
		request.data.beginTime = beginTime;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return (DeleteCloudRecordBatch.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteCloudRecordBatch.
	 */
	@Override
	public DeleteCloudRecordBatch.Response deleteCloudRecordBatch(String channelId, int beginTime, int endTime, String deviceId, int timeoutInSeconds) throws BusinessException {
		DeleteCloudRecordBatch request = new DeleteCloudRecordBatch();
		request.data.channelId = channelId;
		request.data.beginTime = beginTime;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return (DeleteCloudRecordBatch.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * need is a free String placed before channelId. The time window uses the same int range as
	 * deleteCloudRecordBatch.
	 */
	@Override
	public QueryCloudRecords.Response queryCloudRecords(String need, String channelId, int beginTime, int endTime, String deviceId) throws BusinessException {
		QueryCloudRecords request = new QueryCloudRecords();
		request.data.need = need;
		request.data.channelId = channelId;
		request.data.beginTime = beginTime;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return (QueryCloudRecords.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of queryCloudRecords.
	 */
	@Override
	public QueryCloudRecords.Response queryCloudRecords(String need, String channelId, int beginTime, int endTime, String deviceId, int timeoutInSeconds) throws BusinessException {
		QueryCloudRecords request = new QueryCloudRecords();
		request.data.need = need;
		request.data.channelId = channelId;
		request.data.beginTime = beginTime;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return (QueryCloudRecords.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Same int time window and identifiers as queryCloudRecords, without the need field.
	 */
	@Override
	public QueryCloudRecordNum.Response queryCloudRecordNum(String channelId, int beginTime, int endTime, String deviceId) throws BusinessException {
		QueryCloudRecordNum request = new QueryCloudRecordNum();
		request.data.channelId = channelId;
		request.data.beginTime = beginTime;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return (QueryCloudRecordNum.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of queryCloudRecordNum.
	 */
	@Override
	public QueryCloudRecordNum.Response queryCloudRecordNum(String channelId, int beginTime, int endTime, String deviceId, int timeoutInSeconds) throws BusinessException {
		QueryCloudRecordNum request = new QueryCloudRecordNum();
		request.data.channelId = channelId;
		request.data.beginTime = beginTime;
		request.data.endTime = endTime;
		request.data.deviceId = deviceId;
		return (QueryCloudRecordNum.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The parameter order is month then year. queryRecordBitmap further down takes year then
	 * month, and both are ints, so mixing up the two call sites compiles silently.
	 */
	@Override
	public QueryCloudRecordBitmap.Response queryCloudRecordBitmap(String channelId, int month, int year, String deviceId) throws BusinessException {
		QueryCloudRecordBitmap request = new QueryCloudRecordBitmap();
		request.data.channelId = channelId;
		request.data.month = month;
		request.data.year = year;
		request.data.deviceId = deviceId;
		return (QueryCloudRecordBitmap.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of queryCloudRecordBitmap.
	 */
	@Override
	public QueryCloudRecordBitmap.Response queryCloudRecordBitmap(String channelId, int month, int year, String deviceId, int timeoutInSeconds) throws BusinessException {
		QueryCloudRecordBitmap request = new QueryCloudRecordBitmap();
		request.data.channelId = channelId;
		request.data.month = month;
		request.data.year = year;
		request.data.deviceId = deviceId;
		return (QueryCloudRecordBitmap.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Reads the plan for one channel of one device and sends nothing else.
	 */
	@Override
	public GetRecordPlan.Response getRecordPlan(String channelId, String deviceId) throws BusinessException {
		GetRecordPlan request = new GetRecordPlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetRecordPlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getRecordPlan.
	 */
	@Override
	public GetRecordPlan.Response getRecordPlan(String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetRecordPlan request = new GetRecordPlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetRecordPlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The dms counterpart of queryCloudRecords. Its times are Strings placed in body.BeginTime and
	 * body.EndTime rather than ints, so callers must format them; no parsing happens here.
	 */
	@Override
	public QueryRecords.Response queryRecords(String beginTime, String type, String channelId, String need, String endTime, String optional, String devId) throws BusinessException {
		QueryRecords request = new QueryRecords();
		request.data.body.BeginTime = beginTime;
		request.data.body.Type = type;
		request.data.body.ChannelID = channelId;
		request.data.body.Need = need;
		request.data.body.EndTime = endTime;
		request.data.optional = optional;
		request.data.devId = devId;
		return (QueryRecords.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of queryRecords, with the same seven field copies.
	 */
	@Override
	public QueryRecords.Response queryRecords(String beginTime, String type, String channelId, String need, String endTime, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		QueryRecords request = new QueryRecords();
		request.data.body.BeginTime = beginTime;
		request.data.body.Type = type;
		request.data.body.ChannelID = channelId;
		request.data.body.Need = need;
		request.data.body.EndTime = endTime;
		request.data.optional = optional;
		request.data.devId = devId;
		return (QueryRecords.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Same body fields as queryRecords minus Need.
	 */
	@Override
	public QueryRecordNum.Response queryRecordNum(String beginTime, String type, String channelId, String endTime, String optional, String devId) throws BusinessException {
		QueryRecordNum request = new QueryRecordNum();
		request.data.body.BeginTime = beginTime;
		request.data.body.Type = type;
		request.data.body.ChannelID = channelId;
		request.data.body.EndTime = endTime;
		request.data.optional = optional;
		request.data.devId = devId;
		return (QueryRecordNum.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of queryRecordNum.
	 */
	@Override
	public QueryRecordNum.Response queryRecordNum(String beginTime, String type, String channelId, String endTime, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		QueryRecordNum request = new QueryRecordNum();
		request.data.body.BeginTime = beginTime;
		request.data.body.Type = type;
		request.data.body.ChannelID = channelId;
		request.data.body.EndTime = endTime;
		request.data.optional = optional;
		request.data.devId = devId;
		return (QueryRecordNum.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Takes year before month, the reverse of queryCloudRecordBitmap. Both end up in capitalized
	 * body fields.
	 */
	@Override
	public QueryRecordBitmap.Response queryRecordBitmap(int year, String channelId, int month, String optional, String devId) throws BusinessException {
		QueryRecordBitmap request = new QueryRecordBitmap();
		request.data.body.Year = year;
		request.data.body.ChannelID = channelId;
		request.data.body.Month = month;
		request.data.optional = optional;
		request.data.devId = devId;
		return (QueryRecordBitmap.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of queryRecordBitmap.
	 */
	@Override
	public QueryRecordBitmap.Response queryRecordBitmap(int year, String channelId, int month, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		QueryRecordBitmap request = new QueryRecordBitmap();
		request.data.body.Year = year;
		request.data.body.ChannelID = channelId;
		request.data.body.Month = month;
		request.data.optional = optional;
		request.data.devId = devId;
		return (QueryRecordBitmap.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetAppVersionInfo.Response getAppVersionInfo() throws BusinessException {
		GetAppVersionInfo request = new GetAppVersionInfo();
		return (GetAppVersionInfo.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAppVersionInfo.
	 */
	@Override
	public GetAppVersionInfo.Response getAppVersionInfo(int timeoutInSeconds) throws BusinessException {
		GetAppVersionInfo request = new GetAppVersionInfo();
		return (GetAppVersionInfo.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetAdvertMessage.Response getAdvertMessage() throws BusinessException {
		GetAdvertMessage request = new GetAdvertMessage();
		return (GetAdvertMessage.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAdvertMessage.
	 */
	@Override
	public GetAdvertMessage.Response getAdvertMessage(int timeoutInSeconds) throws BusinessException {
		GetAdvertMessage request = new GetAdvertMessage();
		return (GetAdvertMessage.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * readFlag is an int copied without a range check, and deviceModel a free String.
	 */
	@Override
	public GetBoxVersionInfo.Response getBoxVersionInfo(int readFlag, String deviceModel) throws BusinessException {
		GetBoxVersionInfo request = new GetBoxVersionInfo();
		request.data.readFlag = readFlag;
		request.data.deviceModel = deviceModel;
		return (GetBoxVersionInfo.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getBoxVersionInfo.
	 */
	@Override
	public GetBoxVersionInfo.Response getBoxVersionInfo(int readFlag, String deviceModel, int timeoutInSeconds) throws BusinessException {
		GetBoxVersionInfo request = new GetBoxVersionInfo();
		request.data.readFlag = readFlag;
		request.data.deviceModel = deviceModel;
		return (GetBoxVersionInfo.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * streamId is the only numeric value. protocol, channelId, recordFile, type and deviceId are
	 * five consecutive Strings whose order is not enforced by the compiler.
	 */
	@Override
	public GetDeviceStream.Response getDeviceStream(int streamId, String protocol, String channelId, String recordFile, String type, String deviceId) throws BusinessException {
		GetDeviceStream request = new GetDeviceStream();
		request.data.streamId = streamId;
		request.data.protocol = protocol;
		request.data.channelId = channelId;
		request.data.recordFile = recordFile;
		request.data.type = type;
		request.data.deviceId = deviceId;
		return (GetDeviceStream.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getDeviceStream.
	 */
	@Override
	public GetDeviceStream.Response getDeviceStream(int streamId, String protocol, String channelId, String recordFile, String type, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetDeviceStream request = new GetDeviceStream();
		request.data.streamId = streamId;
		request.data.protocol = protocol;
		request.data.channelId = channelId;
		request.data.recordFile = recordFile;
		request.data.type = type;
		request.data.deviceId = deviceId;
		return (GetDeviceStream.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a path String in recordPath, the counterpart of the id-based generateRecordUrlById
	 * above.
	 */
	@Override
	public GenerateRecordUrlByPath.Response generateRecordUrlByPath(String recordPath) throws BusinessException {
		GenerateRecordUrlByPath request = new GenerateRecordUrlByPath();
		request.data.recordPath = recordPath;
		return (GenerateRecordUrlByPath.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of generateRecordUrlByPath.
	 */
	@Override
	public GenerateRecordUrlByPath.Response generateRecordUrlByPath(String recordPath, int timeoutInSeconds) throws BusinessException {
		GenerateRecordUrlByPath request = new GenerateRecordUrlByPath();
		request.data.recordPath = recordPath;
		return (GenerateRecordUrlByPath.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Keyed by deviceModel rather than a device id, so the same answer applies to every device of
	 * that model.
	 */
	@Override
	public GetAudioTalkMode.Response getAudioTalkMode(String deviceModel) throws BusinessException {
		GetAudioTalkMode request = new GetAudioTalkMode();
		request.data.deviceModel = deviceModel;
		return (GetAudioTalkMode.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAudioTalkMode.
	 */
	@Override
	public GetAudioTalkMode.Response getAudioTalkMode(String deviceModel, int timeoutInSeconds) throws BusinessException {
		GetAudioTalkMode request = new GetAudioTalkMode();
		request.data.deviceModel = deviceModel;
		return (GetAudioTalkMode.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends appType as the only field.
	 */
	@Override
	public GetAppStartupPages.Response getAppStartupPages(String appType) throws BusinessException {
		GetAppStartupPages request = new GetAppStartupPages();
		request.data.appType = appType;
		return (GetAppStartupPages.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAppStartupPages.
	 */
	@Override
	public GetAppStartupPages.Response getAppStartupPages(String appType, int timeoutInSeconds) throws BusinessException {
		GetAppStartupPages request = new GetAppStartupPages();
		request.data.appType = appType;
		return (GetAppStartupPages.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The two postFeedback overloads do not mirror each other. This one sets content and email,
	 * while the timed one takes only content and leaves email as the request type initializes it.
	 */
	@Override
	public PostFeedback.Response postFeedback(String content, String email) throws BusinessException {
		PostFeedback request = new PostFeedback();
		request.data.content = content;
		request.data.email = email;
		return (PostFeedback.Response) CivilClient.instance().request(request);
	}

	/**
	 * Sets content only and sends with timeoutInSeconds.
	 */
	@Override
	public PostFeedback.Response postFeedback(String content, int timeoutInSeconds) throws BusinessException {
		PostFeedback request = new PostFeedback();
		request.data.content = content;
		return (PostFeedback.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only; no body fields are set.
	 */
	@Override
	public QuerySocketRealPower.Response querySocketRealPower(String optional, String devId) throws BusinessException {
		QuerySocketRealPower request = new QuerySocketRealPower();
		request.data.optional = optional;
		request.data.devId = devId;
		return (QuerySocketRealPower.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of querySocketRealPower.
	 */
	@Override
	public QuerySocketRealPower.Response querySocketRealPower(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		QuerySocketRealPower request = new QuerySocketRealPower();
		request.data.optional = optional;
		request.data.devId = devId;
		return (QuerySocketRealPower.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Same devId and optional shape as querySocketRealPower, with a different request type.
	 */
	@Override
	public QuerySocketPowerConsumption.Response querySocketPowerConsumption(String optional, String devId) throws BusinessException {
		QuerySocketPowerConsumption request = new QuerySocketPowerConsumption();
		request.data.optional = optional;
		request.data.devId = devId;
		return (QuerySocketPowerConsumption.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of querySocketPowerConsumption.
	 */
	@Override
	public QuerySocketPowerConsumption.Response querySocketPowerConsumption(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		QuerySocketPowerConsumption request = new QuerySocketPowerConsumption();
		request.data.optional = optional;
		request.data.devId = devId;
		return (QuerySocketPowerConsumption.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Uses the same devId and optional pattern with no body fields.
	 */
	@Override
	public QueryBatteryPower.Response queryBatteryPower(String optional, String devId) throws BusinessException {
		QueryBatteryPower request = new QueryBatteryPower();
		request.data.optional = optional;
		request.data.devId = devId;
		return (QueryBatteryPower.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of queryBatteryPower.
	 */
	@Override
	public QueryBatteryPower.Response queryBatteryPower(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		QueryBatteryPower request = new QueryBatteryPower();
		request.data.optional = optional;
		request.data.devId = devId;
		return (QueryBatteryPower.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Carries two separate timeouts. timeoutPeriod goes into body.TimeoutPeriod as request data,
	 * while the timed overload's timeoutInSeconds only bounds the client call. Changing one does
	 * not change the other.
	 */
	@Override
	public SubscribeZBDeviceDiscovery.Response subscribeZBDeviceDiscovery(int timeoutPeriod, String subscribeID, String optional, String devId) throws BusinessException {
		SubscribeZBDeviceDiscovery request = new SubscribeZBDeviceDiscovery();
		request.data.body.TimeoutPeriod = timeoutPeriod;
		request.data.body.SubscribeID = subscribeID;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SubscribeZBDeviceDiscovery.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart; timeoutPeriod still goes into the body, and timeoutInSeconds is passed to
	 * requestWithTimeOut.
	 */
	@Override
	public SubscribeZBDeviceDiscovery.Response subscribeZBDeviceDiscovery(int timeoutPeriod, String subscribeID, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		SubscribeZBDeviceDiscovery request = new SubscribeZBDeviceDiscovery();
		request.data.body.TimeoutPeriod = timeoutPeriod;
		request.data.body.SubscribeID = subscribeID;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SubscribeZBDeviceDiscovery.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends the subscribeID in body.SubscribeID. Nothing here checks that a matching subscribe
	 * call was made.
	 */
	@Override
	public UnsubscribeZBDeviceDiscovery.Response unsubscribeZBDeviceDiscovery(String subscribeID, String optional, String devId) throws BusinessException {
		UnsubscribeZBDeviceDiscovery request = new UnsubscribeZBDeviceDiscovery();
		request.data.body.SubscribeID = subscribeID;
		request.data.optional = optional;
		request.data.devId = devId;
		return (UnsubscribeZBDeviceDiscovery.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of unsubscribeZBDeviceDiscovery.
	 */
	@Override
	public UnsubscribeZBDeviceDiscovery.Response unsubscribeZBDeviceDiscovery(String subscribeID, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		UnsubscribeZBDeviceDiscovery request = new UnsubscribeZBDeviceDiscovery();
		request.data.body.SubscribeID = subscribeID;
		request.data.optional = optional;
		request.data.devId = devId;
		return (UnsubscribeZBDeviceDiscovery.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Takes structured ChildUsersElement entries, stored by reference.
	 */
	@Override
	public AddChildUser.Response addChildUser(List<AddChildUser.RequestData.ChildUsersElement> childUsers) throws BusinessException {
		AddChildUser request = new AddChildUser();
		request.data.childUsers = childUsers;
		return (AddChildUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of addChildUser.
	 */
	@Override
	public AddChildUser.Response addChildUser(List<AddChildUser.RequestData.ChildUsersElement> childUsers, int timeoutInSeconds) throws BusinessException {
		AddChildUser request = new AddChildUser();
		request.data.childUsers = childUsers;
		return (AddChildUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Deletion takes plain String entries, unlike addChildUser's element objects.
	 */
	@Override
	public DeleteChildUser.Response deleteChildUser(List<String> childUsers) throws BusinessException {
		DeleteChildUser request = new DeleteChildUser();
		request.data.childUsers = childUsers;
		return (DeleteChildUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteChildUser.
	 */
	@Override
	public DeleteChildUser.Response deleteChildUser(List<String> childUsers, int timeoutInSeconds) throws BusinessException {
		DeleteChildUser request = new DeleteChildUser();
		request.data.childUsers = childUsers;
		return (DeleteChildUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Five String fields, including password, are copied as given. The password goes into a
	 * request field directly, not through setAuthWithMd5.
	 */
	@Override
	public ModifyChildUser.Response modifyChildUser(String username, String phoneNumber, String remark, String nickname, String password) throws BusinessException {
		ModifyChildUser request = new ModifyChildUser();
		request.data.username = username;
		request.data.phoneNumber = phoneNumber;
		request.data.remark = remark;
		request.data.nickname = nickname;
		request.data.password = password;
		return (ModifyChildUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of modifyChildUser.
	 */
	@Override
	public ModifyChildUser.Response modifyChildUser(String username, String phoneNumber, String remark, String nickname, String password, int timeoutInSeconds) throws BusinessException {
		ModifyChildUser request = new ModifyChildUser();
		request.data.username = username;
		request.data.phoneNumber = phoneNumber;
		request.data.remark = remark;
		request.data.nickname = nickname;
		request.data.password = password;
		return (ModifyChildUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Selects the child account by childUsername.
	 */
	@Override
	public GetChildUserDeviceList.Response getChildUserDeviceList(String childUsername) throws BusinessException {
		GetChildUserDeviceList request = new GetChildUserDeviceList();
		request.data.childUsername = childUsername;
		return (GetChildUserDeviceList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getChildUserDeviceList.
	 */
	@Override
	public GetChildUserDeviceList.Response getChildUserDeviceList(String childUsername, int timeoutInSeconds) throws BusinessException {
		GetChildUserDeviceList request = new GetChildUserDeviceList();
		request.data.childUsername = childUsername;
		return (GetChildUserDeviceList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetChildUser.Response getChildUser() throws BusinessException {
		GetChildUser request = new GetChildUser();
		return (GetChildUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getChildUser.
	 */
	@Override
	public GetChildUser.Response getChildUser(int timeoutInSeconds) throws BusinessException {
		GetChildUser request = new GetChildUser();
		return (GetChildUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * accountName, accountId, token and type are four Strings copied in order, with no check on
	 * any of them.
	 */
	@Override
	public BindThirdpartyAccount.Response bindThirdpartyAccount(String accountName, String accountId, String token, String type) throws BusinessException {
		BindThirdpartyAccount request = new BindThirdpartyAccount();
		request.data.accountName = accountName;
		request.data.accountId = accountId;
		request.data.token = token;
		request.data.type = type;
		return (BindThirdpartyAccount.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of bindThirdpartyAccount.
	 */
	@Override
	public BindThirdpartyAccount.Response bindThirdpartyAccount(String accountName, String accountId, String token, String type, int timeoutInSeconds) throws BusinessException {
		BindThirdpartyAccount request = new BindThirdpartyAccount();
		request.data.accountName = accountName;
		request.data.accountId = accountId;
		request.data.token = token;
		request.data.type = type;
		return (BindThirdpartyAccount.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Builds exactly the same four fields as bindThirdpartyAccount, so the two differ only in the
	 * request type sent.
	 */
	@Override
	public ValidateThirdpartyAccount.Response validateThirdpartyAccount(String accountName, String accountId, String token, String type) throws BusinessException {
		ValidateThirdpartyAccount request = new ValidateThirdpartyAccount();
		request.data.accountName = accountName;
		request.data.accountId = accountId;
		request.data.token = token;
		request.data.type = type;
		return (ValidateThirdpartyAccount.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of validateThirdpartyAccount.
	 */
	@Override
	public ValidateThirdpartyAccount.Response validateThirdpartyAccount(String accountName, String accountId, String token, String type, int timeoutInSeconds) throws BusinessException {
		ValidateThirdpartyAccount request = new ValidateThirdpartyAccount();
		request.data.accountName = accountName;
		request.data.accountId = accountId;
		request.data.token = token;
		request.data.type = type;
		return (ValidateThirdpartyAccount.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Unbinding is by numeric ids, a List of Long, not by the accountId Strings used when binding.
	 */
	@Override
	public UnbindThirdpartyAccount.Response unbindThirdpartyAccount(List<Long> thirdpartyAccountIds) throws BusinessException {
		UnbindThirdpartyAccount request = new UnbindThirdpartyAccount();
		request.data.thirdpartyAccountIds = thirdpartyAccountIds;
		return (UnbindThirdpartyAccount.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of unbindThirdpartyAccount.
	 */
	@Override
	public UnbindThirdpartyAccount.Response unbindThirdpartyAccount(List<Long> thirdpartyAccountIds, int timeoutInSeconds) throws BusinessException {
		UnbindThirdpartyAccount request = new UnbindThirdpartyAccount();
		request.data.thirdpartyAccountIds = thirdpartyAccountIds;
		return (UnbindThirdpartyAccount.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetThirdpartyAccountList.Response getThirdpartyAccountList() throws BusinessException {
		GetThirdpartyAccountList request = new GetThirdpartyAccountList();
		return (GetThirdpartyAccountList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getThirdpartyAccountList.
	 */
	@Override
	public GetThirdpartyAccountList.Response getThirdpartyAccountList(int timeoutInSeconds) throws BusinessException {
		GetThirdpartyAccountList request = new GetThirdpartyAccountList();
		return (GetThirdpartyAccountList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetUserDps.Response getUserDps() throws BusinessException {
		GetUserDps request = new GetUserDps();
		return (GetUserDps.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getUserDps.
	 */
	@Override
	public GetUserDps.Response getUserDps(int timeoutInSeconds) throws BusinessException {
		GetUserDps request = new GetUserDps();
		return (GetUserDps.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Reads the setting for one channel of one device.
	 */
	@Override
	public GetPublicLive.Response getPublicLive(String channelId, String deviceId) throws BusinessException {
		GetPublicLive request = new GetPublicLive();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetPublicLive.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getPublicLive.
	 */
	@Override
	public GetPublicLive.Response getPublicLive(String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetPublicLive request = new GetPublicLive();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetPublicLive.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * publicExpire is an int copied without a range check; zero and negative values pass through.
	 */
	@Override
	public SetPublicLive.Response setPublicLive(int publicExpire, String channelId, String deviceId) throws BusinessException {
		SetPublicLive request = new SetPublicLive();
		request.data.publicExpire = publicExpire;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (SetPublicLive.Response) CivilClient.instance().request(request);
	}

	@Override
	public SetPublicLive.Response setPublicLive(int publicExpire, String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		SetPublicLive request = new SetPublicLive();
		request.data.publicExpire = publicExpire;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (SetPublicLive.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Adds a token to the channel and device identifiers.
	 */
	@Override
	public GetPublicLiveStream.Response getPublicLiveStream(String channelId, String deviceId, String token) throws BusinessException {
		GetPublicLiveStream request = new GetPublicLiveStream();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		request.data.token = token;
		return (GetPublicLiveStream.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getPublicLiveStream.
	 */
	@Override
	public GetPublicLiveStream.Response getPublicLiveStream(String channelId, String deviceId, String token, int timeoutInSeconds) throws BusinessException {
		GetPublicLiveStream request = new GetPublicLiveStream();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		request.data.token = token;
		return (GetPublicLiveStream.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Identified by token alone, with no device or channel, plus the new publicExpire.
	 */
	@Override
	public UpdatePublicLive.Response updatePublicLive(String token, int publicExpire) throws BusinessException {
		UpdatePublicLive request = new UpdatePublicLive();
		request.data.token = token;
		request.data.publicExpire = publicExpire;
		return (UpdatePublicLive.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of updatePublicLive.
	 */
	@Override
	public UpdatePublicLive.Response updatePublicLive(String token, int publicExpire, int timeoutInSeconds) throws BusinessException {
		UpdatePublicLive request = new UpdatePublicLive();
		request.data.token = token;
		request.data.publicExpire = publicExpire;
		return (UpdatePublicLive.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Reads the share state for one channel of one device.
	 */
	@Override
	public GetDeviceShare.Response getDeviceShare(String channelId, String deviceId) throws BusinessException {
		GetDeviceShare request = new GetDeviceShare();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetDeviceShare.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getDeviceShare.
	 */
	@Override
	public GetDeviceShare.Response getDeviceShare(String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetDeviceShare request = new GetDeviceShare();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetDeviceShare.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * shareInfos is a list of ShareInfosElement stored by reference, sent with the channel and
	 * device identifiers.
	 */
	@Override
	public SetDeviceShare.Response setDeviceShare(String channelId, List<SetDeviceShare.RequestData.ShareInfosElement> shareInfos, String deviceId) throws BusinessException {
		SetDeviceShare request = new SetDeviceShare();
		request.data.channelId = channelId;
		request.data.shareInfos = shareInfos;
		request.data.deviceId = deviceId;
		return (SetDeviceShare.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setDeviceShare.
	 */
	@Override
	public SetDeviceShare.Response setDeviceShare(String channelId, List<SetDeviceShare.RequestData.ShareInfosElement> shareInfos, String deviceId, int timeoutInSeconds) throws BusinessException {
		SetDeviceShare request = new SetDeviceShare();
		request.data.channelId = channelId;
		request.data.shareInfos = shareInfos;
		request.data.deviceId = deviceId;
		return (SetDeviceShare.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Removes a share for one username on one channel of a device.
	 */
	@Override
	public DeleteDeviceShare.Response deleteDeviceShare(String username, String channelId, String deviceId) throws BusinessException {
		DeleteDeviceShare request = new DeleteDeviceShare();
		request.data.username = username;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (DeleteDeviceShare.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deleteDeviceShare.
	 */
	@Override
	public DeleteDeviceShare.Response deleteDeviceShare(String username, String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		DeleteDeviceShare request = new DeleteDeviceShare();
		request.data.username = username;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (DeleteDeviceShare.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Uses deviceRegCode instead of the deviceKey that bindDevice takes.
	 */
	@Override
	public ForceBindDevice.Response forceBindDevice(String deviceRegCode, String deviceId) throws BusinessException {
		ForceBindDevice request = new ForceBindDevice();
		request.data.deviceRegCode = deviceRegCode;
		request.data.deviceId = deviceId;
		return (ForceBindDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of forceBindDevice.
	 */
	@Override
	public ForceBindDevice.Response forceBindDevice(String deviceRegCode, String deviceId, int timeoutInSeconds) throws BusinessException {
		ForceBindDevice request = new ForceBindDevice();
		request.data.deviceRegCode = deviceRegCode;
		request.data.deviceId = deviceId;
		return (ForceBindDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Same two fields as forceBindDevice, with a different request type.
	 */
	@Override
	public ForceUnbindDevice.Response forceUnbindDevice(String deviceRegCode, String deviceId) throws BusinessException {
		ForceUnbindDevice request = new ForceUnbindDevice();
		request.data.deviceRegCode = deviceRegCode;
		request.data.deviceId = deviceId;
		return (ForceUnbindDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of forceUnbindDevice.
	 */
	@Override
	public ForceUnbindDevice.Response forceUnbindDevice(String deviceRegCode, String deviceId, int timeoutInSeconds) throws BusinessException {
		ForceUnbindDevice request = new ForceUnbindDevice();
		request.data.deviceRegCode = deviceRegCode;
		request.data.deviceId = deviceId;
		return (ForceUnbindDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Keyed by deviceModel, like getAudioTalkMode.
	 */
	@Override
	public GetDeviceModelInfo.Response getDeviceModelInfo(String deviceModel) throws BusinessException {
		GetDeviceModelInfo request = new GetDeviceModelInfo();
		request.data.deviceModel = deviceModel;
		return (GetDeviceModelInfo.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getDeviceModelInfo.
	 */
	@Override
	public GetDeviceModelInfo.Response getDeviceModelInfo(String deviceModel, int timeoutInSeconds) throws BusinessException {
		GetDeviceModelInfo request = new GetDeviceModelInfo();
		request.data.deviceModel = deviceModel;
		return (GetDeviceModelInfo.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetEmergencyContacts.Response getEmergencyContacts() throws BusinessException {
		GetEmergencyContacts request = new GetEmergencyContacts();
		return (GetEmergencyContacts.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getEmergencyContacts.
	 */
	@Override
	public GetEmergencyContacts.Response getEmergencyContacts(int timeoutInSeconds) throws BusinessException {
		GetEmergencyContacts request = new GetEmergencyContacts();
		return (GetEmergencyContacts.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The contacts list is sent as the whole request, with no per-entry check.
	 */
	@Override
	public SetEmergencyContacts.Response setEmergencyContacts(List<SetEmergencyContacts.RequestData.ContactsElement> contacts) throws BusinessException {
		SetEmergencyContacts request = new SetEmergencyContacts();
		request.data.contacts = contacts;
		return (SetEmergencyContacts.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setEmergencyContacts.
	 */
	@Override
	public SetEmergencyContacts.Response setEmergencyContacts(List<SetEmergencyContacts.RequestData.ContactsElement> contacts, int timeoutInSeconds) throws BusinessException {
		SetEmergencyContacts request = new SetEmergencyContacts();
		request.data.contacts = contacts;
		return (SetEmergencyContacts.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends nickname as the only field.
	 */
	@Override
	public UpdateUserNickname.Response updateUserNickname(String nickname) throws BusinessException {
		UpdateUserNickname request = new UpdateUserNickname();
		request.data.nickname = nickname;
		return (UpdateUserNickname.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of updateUserNickname.
	 */
	@Override
	public UpdateUserNickname.Response updateUserNickname(String nickname, int timeoutInSeconds) throws BusinessException {
		UpdateUserNickname request = new UpdateUserNickname();
		request.data.nickname = nickname;
		return (UpdateUserNickname.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetUploadToken.Response getUploadToken() throws BusinessException {
		GetUploadToken request = new GetUploadToken();
		return (GetUploadToken.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getUploadToken.
	 */
	@Override
	public GetUploadToken.Response getUploadToken(int timeoutInSeconds) throws BusinessException {
		GetUploadToken request = new GetUploadToken();
		return (GetUploadToken.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Takes clientPushId from the caller. init separately passes pushModule.getRegistrationID() to
	 * CivilClient.init, and nothing here links the two values. status is an int copied without a
	 * range check.
	 */
	@Override
	public SetPushConfig.Response setPushConfig(String appId, int status, String sound, String timeFormat, String pushType, String language, String clientPushId) throws BusinessException {
		SetPushConfig request = new SetPushConfig();
		request.data.appId = appId;
		request.data.status = status;
		request.data.sound = sound;
		request.data.timeFormat = timeFormat;
		request.data.pushType = pushType;
		request.data.language = language;
		request.data.clientPushId = clientPushId;
		return (SetPushConfig.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setPushConfig with the same seven fields.
	 */
	@Override
	public SetPushConfig.Response setPushConfig(String appId, int status, String sound, String timeFormat, String pushType, String language, String clientPushId, int timeoutInSeconds) throws BusinessException {
		SetPushConfig request = new SetPushConfig();
		request.data.appId = appId;
		request.data.status = status;
		request.data.sound = sound;
		request.data.timeFormat = timeFormat;
		request.data.pushType = pushType;
		request.data.language = language;
		request.data.clientPushId = clientPushId;
		return (SetPushConfig.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Keyed by appId only.
	 */
	@Override
	public GetPushConfig.Response getPushConfig(String appId) throws BusinessException {
		GetPushConfig request = new GetPushConfig();
		request.data.appId = appId;
		return (GetPushConfig.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getPushConfig.
	 */
	@Override
	public GetPushConfig.Response getPushConfig(String appId, int timeoutInSeconds) throws BusinessException {
		GetPushConfig request = new GetPushConfig();
		request.data.appId = appId;
		return (GetPushConfig.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends deviceId as the only field.
	 */
	@Override
	public CheckDeviceBindOrNot.Response checkDeviceBindOrNot(String deviceId) throws BusinessException {
		CheckDeviceBindOrNot request = new CheckDeviceBindOrNot();
		request.data.deviceId = deviceId;
		return (CheckDeviceBindOrNot.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of checkDeviceBindOrNot.
	 */
	@Override
	public CheckDeviceBindOrNot.Response checkDeviceBindOrNot(String deviceId, int timeoutInSeconds) throws BusinessException {
		CheckDeviceBindOrNot request = new CheckDeviceBindOrNot();
		request.data.deviceId = deviceId;
		return (CheckDeviceBindOrNot.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends deviceId as the only field.
	 */
	@Override
	public GetBindingUserInfo.Response getBindingUserInfo(String deviceId) throws BusinessException {
		GetBindingUserInfo request = new GetBindingUserInfo();
		request.data.deviceId = deviceId;
		return (GetBindingUserInfo.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getBindingUserInfo.
	 */
	@Override
	public GetBindingUserInfo.Response getBindingUserInfo(String deviceId, int timeoutInSeconds) throws BusinessException {
		GetBindingUserInfo request = new GetBindingUserInfo();
		request.data.deviceId = deviceId;
		return (GetBindingUserInfo.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetChatServer.Response getChatServer() throws BusinessException {
		GetChatServer request = new GetChatServer();
		return (GetChatServer.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getChatServer.
	 */
	@Override
	public GetChatServer.Response getChatServer(int timeoutInSeconds) throws BusinessException {
		GetChatServer request = new GetChatServer();
		return (GetChatServer.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetFriendList.Response getFriendList() throws BusinessException {
		GetFriendList request = new GetFriendList();
		return (GetFriendList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getFriendList.
	 */
	@Override
	public GetFriendList.Response getFriendList(int timeoutInSeconds) throws BusinessException {
		GetFriendList request = new GetFriendList();
		return (GetFriendList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Keyed by the friend's username.
	 */
	@Override
	public GetFriendClient.Response getFriendClient(String username) throws BusinessException {
		GetFriendClient request = new GetFriendClient();
		request.data.username = username;
		return (GetFriendClient.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getFriendClient.
	 */
	@Override
	public GetFriendClient.Response getFriendClient(String username, int timeoutInSeconds) throws BusinessException {
		GetFriendClient request = new GetFriendClient();
		request.data.username = username;
		return (GetFriendClient.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Five Strings including password and validCode are copied as given. Like modifyChildUser, the
	 * password goes into a data field rather than through setAuthWithMd5.
	 */
	@Override
	public AddUser.Response addUser(String username, String phoneNumber, String nickname, String validCode, String password) throws BusinessException {
		AddUser request = new AddUser();
		request.data.username = username;
		request.data.phoneNumber = phoneNumber;
		request.data.nickname = nickname;
		request.data.validCode = validCode;
		request.data.password = password;
		return (AddUser.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of addUser.
	 */
	@Override
	public AddUser.Response addUser(String username, String phoneNumber, String nickname, String validCode, String password, int timeoutInSeconds) throws BusinessException {
		AddUser request = new AddUser();
		request.data.username = username;
		request.data.phoneNumber = phoneNumber;
		request.data.nickname = nickname;
		request.data.validCode = validCode;
		request.data.password = password;
		return (AddUser.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetUserPowerConsumptionStatistics.Response getUserPowerConsumptionStatistics() throws BusinessException {
		GetUserPowerConsumptionStatistics request = new GetUserPowerConsumptionStatistics();
		return (GetUserPowerConsumptionStatistics.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getUserPowerConsumptionStatistics.
	 */
	@Override
	public GetUserPowerConsumptionStatistics.Response getUserPowerConsumptionStatistics(int timeoutInSeconds) throws BusinessException {
		GetUserPowerConsumptionStatistics request = new GetUserPowerConsumptionStatistics();
		return (GetUserPowerConsumptionStatistics.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Also sends an empty request; no device is named even though the per-socket query above takes
	 * devId.
	 */
	@Override
	public GetPowerConsumptionStatistics.Response getPowerConsumptionStatistics() throws BusinessException {
		GetPowerConsumptionStatistics request = new GetPowerConsumptionStatistics();
		return (GetPowerConsumptionStatistics.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getPowerConsumptionStatistics.
	 */
	@Override
	public GetPowerConsumptionStatistics.Response getPowerConsumptionStatistics(int timeoutInSeconds) throws BusinessException {
		GetPowerConsumptionStatistics request = new GetPowerConsumptionStatistics();
		return (GetPowerConsumptionStatistics.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Reads the plan for one channel of one device.
	 */
	@Override
	public GetRemindPlan.Response getRemindPlan(String channelId, String deviceId) throws BusinessException {
		GetRemindPlan request = new GetRemindPlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetRemindPlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getRemindPlan.
	 */
	@Override
	public GetRemindPlan.Response getRemindPlan(String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetRemindPlan request = new GetRemindPlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetRemindPlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Mirrors setAlarmPlanConfig's shape: a list of channel elements plus deviceId.
	 */
	@Override
	public SetRemindPlan.Response setRemindPlan(List<SetRemindPlan.RequestData.ChannelsElement> channels, String deviceId) throws BusinessException {
		SetRemindPlan request = new SetRemindPlan();
		request.data.channels = channels;
		request.data.deviceId = deviceId;
		return (SetRemindPlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setRemindPlan.
	 */
	@Override
	public SetRemindPlan.Response setRemindPlan(List<SetRemindPlan.RequestData.ChannelsElement> channels, String deviceId, int timeoutInSeconds) throws BusinessException {
		SetRemindPlan request = new SetRemindPlan();
		request.data.channels = channels;
		request.data.deviceId = deviceId;
		return (SetRemindPlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * count is an int copied unchecked; zero or negative values pass through.
	 */
	@Override
	public GetLoginInfo.Response getLoginInfo(int count) throws BusinessException {
		GetLoginInfo request = new GetLoginInfo();
		request.data.count = count;
		return (GetLoginInfo.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getLoginInfo.
	 */
	@Override
	public GetLoginInfo.Response getLoginInfo(int count, int timeoutInSeconds) throws BusinessException {
		GetLoginInfo request = new GetLoginInfo();
		request.data.count = count;
		return (GetLoginInfo.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetFunctionList.Response getFunctionList() throws BusinessException {
		GetFunctionList request = new GetFunctionList();
		return (GetFunctionList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getFunctionList.
	 */
	@Override
	public GetFunctionList.Response getFunctionList(int timeoutInSeconds) throws BusinessException {
		GetFunctionList request = new GetFunctionList();
		return (GetFunctionList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends phoneNumber only. The validCode parameters of addUser, resetPassword,
	 * modifyPhoneNumber and verifyValidCode are separate calls, and no state here connects them.
	 */
	@Override
	public GetValidCodeToPhone.Response getValidCodeToPhone(String phoneNumber) throws BusinessException {
		GetValidCodeToPhone request = new GetValidCodeToPhone();
		request.data.phoneNumber = phoneNumber;
		return (GetValidCodeToPhone.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getValidCodeToPhone.
	 */
	@Override
	public GetValidCodeToPhone.Response getValidCodeToPhone(String phoneNumber, int timeoutInSeconds) throws BusinessException {
		GetValidCodeToPhone request = new GetValidCodeToPhone();
		request.data.phoneNumber = phoneNumber;
		return (GetValidCodeToPhone.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Reads the strategy for one channel of one device.
	 */
	@Override
	public GetStorageStrategy.Response getStorageStrategy(String channelId, String deviceId) throws BusinessException {
		GetStorageStrategy request = new GetStorageStrategy();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetStorageStrategy.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getStorageStrategy.
	 */
	@Override
	public GetStorageStrategy.Response getStorageStrategy(String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetStorageStrategy request = new GetStorageStrategy();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetStorageStrategy.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * strategyId is a long set between the two String identifiers.
	 */
	@Override
	public SetStorageStrategy.Response setStorageStrategy(String channelId, long strategyId, String deviceId) throws BusinessException {
		SetStorageStrategy request = new SetStorageStrategy();
		request.data.channelId = channelId;
		request.data.strategyId = strategyId;
		request.data.deviceId = deviceId;
		return (SetStorageStrategy.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setStorageStrategy.
	 */
	@Override
	public SetStorageStrategy.Response setStorageStrategy(String channelId, long strategyId, String deviceId, int timeoutInSeconds) throws BusinessException {
		SetStorageStrategy request = new SetStorageStrategy();
		request.data.channelId = channelId;
		request.data.strategyId = strategyId;
		request.data.deviceId = deviceId;
		return (SetStorageStrategy.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetStorageStrategyList.Response getStorageStrategyList() throws BusinessException {
		GetStorageStrategyList request = new GetStorageStrategyList();
		return (GetStorageStrategyList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getStorageStrategyList.
	 */
	@Override
	public GetStorageStrategyList.Response getStorageStrategyList(int timeoutInSeconds) throws BusinessException {
		GetStorageStrategyList request = new GetStorageStrategyList();
		return (GetStorageStrategyList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * timeLimit is an int placed in body.TimeLimit, and alarmMode a String in body.AlarmMode.
	 * Neither is range-checked here.
	 */
	@Override
	public SetAlarmMode.Response setAlarmMode(int timeLimit, String alarmMode, String optional, String devId) throws BusinessException {
		SetAlarmMode request = new SetAlarmMode();
		request.data.body.TimeLimit = timeLimit;
		request.data.body.AlarmMode = alarmMode;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetAlarmMode.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setAlarmMode.
	 */
	@Override
	public SetAlarmMode.Response setAlarmMode(int timeLimit, String alarmMode, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		SetAlarmMode request = new SetAlarmMode();
		request.data.body.TimeLimit = timeLimit;
		request.data.body.AlarmMode = alarmMode;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetAlarmMode.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public GetAlarmMode.Response getAlarmMode(String optional, String devId) throws BusinessException {
		GetAlarmMode request = new GetAlarmMode();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetAlarmMode.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAlarmMode.
	 */
	@Override
	public GetAlarmMode.Response getAlarmMode(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetAlarmMode request = new GetAlarmMode();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetAlarmMode.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Places sound in body.Sound with no check on its value.
	 */
	@Override
	public SetAlarmEffect.Response setAlarmEffect(String sound, String optional, String devId) throws BusinessException {
		SetAlarmEffect request = new SetAlarmEffect();
		request.data.body.Sound = sound;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetAlarmEffect.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setAlarmEffect.
	 */
	@Override
	public SetAlarmEffect.Response setAlarmEffect(String sound, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		SetAlarmEffect request = new SetAlarmEffect();
		request.data.body.Sound = sound;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetAlarmEffect.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public GetAlarmEffect.Response getAlarmEffect(String optional, String devId) throws BusinessException {
		GetAlarmEffect request = new GetAlarmEffect();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetAlarmEffect.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAlarmEffect.
	 */
	@Override
	public GetAlarmEffect.Response getAlarmEffect(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetAlarmEffect request = new GetAlarmEffect();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetAlarmEffect.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * From the dms ext package, but it uses the same devId and optional fields as the base dms
	 * requests.
	 */
	@Override
	public GetBreathingLight.Response getBreathingLight(String optional, String devId) throws BusinessException {
		GetBreathingLight request = new GetBreathingLight();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetBreathingLight.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getBreathingLight.
	 */
	@Override
	public GetBreathingLight.Response getBreathingLight(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetBreathingLight request = new GetBreathingLight();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetBreathingLight.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * status is a String in body.Status here, not the int status used by setPushConfig and
	 * setMessageCallbackUrl.
	 */
	@Override
	public SetBreathingLight.Response setBreathingLight(String status, String optional, String devId) throws BusinessException {
		SetBreathingLight request = new SetBreathingLight();
		request.data.body.Status = status;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetBreathingLight.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setBreathingLight.
	 */
	@Override
	public SetBreathingLight.Response setBreathingLight(String status, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		SetBreathingLight request = new SetBreathingLight();
		request.data.body.Status = status;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetBreathingLight.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public GetFrameParameters.Response getFrameParameters(String optional, String devId) throws BusinessException {
		GetFrameParameters request = new GetFrameParameters();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetFrameParameters.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getFrameParameters.
	 */
	@Override
	public GetFrameParameters.Response getFrameParameters(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetFrameParameters request = new GetFrameParameters();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetFrameParameters.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Places direction in body.Direction with no check on its value.
	 */
	@Override
	public SetFrameParameters.Response setFrameParameters(String direction, String optional, String devId) throws BusinessException {
		SetFrameParameters request = new SetFrameParameters();
		request.data.body.Direction = direction;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetFrameParameters.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setFrameParameters.
	 */
	@Override
	public SetFrameParameters.Response setFrameParameters(String direction, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		SetFrameParameters request = new SetFrameParameters();
		request.data.body.Direction = direction;
		request.data.optional = optional;
		request.data.devId = devId;
		return (SetFrameParameters.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Takes devId first, unlike the other dms methods here, which put it last. It has no timed
	 * overload, so it always goes through request. The stream list is stored by reference in
	 * body.Stream.
	 */
	@Override
	public SetVideoEncoding.Response setVideoEncoding(String devId, String optional, List<SetVideoEncoding.RequestData.Body.StreamStructElement> stream) throws BusinessException {
		SetVideoEncoding request = new SetVideoEncoding();
		request.data.devId = devId;
		request.data.optional = optional;
		request.data.body.Stream = stream;
		return (SetVideoEncoding.Response) CivilClient.instance().request(request);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public GetTransferStream.Response getTransferStream(String optional, String devId) throws BusinessException {
		GetTransferStream request = new GetTransferStream();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetTransferStream.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getTransferStream.
	 */
	@Override
	public GetTransferStream.Response getTransferStream(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetTransferStream request = new GetTransferStream();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetTransferStream.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * v and h are ints and z is a double, in the order operation, v, duration, h, z. Because v and
	 * h share a type, a call passing horizontal first compiles but moves the wrong axis. duration
	 * is a String, not a number.
	 */
	@Override
	public ControlPTZ.Response controlPTZ(String operation, int v, String duration, int h, double z, String optional, String devId) throws BusinessException {
		ControlPTZ request = new ControlPTZ();
		request.data.body.Operation = operation;
		request.data.body.V = v;
		request.data.body.Duration = duration;
		request.data.body.H = h;
		request.data.body.Z = z;
		request.data.optional = optional;
		request.data.devId = devId;
		return (ControlPTZ.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of controlPTZ with the same seven field copies.
	 */
	@Override
	public ControlPTZ.Response controlPTZ(String operation, int v, String duration, int h, double z, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		ControlPTZ request = new ControlPTZ();
		request.data.body.Operation = operation;
		request.data.body.V = v;
		request.data.body.Duration = duration;
		request.data.body.H = h;
		request.data.body.Z = z;
		request.data.optional = optional;
		request.data.devId = devId;
		return (ControlPTZ.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The parameter is named upgradePackage because package is a Java keyword, yet it lands in
	 * body.Package.
	 */
	@Override
	public UpgradeDevice.Response upgradeDevice(String upgradePackage, String optional, String devId) throws BusinessException {
		UpgradeDevice request = new UpgradeDevice();
		request.data.body.Package = upgradePackage;
		request.data.optional = optional;
		request.data.devId = devId;
		return (UpgradeDevice.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of upgradeDevice.
	 */
	@Override
	public UpgradeDevice.Response upgradeDevice(String upgradePackage, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		UpgradeDevice request = new UpgradeDevice();
		request.data.body.Package = upgradePackage;
		request.data.optional = optional;
		request.data.devId = devId;
		return (UpgradeDevice.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public GetUpgradeProgress.Response getUpgradeProgress(String optional, String devId) throws BusinessException {
		GetUpgradeProgress request = new GetUpgradeProgress();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetUpgradeProgress.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getUpgradeProgress.
	 */
	@Override
	public GetUpgradeProgress.Response getUpgradeProgress(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetUpgradeProgress request = new GetUpgradeProgress();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetUpgradeProgress.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends phoneNumber and validCode together, both unchecked.
	 */
	@Override
	public VerifyValidCode.Response verifyValidCode(String phoneNumber, String validCode) throws BusinessException {
		VerifyValidCode request = new VerifyValidCode();
		request.data.phoneNumber = phoneNumber;
		request.data.validCode = validCode;
		return (VerifyValidCode.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of verifyValidCode.
	 */
	@Override
	public VerifyValidCode.Response verifyValidCode(String phoneNumber, String validCode, int timeoutInSeconds) throws BusinessException {
		VerifyValidCode request = new VerifyValidCode();
		request.data.phoneNumber = phoneNumber;
		request.data.validCode = validCode;
		return (VerifyValidCode.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public GetWifiStatus.Response getWifiStatus(String optional, String devId) throws BusinessException {
		GetWifiStatus request = new GetWifiStatus();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetWifiStatus.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getWifiStatus.
	 */
	@Override
	public GetWifiStatus.Response getWifiStatus(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetWifiStatus request = new GetWifiStatus();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetWifiStatus.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public GetWifiCurrent.Response getWifiCurrent(String optional, String devId) throws BusinessException {
		GetWifiCurrent request = new GetWifiCurrent();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetWifiCurrent.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getWifiCurrent.
	 */
	@Override
	public GetWifiCurrent.Response getWifiCurrent(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		GetWifiCurrent request = new GetWifiCurrent();
		request.data.optional = optional;
		request.data.devId = devId;
		return (GetWifiCurrent.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public EnableWifi.Response enableWifi(String optional, String devId) throws BusinessException {
		EnableWifi request = new EnableWifi();
		request.data.optional = optional;
		request.data.devId = devId;
		return (EnableWifi.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of enableWifi.
	 */
	@Override
	public EnableWifi.Response enableWifi(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		EnableWifi request = new EnableWifi();
		request.data.optional = optional;
		request.data.devId = devId;
		return (EnableWifi.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only, the same shape as enableWifi.
	 */
	@Override
	public DisableWifi.Response disableWifi(String optional, String devId) throws BusinessException {
		DisableWifi request = new DisableWifi();
		request.data.optional = optional;
		request.data.devId = devId;
		return (DisableWifi.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of disableWifi.
	 */
	@Override
	public DisableWifi.Response disableWifi(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		DisableWifi request = new DisableWifi();
		request.data.optional = optional;
		request.data.devId = devId;
		return (DisableWifi.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The Wi-Fi password goes into body.Password exactly as given, with linkEnable and BSSID
	 * beside it.
	 */
	@Override
	public ConnectWifi.Response connectWifi(String password, boolean linkEnable, String BSSID, String optional, String devId) throws BusinessException {
		ConnectWifi request = new ConnectWifi();
		request.data.body.Password = password;
		request.data.body.LinkEnable = linkEnable;
		request.data.body.BSSID = BSSID;
		request.data.optional = optional;
		request.data.devId = devId;
		return (ConnectWifi.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of connectWifi.
	 */
	@Override
	public ConnectWifi.Response connectWifi(String password, boolean linkEnable, String BSSID, String optional, String devId, int timeoutInSeconds) throws BusinessException {
		ConnectWifi request = new ConnectWifi();
		request.data.body.Password = password;
		request.data.body.LinkEnable = linkEnable;
		request.data.body.BSSID = BSSID;
		request.data.optional = optional;
		request.data.devId = devId;
		return (ConnectWifi.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetPrivateCloudList.Response getPrivateCloudList() throws BusinessException {
		GetPrivateCloudList request = new GetPrivateCloudList();
		return (GetPrivateCloudList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getPrivateCloudList.
	 */
	@Override
	public GetPrivateCloudList.Response getPrivateCloudList(int timeoutInSeconds) throws BusinessException {
		GetPrivateCloudList request = new GetPrivateCloudList();
		return (GetPrivateCloudList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * ipcDeviceId and ihgDeviceId are both Strings, so their order at call sites is not checked.
	 */
	@Override
	public AddPrivateCloud.Response addPrivateCloud(String ipcDeviceId, String ihgDeviceId) throws BusinessException {
		AddPrivateCloud request = new AddPrivateCloud();
		request.data.ipcDeviceId = ipcDeviceId;
		request.data.ihgDeviceId = ihgDeviceId;
		return (AddPrivateCloud.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of addPrivateCloud.
	 */
	@Override
	public AddPrivateCloud.Response addPrivateCloud(String ipcDeviceId, String ihgDeviceId, int timeoutInSeconds) throws BusinessException {
		AddPrivateCloud request = new AddPrivateCloud();
		request.data.ipcDeviceId = ipcDeviceId;
		request.data.ihgDeviceId = ihgDeviceId;
		return (AddPrivateCloud.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Same two identifiers as addPrivateCloud.
	 */
	@Override
	public DeletePrivateCloud.Response deletePrivateCloud(String ipcDeviceId, String ihgDeviceId) throws BusinessException {
		DeletePrivateCloud request = new DeletePrivateCloud();
		request.data.ipcDeviceId = ipcDeviceId;
		request.data.ihgDeviceId = ihgDeviceId;
		return (DeletePrivateCloud.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of deletePrivateCloud.
	 */
	@Override
	public DeletePrivateCloud.Response deletePrivateCloud(String ipcDeviceId, String ihgDeviceId, int timeoutInSeconds) throws BusinessException {
		DeletePrivateCloud request = new DeletePrivateCloud();
		request.data.ipcDeviceId = ipcDeviceId;
		request.data.ihgDeviceId = ihgDeviceId;
		return (DeletePrivateCloud.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Five String fields are copied in order; filePath and version are sent as given, with no
	 * format check.
	 */
	@Override
	public RecordDeviceLog.Response recordDeviceLog(String title, String desc, String filePath, String deviceId, String version) throws BusinessException {
		RecordDeviceLog request = new RecordDeviceLog();
		request.data.title = title;
		request.data.desc = desc;
		request.data.filePath = filePath;
		request.data.deviceId = deviceId;
		request.data.version = version;
		return (RecordDeviceLog.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of recordDeviceLog.
	 */
	@Override
	public RecordDeviceLog.Response recordDeviceLog(String title, String desc, String filePath, String deviceId, String version, int timeoutInSeconds) throws BusinessException {
		RecordDeviceLog request = new RecordDeviceLog();
		request.data.title = title;
		request.data.desc = desc;
		request.data.filePath = filePath;
		request.data.deviceId = deviceId;
		request.data.version = version;
		return (RecordDeviceLog.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * dms request with devId and optional only.
	 */
	@Override
	public RecoverSDCard.Response recoverSDCard(String optional, String devId) throws BusinessException {
		RecoverSDCard request = new RecoverSDCard();
		request.data.optional = optional;
		request.data.devId = devId;
		return (RecoverSDCard.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of recoverSDCard.
	 */
	@Override
	public RecoverSDCard.Response recoverSDCard(String optional, String devId, int timeoutInSeconds) throws BusinessException {
		RecoverSDCard request = new RecoverSDCard();
		request.data.optional = optional;
		request.data.devId = devId;
		return (RecoverSDCard.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The parameter streamID is copied into the field streamId. accessToken is passed explicitly
	 * here rather than taken from the credentials CivilClient holds.
	 */
	@Override
	public GetRealplayUrl.Response getRealplayUrl(int streamID, String accessToken, String channelId, String deviceId) throws BusinessException {
		GetRealplayUrl request = new GetRealplayUrl();
		request.data.streamId = streamID;
		request.data.accessToken = accessToken;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetRealplayUrl.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getRealplayUrl.
	 */
	@Override
	public GetRealplayUrl.Response getRealplayUrl(int streamID, String accessToken, String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetRealplayUrl request = new GetRealplayUrl();

		request.data.streamId = streamID;
		request.data.accessToken = accessToken;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetRealplayUrl.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Like getRealplayUrl, takes accessToken as an explicit argument.
	 */
	@Override
	public GetDevices.Response getDevices(String accessToken) throws BusinessException {
		GetDevices request = new GetDevices();
		request.data.accessToken = accessToken;
		return (GetDevices.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getDevices.
	 */
	@Override
	public GetDevices.Response getDevices(String accessToken, int timeoutInSeconds) throws BusinessException {
		GetDevices request = new GetDevices();
		request.data.accessToken = accessToken;
		return (GetDevices.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The argument names differ from the fields: account goes into username and timeType into
	 * needUpdate. Anyone tracing a field back to a call site has to follow this mapping.
	 */
	@Override
	public GetAccessToken.Response getAccessToken(String account, int timeType) throws BusinessException {
		GetAccessToken request = new GetAccessToken();
		request.data.username = account;
		request.data.needUpdate = timeType;
		return (GetAccessToken.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAccessToken with the same renamed fields.
	 */
	@Override
	public GetAccessToken.Response getAccessToken(String account, int timeType, int timeoutInSeconds) throws BusinessException {
		GetAccessToken request = new GetAccessToken();
		request.data.username = account;
		request.data.needUpdate = timeType;
		return (GetAccessToken.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Reads data for one channel of one device.
	 */
	@Override
	public GetGrowupHistory.Response getGrowupHistory(String channelId, String deviceId) throws BusinessException {
		GetGrowupHistory request = new GetGrowupHistory();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetGrowupHistory.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getGrowupHistory.
	 */
	@Override
	public GetGrowupHistory.Response getGrowupHistory(String channelId, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetGrowupHistory request = new GetGrowupHistory();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		return (GetGrowupHistory.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The capitalized EndTime parameter is copied into the lowercase endTime field. snapId,
	 * beginTime and EndTime are all longs, so their positions alone keep them apart.
	 */
	@Override
	public GetGrowupSnaps.Response getGrowupSnaps(long snapId, int count, String channelId, long beginTime, long EndTime, String deviceId) throws BusinessException {
		GetGrowupSnaps request = new GetGrowupSnaps();
		request.data.snapId = snapId;
		request.data.count = count;
		request.data.channelId = channelId;
		request.data.beginTime = beginTime;
		request.data.endTime = EndTime;
		request.data.deviceId = deviceId;
		return (GetGrowupSnaps.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getGrowupSnaps.
	 */
	@Override
	public GetGrowupSnaps.Response getGrowupSnaps(long snapId, int count, String channelId, long beginTime, long EndTime, String deviceId, int timeoutInSeconds) throws BusinessException {
		GetGrowupSnaps request = new GetGrowupSnaps();
		request.data.snapId = snapId;
		request.data.count = count;
		request.data.channelId = channelId;
		request.data.beginTime = beginTime;
		request.data.endTime = EndTime;
		request.data.deviceId = deviceId;
		return (GetGrowupSnaps.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Keyed by a long recordId, like publicCloudRecord.
	 */
	@Override
	public PublicGrowupVideo.Response publicGrowupVideo(long recordId) throws BusinessException {
		PublicGrowupVideo request = new PublicGrowupVideo();
		request.data.recordId = recordId;
		return (PublicGrowupVideo.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of publicGrowupVideo.
	 */
	@Override
	public PublicGrowupVideo.Response publicGrowupVideo(long recordId, int timeoutInSeconds) throws BusinessException {
		PublicGrowupVideo request = new PublicGrowupVideo();
		request.data.recordId = recordId;
		return (PublicGrowupVideo.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Keyed by a long recordId.
	 */
	@Override
	public GetGrowupVideo.Response getGrowupVideo(long recordId) throws BusinessException {
		GetGrowupVideo request = new GetGrowupVideo();
		request.data.recordId = recordId;
		return (GetGrowupVideo.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getGrowupVideo.
	 */
	@Override
	public GetGrowupVideo.Response getGrowupVideo(long recordId, int timeoutInSeconds) throws BusinessException {
		GetGrowupVideo request = new GetGrowupVideo();
		request.data.recordId = recordId;
		return (GetGrowupVideo.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The description parameter is copied into the desc field, and receivers is a List stored by
	 * reference.
	 */
	@Override
	public SendShareFile.Response sendShareFile(String title, String fileKey, String description, String filePath, List<String> receivers) throws BusinessException {
		SendShareFile request = new SendShareFile();
		request.data.title = title;
		request.data.fileKey = fileKey;
		request.data.desc = description;
		request.data.filePath = filePath;
		request.data.receivers = receivers;
		return (SendShareFile.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of sendShareFile with the same field mapping.
	 */
	@Override
	public SendShareFile.Response sendShareFile(String title, String fileKey, String description, String filePath, List<String> receivers, int timeoutInSeconds) throws BusinessException {
		SendShareFile request = new SendShareFile();
		request.data.title = title;
		request.data.fileKey = fileKey;
		request.data.desc = description;
		request.data.filePath = filePath;
		request.data.receivers = receivers;
		return (SendShareFile.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * beginFileId is copied into the field fileId, the same field name getShareFile uses for a
	 * single file.
	 */
	@Override
	public GetShareFileList.Response getShareFileList(long beginFileId, int count) throws BusinessException {
		GetShareFileList request = new GetShareFileList();
		request.data.fileId = beginFileId;
		request.data.count = count;
		return (GetShareFileList.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getShareFileList.
	 */
	@Override
	public GetShareFileList.Response getShareFileList(long beginFileId, int count, int timeoutInSeconds) throws BusinessException {
		GetShareFileList request = new GetShareFileList();
		request.data.fileId = beginFileId;
		request.data.count = count;
		return (GetShareFileList.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Fetches one file by its long fileId.
	 */
	@Override
	public GetShareFile.Response getShareFile(long fileId) throws BusinessException {
		GetShareFile request = new GetShareFile();
		request.data.fileId = fileId;
		return (GetShareFile.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getShareFile.
	 */
	@Override
	public GetShareFile.Response getShareFile(long fileId, int timeoutInSeconds) throws BusinessException {
		GetShareFile request = new GetShareFile();
		request.data.fileId = fileId;
		return (GetShareFile.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * x and y are copied into panoX and panoY. Both are ints, so swapping them compiles and
	 * changes the target point.
	 */
	@Override
	public PanoLocationToPtz.Response panoLocationToPtz(int x, int y, String deviceId) throws BusinessException {
		PanoLocationToPtz request = new PanoLocationToPtz();
		request.data.panoX = x;
		request.data.panoY = y;
		request.data.deviceId = deviceId;
		return (PanoLocationToPtz.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of panoLocationToPtz.
	 */
	@Override
	public PanoLocationToPtz.Response panoLocationToPtz(int x, int y, String deviceId, int timeoutInSeconds) throws BusinessException {
		PanoLocationToPtz request = new PanoLocationToPtz();
		request.data.panoX = x;
		request.data.panoY = y;
		request.data.deviceId = deviceId;
		return (PanoLocationToPtz.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends deviceId only. This class keeps no scan state, so stopPanoScan and getPanoScanProgress
	 * are independent calls.
	 */
	@Override
	public StartPanoScan.Response startPanoScan(String deviceId) throws BusinessException {
		StartPanoScan request = new StartPanoScan();
		request.data.deviceId = deviceId;
		return (StartPanoScan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of startPanoScan.
	 */
	@Override
	public StartPanoScan.Response startPanoScan(String deviceId, int timeoutInSeconds) throws BusinessException {
		StartPanoScan request = new StartPanoScan();
		request.data.deviceId = deviceId;
		return (StartPanoScan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends deviceId only.
	 */
	@Override
	public StopPanoScan.Response stopPanoScan(String deviceId) throws BusinessException {
		StopPanoScan request = new StopPanoScan();
		request.data.deviceId = deviceId;
		return (StopPanoScan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of stopPanoScan.
	 */
	@Override
	public StopPanoScan.Response stopPanoScan(String deviceId, int timeoutInSeconds) throws BusinessException {
		StopPanoScan request = new StopPanoScan();
		request.data.deviceId = deviceId;
		return (StopPanoScan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends deviceId only, with no scan handle.
	 */
	@Override
	public GetPanoScanProgress.Response getPanoScanProgress(String deviceId) throws BusinessException {
		GetPanoScanProgress request = new GetPanoScanProgress();
		request.data.deviceId = deviceId;
		return (GetPanoScanProgress.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getPanoScanProgress.
	 */
	@Override
	public GetPanoScanProgress.Response getPanoScanProgress(String deviceId, int timeoutInSeconds) throws BusinessException {
		GetPanoScanProgress request = new GetPanoScanProgress();
		request.data.deviceId = deviceId;
		return (GetPanoScanProgress.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends deviceId only.
	 */
	@Override
	public GetPanoPictureUrl.Response getPanoPictureUrl(String deviceId) throws BusinessException {
		GetPanoPictureUrl request = new GetPanoPictureUrl();
		request.data.deviceId = deviceId;
		return (GetPanoPictureUrl.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getPanoPictureUrl.
	 */
	@Override
	public GetPanoPictureUrl.Response getPanoPictureUrl(String deviceId, int timeoutInSeconds) throws BusinessException {
		GetPanoPictureUrl request = new GetPanoPictureUrl();
		request.data.deviceId = deviceId;
		return (GetPanoPictureUrl.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * pictureData is a String, so the picture must already be in text form when passed in; no
	 * encoding is done here.
	 */
	@Override
	public UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String pictureType, String channelId, String pictureData, String deviceId) throws BusinessException {
		UploadDeviceCoverPicture request = new UploadDeviceCoverPicture();
		request.data.pictureType = pictureType;
		request.data.channelId = channelId;
		request.data.pictureData = pictureData;
		request.data.deviceId = deviceId;
		return (UploadDeviceCoverPicture.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of uploadDeviceCoverPicture.
	 */
	@Override
	public UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String pictureType, String channelId, String pictureData, String deviceId, int timeoutInSeconds) throws BusinessException {
		UploadDeviceCoverPicture request = new UploadDeviceCoverPicture();
		request.data.pictureType = pictureType;
		request.data.channelId = channelId;
		request.data.pictureData = pictureData;
		request.data.deviceId = deviceId;
		return (UploadDeviceCoverPicture.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * channelId, deviceId and mode are three Strings copied unchecked.
	 */
	@Override
	public GetSceneDef.Response getSceneDef(String channelId, String deviceId, String mode) throws BusinessException {
		GetSceneDef request = new GetSceneDef();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		request.data.mode = mode;
		return (GetSceneDef.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getSceneDef.
	 */
	@Override
	public GetSceneDef.Response getSceneDef(String channelId, String deviceId, String mode, int timeoutInSeconds) throws BusinessException {
		GetSceneDef request = new GetSceneDef();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		request.data.mode = mode;
		return (GetSceneDef.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The defs list is the whole request and names no device.
	 */
	@Override
	public SetSceneDef.Response setSceneDef(List<SetSceneDef.RequestData.DefsElement> defs) throws BusinessException {
		SetSceneDef request = new SetSceneDef();
		request.data.defs = defs;
		return (SetSceneDef.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setSceneDef.
	 */
	@Override
	public SetSceneDef.Response setSceneDef(List<SetSceneDef.RequestData.DefsElement> defs, int timeoutInSeconds) throws BusinessException {
		SetSceneDef request = new SetSceneDef();
		request.data.defs = defs;
		return (SetSceneDef.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends mode as the only field.
	 */
	@Override
	public SwitchScene.Response switchScene(String mode) throws BusinessException {
		SwitchScene request = new SwitchScene();
		request.data.mode = mode;
		return (SwitchScene.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of switchScene.
	 */
	@Override
	public SwitchScene.Response switchScene(String mode, int timeoutInSeconds) throws BusinessException {
		SwitchScene request = new SwitchScene();
		request.data.mode = mode;
		return (SwitchScene.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The rules list is the whole request and is stored by reference.
	 */
	@Override
	public SetScenePlan.Response setScenePlan(List<SetScenePlan.RequestData.RulesElement> rules) throws BusinessException {
		SetScenePlan request = new SetScenePlan();
		request.data.rules = rules;
		return (SetScenePlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of setScenePlan.
	 */
	@Override
	public SetScenePlan.Response setScenePlan(List<SetScenePlan.RequestData.RulesElement> rules, int timeoutInSeconds) throws BusinessException {
		SetScenePlan request = new SetScenePlan();
		request.data.rules = rules;
		return (SetScenePlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set.
	 */
	@Override
	public GetScenePlan.Response getScenePlan() throws BusinessException {
		GetScenePlan request = new GetScenePlan();
		return (GetScenePlan.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getScenePlan.
	 */
	@Override
	public GetScenePlan.Response getScenePlan(int timeoutInSeconds) throws BusinessException {
		GetScenePlan request = new GetScenePlan();
		return (GetScenePlan.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Takes a list of device ids, so one request can cover several devices.
	 */
	@Override
	public GetDeviceUpgradeVersion.Response getDeviceUpgradeVersion(List<String> deviceIds) throws BusinessException {
		GetDeviceUpgradeVersion request = new GetDeviceUpgradeVersion();
		request.data.deviceIds = deviceIds;
		return (GetDeviceUpgradeVersion.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getDeviceUpgradeVersion.
	 */
	@Override
	public GetDeviceUpgradeVersion.Response getDeviceUpgradeVersion(List<String> deviceIds, int timeoutInSeconds) throws BusinessException {
		GetDeviceUpgradeVersion request = new GetDeviceUpgradeVersion();
		request.data.deviceIds = deviceIds;
		return (GetDeviceUpgradeVersion.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * A single String field accepts either a username or a phone number; nothing here tells the
	 * two apart.
	 */
	@Override
	public IsUserExists.Response isUserExists(String usernameOrPhoneNumber) throws BusinessException {
		IsUserExists request = new IsUserExists();
		request.data.usernameOrPhoneNumber = usernameOrPhoneNumber;
		return (IsUserExists.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of isUserExists.
	 */
	@Override
	public IsUserExists.Response isUserExists(String usernameOrPhoneNumber, int timeoutInSeconds) throws BusinessException {
		IsUserExists request = new IsUserExists();
		request.data.usernameOrPhoneNumber = usernameOrPhoneNumber;
		return (IsUserExists.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends the friend's username only.
	 */
	@Override
	public IsFriendOnline.Response isFriendOnline(String username) throws BusinessException {
		IsFriendOnline request = new IsFriendOnline();
		request.data.username = username;
		return (IsFriendOnline.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of isFriendOnline.
	 */
	@Override
	public IsFriendOnline.Response isFriendOnline(String username, int timeoutInSeconds) throws BusinessException {
		IsFriendOnline request = new IsFriendOnline();
		request.data.username = username;
		return (IsFriendOnline.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends the friend's username only.
	 */
	@Override
	public WakeupFriendClient.Response wakeupFriendClient(String username) throws BusinessException {
		WakeupFriendClient request = new WakeupFriendClient();
		request.data.username = username;
		return (WakeupFriendClient.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of wakeupFriendClient.
	 */
	@Override
	public WakeupFriendClient.Response wakeupFriendClient(String username, int timeoutInSeconds) throws BusinessException {
		WakeupFriendClient request = new WakeupFriendClient();
		request.data.username = username;
		return (WakeupFriendClient.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * The parameter msgID is copied into the field msgId. count and mode are both ints copied
	 * without range checks.
	 */
	@Override
	public GetAddFriendMessage.Response getAddFriendMessage(int count, long msgID, int mode) throws BusinessException {
		GetAddFriendMessage request = new GetAddFriendMessage();
		request.data.count = count;
		request.data.msgId = msgID;
		request.data.mode = mode;
		return (GetAddFriendMessage.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getAddFriendMessage.
	 */
	@Override
	public GetAddFriendMessage.Response getAddFriendMessage(int count, long msgID, int mode, int timeoutInSeconds) throws BusinessException {
		GetAddFriendMessage request = new GetAddFriendMessage();
		request.data.count = count;
		request.data.msgId = msgID;
		request.data.mode = mode;
		return (GetAddFriendMessage.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Same count and msgId mapping as getAddFriendMessage, without mode.
	 */
	@Override
	public GetSystemMessage.Response getSystemMessage(int count, long msgID) throws BusinessException {
		GetSystemMessage request = new GetSystemMessage();
		request.data.count = count;
		request.data.msgId = msgID;
		return (GetSystemMessage.Response) CivilClient.instance().request(request);
	}

	/**
	 * Timed counterpart of getSystemMessage.
	 */
	@Override
	public GetSystemMessage.Response getSystemMessage(int count, long msgID, int timeoutInSeconds) throws BusinessException {
		GetSystemMessage request = new GetSystemMessage();
		request.data.count = count;
		request.data.msgId = msgID;
		return (GetSystemMessage.Response) CivilClient.instance().requestWithTimeOut(request, timeoutInSeconds);
	}

	/**
	 * Sends a request with no fields set. Unlike most operations here, it has no timed overload.
	 */
	@Override
	public GetChnAlarmMessage.Response getChnAlarmMessage() throws BusinessException {
		GetChnAlarmMessage request = new GetChnAlarmMessage();
		return (GetChnAlarmMessage.Response) CivilClient.instance().request(request);
	}

	/**
	 * Configures the shared CivilClient from the environment and the push module, then restores
	 * stored credentials when both are present. CivilClient.init runs before setAuthWithMd5, so
	 * the restored credentials are applied to a client that has already been given its host and
	 * client details.
	 */
	@Override
	public boolean init() {
		EnvironmentConfig environmentConfig = getBusinessContext().getEnvironmentConfig();
		// The module registered under the name push is cast to IPushModule. If that registration
		// holds another type, the cast throws ClassCastException and init does not complete.
		IPushModule pushModule = (IPushModule) getBusinessContext().getBusinessModule("push");
		// Every value comes from EnvironmentConfig except the registration id, which is read from
		// the push module at this moment. An id that changes later is not picked up by this call.
		CivilClient.instance().init(environmentConfig.getHost(), environmentConfig.getClientType(), environmentConfig.getClientMacAddress(), pushModule.getRegistrationID(), environmentConfig.getProject(),environmentConfig.getVersionName());
		// Restore the stored account credentials, if any
		String attachString = PreferenceHelper.getInstance(environmentConfig.getContext()).getString("USER_NAME_HELP");
		// Both keys are read from the same PreferenceHelper store. If either key is renamed, a
		// value saved under the old name is no longer found and the restore below is skipped.
		String attachStringPsw = PreferenceHelper.getInstance(environmentConfig.getContext()).getString("USER_PSW_HELP");
		// TextUtils.isEmpty is true for null as well as for a zero-length string, so the restore
		// runs only when both stored values exist and are non-empty. If only one was saved, no
		// credentials are set here.
		if(!TextUtils.isEmpty(attachString) && !TextUtils.isEmpty(attachStringPsw))
		{
			// The stored pair goes through the same setAuthWithMd5 call that userLogin uses, so a
			// restored session and a fresh login hand their credentials to the client the same
			// way. The password is stored encrypted with the account as its key.
			CivilClient.instance().setAuthWithMd5(attachString, CipherUtils.decrypt(attachStringPsw, attachString));
		}
		// Returns true on every path that reaches it. Failures inside the calls above surface as
		// exceptions rather than as a false result.
		return true;
	}

	/**
	 * Always returns true without touching CivilClient, so any configuration or credentials set
	 * during init or userLogin stay on the singleton after this call.
	 */
	@Override
	public boolean uninit() {
		return true;
	}
}
