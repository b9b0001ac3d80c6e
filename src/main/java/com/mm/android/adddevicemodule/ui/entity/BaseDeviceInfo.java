/*
 * Holds the name, value and extra strings that the parsing subclasses fill; each starts as an
 * empty string, so an unparsed field reads as "".
 */
package com.mm.android.adddevicemodule.ui.entity;

public class BaseDeviceInfo {
	private String name = "";
	private String value = "";
	private String extra = "";
	private String tag = "";

	public BaseDeviceInfo() {
	}

	public BaseDeviceInfo(String tag) {
	}

	public String getName() {
		return name;
	}
	public void setName(String sn) {
		this.name = sn;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String dt) {
		this.value = dt;
	}
	
}
