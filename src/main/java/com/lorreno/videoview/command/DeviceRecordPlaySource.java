package com.lorreno.videoview.command;

import com.lorreno.videoview.camera.DeviceRecordCamera;

/**
 * A recording on the device named by its file, set after the source is made.
 */
public class DeviceRecordPlaySource extends DeviceRecordCamera {
	public DeviceRecordPlaySource() {
		super(null, 0, null, 0, 0, false, null, 0);
	}
}
