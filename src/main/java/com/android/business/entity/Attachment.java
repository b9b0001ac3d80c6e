/*
 * Plain model for an attachment: its type as a DeviceInfo.UnlockMethod value, a url and a title,
 * each read and written through a matching getter and setter with no checks.
 */
package com.android.business.entity;

import com.android.business.model.BaseModel;
import com.android.business.model.DeviceInfo;

public class Attachment extends BaseModel {

	/**
	 * 配件类型
	 */
	private DeviceInfo.UnlockMethod type;
	private String url;
	/**
	 * 配件名字
	 */
	private String title;


	public DeviceInfo.UnlockMethod getType() {
		return type;
	}

	public void setType(DeviceInfo.UnlockMethod type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
