package com.lorreno.videoview.command;

import com.lorreno.videoview.camera.DeviceRecordCamera;

/**
 * An alarm recording kept on the device (not in the public cloud), its device, channel and time
 * range set after the source is made. With a file name (devices that play back by file name) it
 * plays from fileOffset seconds into that file; without one, the range from startTime.
 */
public class LocalPlaySource extends DeviceRecordCamera {
	public LocalPlaySource() {
		super(null, 0, null, 0, 0, false, null, 0);
	}

	public void setDeviceId(String deviceId) {
		setDeviceSnCode(deviceId);
	}

	public void setChannelIndex(int channelIndex) {
		setChannelId(channelIndex);
	}

	public int getFileOffset() {
		return getOffset();
	}

	public void setFileOffset(int fileOffset) {
		setOffset(fileOffset);
	}
}
