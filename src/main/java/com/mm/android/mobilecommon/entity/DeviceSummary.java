/*
 * Carries a short description of one device as plain strings: id, type, name, model, serial
 * number, location, alias and IP address.
 */
package com.mm.android.mobilecommon.entity;

public class DeviceSummary extends BaseEntity {

	/**
	 * id and serial have setters but no getters in this class.
	 */
	private String id;
	private String type;
	private String name;
	private String model;
	private String serial;
	private String location;


	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocation() {
		return location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setLocation(String location) {
		this.location = location;
	}

    /**
     * alias and ipAddress have getters but no setters in this class, so within it they stay null.
     */
    private String alias;
    private String ipAddress;

    public String getAlias() {
        return alias;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getModel() {
        return model;
    }
}
