package com.android.business.manager;

import android.os.Handler;
import android.os.Message;

import com.android.business.async.ResultCallback;
import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.civil.CivilApi;
import com.android.business.device.ChannelModuleProxy;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.ShareUserInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.model.DeviceChannels;
import com.android.business.model.FriendInfo;
import com.android.business.provider.ProviderManager;
import com.telberen.client.api.civil.misc.GetRegionWeather;
import com.telberen.client.api.dms.base.GetWeatherArea;
import com.telberen.client.api.things.ability.TransferGetEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * The device screens' entry to the business layer. Devices are looked up in the device module
 * (by uuid or serial number); the asynchronous calls answer on the caller's handler with what 1
 * and the result in obj, or what 2 with the error code in arg1.
 */
public class DeviceManager {
    /** Timeout (ms) of the device requests that go through the cloud. */
    private static final int DMS_TIMEOUT = 45000;

    private static volatile DeviceManager instance;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    private DeviceModuleProxy proxy() {
        return DeviceModuleProxy.getInstance();
    }

    /**
     * The device with this uuid; when none has it (code -1), the device with this serial number
     * (screens pass either).
     */
    public DeviceInfo getDevice(String id) throws BusinessException {
        try {
            return proxy().getDevice(id);
        } catch (BusinessException e) {
            if (e.errorCode != -1) {
                throw e;
            }
            return proxy().getDeviceBySnCode(id);
        }
    }

    /** The name of the device with this uuid or serial number, or null when it is not known. */
    public String getDeviceName(String id) {
        try {
            DeviceInfo device = getDevice(id);
            return device == null ? null : device.getName();
        } catch (BusinessException e) {
            return null;
        }
    }

    public DeviceInfo getDeviceById(String id) throws BusinessException {
        return getDevice(id);
    }

    public DeviceInfo getDeviceByUuid(String uuid) throws BusinessException {
        return getDevice(uuid);
    }

    public DeviceInfo getDeviceInfo(String id) throws BusinessException {
        return getDevice(id);
    }

    public DeviceInfo getDeviceBySnCode(String snCode) throws BusinessException {
        return proxy().getDeviceBySnCode(snCode);
    }

    public DeviceInfo getDeviceBySn(String snCode) throws BusinessException {
        return proxy().getDeviceBySnCode(snCode);
    }

    /** The channel with this uuid, from the channel module. */
    public ChannelInfo getChannel(String channelUuid) throws BusinessException {
        return ChannelModuleProxy.getInstance().getChannel(channelUuid);
    }

    public ArrayList<DeviceInfo> getDeviceList() throws BusinessException {
        return proxy().getAllDeviceList();
    }

    /**
     * The stored password of the device's cloud records and pictures (its encrypt key); empty when
     * none is stored.
     */
    public String getEncryptKey(String deviceId) {
        com.mm.android.unifiedapimodule.device.DeviceService service = com.mm.android.unifiedapimodule.ProviderFactory.getDeviceProvider();
        String key = service == null ? null : service.getCloudPassword(deviceId);
        return key == null ? "" : key;
    }

    /** Asks the cloud for the (not yet bound) device with this serial number; obj is the DeviceInfo. */
    public void getDeviceBySn(String snCode, BaseHandler handler) {
        proxy().AsynGetDeviceInfoBySnCode(snCode, false, handler);
    }

    public void queryDeviceInfo(String snCode, BaseHandler handler) {
        proxy().AsynGetDeviceInfoBySnCode(snCode, false, handler);
    }

    /** obj is Boolean: whether the device is online (not yet bound). */
    public void checkOnline(String snCode, BaseHandler handler) {
        proxy().AsynIsOnline(snCode, handler);
    }

    /** obj is Boolean: whether the bound device is online. */
    public void checkOnlineEx(String snCode, BaseHandler handler) {
        proxy().AsynIsOnlineEx(snCode, handler);
    }

    public void connectWifi(String uuid, WifiInfo wifiInfo, BaseHandler handler) {
        proxy().AsynConfigWifi(uuid, wifiInfo, handler);
    }

    public void deleteDevice(boolean deleteCloudRecords, String uuid, BaseHandler handler) {
        proxy().AsynDelDevice(deleteCloudRecords, uuid, handler);
    }

    /** obj is the device's VersionInfo (current and available version). */
    public void getUpgradeInfo(String uuid, BaseHandler handler) {
        proxy().asynGetVersionInfo(uuid, handler);
    }

    /** obj is Boolean: whether the breathing light is on. */
    public void queryBreathingLightState(final String snCode, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String status = com.android.business.platformservice.PlatformServiceFactory
                        .createPlatFormService().getBreathingLight(snCode);
                handler.obtainMessage(1, Boolean.valueOf("on".equalsIgnoreCase(status))).sendToTarget();
            }
        };
    }

    public void setBreathingLightState(String snCode, boolean on, BaseHandler handler) {
        proxy().AsynSetBreathingLight(snCode, on, handler);
    }

    /** obj is the WifiInfo the device is connected to. */
    public void queryCurrentWifi(String uuid, BaseHandler handler) {
        proxy().AsynGetConnectedWifi(uuid, handler);
    }

    /** obj is the SSID of the network the device is connected to. */
    public void queryWifiInfo(final String uuid, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                WifiInfo wifi = com.android.business.platformservice.PlatformServiceFactory
                        .createPlatFormService().getConnectedWifi(uuid);
                handler.obtainMessage(1, wifi == null ? "" : wifi.getSsid()).sendToTarget();
            }
        };
    }

    public void queryWifiList(String uuid, BaseHandler handler) {
        proxy().AsynGetConfigWifiList(uuid, handler);
    }

    /** obj is the DeviceModelInfo of the model. */
    public void queryDeviceModelName(String deviceModel, BaseHandler handler) {
        proxy().getDeviceModelInfo(deviceModel, handler);
    }

    public void refreshDeviceList(BaseHandler handler) {
        proxy().refreshDevcieList(handler);
    }

    /** Reloads the device list from the cloud, which refreshes this device too. */
    public void refreshDevice(String snCode, BaseHandler handler) {
        proxy().refreshDevcieList(handler);
    }

    /** id is the device's uuid or serial number; obj is the renamed DeviceInfo. */
    public void renameDevice(final String id, final String name, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                DeviceInfo device = getDevice(id);
                if (device == null) {
                    throw new BusinessException(9);
                }
                proxy().AsynSetName(device.getUuid(), name, handler);
            }
        };
    }

    /** obj is the alarm sound's key. */
    public void queryAlarmSound(String uuid, BaseHandler handler) {
        getAlarmSound(uuid, handler);
    }

    public void getAlarmSound(final String uuid, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    String sound = civil().getAlarmSound("", uuid, DMS_TIMEOUT).data.Sound;
                    handler.obtainMessage(1, sound).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    public void setAlarmSound(final String uuid, final String sound, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    civil().setAlarmSound(sound, "", uuid, DMS_TIMEOUT);
                    handler.obtainMessage(1, sound).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    public void setAlarmSoundEnable(final String snCode, final boolean enable, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    civil().setAlarmEnable(enable, "", snCode, DMS_TIMEOUT);
                    handler.obtainMessage(1, Boolean.valueOf(enable)).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** channelId "" means the device itself; obj is Boolean: whether speech interaction is on. */
    public void querySpeechInteractionState(final String snCode, final String channelId, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    int enable = civil().getSpeechRecognition(snCode, channelId, DMS_TIMEOUT).data.Enable;
                    handler.obtainMessage(1, Boolean.valueOf(enable == 1)).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** state 1 turns speech interaction on, 0 off. */
    public void setSpeechInteractionState(final String snCode, final String channelId, final int state, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    civil().setSpeechRecognition(snCode, channelId, state, DMS_TIMEOUT);
                    handler.obtainMessage(1, Integer.valueOf(state)).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** id is the device's uuid or serial number; obj is Boolean: whether its sound and light alarm is on. */
    public void queryAudibleVisualAlarmState(final String id, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    boolean enable = civil().getAlarmEnable("", getDevice(id).getSnCode(), DMS_TIMEOUT).data.Enable;
                    handler.obtainMessage(1, Boolean.valueOf(enable)).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** id is the device's uuid or serial number; turns its sound and light alarm on or off. */
    public void setAudibleVisualAlarmState(final String id, final boolean enable, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                setAlarmSoundEnable(getDevice(id).getSnCode(), enable, handler);
            }
        };
    }

    /** obj is Boolean: whether the device's switch named abilityType (e.g. "LogDebug") is on. */
    public void queryDeviceConfig(final String snCode, final String abilityType, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    boolean enabled = false;
                    for (TransferGetEnable.ResponseData.DeviceElement element
                            : civil().getDeviceAbilityEnable(snCode, abilityType, DMS_TIMEOUT).data.device) {
                        if (abilityType.equals(element.type)) {
                            enabled = "on".equalsIgnoreCase(element.enable);
                        }
                    }
                    handler.obtainMessage(1, Boolean.valueOf(enabled)).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** Turns the device's switch named abilityType on or off; obj is the new state. */
    public void setDeviceConfig(final String snCode, final String abilityType, final boolean enable, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    civil().setDeviceAbilityEnable(snCode, abilityType, enable, DMS_TIMEOUT);
                    handler.obtainMessage(1, Boolean.valueOf(enable)).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** obj is the users the channel is shared with (ShareUserInfo list, rights mask in authority). */
    public void getShareUsers(String channelUuid, final Handler handler) {
        ProviderManager.getChannelProvider().startChannel(channelUuid, new ResultCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what != 1) {
                    handler.sendMessage(Message.obtain(msg));
                    return;
                }
                List<ShareUserInfo> users = new ArrayList<ShareUserInfo>();
                DeviceChannels channels = (DeviceChannels) msg.obj;
                if (channels != null && channels.getChannels() != null) {
                    for (FriendInfo friend : channels.getChannels()) {
                        ShareUserInfo user = new ShareUserInfo();
                        user.setAccount(friend.getUserName());
                        user.setAlias(friend.getRemark());
                        user.setNickname(friend.getNickname());
                        user.setIcon(friend.getAvatar());
                        user.setPhone(friend.getPhone());
                        user.setTime(friend.getShareTime());
                        user.setAuthority(friend.getShareFunction());
                        users.add(user);
                    }
                }
                handler.obtainMessage(1, users).sendToTarget();
            }
        });
    }

    /** Shares the channel with each of the users. */
    public void addShareUsers(String channelUuid, List<ShareUserInfo> users, ResultCallback callback) {
        for (ShareUserInfo user : users) {
            user.setOperation(ShareUserInfo.Operation.add);
        }
        modifyShareUsers(channelUuid, users, callback);
    }

    /** Adds, changes or stops the shares of the channel as each entry's operation says. */
    public void modifyShareUsers(String channelUuid, List<ShareUserInfo> users, ResultCallback callback) {
        List<FriendInfo> friends = new ArrayList<FriendInfo>();
        for (ShareUserInfo user : users) {
            FriendInfo friend = new FriendInfo();
            friend.setUserName(user.getAccount());
            friend.setShareFunction(user.getAuthority());
            friend.setShareTime(user.getTime());
            if (user.getOperation() == ShareUserInfo.Operation.add) {
                friend.setAction(FriendInfo.FriendAction.add);
            } else if (user.getOperation() == ShareUserInfo.Operation.modify) {
                friend.setAction(FriendInfo.FriendAction.update);
            } else {
                friend.setAction(FriendInfo.FriendAction.delete);
            }
            friends.add(friend);
        }
        ProviderManager.getChannelProvider().setChannelStreams(channelUuid, friends, callback);
    }

    /** Sets the video encryption password of the device with this serial number; obj is Boolean.TRUE. */
    public void setEncryptPassword(final String snCode, final String password, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    civil().addSecretKey(snCode, "", password);
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
                ProviderManager.getDeviceProvider().changeDevicePassword(snCode, password);
                ProviderManager.getDeviceProvider().setDeviceFlag(snCode, !android.text.TextUtils.isEmpty(password));
                handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
            }
        };
    }

    /**
     * Replaces the video encryption password after the account check gave token; the server
     * request that sets the key carries no token.
     */
    public void modifyEncryptPassword(String snCode, String password, String token, BaseHandler handler) {
        setEncryptPassword(snCode, password, handler);
    }

    /**
     * Checks the video encryption password of the device with this serial number: what 1 with the
     * access token in obj when it is right, what 2 when it is wrong.
     */
    public void updatePassword(final String snCode, final String password, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    com.telberen.client.api.civil.encrypt.VerifySecretKey.Response response = civil().verifySecretKey(snCode, password);
                    if (response != null && response.data != null && response.data.valid) {
                        handler.obtainMessage(1, response.data.accessToken).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** Turns the video encryption of the device off with its password; obj is Boolean.TRUE. */
    public void setPassword(final String snCode, final String password, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    civil().deleteSecretKey(snCode, password);
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
                ProviderManager.getDeviceProvider().changeDevicePassword(snCode, "");
                ProviderManager.getDeviceProvider().setDeviceFlag(snCode, false);
                handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
            }
        };
    }

    /**
     * Checks the code sent to the account's phone or mail for resetting the encryption password:
     * what 1 with the access token in obj when it is right, what 2 when it is wrong.
     */
    public void checkValidCode(final String phone, final String validCode, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    com.telberen.client.api.civil.encrypt.VerifyEncryptValidCode.Response response = civil().verifyEncryptValidCode(phone, validCode);
                    if (response != null && response.data != null && response.data.valid) {
                        handler.obtainMessage(1, response.data.accessToken).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** Waits (polling every second until the handler is cancelled) for the new device to come online; obj is its DeviceInfo. */
    public void waitDeviceOnline(String snCode, BaseHandler handler) {
        proxy().AsynWaitOnline(snCode, handler);
    }

    /**
     * Waits (polling every second until the handler is cancelled) for the device to be bound to
     * this account; obj is Boolean.TRUE.
     */
    public void checkDeviceBind(final String snCode, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                while (!handler.isCanceled()) {
                    if (com.android.business.platformservice.PlatformServiceFactory.createPlatFormService()
                            .checkDevcieBind(snCode, true)) {
                        handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
    }

    /** obj is Boolean: whether the (not yet bound) device is online; a failure carries the server's code. */
    public void checkDeviceStatus(String snCode, BaseHandler handler) {
        proxy().AsynIsOnline(snCode, handler);
    }

    /**
     * Binds the device with this serial number to the account with its registration code (or
     * device password); obj is the bound DeviceInfo. userName is the device user of a device
     * added on the LAN; the cloud bind takes only the code.
     */
    public void bindDevice(String userName, String code, String snCode, BaseHandler handler) {
        proxy().AsynAddDevice(code, snCode, handler);
    }

    /** Binding with the registration code found for a device on the LAN; see bindDevice. */
    public void searchByRegCode(String userName, String regCode, String snCode, BaseHandler handler) {
        bindDevice(userName, regCode, snCode, handler);
    }

    /** Asks the cloud again for the (not yet bound) device; obj is its DeviceInfo. */
    public void searchDevice(String snCode, BaseHandler handler) {
        proxy().AsynGetDeviceInfoBySnCode(snCode, false, handler);
    }

    /** Handlers told (what 1, obj the serial number) when a LAN search finds the device with their serial number. */
    private final java.util.Map<String, List<Handler>> searchCallbacks = new java.util.HashMap<String, List<Handler>>();

    public void addSearchCallback(String snCode, Handler handler) {
        synchronized (searchCallbacks) {
            List<Handler> handlers = searchCallbacks.get(snCode);
            if (handlers == null) {
                handlers = new ArrayList<Handler>();
                searchCallbacks.put(snCode, handlers);
            }
            handlers.add(handler);
        }
    }

    /**
     * Searches the LAN for the device with this serial number through the device SDK; when it
     * answers, the search stops and handler and the search callbacks of the serial number get
     * what 1 with the serial number in obj.
     */
    public void searchLan(final String snCode, final Handler handler) {
        final long[] searchHandle = new long[1];
        searchHandle[0] = com.company.NetSDK.INetSDK.StartSearchDevices(new com.company.NetSDK.CB_fSearchDevicesCB() {
            @Override
            public void invoke(com.company.NetSDK.DEVICE_NET_INFO_EX info) {
                String serial = new String(info.szSerialNo).trim();
                if (!snCode.equalsIgnoreCase(serial)) {
                    return;
                }
                com.company.NetSDK.INetSDK.StopSearchDevices(searchHandle[0]);
                handler.obtainMessage(1, snCode).sendToTarget();
                List<Handler> handlers;
                synchronized (searchCallbacks) {
                    handlers = searchCallbacks.remove(snCode);
                }
                if (handlers != null) {
                    for (Handler callback : handlers) {
                        callback.obtainMessage(1, snCode).sendToTarget();
                    }
                }
            }
        });
    }

    /** Adds the alarm access point apId of type to the gateway with this serial number; obj is the new AP. */
    public void addApDevice(String snCode, String apId, String type, ResultCallback callback) {
        ProviderManager.getAddDeviceProvider().addDeviceByAddress(snCode, apId, type, callback);
    }

    /** Turns the motion detection of the new device on; what 1 when done. */
    public void enableMotionDetect(String snCode, ResultCallback callback) {
        ProviderManager.getAddDeviceProvider().resetDevice(snCode, callback);
    }

    /** obj is the DeviceGuide of the device model: the model's picture with its name. */
    public void queryDeviceGuide(String deviceModel, final BaseHandler handler) {
        proxy().getDeviceModelInfo(deviceModel, new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what != 1 || !(msg.obj instanceof com.android.business.entity.DeviceModelInfo)) {
                    handler.sendMessage(Message.obtain(msg));
                    return;
                }
                com.android.business.entity.DeviceModelInfo model = (com.android.business.entity.DeviceModelInfo) msg.obj;
                com.android.business.entity.DeviceGuide guide = new com.android.business.entity.DeviceGuide();
                guide.getGuideItems().add(new com.android.business.entity.DeviceGuide.Item(model.getLogo(), model.getModelName()));
                handler.obtainMessage(1, guide).sendToTarget();
            }
        });
    }

    /** Today's weather at the device; obj is String[]{day weather, night weather}. */
    public void queryWeatherInfo(final String snCode, final String channelId, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                GetRegionWeather.ResponseData.WeathersElement today = todayWeather(snCode, channelId);
                handler.obtainMessage(1, new String[]{today.day_weather, today.night_weather}).sendToTarget();
            }
        };
    }

    /** Today's temperature at the device; obj is String[]{day temperature, night temperature}. */
    public void queryTemperatureInfo(final String snCode, final String channelId, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                GetRegionWeather.ResponseData.WeathersElement today = todayWeather(snCode, channelId);
                handler.obtainMessage(1, new String[]{today.day_air_temperature, today.night_air_temperature}).sendToTarget();
            }
        };
    }

    /**
     * The place the device's weather is for, as a stored location (ServiceLocator.buildLocation);
     * location is the value known so far, answered when the device names none.
     */
    public void queryLocationInfo(final String snCode, final String location, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    GetWeatherArea.Response response = civil().getWeatherArea(snCode, "", DMS_TIMEOUT);
                    String result = location;
                    if (response != null && response.data != null) {
                        result = ServiceLocator.buildLocation(response.data.Province, response.data.City, response.data.Area);
                    }
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (com.android.business.i.BusinessException e) {
                    throw toBusinessException(e);
                }
            }
        };
    }

    /** The first (today's) entry of the device's weather; error 9 when there is none. */
    private static GetRegionWeather.ResponseData.WeathersElement todayWeather(String snCode, String channelId) throws BusinessException {
        try {
            GetRegionWeather.Response response = civil().getRegionWeather(snCode, channelId, DMS_TIMEOUT);
            if (response == null || response.data == null || response.data.weathers == null
                    || response.data.weathers.isEmpty() || response.data.weathers.get(0) == null) {
                throw new BusinessException(9);
            }
            return response.data.weathers.get(0);
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    private static CivilApi civil() throws BusinessException {
        Object module = ServiceLocator.getService("civil");
        if (!(module instanceof CivilApi)) {
            throw new BusinessException(1, "civil module not started");
        }
        return (CivilApi) module;
    }

    private static BusinessException toBusinessException(com.android.business.i.BusinessException e) {
        BusinessException be = new BusinessException(e.code, e.message);
        be.expandCode = e.subcode;
        return be;
    }
}
