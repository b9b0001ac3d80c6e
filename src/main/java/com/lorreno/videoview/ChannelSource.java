package com.lorreno.videoview;

import com.lorreno.videoview.command.PlayWindowInfo;
import com.lorreno.videoview.source.DevicePlaySource;

/**
 * The live stream of a device channel, shown in a cell window. streamType 0 is the main (HD)
 * stream, 1 the extra (SD) stream.
 */
public class ChannelSource extends PlayWindowInfo implements DevicePlaySource {
	private final StreamItem streamItem;
	private final int decoderIndex;
	private int streamType = 1;
	private CameraDevice device;
	private String code;
	private String userName;
	private String password;
	private int talkMode;
	private String talkUrl;
	private boolean nvr;
	private boolean voiceSelected;

	public ChannelSource(StreamItem streamItem, String deviceId, int decoderIndex, int channelId) {
		super(deviceId, channelId);
		this.streamItem = streamItem;
		this.decoderIndex = decoderIndex;
		this.device = new CameraDevice(deviceId, false, deviceId);
	}

	public StreamItem getStreamItem() {
		return streamItem;
	}

	/** The tag WindowGroupImpl.findWindowByTag looks channels up by: device and channel. */
	public String getGuid() {
		return getDeviceSn() + "$" + getChannelId();
	}

	public int getDecoderIndex() {
		return decoderIndex;
	}

	public String getDeviceId() {
		return getDeviceSn();
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public CameraDevice getDevice() {
		return device;
	}

	public void setDevice(CameraDevice device) {
		this.device = device;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** The device account's user name. */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	/** Below 2 the device talks through the SDK's own talk; from 2 on through a talk URL. */
	public int getTalkMode() {
		return talkMode;
	}

	public void setTalkMode(int talkMode) {
		this.talkMode = talkMode;
	}

	public String getTalkHandle() {
		return getHandle();
	}

	public int getTalkChannel() {
		return getChannelId();
	}

	public String getTalkUrl() {
		return talkUrl;
	}

	public void setTalkUrl(String talkUrl) {
		this.talkUrl = talkUrl;
	}

	public boolean isNvr() {
		return nvr;
	}

	public void setNvr(boolean nvr) {
		this.nvr = nvr;
	}

	/** Whether the device's voice (talk) port is switched on. */
	public void setVoiceSelected(boolean voiceSelected) {
		this.voiceSelected = voiceSelected;
	}
}
