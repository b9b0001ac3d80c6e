package com.lorreno.videoview;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The device a channel belongs to. Channels of one device share it, and with it device-wide
 * states such as the talk state.
 */
public class CameraDevice {
	private final String deviceId;
	private final boolean encrypt;
	private final String deviceSnCode;
	private final Bundle properties = new Bundle();

	public CameraDevice(String deviceId, boolean encrypt, String deviceSnCode) {
		this.deviceId = deviceId;
		this.encrypt = encrypt;
		this.deviceSnCode = deviceSnCode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public String getDeviceSnCode() {
		return deviceSnCode;
	}

	public boolean isSameDevice(CameraDevice other) {
		return other != null && TextUtils.equals(deviceId, other.deviceId);
	}

	public void putBooleanProperty(String key, boolean value) {
		properties.putBoolean(key, value);
	}

	public boolean getBooleanState(String key) {
		return properties.getBoolean(key);
	}
}
