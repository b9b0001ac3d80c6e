/*
 * Holds the state of one channel of a device: its device's serial number, channel number, access
 * mode, storage card state, cloud state, online state, share type and its own ability list. For a
 * multi-channel device DeviceInfo2.usesStateFunctions points callers here for ability checks,
 * which use the same substring test as DeviceInfo2.hasFunction. Several getters are second names
 * for one field, such as getDeviceSn, getDeviceSnCode and getDeviceId, which all return
 * serialNumber.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class DeviceState extends BaseEntity {

	public static enum AccessMode {
		None, Reverse, Normal;
	}

	public static enum InitState {
		Exception,
		Nor,
		Nocard,
		Initing;
	}

	public static enum OpenState {
		NoneOpen,
		Fail,
		Useing,
		Stop;
	}

	public static enum OnlineState {
		Online, Offline, Upgrade;
	}

	public static enum ShareType {
		Both, Shared, Authoritied, Owner;
	}

	/**
	 * Starts at None rather than null, so getAccessMode returns null only after
	 * setAccessMode(null).
	 */
	private AccessMode accessMode = AccessMode.None;// 连接方式

	private int channelNum;// 通道数

	private boolean enabled = false;// 设备状态

	private String firmware;// 固件版本

	private String functions;// 功能支持

	/**
	 * initState, onlineState, openState and shareType have no default and stay null until set.
	 */
	private InitState initState;// 初始状态

	private String ip;
	private int port;
	private String mac;

	/**
	 * Starts at 0; this class stores and returns it without reading it.
	 */
	private long lastTime = 0;// 上次更新时间
	private OnlineState onlineState;// 在线状态
	private OpenState openState;// 打开状态
	/**
	 * Only stored and returned; nothing in this class sorts by it.
	 */
	private int sequence;// 排个序
	private String serialNumber;// 序列号
	private ShareType shareType;// 共享状态(对自己而言)
	/**
	 * Held apart from firmware; neither setter touches the other field.
	 */
	private String version;

	public DeviceState() {
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setOnlineState(OnlineState onlineState) {
		this.onlineState = onlineState;
	}

	public void setOpenState(OpenState openState) {
		this.openState = openState;
	}

	public void setAccessMode(AccessMode accessMode) {
		this.accessMode = accessMode;
	}

	public void setInitState(InitState initState) {
		this.initState = initState;
	}

	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean supportsFunction(DeviceInfo2.FunctionType function) {
		// Uses DeviceInfo2's FunctionType. A null or empty list gives false; otherwise the
		// constant's name is matched as a substring, so AGW is found when only AGWDisarm is
		// listed.
		return TextUtils.isEmpty(functions) ? false : functions.contains(function.name());
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}

	/**
	 * uuid is declared in BaseEntity, not here.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setFunctions(String functions) {
		this.functions = functions;
	}

	public OnlineState getOnlineState() {
		return onlineState;
	}


	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public int getPort() {
		return port;
	}

	public InitState getInitState() {
		return initState;
	}

	public AccessMode getAccessMode() {
		return accessMode;
	}

	public OpenState getOpenState() {
		return openState;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public long getLastTime() {
		return lastTime;
	}

	public String getFirmware() {
		return firmware;
	}

    public String getDeviceSn() {
        return serialNumber;
    }

    public String getDeviceSnCode() {
        return serialNumber;
    }

    public boolean hasFunction(DeviceInfo2.FunctionType function) {
        // Same result as supportsFunction.
        return supportsFunction(function);
    }

    /** The device the channel belongs to, by its serial number. */
    public String getDeviceId() {
        return serialNumber;
    }

    /** The channel's number on its device. */
    public int getChannelIndex() {
        return channelNum;
    }

    /** The cloud storage state of the channel. */
    public OpenState getCloudState() {
        return openState;
    }

    /** The storage card state of the channel (Nocard when there is none). */
    public InitState getSdCardState() {
        return initState;
    }

    /** Whether the channel was shared to this user rather than owned. */
    public boolean isShared() {
        // A null shareType or Owner gives false; Both, Shared and Authoritied give true.
        return shareType != null && shareType != ShareType.Owner;
    }
}
