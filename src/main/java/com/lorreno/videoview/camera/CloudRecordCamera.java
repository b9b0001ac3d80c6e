package com.lorreno.videoview.camera;

import com.lorreno.videoview.CameraSource;

/**
 * A recording of a device channel stored in the cloud, named by its record id (or its record
 * path). recordType is the kind of cloud record (e.g. 5 for an alarm clip); region is the cloud
 * region the record is kept in, size its length in bytes and storageType the storage it was
 * listed under, as the app names it.
 */
public class CloudRecordCamera extends CameraSource {
	private String recordId;
	private int recordType;
	private String recordPath;
	private String region;
	private long size;
	private Enum<?> storageType;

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

	public String getRecordPath() {
		return recordPath;
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Enum<?> getStorageType() {
		return storageType;
	}

	public void setStorageType(Enum<?> storageType) {
		this.storageType = storageType;
	}

	/** Where playback starts, in seconds into the record. */
	public void setOffsetTime(int offsetTime) {
		setOffset(offsetTime);
	}
}
