/*
 * Holds network fields such as ssid, bbid, auth mode, signal and link status, along with a long
 * list of other strings, numbers and flags on the same object. No setter checks its value. The one
 * computed read is getIntensity, which parses the signal string into an int. Primitive fields
 * start at 0 or false and object fields at null until a setter runs.
 */
package com.android.business.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping any field changes it, and an instance serialized under the old shape then
 * fails to deserialize with InvalidClassException.
 */
public class WifiInfo implements Serializable {
    private String auth;
    private String authMode;
    private String bbid;
    /**
     * Stays 0 until setLinkStatus runs; no range or set of allowed values is enforced.
     */
    private int linkStatus;
    private String passwrod;
    private String ssid;
    private String password;
    private String activeTime;
    /**
     * alarmMsg, configure, videoMonitor and videoRecord start false and each has both a getter and
     * a setter.
     */
    private boolean alarmMsg;
    private boolean configure;
    private String opreation;
    private String user;
    private boolean videoMonitor;
    private boolean videoRecord;
    private String acceptUsername;
    private String accountId;
    private String accountName;
    private String action;
    private String alarmMessageType;
    private String alias;
    private String apkUrl;
    private String backgroudThumbUrl;
    private String baseVersion;
    /**
     * The begin hour, minute and second are separate ints with no range check, so a value such as
     * 25 or -1 is kept as given. Nothing here keeps them in step with beginTime.
     */
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    /**
     * A long that starts at 0; nothing here converts it to or from the hour, minute and second
     * fields.
     */
    private long beginTime;
    private String capabilitys;
    private String channelId;
    private String clientId;
    private String clientName;
    private String clientType;
    private String cloudUrl;
    private String content;
    private String coverUrl;
    private String data;
    private String desc;
    private String description;
    private String deviceId;
    private String deviceType;
    private String enable;
    private String encryptionType;
    /**
     * These mirror the begin parts: separate unchecked ints, kept apart from endTime.
     */
    private int endHour;
    private int endMinute;
    private int endSecond;
    /**
     * Nothing here checks that endTime comes after beginTime or startTime.
     */
    private long endTime;
    private String eventType;
    /**
     * A single String, unlike the keyed map UserInfo keeps under a similar name.
     */
    private String extandAttributeValue;
    private String fileId;
    private String fileKey;
    private String fileName;
    private String fileType;
    private String fileUrl;
    private String icon;
    private String iconUrl;
    private long id;
    private String ip;
    private long lastTime;
    private String lastVersion;
    private long localDate;
    private String logo;
    private String mode;
    private String modelName;
    private String month;
    private String name;
    private String nickname;
    private String operation;
    private long originalTime;
    private String owner;
    private String page;
    private String pageUrl;
    private String period;
    private String picUrl;
    private String picurlArray;
    private int progress;
    private String publicExpire;
    private boolean readType;
    private String refLocation;
    private String repeatWeek;
    private String sceneState;
    private String sender;
    private String serverIp;
    /**
     * Any int is stored, including values outside the port range 0 to 65535.
     */
    private int serverPort;
    /**
     * Kept exactly as setSignal received it, spaces included; only getIntensity trims and parses
     * it.
     */
    private String signal;
    private long startTime;
    private String state;
    private String status;
    private String strategiesElement;
    private long strategyId;
    private String thumbKey;
    private String thumbUrl;
    private long time;
    private String timeLeft;
    private String timestamp;
    private String title;
    private String token;
    /**
     * Like progress and unReadCount, an unchecked int that starts at 0.
     */
    private int total;
    private String type;
    private int unReadCount;
    private String updateInfo;
    private String upgradeDescribe;
    private long uploadTime;
    private String url;
    private String urls;
    private String username;
    private String version;

    public String getAuth() {
        return auth;
    }

    public String getAuthMode() {
        return authMode;
    }

    public String getBbid() {
        return bbid;
    }

    /** The signal strength (0 to 5) the device reports for the network. */
    public int getIntensity() {
        // Null or "" gives 0. Otherwise the string is trimmed and parsed, so " 4 " gives 4. A
        // string of only spaces is not empty, trims to "", and makes parseInt throw
        // NumberFormatException. Any non-numeric text such as "-60dBm", or a number past the int
        // range such as "3000000000", throws the same way. The parsed number is returned
        // unclamped, so "7" gives 7 and "-3" gives -3.
        return signal == null || signal.isEmpty() ? 0 : Integer.parseInt(signal.trim());
    }

    public int getLinkStatus() {
        return linkStatus;
    }

    public String getPasswrod() {
        return passwrod;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Overwrites linkStatus with no check; getLinkStatus returns exactly this value.
     */
    public void setLinkStatus(int linkStatus) {
        this.linkStatus = linkStatus;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public boolean getAlarmMsg() {
        return alarmMsg;
    }

    public boolean getConfigure() {
        return configure;
    }

    public String getOpreation() {
        return opreation;
    }

    public String getUser() {
        return user;
    }

    public boolean getVideoMonitor() {
        return videoMonitor;
    }

    public boolean getVideoRecord() {
        return videoRecord;
    }

    public void setAcceptUsername(String acceptUsername) {
        this.acceptUsername = acceptUsername;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public void setAlarmMsg(boolean alarmMsg) {
        this.alarmMsg = alarmMsg;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setBbid(String bbid) {
        this.bbid = bbid;
    }

    public void setBeginHour(int beginHour) {
        this.beginHour = beginHour;
    }

    public void setBeginMinute(int beginMinute) {
        this.beginMinute = beginMinute;
    }

    public void setBeginSecond(int beginSecond) {
        this.beginSecond = beginSecond;
    }

    /**
     * Stores the raw long; the begin hour, minute and second fields are not updated from it.
     */
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCapabilitys(String capabilitys) {
        this.capabilitys = capabilitys;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setConfigure(boolean configure) {
        this.configure = configure;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setEncryptionType(String encryptionType) {
        this.encryptionType = encryptionType;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Replaces the single String; there is no key, so a second call overwrites the first value.
     */
    public void setExtandAttributeValue(String extandAttributeValue) {
        this.extandAttributeValue = extandAttributeValue;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setLocalDate(long localDate) {
        this.localDate = localDate;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOriginalTime(long originalTime) {
        this.originalTime = originalTime;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicurlArray(String picurlArray) {
        this.picurlArray = picurlArray;
    }

    /**
     * Stored as given, with no clamping to any range.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPublicExpire(String publicExpire) {
        this.publicExpire = publicExpire;
    }

    public void setReadType(boolean readType) {
        this.readType = readType;
    }

    public void setRefLocation(String refLocation) {
        this.refLocation = refLocation;
    }

    public void setRepeatWeek(String repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public void setSceneState(String sceneState) {
        this.sceneState = sceneState;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * Accepts any int, with no check against the port range.
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * Accepts any text, null included. A value that is not a whole number is stored here without
     * complaint and fails only later, when getIntensity parses it.
     */
    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStrategiesElement(String strategiesElement) {
        this.strategiesElement = strategiesElement;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public void setThumbKey(String thumbKey) {
        this.thumbKey = thumbKey;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Stores the raw long as given; no unit or time zone is applied.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Any int is kept, negative counts included.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setUpgradeDescribe(String upgradeDescribe) {
        this.upgradeDescribe = upgradeDescribe;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoMonitor(boolean videoMonitor) {
        this.videoMonitor = videoMonitor;
    }

    public void setVideoRecord(boolean videoRecord) {
        this.videoRecord = videoRecord;
    }
}
