package com.lorreno.videoview.command;

import android.text.TextUtils;

import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.camera.DeviceCamera;
import com.lorreno.videoview.source.EncryptablePlaySource;

/**
 * A channel of a network device played over the network. An encrypted channel plays only with its
 * video key (the camera's password).
 */
public class NetCamera extends DeviceCamera implements BasePlaySource, EncryptablePlaySource {

	public NetCamera(String deviceSn, int channelId) {
		super(deviceSn, channelId);
	}

	public String getDeviceSn() {
		return getDeviceSnCode();
	}

	public boolean isEncrypted() {
		return isEncrypt();
	}

	@Override
	public void setEncrypted(boolean encrypted) {
		setEncrypt(encrypted);
	}

	@Override
	public String getEncryptKey() {
		return getPassword();
	}

	@Override
	public void setEncryptKey(String encryptKey) {
		setPassword(encryptKey);
	}

	/** Same kind of source for the same device channel. */
	@Override
	public boolean matches(PlaySource src) {
		if (src == this) {
			return true;
		}
		if (src == null || src.getClass() != getClass()) {
			return false;
		}
		NetCamera other = (NetCamera) src;
		return TextUtils.equals(getDeviceSn(), other.getDeviceSn()) && getChannelId() == other.getChannelId();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getDeviceSn() + "#" + getChannelId() + "]";
	}
}
