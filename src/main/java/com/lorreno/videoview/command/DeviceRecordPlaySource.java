package com.lorreno.videoview.command;

import com.lorreno.videoview.camera.DeviceRecordCamera;

/**
 * A recording on the device, its device, channel and time range set after the source is made;
 * deviceRecord tells a recording on the device's own storage from one it keeps elsewhere.
 */
public class DeviceRecordPlaySource extends DeviceRecordCamera {
	private boolean deviceRecord;

	public DeviceRecordPlaySource() {
		super(null, 0, null, 0, 0, false, null, 0);
	}

	public void setDeviceRecord(boolean deviceRecord) {
		this.deviceRecord = deviceRecord;
	}
}
