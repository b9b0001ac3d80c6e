/*
 * Models a device or access point as a mutable bean that screens read and fill through getters and
 * setters. Three getters fall back to another field when their own is null: getNewVersion to
 * ownerName, getVersion to location, and getUuid to a key built from name and ipAddress. copyFrom
 * overwrites all 25 fields from another instance, and clone makes a shallow copy. hasCapability
 * searches the switchFlags text for a capability's constant name.
 */
package com.android.business.model;

import com.android.business.devicemap.DeviceDataConverter;

public class Device extends BaseModel implements Cloneable {

    public enum OnlineState {
        offline, online
    }

    public enum SwitchState {
        off, on
    }

    /**
     * Read by both getConnectState and getProductModel, so either getter returns the same
     * ProductModel.
     */
    private DeviceInfo.ProductModel connectState;
    private String description;
    private String groupName;
    private String ipAddress;
    private String location;
    private String macAddress;
    private String model;
    private String name;
    /**
     * copyFrom is the only code in this class that assigns this field, so on a fresh object it
     * stays null and getNewVersion returns ownerName.
     */
    private String newVersion;
    private OnlineState onlineState;
    private String ownerName;
    private String serialNumber;
    private SwitchState switchState;
    /**
     * Like newVersion, only copyFrom sets this field; while it is null, getUuid computes the key
     * anew on each call.
     */
    private String uuid;
    /**
     * Only copyFrom sets this field; while it is null, getVersion returns location.
     */
    private String version;
    private boolean favorite;
    /**
     * This flag is kept apart from onlineState; setOnline and setOnlineState each change only
     * their own field, so the two can disagree.
     */
    private boolean online;
    private String firmware;
    private String localState;
    private String remark;
    private String subtitle;
    private String typeCode;
    private String uid;
    private boolean shared;
    /**
     * Free text that hasCapability searches by substring; null means no capability matches.
     */
    private String switchFlags;

    public DeviceInfo.ProductModel getConnectState() {
        return connectState;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLocation() {
        return location;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    /** The newer firmware version, which the device list stores through setOwnerName. */
    public String getNewVersion() {
        // Example: after setOwnerName("2.1") on a fresh object, newVersion is null, so this
        // returns "2.1".
        return newVersion != null ? newVersion : ownerName;
    }

    public OnlineState getOnlineState() {
        return onlineState;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Returns the same field as getConnectState.
     */
    public DeviceInfo.ProductModel getProductModel() {
        return connectState;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public SwitchState getSwitchState() {
        return switchState;
    }

    /**
     * The access point's key in the cache: its device's key (stored through setName) and its id
     * (stored through setIpAddress).
     */
    public String getUuid() {
        // Because the fallback is computed on each call, a later setName or setIpAddress changes
        // the key returned here until a non-null uuid is copied in.
        return uuid != null ? uuid : DeviceDataConverter.buildUuid(name, ipAddress);
    }

    /** The firmware version, which the device list stores through setLocation. */
    public String getVersion() {
        // Example: after setLocation("1.0.3") with version still null, this returns "1.0.3".
        return version != null ? version : location;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isOnline() {
        return online;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOnlineState(OnlineState onlineState) {
        this.onlineState = onlineState;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getLocalState() {
        return localState;
    }

    public String getRemark() {
        return remark;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getUid() {
        return uid;
    }

    public boolean isShared() {
        return shared;
    }

    public void setConnectState(DeviceInfo.ProductModel connectState) {
        this.connectState = connectState;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLocalState(String localState) {
        this.localState = localState;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSwitchFlags(String switchFlags) {
        this.switchFlags = switchFlags;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Takes every field of other.
     */
    public void copyFrom(Device other) {
        // Reads other's fields directly, so a null other throws NullPointerException at this line
        // before any field is changed. References are shared, not copied; the fields are strings,
        // enums and primitives.
        this.connectState = other.connectState;
        this.description = other.description;
        this.groupName = other.groupName;
        this.ipAddress = other.ipAddress;
        this.location = other.location;
        this.macAddress = other.macAddress;
        this.model = other.model;
        this.name = other.name;
        this.newVersion = other.newVersion;
        this.onlineState = other.onlineState;
        this.ownerName = other.ownerName;
        this.serialNumber = other.serialNumber;
        this.switchState = other.switchState;
        this.uuid = other.uuid;
        this.version = other.version;
        this.favorite = other.favorite;
        this.online = other.online;
        this.firmware = other.firmware;
        this.localState = other.localState;
        this.remark = other.remark;
        this.subtitle = other.subtitle;
        this.typeCode = other.typeCode;
        this.uid = other.uid;
        this.shared = other.shared;
        this.switchFlags = other.switchFlags;
    }

    /**
     * Whether the access point's capability list (switchFlags) names the capability.
     */
    public boolean hasCapability(DeviceInfo.Capability capability) {
        // This is a plain substring test, not a list lookup: with switchFlags "XY,Z", a capability
        // whose constant name is "X" also matches. A null capability throws NullPointerException
        // only when switchFlags is non-null.
        return switchFlags != null && switchFlags.contains(capability.name());
    }

    /**
     * Sets the enable switch of the access point (the name is the one its callers use).
     */
    public void hasSwitchFlag(SwitchState switchState) {
        // This method returns nothing and writes switchState, which getSwitchState then returns.
        this.switchState = switchState;
    }



    @Override
    public Device clone() {
        try {
            // Object.clone copies every field into a new Device and shares the references. The
            // AssertionError path cannot run, because the class implements Cloneable.
            return (Device) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
