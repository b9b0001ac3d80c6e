/*
 * Holds one device as the app shows it: its serial number (also its device id), network details,
 * model, firmware, category, type, online and share state, and a raw string of ability names.
 * Ability checks reach hasFunction through supportsFunction and hasAbility, using the FunctionType
 * constant's name. usesStateFunctions reads channelType to tell callers whether to check abilities
 * here or on each channel's DeviceState. Several string fields start with display text instead of
 * null.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class DeviceInfo2 extends BaseEntity {

	public enum DeviceOnlineState {
		Online, Offline, Upgrade;
	}

	public enum DeviceCategory {
		UNKNOWN,
		NVR,
		DVR,
		HCVR,
		IPC,
		SD,
		IHG,
		ARC;
	}

	/**
	 * Each constant carries a string from getValue, but many carry an empty one, so only name()
	 * tells those constants apart.
	 */
	public enum DeviceType {
		@Deprecated
		CameraAlarm(""),
		UNKNOWN(""),
		IPC(""),
		IPC_KW12W(""),// KW12W
		IPC_HFW(""),// HFW
		IPC_HDW(""),// HDW
		IPC_TC1(""),
		IPC_TK1(""),
		IPC_TC3(""),
		IPC_TK3(""),
		CE_TC5S(""),// cetc5s
		IPDOME(""),
		NVR(""),
		DVR(""),
		HDVR(""),
		BOX(""),
		SWITCH(""),
		JACK(""),
		INFRARED_SENSOR(""),// 红外
		MOVE_SENSOR(""),
		HCVR(""),//混合设备
		G1(""),
		WP2("WP2"),
		WP3("WP3"),
		WM1("WM1"),
		WD1("WD1"),
		WR1("WR1"),
		WE1("WE1"),
		LOCK("K4S"),

		WL1("WL1"),
		WS1("WS1"),
		DEFENCE("defence"),
		CURTAINSENSOR("curtainsensor"),//窗帘传感器
		ALARMBELL("alarmbell"),//声光报警器
		MAGNETOMER("magnetomer"),
		MOBILESENSOR("mobilesensor"),
		URGENCYBUTTON("urgencybutton"),
		SMARLOCK("smarlock"),//智能锁
		WATERDETECTOR("waterdetector"),//水浸
		SMOKEDETECTOR("smokedetector"),//烟感
		DB10("DB10");

		private String value = "";

		DeviceType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum ShareState {
		Unknown, Open, Close;
	}

	public static enum AiFunction {
		smartLocate,
		smartTrack,
		localRecord,// 本地录像
		regularCruise,// 定时巡航
		motionDetect,// 移动侦测
		headerDetect;// 人头检测
	}

	public enum FunctionType {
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
		BreathingLight,
		PlaybackByFilename,
		LocalStorage,
		RegCode,
		RemoteControl,
        Panorama, //前端全景图片预览
        RD,
        SLAlarm, //声光报警联动闪灯
        CK,
        AudioEncodeOff,
        MDS,
        MDW,
        HeaderDetect, //人头侦测
        SR,
        AGWDisarm,
        CollectionPoint,//前端采集点统计
        TimedCruise,//定期巡航
        SmartTrack, //智能跟踪
        SmartLocate, //智能定位
        LocalRecord, //本地录像
        XUpgrade,
        Auth,
        NumberStat, //人数统计
        UnsupportLiveShare,
	}

	public enum DeviceShareField {
		ShareUserName,
		ShareUserNcikName,
		ShareFunctions,
		ShareUserIcon,
		ShareTime;
	}

	/**
	 * alias, ipAddress, model and location start with display text, so their getters return a
	 * non-null string until a setter stores something else, null included.
	 */
	private String alias = "N/A";

	private boolean enabled;
	/**
	 * One string of ability names, searched as text by hasFunction rather than split into a list.
	 */
	private String functions;
	private String ip;
	private String ipAddress = "--";
	private String mac;
	private String serialNumber;

	private DeviceCategory category;

	private DeviceType deviceType;
	private DeviceOnlineState onlineState;
	private ShareState shareState;
	private int channelType;// 1单通道
	private int port;
	private String model = "--";
	private String gateway;
	private String ssid;
	/**
	 * flag has a getter but no setter in this class, so within it flag stays 0.
	 */
	private int flag;
	private int state;// 1 or 2 shared from another user, 4 the user's own device
	private boolean online;
	private boolean shared;
	private String name;
	private String firmware;

	private String location = "未知位置";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setCategory(DeviceCategory category) {
		this.category = category;
	}

	public DeviceInfo2() {
	}

	public void setOnlineState(DeviceOnlineState onlineState) {
		this.onlineState = onlineState;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setShareState(ShareState shareState) {
		this.shareState = shareState;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	/**
	 * Passes the constant's name, so FunctionType.PTZ looks for the text "PTZ" in functions.
	 */
	public boolean supportsFunction(FunctionType function) {
		return hasFunction(function.name());
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getIp() {
		return ip;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setFunctions(String functions) {
		this.functions = functions;
	}

	public DeviceOnlineState getOnlineState() {
		return onlineState;
	}

	/**
	 * 是否有指定的功能
	 */
	public boolean hasFunction(String name) {
		// A null or empty list gives false; otherwise it is a substring test, so "AGW" is found in
		// a list that holds only "AGWDisarm".
		return TextUtils.isEmpty(functions) ? false : functions.contains(name);
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getPort() {
		return port;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public ShareState getShareState() {
		return shareState;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getAlias() {
		return alias;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getModel() {
		return model;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getLocation() {
		return location;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	/**
	 * uuid is declared in BaseEntity, not here, and this class has no getter for it.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean isShared() {
		return shared;
	}

	public DeviceCategory getCategory() {
		return category;
	}

	public String getMac() {
		return mac;
	}

	public String getGateway() {
		return gateway;
	}

	public String getSsid() {
		return ssid;
		
	}

	public int getFlag() {
		return flag;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getFirmware() {
		return firmware;
	}

	/**
	 * Only the value 1 counts: the default 0, or 2, both give false.
	 */
	public boolean isSingleChannel(){
		return channelType == 1;
	}

    /**
     * A multi-channel device (an NVR, say) keeps its abilities per channel, in each channel's
     * DeviceState; a single-channel camera keeps them in its own function list.
     */
    public boolean usesStateFunctions() {
        // For example channelType 4 gives isSingleChannel false, so this returns true and
        // abilities are read per channel; channelType 1 gives false.
        return !isSingleChannel();
    }

    /** The online state as a number: 0 online, 1 offline, 2 upgrading. */
    public int getStatus() {
        // Throws NullPointerException if setOnlineState was never called, and reordering the enum
        // constants changes these numbers.
        return onlineState.ordinal();
    }

    /**
     * Gives the same answer as supportsFunction; both end in hasFunction's substring test.
     */
    public boolean hasAbility(FunctionType function) {
        return supportsFunction(function);
    }

    /** The device id is its serial number. */
    public String getDeviceId() {
        return serialNumber;
    }

    /**
     * Goes through setModel, so both setters write the one field that getModel returns.
     */
    public void setDeviceModel(String model) {
        setModel(model);
    }
}
