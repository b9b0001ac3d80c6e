/*
 * Holds one device channel as parsers and screens use it: setters fill fields from device-list and
 * configuration answers, and getters read them back, often several getters under different names
 * for one field. Two keys are derived rather than stored: getDeviceUuid builds the device key from
 * deviceId and shareState through DeviceDataConverter.buildUuid, and getUuid appends channelId to
 * that key. Status getters such as getState, isConnected and getFlipMode narrow the stored enums
 * and give null or false for every other value. A Hashtable of extras carries values put by key;
 * copyFrom shares that table with its source, while clone gives the copy its own.
 */
package com.android.business.model;

import com.android.business.devicemap.DeviceDataConverter;

import java.util.Hashtable;

/**
 * Cloneable lets clone start from super.clone and then replace only the extras table.
 */
public class ChannelInfo2 extends BaseModel implements Cloneable {

    public enum CameraType {
        Camera, PtzCamera
    }

    /**
     * Read by getState and isConnected: Offline maps to ChannelState.Offline, Online makes
     * isConnected true, and Upgrade gives neither.
     */
    public enum ChannelOnlineState {
        Offline, Online, Upgrade
    }

    /**
     * The single value Offline; getState returns null for every other online state.
     */
    public enum ChannelState {
        Offline
    }

    public enum CloudStorageState {
        Fail, NoneOpen, Stop, Useing
    }

    /**
     * Same four values as CloudStorageState but a separate type, so values of one cannot be
     * assigned to the other; getCsStatus and getOpenState both return it.
     */
    public enum CsStatus {
        Fail, NoneOpen, Stop, Useing
    }

    public enum CsType {
        Charge, Default, NoneOpen
    }

    /**
     * Derived by getFlipMode from reverseMode; a null result stands for an unturned picture.
     */
    public enum FlipMode {
        Reverse
    }

    public enum InitResult {
        AlreadyRecover, InRecover, NoSdcard, SdcardError, StartRecover
    }

    public enum RecoverState {
        AlreadyRecover, InRecover, NoSdcard, SdcardError, StartRecover
    }

    public enum RemindStatus {
        Off, On
    }

    /**
     * Stored by setReverseMode; among the getters only getFlipMode reads it.
     */
    public enum ReverseMode {
        Normal, Reverse
    }

    /**
     * getAccessMode and getReverseState both return the stored value.
     */
    public enum ReverseState {
        None, Normal, Reverse
    }

    /**
     * getInitState and getSdcardState both return the stored value.
     */
    public enum SdcardState {
        Exception, Initing, Nocard, Nor
    }

    public enum SensibilityLevel {
        Rang1, Rang2, Rang3, Rang4, Rang5
    }

    public enum ShareStatus {
        Fail, NoneOpen, Useing
    }

    public enum Tier {
        Fail
    }

    private CameraType cameraType;
    /**
     * The channel's number on its device; getChannelId, getChannelIndex, getChannelNum and
     * getIndex all return it, and getUuid appends it to the device key.
     */
    private int channelId;
    private int channelIndex;
    private String channelName;
    private int channelNo;
    private int channelNum;
    private String cloudStatus;
    private CloudStorageState cloudStorageState;
    private String cloudType;
    private String coverUrl;
    private CsStatus csStatus;
    private CsType csType;
    private String deviceCode;
    /**
     * The device's serial. getChannelKey, getDeviceId, getDeviceSerial, getDeviceSn, getSncode and
     * getStreamName all return it, and getDeviceUuid builds the device key from it.
     */
    private String deviceId;
    private String deviceSerial;
    private String deviceSnCode;
    private String deviceUid;
    private String deviceUuid;
    private int encrypt;
    private int encryptMode;
    /**
     * Values put by key; Hashtable stores neither null keys nor null values, so putExtra removes a
     * key instead of storing null.
     */
    private Hashtable<String,Object> extras = new Hashtable<String,Object>();
    private String firmware;
    /**
     * Text holding capability names; hasCapability tests it by substring.
     */
    private String functions;
    private String id;
    private String imageKey;
    private int index;
    private String ip;
    private long lastTime;
    private String link;
    private String localState;
    private DeviceInfo.LockState lockState;
    private String mac;
    private String macAddress;
    private String name;
    private long ntpTime;
    private long playbackTime;
    private int port;
    private String remark;
    private RemindStatus remindStatus;
    private ReverseState reverseState;
    private SdcardState sdcardState;
    private String serialNumber;
    private String shareCode;
    private String shareContent;
    private long shareEndTime;
    /**
     * Written by both setShareRole and setShareType, and read by both getShareRole and
     * getShareType.
     */
    private DeviceInfo.ShareRole shareRole;
    /**
     * Becomes the second part of the device key in getDeviceUuid; getSequence, getShareRoleFlag
     * and getShareState also return it.
     */
    private int shareState;
    private ShareStatus shareStatus;
    private long shareTimeout;
    private String shareUrl;
    private int status;
    private String subtitle;
    private String tag;
    private String thumbUrl;
    private String timeUnit;
    private String uid;
    private String uuid;
    private String version;
    private boolean hasDetectAbility;
    private boolean enabled;
    private boolean ignored;
    private boolean motionDetect;
    private boolean online;
    private boolean remindRead;
    private boolean remindable;
    private boolean shared;
    private boolean sharedDevice;
    private boolean supportNpvr;
    private long configId;
    private String configValue;
    private boolean configured;
    private String description;
    private boolean hasAuthUsers;
    private int hsEncrypt;
    private ReverseMode reverseMode;
    private long timestamp;
    private String ipAddress;
    private String productModel;
    private String typeCode;
    private String alias;
    private String baseName;
    /**
     * Returned by isRemindAvailable.
     */
    private boolean beSharedFrom;
    private String category;
    private String channelAbility;
    private boolean channelBeSharedTo;
    /**
     * Null until setChannelOnlineState runs; while null, getState gives null and isConnected gives
     * false.
     */
    private ChannelOnlineState channelOnlineState;
    /**
     * Returned by both getImageUrl and getPicUrl.
     */
    private String channelPicUrl;
    private String channelType;
    private String deviceModel;
    private String deviceType;
    private String gateway;
    private String location;
    private String model;
    private boolean paas;
    private String productId;
    /**
     * getLiveState returns it as an int; getLiveTime and getShareExpireTime widen it to long
     * without changing the value.
     */
    private int publicExpire;
    private String publicToken;
    private String shareName;
    private String ssid;

    /**
     * The same value as getReverseState.
     */
    public ReverseState getAccessMode() {
        return reverseState;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public int getChannelId() {
        return channelId;
    }

    /** The channel's number on its device, the channelId the device list gives it. */
    public int getChannelIndex() {
        return channelId;
    }

    /** The device's serial, the key its cloud password is kept under. */
    public String getChannelKey() {
        return deviceId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    /** The channel's number on its device, as getChannelIndex. */
    public int getChannelNum() {
        return channelId;
    }

    public String getCloudStatus() {
        return cloudStatus;
    }

    public CloudStorageState getCloudStorageState() {
        return cloudStorageState;
    }

    public String getCloudType() {
        return cloudType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public CsStatus getCsStatus() {
        return csStatus;
    }

    public CsType getCsType() {
        return csType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The device's serial, which the parser keeps as deviceId. */
    public String getDeviceSerial() {
        return deviceId;
    }

    public String getDeviceSn() {
        // The device's serial, which the parser keeps as deviceId.
        return deviceId;
    }

    public String getDeviceSnCode() {
        // The device's key: the live screen looks the channel and device up by it.
        return getDeviceUuid();
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    /**
     * String.valueOf passes "0" for a shareState never set, so an unset state still yields a
     * two-part key.
     */
    public String getDeviceUuid() {
        // The device's key, as DeviceInfo.getUuid builds it (deviceId$typeCode; the converter sets
        // the device's typeCode as shareState).
        return DeviceDataConverter.buildUuid(deviceId, String.valueOf(shareState));
    }

    public int getEncrypt() {
        return encrypt;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public Hashtable<String,Object> getExtras() {
        return extras;
    }

    public String getFirmware() {
        return firmware;
    }

    /** How the picture is turned, which the device's answers keep as the reverse mode. */
    public FlipMode getFlipMode() {
        // ReverseMode.Normal and an unset mode both give null; only Reverse gives
        // FlipMode.Reverse.
        return reverseMode == ReverseMode.Reverse ? FlipMode.Reverse : null;
    }

    public String getFunctions() {
        return functions;
    }

    public String getId() {
        return id;
    }

    public String getImageKey() {
        return imageKey;
    }

    /** The channel's picture, which the device list and a cover upload keep as channelPicUrl. */
    public String getImageUrl() {
        return channelPicUrl;
    }

    /**
     * Returns channelId, the same value as getChannelId, getChannelIndex and getChannelNum.
     */
    public int getIndex() {
        return channelId;
    }

    public SdcardState getInitState() {
        return sdcardState;
    }

    public String getIp() {
        return ip;
    }

    public long getLastTime() {
        return lastTime;
    }

    /** The channel's name as the linkage choice shows it. */
    public String getLink() {
        // No setter writes link and copyFrom only carries it over, so this returns channelName
        // unless a link text came in through copyFrom.
        return link != null ? link : channelName;
    }

    public int getLiveState() {
        // The same publicExpire that getLiveTime returns, kept as int.
        return publicExpire;
    }

    /** When the channel's public live ends (seconds), which the device list gives as publicExpire. */
    public long getLiveTime() {
        return publicExpire;
    }

    public String getLocalState() {
        return localState;
    }

    public DeviceInfo.LockState getLockState() {
        return lockState;
    }

    public String getMac() {
        return mac;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Reads channelName, not the name field; setName and setChannelName both write channelName, so
     * either setter changes this result.
     */
    public String getName() {
        return channelName;
    }

    public long getNtpTime() {
        return ntpTime;
    }

    public ChannelOnlineState getOnlineState() {
        return channelOnlineState;
    }

    /**
     * The same value as getCsStatus.
     */
    public CsStatus getOpenState() {
        return csStatus;
    }

    /**
     * The same field as getImageUrl.
     */
    public String getPicUrl() {
        return channelPicUrl;
    }

    public long getPlaybackTime() {
        return playbackTime;
    }

    public int getPort() {
        return port;
    }

    public String getRemark() {
        return remark;
    }

    public RemindStatus getRemindStatus() {
        return remindStatus;
    }

    public ReverseState getReverseState() {
        return reverseState;
    }

    public SdcardState getSdcardState() {
        return sdcardState;
    }

    /**
     * Returns shareState, so changing it through setShareState also changes both keys.
     */
    public int getSequence() {
        return shareState;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getShareContent() {
        return shareContent;
    }

    public long getShareEndTime() {
        return shareEndTime;
    }

    /**
     * Widened publicExpire, the same value as getLiveTime.
     */
    public long getShareExpireTime() {
        return publicExpire;
    }

    public DeviceInfo.ShareRole getShareRole() {
        return shareRole;
    }

    /** The share state as text: "1" shared to this account, "2" authorised to it. */
    public String getShareRoleFlag() {
        // An unset shareState gives "0".
        return String.valueOf(shareState);
    }

    public int getShareState() {
        return shareState;
    }

    public ShareStatus getShareStatus() {
        return shareStatus;
    }

    public long getShareTimeout() {
        return shareTimeout;
    }

    /**
     * The same value as getShareRole.
     */
    public DeviceInfo.ShareRole getShareType() {
        return shareRole;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSncode() {
        // The device's serial, which the parser fills as deviceId: the record pages name the
        // device by it.
        return deviceId;
    }

    /** The play screens read the channel's offline state by this name. */
    public ChannelState getState() {
        // Online, Upgrade and an unset state all give null, so callers compare against
        // ChannelState.Offline rather than dereference the result.
        return channelOnlineState == ChannelOnlineState.Offline ? ChannelState.Offline : null;
    }

    public int getStatus() {
        return status;
    }

    /** The device's serial, which names the stream of its channels. */
    public String getStreamName() {
        return deviceId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public String getUid() {
        return uid;
    }

    /**
     * For channel 2 of a device whose key is K, this is buildUuid(K, "2"); channels of one device
     * differ only in that last part.
     */
    public String getUuid() {
        // The channel key the channel cache splits: the device key, then the channel index.
        return DeviceDataConverter.buildUuid(getDeviceUuid(), String.valueOf(channelId));
    }

    public String getVersion() {
        return version;
    }

    public boolean hasDetectAbility() {
        return hasDetectAbility;
    }

    public boolean isConnected() {
        // Only Online counts, so Upgrade and an unset state give false; it does not consult the
        // separate online flag.
        return channelOnlineState == ChannelOnlineState.Online;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public boolean isMotionDetect() {
        return motionDetect;
    }

    public boolean isOnline() {
        // A separate flag from channelOnlineState: setOnline changes only this, and
        // setChannelOnlineState does not touch it.
        return online;
    }

    /** Shared to this account (the device list's beSharedFrom). */
    public boolean isRemindAvailable() {
        // Returns beSharedFrom, which setBeSharedFrom writes.
        return beSharedFrom;
    }

    public boolean isRemindRead() {
        return remindRead;
    }

    public boolean isRemindable() {
        return remindable;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isSharedDevice() {
        return sharedDevice;
    }

    public boolean isSupportNpvr() {
        return supportNpvr;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public void setCsStatus(CsStatus csStatus) {
        this.csStatus = csStatus;
    }

    public void setCsType(CsType csType) {
        this.csType = csType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasAuthUsers(boolean hasAuthUsers) {
        this.hasAuthUsers = hasAuthUsers;
    }

    public void setHsEncrypt(int hsEncrypt) {
        this.hsEncrypt = hsEncrypt;
    }

    public void setHasDetectAbility(boolean hasDetectAbility) {
        this.hasDetectAbility = hasDetectAbility;
    }

    public void setMotionDetect(boolean motionDetect) {
        this.motionDetect = motionDetect;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setName(String name) {
        // Writes channelName, the field getName reads; the name field keeps its value.
        this.channelName = name;
    }

    public void setRemindStatus(RemindStatus remindStatus) {
        this.remindStatus = remindStatus;
    }

    public void setReverseMode(ReverseMode reverseMode) {
        this.reverseMode = reverseMode;
    }

    public void setReverseState(ReverseState reverseState) {
        this.reverseState = reverseState;
    }

    public void setSdcardState(SdcardState sdcardState) {
        this.sdcardState = sdcardState;
    }

    public void setShareEndTime(long shareEndTime) {
        this.shareEndTime = shareEndTime;
    }

    public void setShareRole(DeviceInfo.ShareRole shareRole) {
        this.shareRole = shareRole;
    }

    /**
     * Also changes getDeviceUuid and getUuid, which are built from shareState.
     */
    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public void setShareTimeout(long shareTimeout) {
        this.shareTimeout = shareTimeout;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setBeSharedFrom(boolean beSharedFrom) {
        this.beSharedFrom = beSharedFrom;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannelAbility(String channelAbility) {
        this.channelAbility = channelAbility;
    }

    public void setChannelBeSharedTo(boolean channelBeSharedTo) {
        this.channelBeSharedTo = channelBeSharedTo;
    }

    /**
     * Also changes getUuid, since the channel key ends with this id.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Drives getState and isConnected; the online flag stays as it was.
     */
    public void setChannelOnlineState(ChannelOnlineState channelOnlineState) {
        this.channelOnlineState = channelOnlineState;
    }

    public void setChannelPicUrl(String channelPicUrl) {
        this.channelPicUrl = channelPicUrl;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Changes the device key and the channel key at once, since both are built from deviceId,
     * along with every serial getter.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLocalState(String localState) {
        this.localState = localState;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPaas(boolean paas) {
        this.paas = paas;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPublicExpire(int publicExpire) {
        this.publicExpire = publicExpire;
    }

    /** The token of the channel's public live share. */
    public String getPublicToken() {
        return publicToken;
    }

    public void setPublicToken(String publicToken) {
        this.publicToken = publicToken;
    }

    /** The name the channel's public live share goes by. */
    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShareType(DeviceInfo.ShareRole shareType) {
        // Writes shareRole, exactly as setShareRole does.
        this.shareRole = shareType;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Takes every field of other (the extras table is shared).
     */
    public void copyFrom(ChannelInfo2 other) {
        // Copies field by field, so a field added to the class must be added here too, or copies
        // keep their previous value for it.
        this.cameraType = other.cameraType;
        this.channelId = other.channelId;
        this.channelIndex = other.channelIndex;
        this.channelName = other.channelName;
        this.channelNo = other.channelNo;
        this.channelNum = other.channelNum;
        this.cloudStatus = other.cloudStatus;
        this.cloudStorageState = other.cloudStorageState;
        this.cloudType = other.cloudType;
        this.coverUrl = other.coverUrl;
        this.csStatus = other.csStatus;
        this.csType = other.csType;
        this.deviceCode = other.deviceCode;
        this.deviceId = other.deviceId;
        this.deviceSerial = other.deviceSerial;
        this.deviceSnCode = other.deviceSnCode;
        this.deviceUid = other.deviceUid;
        this.deviceUuid = other.deviceUuid;
        this.encrypt = other.encrypt;
        this.encryptMode = other.encryptMode;
        this.firmware = other.firmware;
        this.functions = other.functions;
        this.id = other.id;
        this.imageKey = other.imageKey;
        this.index = other.index;
        this.ip = other.ip;
        this.lastTime = other.lastTime;
        this.link = other.link;
        this.localState = other.localState;
        this.lockState = other.lockState;
        this.mac = other.mac;
        this.macAddress = other.macAddress;
        this.name = other.name;
        this.ntpTime = other.ntpTime;
        this.playbackTime = other.playbackTime;
        this.port = other.port;
        this.remark = other.remark;
        this.remindStatus = other.remindStatus;
        this.reverseState = other.reverseState;
        this.sdcardState = other.sdcardState;
        this.serialNumber = other.serialNumber;
        this.shareCode = other.shareCode;
        this.shareContent = other.shareContent;
        this.shareEndTime = other.shareEndTime;
        this.shareRole = other.shareRole;
        this.shareState = other.shareState;
        this.shareStatus = other.shareStatus;
        this.shareTimeout = other.shareTimeout;
        this.shareUrl = other.shareUrl;
        this.status = other.status;
        this.subtitle = other.subtitle;
        this.tag = other.tag;
        this.thumbUrl = other.thumbUrl;
        this.timeUnit = other.timeUnit;
        this.uid = other.uid;
        this.uuid = other.uuid;
        this.version = other.version;
        this.hasDetectAbility = other.hasDetectAbility;
        this.enabled = other.enabled;
        this.ignored = other.ignored;
        this.motionDetect = other.motionDetect;
        this.online = other.online;
        this.remindRead = other.remindRead;
        this.remindable = other.remindable;
        this.shared = other.shared;
        this.sharedDevice = other.sharedDevice;
        this.supportNpvr = other.supportNpvr;
        this.configId = other.configId;
        this.configValue = other.configValue;
        this.configured = other.configured;
        this.description = other.description;
        this.hasAuthUsers = other.hasAuthUsers;
        this.hsEncrypt = other.hsEncrypt;
        this.reverseMode = other.reverseMode;
        this.timestamp = other.timestamp;
        this.ipAddress = other.ipAddress;
        this.productModel = other.productModel;
        this.typeCode = other.typeCode;
        this.alias = other.alias;
        this.baseName = other.baseName;
        this.beSharedFrom = other.beSharedFrom;
        this.category = other.category;
        this.channelAbility = other.channelAbility;
        this.channelBeSharedTo = other.channelBeSharedTo;
        this.channelOnlineState = other.channelOnlineState;
        this.channelPicUrl = other.channelPicUrl;
        this.channelType = other.channelType;
        this.deviceModel = other.deviceModel;
        this.deviceType = other.deviceType;
        this.gateway = other.gateway;
        this.location = other.location;
        this.model = other.model;
        this.paas = other.paas;
        this.productId = other.productId;
        this.publicExpire = other.publicExpire;
        this.publicToken = other.publicToken;
        this.shareName = other.shareName;
        this.ssid = other.ssid;
        // The table itself is assigned, so a putExtra on either object afterwards shows in both;
        // clone gives a separate table instead.
        this.extras = other.extras;
    }

    /**
     * A value stored with putExtra, or null.
     */
    public Object getExtra(String key) {
        // Hashtable throws NullPointerException for a null key.
        return extras.get(key);
    }

    /**
     * Whether the channel's function list names the capability.
     */
    public boolean hasCapability(DeviceInfo.Capability capability) {
        // A case-sensitive substring test on the enum constant's exact name; a null function list
        // gives false.
        return functions != null && functions.contains(capability.name());
    }

    /**
     * Stores a value under key; a null value removes the key.
     */
    public void putExtra(String key, Object value) {
        // Hashtable rejects null values, so a null value removes the entry rather than storing it.
        if (value == null) {
            extras.remove(key);
        } else {
            extras.put(key, value);
        }
    }


    @Override
    public ChannelInfo2 clone() {
        try {
            // The copy from super.clone still refers to this object's extras, so it gets a new
            // table holding the same entries; putExtra on one object then leaves the other
            // unchanged, though the stored values themselves are not copied.
            ChannelInfo2 copy = (ChannelInfo2) super.clone();
            copy.extras = new Hashtable<String,Object>(extras);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so the checked exception is wrapped in
            // AssertionError rather than declared on clone.
            throw new AssertionError(e);
        }
    }

    /** The channel's name, which list adapters show for the channel. */
    @Override
    public String toString() {
        // Gives null while no channel name has been set.
        return getName();
    }
}
