package com.lorreno.videoview.camera;

import com.lorreno.videoview.CameraSource;

/**
 * A recording of a device channel stored in the cloud, named by its record id. recordType is the
 * kind of cloud record (e.g. 5 for an alarm clip).
 */
public class CloudRecordCamera extends CameraSource {
	private String recordId;
	private int recordType;

	public CloudRecordCamera(String deviceSn, int channelId) {
		super(deviceSn, channelId);
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
}
