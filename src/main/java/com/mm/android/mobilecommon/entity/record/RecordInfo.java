/*
 * Holds one record's duration, name, path and thumbnail as plain fields; name can be set but has
 * no getter here.
 */
package com.mm.android.mobilecommon.entity.record;

import com.mm.android.mobilecommon.entity.BaseEntity;

public class RecordInfo extends BaseEntity {

	/**
	 * A long whose unit this class does not fix; it is only stored and returned.
	 */
	private long duration;
	private String name;
	private String path;
	private String thumbnail;

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
