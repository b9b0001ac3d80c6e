/*
 * Main device record for the business layer: identity (uid and typeCode), network and firmware
 * details, ownership and sharing, a capability string and status fields with display defaults.
 * getUuid builds the id from uid and typeCode, so equal pairs give equal uuids. copyFrom
 * overwrites this instance from another while keeping its own labels list and extras table. clone
 * is shallow. Several accessors read fields under other names: the name is kept in macAddress,
 * getVendor reads model, getPanoramaUrls reads serialNo, and hasNewVersion and getOnline read
 * online.
 */
package com.android.business.model;

import java.util.List;

import android.text.TextUtils;

import com.android.business.devicemap.DeviceDataConverter;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeviceInfo extends BaseModel implements Cloneable {

    /**
     * hasCapability matches these names as substrings of the capabilities string, so renaming a
     * constant changes what it detects. A string listing AGWDisarm also reports AGW.
     */
    public enum Capability {
        WLAN,
        AlarmPIR,
        AlarmMD,    
        AudioTalk,
        VVP2P,
        DHP2P,
        PTZ,
        HSEncrypt,
        CloudStorage,
        AGW,
        BreathingLight,//呼吸灯
        PlaybackByFilename,
        LocalStorage,
        RegCode,
        RemoteControl,
        Panorama,
        RD,
        SLAlarm,
        CK,
        AudioEncodeOff,
        MDS,
        MDW,
        HeaderDetect,
        SR,
        AGWDisarm,
        CollectionPoint,
        TimedCruise, // 定时巡航
        SmartTrack, // 智能跟踪
        SmartLocate,
        LocalRecord,
        XUpgrade,
        Auth,
        NumberStat
    }

    public enum DeviceType {
        UNKNOWN,
        NVR,
        DVR,
        HCVR,
        IPC,
        SD,
        IHG,
        ARC
    }

    /**
     * Each constant stores a code that this enum never reads. The first twenty-two carry an empty
     * string, and LOCK's code differs from its name.
     */
    public enum ProductModel {
        @Deprecated
        CameraAlarm(""),
        UNKNOWN(""),
        IPC(""),
        IPC_KW12W(""),
        IPC_HFW(""),
        IPC_HDW(""),
        IPC_TC1(""),
        IPC_TK1(""),
        IPC_TC3(""),
        IPC_TK3(""),
        CE_TC5S(""),
        IPDOME(""),
        NVR(""),
        DVR(""),
        HDVR(""),
        BOX(""),
        SWITCH(""),
        JACK(""),
        INFRARED_SENSOR(""),
        MOVE_SENSOR(""),
        HCVR(""),
        G1(""),
        WP2("WP2"),
        WP3("WP3"),
        WM1("WM1"),
        WD1("WD1"),
        WR1("WR1"),
        WE1("WE1"),
        LOCK("K4S"),
        WL1("WL1"),
        WS1("WS1");

        private String code = "";

        ProductModel(String code) {
            this.code = code;
        }

    }

    public enum LockState {
        Unknown,
        /** 开 */
        Open,
        /** 关 */
        Close;
    }

    public enum ShareField {
        // 共享的帐户名
        ShareUserName,
        ShareUserNcikName,
        ShareFunctions,
        ShareUserIcon,
        ShareTime
    }

    public enum ShareRole {
        Both,
        // 分享出去的
        Shared,
        // 被授权的
        Authoritied,
        // 主人
        Owner
    }

    public enum OrderStatus {
        SUCCESS,
        CLOSED,
        FINISHED,
        WAIT_PAY, // 等待支付
        UNKNOW // 未知
    }

    public enum ConnectResult {
        Success, Timeout, AuthFail
    }


    public enum AiFeature {
        smartLocate,
        /** 智能跟踪 */
        smartTrack,
        /** 本地录像 */
        localRecord,
        /** 定时巡航 */
        regularCruise,
        /** 动检报警 */
        motionDetect,
        // 人形检测
        headerDetect,
    }

    public enum OnlineState {
        Online, Offline, Upgrade
    }


    public enum UnlockMethod {
        password, card, fingerPrint;
    }


    public enum ConnectionType {
        On_Net,
        On_Cache,
        Off_Net,
        Off_Cache,
        /** 默认值 */
        Unknown
    }

    /**
     * Created once and never replaced. copyFrom refills it in place, so a reference to this list
     * held elsewhere sees the new contents.
     */
    private ArrayList<String> labels = new ArrayList<String>();
    private String uid;
    private String macAddress;
    private String ipAddress;
    private String serialNo;
    private String model;
    private String firmware;
    private String version, hardwareVersion;
    private String serverId;
    private DeviceType deviceType;
    /**
     * productModel and onlineState have non-null defaults, while deviceType, shareRole and
     * lockState start null.
     */
    private ProductModel productModel = ProductModel.UNKNOWN;
    private OnlineState onlineState = OnlineState.Offline;
    private String ownerName;
    private String ownerId;
    private String locationId;
    private String locationKey;
    private String region;
    /**
     * Kept apart from onlineState; setOnline and setOnlineState do not update each other.
     */
    private boolean online;
    private String capabilities;
    private int channelCount;
    private int status;
    private int typeCode;
    private String shareUser;
    private boolean shared;
    private boolean trusted;
    private ShareRole shareRole; // 共享角色
    private ConnectionType connectionType = ConnectionType.Unknown; //联网方式

    /**
     * Display placeholders shown until set. copyFrom replaces them with the source's values, even
     * when those are null.
     */
    private String ssid ="N/A";
    private String wifiSignal ="--";
    private String temperature ="--";
    private boolean wifiEnabled;
    private String location ="未知位置";
    private LockState lockState;
    private boolean pinned;

    public String getServerId() {
        return serverId;
    }

    public OnlineState getOnlineState() {
        return onlineState;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isShared() {
        return shared;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setOnlineState(OnlineState onlineState) {
        this.onlineState = onlineState;
    }

    public void setProductModel(ProductModel productModel) {
        this.productModel = productModel;
    }

    public void setShareRole(ShareRole shareRole) {
        this.shareRole = shareRole;
    }

    public void setLockState(LockState lockState) {
        this.lockState = lockState;
    }

    /**
     * 从另一个实例拷贝内容
     */
    public void copyFrom(DeviceInfo deviceInfo) {
        uid = deviceInfo.uid;
        macAddress = deviceInfo.macAddress;
        productModel = deviceInfo.productModel;
        ipAddress = deviceInfo.ipAddress;
        deviceType = deviceInfo.deviceType;
        model = deviceInfo.model;
        firmware = deviceInfo.firmware;
        serverId = deviceInfo.serverId;
        // Clearing and refilling keeps the same list object instead of sharing the source's list.
        labels.clear();
        labels.addAll(deviceInfo.labels);
        onlineState = deviceInfo.onlineState;
        ownerName = deviceInfo.ownerName;
        ownerId = deviceInfo.ownerId;
        region = deviceInfo.region;
        online = deviceInfo.online;
        capabilities = deviceInfo.capabilities;
        shared = deviceInfo.shared;
        trusted = deviceInfo.trusted;
        status = deviceInfo.status;
        version = deviceInfo.version;
        hardwareVersion = deviceInfo.hardwareVersion;
        shareUser = deviceInfo.shareUser;
        serialNo = deviceInfo.serialNo;

        wifiEnabled = deviceInfo.wifiEnabled;
        channelCount = deviceInfo.channelCount;
        typeCode = deviceInfo.typeCode;
        shareRole = deviceInfo.shareRole;
        connectionType = deviceInfo.connectionType;
        ssid = deviceInfo.ssid;
        wifiSignal = deviceInfo.wifiSignal;
        temperature = deviceInfo.temperature;
        location = deviceInfo.location;
        lockState = deviceInfo.lockState;
        pinned = deviceInfo.pinned;
        locationKey = deviceInfo.locationKey;
        locationId = deviceInfo.locationId;

        // The own table is kept and its contents are swapped only when Hashtable.equals finds a
        // difference. Example: own extras null and source {a=1} gives a new table {a=1}. If the
        // source has no extras, this instance's extras become null too.
        if (deviceInfo.extras != null) {
            if (extras == null) {
                extras = new Hashtable<>();
            }
            if (!deviceInfo.extras.equals(extras)) {
                extras.clear();
                extras.putAll(deviceInfo.extras);
            }
        } else {
            extras = null;
        }
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean hasCapability(Capability capbility) {
        // Null or empty capabilities give false. Otherwise this is a plain substring test:
        // "PTZ,WLAN" reports PTZ. The argument must be non-null, because name() is called on it.
        return TextUtils.isEmpty(capabilities) ? false : capabilities.contains(capbility.name());
    }

    public String getLocationId() {
        return locationId;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isPinned() {
        return pinned;
    }

    @Override
    public Object clone() {
        DeviceInfo deviceInfo = null;
        try {
            deviceInfo = (DeviceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    public LockState getLockState() {
        return lockState;
    }

    public void setWifiSignal(String wifiSignal) {
        this.wifiSignal = wifiSignal;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getSsid() {
        return ssid;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public String getWifiSignal() {
        return wifiSignal;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setShareUser(String shareUser) {
        this.shareUser = shareUser;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public boolean isActive() {
        // Only a status of exactly 1 counts as active.
        return status == 1;
    }

    public void setName(String name) {
        // The name is stored in macAddress; getName reads it back, and getDisplayName falls back
        // to it.
        this.macAddress = name;
    }

    /**
     * The name the device shows under (the home list's title, its alias): the device list stores
     * it through setName, an alias set here takes its place.
     */
    public String getDisplayName() {
        // Returns version when it is non-null, otherwise the name. Example: after setName("Door")
        // with version null it gives "Door"; after setVersion("2.1") it gives "2.1". alias is not
        // read here.
        return version != null ? version : macAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public String getUuid() {
        // Recomputed on every call, so changing uid or typeCode changes the uuid.
        // BaseModel.toString still returns the random uuid field, not this value.
        return DeviceDataConverter.buildUuid(uid, String.valueOf(typeCode));
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return macAddress;
    }

    public ProductModel getProductModel() {
        return productModel;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getModel() {
        return model;
    }

    public String getFirmware() {
        return firmware;
    }

    /**
     * The fields from here on have getters but mostly no setters here, so they read as null, 0 or
     * false unless set some other way. copyFrom does not touch them.
     */
    private String alias;

    public String getAlias() {
        return alias;
    }
    private String baseName;

    public String getBaseName() {
        return baseName;
    }
    private int channelType;

    public int getChannelType() {
        return channelType;
    }
    private String channelUuid;

    public String getChannelUuid() {
        return channelUuid;
    }
    private String deviceCategory;

    public String getDeviceCategory() {
        return deviceCategory;
    }

    /**
     * Same value as getUid.
     */
    public String getDeviceId() {
        return uid;
    }
    private String deviceModel;

    public String getDeviceModel() {
        return deviceModel;
    }
    private String functions;

    public String getFunctions() {
        return functions;
    }
    private String gateway;

    public String getGateway() {
        return gateway;
    }
    private String ip;

    public String getIp() {
        return ip;
    }
    private String mac;

    public String getMac() {
        return mac;
    }

    /**
     * Same flag as isOnline and hasNewVersion, so setOnline changes all three.
     */
    public boolean getOnline() {
        return online;
    }

    /** The panorama picture's address, which the device list stores through setSerialNo. */
    public String getPanoramaUrls() {
        return serialNo;
    }
    private int port;

    public int getPort() {
        return port;
    }
    private String serialNumber;

    /** The device's serial, which the device list stores as its id. */
    public String getSerialNumber() {
        // Falls back to uid while the serialNumber field is null, which is its default.
        return serialNumber != null ? serialNumber : uid;
    }
    private String state;

    public String getState() {
        return state;
    }
    private String upgradeVersion;

    public String getUpgradeVersion() {
        return upgradeVersion;
    }
    private String weatherSwitch;

    public String getWeatherSwitch() {
        return weatherSwitch;
    }
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
    private boolean encrypted;

    public boolean isEncrypted() {
        return encrypted;
    }

    /** The device list keeps a device of more than one channel as wifiEnabled. */
    public boolean isMultiChannel() {
        return wifiEnabled;
    }

    /** Shared to this account: the device list keeps it as shared. */
    public boolean isSharedDevice() {
        return shared;
    }
    private boolean splitByChannel;

    public boolean isSplitByChannel() {
        return splitByChannel;
    }

    /**
     * Stored for getAlias only; getDisplayName does not read it.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }
    private String nickName;

    /**
     * Set-only; nothing in this class reads nickName.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public ShareRole getShareRole() {
        return shareRole;
    }

    /**
     * The brand, which the device list stores through setModel.
     */
    public String getVendor() {
        return model;
    }

    /**
     * The device list's canBeUpgrade flag, stored through setOnline.
     */
    public boolean hasNewVersion() {
        return online;
    }
}
