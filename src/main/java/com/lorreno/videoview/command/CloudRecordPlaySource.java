package com.lorreno.videoview.command;

import com.lorreno.videoview.camera.CloudRecordCamera;

/**
 * A cloud recording played from the record list.
 */
public class CloudRecordPlaySource extends CloudRecordCamera {
	public CloudRecordPlaySource(String deviceSn, int channelId) {
		super(deviceSn, channelId);
	}
}
