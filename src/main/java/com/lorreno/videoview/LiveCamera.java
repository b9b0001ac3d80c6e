package com.lorreno.videoview;

/**
 * The live stream of a channel of device, in streamType (0 main/HD, 1 extra/SD). Channels of one
 * device share the device, so its encryption and talk state.
 */
public class LiveCamera extends ChannelSource {
	public LiveCamera(CameraDevice device, int channelIndex, int streamType, int shareState) {
		super(null, device.getDeviceSnCode(), 0, channelIndex);
		setDevice(device);
		setEncrypted(device.isEncrypt());
		setStreamType(streamType);
		setShareState(shareState);
	}

	/** A flag is kept on the device too, where the windows read its state (talk). */
	@Override
	public void putFlag(String key, boolean value) {
		super.putFlag(key, value);
		getDevice().putBooleanProperty(key, value);
	}
}
