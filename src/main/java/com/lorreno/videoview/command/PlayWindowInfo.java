package com.lorreno.videoview.command;

/**
 * A device channel played through the SDK: the handle names the device connection the SDK reports
 * errors under (the device serial number unless set).
 */
public class PlayWindowInfo extends NetCamera {
	private String handle;

	public PlayWindowInfo(String deviceSn, int channelId) {
		super(deviceSn, channelId);
	}

	public String getHandle() {
		return handle != null ? handle : getDeviceSn();
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}
}
