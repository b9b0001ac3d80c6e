package com.mm.Api;

import com.google.gson.Gson;

/**
 * A stream from an RTSP URL: live video or a device recording (playBack). An encrypted stream is
 * decrypted with psk.
 */
public class RTSPCamera extends Camera {
	public static final String CLASS_NAME = "RTSPCamera";

	private String rtspURL;
	private boolean encrypt;
	private boolean playBack;
	private String psk;

	public RTSPCamera() {
		className = CLASS_NAME;
	}

	public String getRtspURL() {
		return rtspURL;
	}

	public void setRtspURL(String rtspURL) {
		this.rtspURL = rtspURL;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public boolean isPlayBack() {
		return playBack;
	}

	public void setPlayBack(boolean playBack) {
		this.playBack = playBack;
	}

	public String getPsk() {
		return psk;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	@Override
	public String toString() {
		// The key is kept out of the string.
		return "RTSPCamera [rtspURL=" + rtspURL + ", playBack=" + playBack + "]";
	}

	@Override
	public String toJsonString() {
		return new Gson().toJson(this, this.getClass());
	}
}
