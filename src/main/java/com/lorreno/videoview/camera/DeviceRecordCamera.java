package com.lorreno.videoview.camera;

import com.lorreno.videoview.CameraSource;

/**
 * A recording kept on the device (its SD card or NVR disk). With byTime, or without a file name,
 * the time range is played from startTime: the screens pass the point to start from as startTime
 * and, as offset, how far (seconds) that point lies into the record, so the offset adds nothing.
 * A named file (byTime false) is played from offset seconds into the file.
 */
public class DeviceRecordCamera extends CameraSource {
	private String fileName;
	private boolean byTime;

	public DeviceRecordCamera(String deviceSn, int channelId, String fileName, long startTime, long endTime,
							  boolean byTime, String encryptKey, int offset) {
		super(deviceSn, channelId, startTime, endTime, offset);
		this.fileName = fileName;
		this.byTime = byTime;
		setEncryptKey(encryptKey);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isByTime() {
		return byTime;
	}

	@Override
	public long getPlayStartTime() {
		return byTime || fileName == null || fileName.isEmpty() ? getStartTime() : super.getPlayStartTime();
	}
}
