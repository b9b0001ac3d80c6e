/*
 * Holds what the app keeps about one camera channel: its position, name, online state, type,
 * storage and cloud status, sharing and remind settings, image flip and owning device, plus record
 * fields such as record id, time span, thumbnail and share data. On top of DataInfo it offers two
 * ways to copy. clone makes a new object with the same uuid and its own copy of the
 * extra-attribute table. copyFrom overwrites a fixed set of this object's fields from another
 * channel and leaves the rest unchanged.
 */
package com.android.business.entity;

import java.util.Hashtable;

public class ChannelInfo extends DataInfo implements Cloneable{
    private int index; // 1，2，3，4...
    private String name;
    private ChannelState state;
    private String backgroudImgURL;
    private ChannelType type;
    private SceneInfo.SceneState alarmState;
    private int ability;
    private int encrypt;
    private SdcardStatus sdcardStatus;
    private CloudStorageState cloudStorageState;
    private boolean isShare = false;
    private int publicExpire = 0;
    private String token;
    private RemindStatus remindStatus;
    private boolean isSharedTo = false;
    private boolean isDefaultRemindSetting;
    /**
     * Starts as None rather than null, so getOverturnStatus returns null only after
     * setOverturnStatus is passed null.
     */
    private OverturnStatus overturnStatus = OverturnStatus.None; //翻转状态
    
    /**
     * copyFrom copies neither this field nor deviceUuid, so a channel filled that way keeps its
     * own owning-device ids.
     */
    private String deviceSnCode;// 通道所属设备的序列号
    private String deviceUuid; // 通道所属设备的BusinessID
    
    public void SetPublicExpire(int publicExpire) {
        this.publicExpire = publicExpire;
    }

    public void SetToken(String token) {
        this.token = token;
    }
    
    /**
     * Returns a shallow copy: primitive fields are copied and object fields point at the same
     * objects. The exception is the extra-attribute table, which DataInfo.clone copies into a new
     * Hashtable. The uuid stays the same as the source's. If super.clone throws, the stack trace
     * is printed and null is returned, so the caller gets null back.
     */
    @Override
    public Object clone() {
        ChannelInfo stu = null;
        try{
            stu = (ChannelInfo)super.clone();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return stu;
    }

    /**
     * Overwrites the fields from index through overturnStatus, plus the attribute table, with
     * src's values. The uuid, deviceSnCode, deviceUuid and every field declared after the enums
     * keep this object's values. src must not be null, because its fields are read at once.
     */
    public void copyFrom(ChannelInfo src) {
        index = src.index;
        name = src.name;
        state = src.state;
        backgroudImgURL = src.backgroudImgURL;
        type = src.type;
        alarmState = src.alarmState;
        ability = src.ability;
        encrypt = src.encrypt;
        sdcardStatus = src.sdcardStatus;
        cloudStorageState = src.cloudStorageState;
        isShare = src.isShare;
        publicExpire = src.publicExpire;
        token = src.token;
        remindStatus = src.remindStatus;
        isSharedTo = src.isSharedTo;
        isDefaultRemindSetting = src.isDefaultRemindSetting;
        overturnStatus=src.overturnStatus;
        
        // Copies the entries into this object's own table instead of taking src's reference, so
        // later puts on one channel do not reach the other; the values themselves are shared.
        // Example: src holds {a=1} and this holds {b=2}. Because clear runs first, this ends up
        // holding {a=1} only.
        if (src.extandAttributeTable != null) {
            if (extandAttributeTable == null) {
                extandAttributeTable = new Hashtable<String, Object>();
            }
            extandAttributeTable.clear();
            extandAttributeTable.putAll(src.extandAttributeTable);
        } else {
            // If src has no table, this channel ends up with none as well, and
            // getExtandAttributeValue then returns null for every key.
            extandAttributeTable = null;
        }
    }

    public int getAbility() {
        return ability;
    }

    public SceneInfo.SceneState getAlarmState() {
        return alarmState;
    }

    public String getBackgroudImgURL() {
        return backgroudImgURL;
    }

    public CloudStorageState getCloudStorageState() {
        return cloudStorageState;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public OverturnStatus getOverturnStatus() {
        return overturnStatus;
    }

    public int getPublicExpire() {
        return publicExpire;
    }

    public RemindStatus getRemindStatus() {
        return remindStatus;
    }

    public SdcardStatus getSdcardStatus() {
        return sdcardStatus;
    }

    public ChannelState getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public ChannelType getType() {
        return type;
    }

    public boolean isDefaultRemindSetting() {
        return isDefaultRemindSetting;
    }

    public boolean isShare() {
        return isShare;
    }

    /**
     * Reads isSharedTo. isShare and isSharedTo are two separate flags, each written only through
     * its own setter.
     */
    public boolean isShareTo() {
        return isSharedTo;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public void setAlarmState(SceneInfo.SceneState alarmState) {
        this.alarmState = alarmState;
    }

    public void setBackgroudImgURL(String backgroudImgURL) {
        this.backgroudImgURL = backgroudImgURL;
    }

    public void setCloudStorageState(CloudStorageState cloudStorageState) {
        this.cloudStorageState = cloudStorageState;
    }

    public void setDefaultRemindSetting(boolean isDefaultRemindSetting) {
        this.isDefaultRemindSetting = isDefaultRemindSetting;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverturnStatus(OverturnStatus overturnStatus) {
        this.overturnStatus = overturnStatus;
    }

    public void setRemindStatus(RemindStatus remindStatus) {
        this.remindStatus = remindStatus;
    }

    public void setSdcardStatus(SdcardStatus sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }

    public void setShare(boolean isShare) {
        this.isShare = isShare;
    }

    public void setShareTo(boolean isSharedTo) {
        this.isSharedTo = isSharedTo;
    }

    public void setState(ChannelState state) {
        this.state = state;
    }

    public void setType(ChannelType type) {
        this.type = type;
    }

    /**
     * 通道的远程连接方式
     */
    public static enum StreamType {
        P2P_IN_CACHE, P2P, RTSP
    }

    public static enum SdcardStatus {
        Exception,// 卡异常
        Nor,// 正常
        Nocard,// 无卡
        Initing,// 格式化中
    }

    public static enum CloudStorageState {
        NoneOpen,// 未开启
        Fail,// 存储卡异常
        Useing,// 正常使用
        Stop,// 欠费暂停
    }

    /**
     * 通道的类型，目前有普通的摄像头通道，和球机的通道
     */
    public static enum ChannelType {
        Camera, PtzCamera,
    }

    public static enum ChannelState {
        Online, Offline, Upgrade, 
    }

    public static enum RemindStatus {
        On, Off, 
    }
    
    public static enum OverturnStatus{
        None,// 无翻转效果
        Reverse,// 翻转效果
        Normal,// 正常效果
    }

    public static enum FormatSdcardResult {
        StartRecover, NoSdcard, InRecover, AlreadyRecover, SdcardError
    }

    /**
     * These string and number fields are stored apart from the enum fields above that have related
     * names, such as channelType and type, or imageFlip and overturnStatus. No method here
     * converts between them, so setting one leaves the other unchanged.
     */
    private String alarmPlanState;

    public String getAlarmPlanState() {
        return alarmPlanState;
    }
    private String channelId;

    public String getChannelId() {
        return channelId;
    }
    private String channelType;

    public String getChannelType() {
        return channelType;
    }
    private String cloudState;

    public String getCloudState() {
        return cloudState;
    }
    private String cloudStorageStatus;

    public String getCloudStorageStatus() {
        return cloudStorageStatus;
    }
    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
    private String deviceSN;

    public String getDeviceSN() {
        return deviceSN;
    }
    private String encryptMode;

    public String getEncryptMode() {
        return encryptMode;
    }
    /**
     * Zero until setEndTime is called. Nothing ties it to startTime, so an end earlier than the
     * start is kept as given.
     */
    private long endTime;

    public long getEndTime() {
        return endTime;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String imageFlip;

    public String getImageFlip() {
        return imageFlip;
    }
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
    private String recordId;

    public String getRecordId() {
        return recordId;
    }
    /** The password a receiver of a shared record needs. */
    private String password;

    public String getPassword() {
        return password;
    }
    private String recordTime;

    public String getRecordTime() {
        return recordTime;
    }
    private String recordType;

    public String getRecordType() {
        return recordType;
    }
    /**
     * A long stored as given by setShareEndTime. It is separate from the record's own endTime and
     * from the int publicExpire.
     */
    private long shareEndTime;

    public long getShareEndTime() {
        return shareEndTime;
    }
    private String shareState;

    public String getShareState() {
        return shareState;
    }
    private String shareToken;

    public String getShareToken() {
        return shareToken;
    }
    private String shareUserId;

    public String getShareUserId() {
        return shareUserId;
    }
    private long startTime;

    public long getStartTime() {
        return startTime;
    }
    private StorageType storageType;

    public StorageType getStorageType() {
        return storageType;
    }

    /**
     * Where a record item is kept: on the device's own storage or in the public cloud.
     */
    public static enum StorageType {
        DeviceLocal, PublicCloud
    }
    private String thumbUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }
    /**
     * This flag and shared are not tied to isShare or isSharedTo above. No method here links them.
     */
    private boolean shareFrom;

    public boolean isShareFrom() {
        return shareFrom;
    }
    private boolean shared;

    public boolean isShared() {
        return shared;
    }

    public void setShareEndTime(long shareEndTime) {
        this.shareEndTime = shareEndTime;
    }
    private String shareName;

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }
    /**
     * An int kept apart from the StreamType enum declared above. Nothing here maps one to the
     * other.
     */
    private int streamType;

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Which records a record list shows: the cloud alarm records, the cloud human-detection
     * records, the cloud video messages or all the records on the device.
     */
    public static enum MessageSourceType {
        CloudAlarmMsg, CloudHeaderDetect, CloudVideoMsg, DeviceAll
    }

    /**
     * Null until setSourceType is called. copyFrom does not carry it over, and the same holds for
     * storageType and the other record fields here.
     */
    private MessageSourceType sourceType;

    public MessageSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(MessageSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    // A record item: the record's id, its time span (ms), file name and thumbnail.

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
