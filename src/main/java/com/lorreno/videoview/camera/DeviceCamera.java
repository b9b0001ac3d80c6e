/*
 * Abstract holder of a device channel's identity, which subclasses reuse. The constructor fixes
 * the serial number and channel, while product and share state are filled in afterwards through
 * setters.
 */
package com.lorreno.videoview.camera;

import com.lorreno.videoview.command.PlayChannelInfo;

/**
 * A channel of a device: its serial number (sn code), channel number, product and share state.
 */
public abstract class DeviceCamera extends EncryptCamera implements PlayChannelInfo {
	private String deviceSnCode;
	private int channelId;
	private String productId;
	private int shareState;

	/**
	 * productId stays null and shareState stays 0 until their setters are called.
	 */
	public DeviceCamera(String deviceSnCode, int channelId) {
		this.deviceSnCode = deviceSnCode;
		this.channelId = channelId;
	}

	public String getDeviceSnCode() {
		return deviceSnCode;
	}

	public void setDeviceSnCode(String deviceSnCode) {
		this.deviceSnCode = deviceSnCode;
	}

	/**
	 * This getter also meets the PlayChannelInfo contract, so command code can read the channel.
	 */
	@Override
	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getShareState() {
		return shareState;
	}

	public void setShareState(int shareState) {
		this.shareState = shareState;
	}
}
