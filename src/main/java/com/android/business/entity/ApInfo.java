/*
 * Holds one access point's identity, the device it belongs to, its firmware state and its arming
 * state. It implements BaseInfo so it can sit in the device list beside other item kinds, and
 * Serializable so it can be passed whole. Each of the fifteen fields has a getter and a setter;
 * the flags are read through canUpgrade and hasDefence.
 */
package com.android.business.entity;

import java.io.Serializable;

/**
 * An alarm access point (sensor) of a gateway device.
 */
public class ApInfo implements BaseInfo, Serializable {
    private String uuid;
    private String apId;
    private String name;
    private String snCode;
    private String apType;
    private String version;
    private String latestVersion;
    /**
     * The owning device is named twice, by uuid and by serial number; the two setters are
     * independent and nothing here keeps them consistent.
     */
    private String deviceUuid;
    private String deviceSnCode;
    private Status status;
    /**
     * Two separate arming fields: the on/off switch enum and the defence flag are set
     * independently, so neither is derived from the other.
     */
    private Switch defenceSwitch;
    private boolean defence;
    /**
     * Whether an upgrade is possible is stored as given, not computed from version and
     * latestVersion; upgradeUrl and upgradeDescription are likewise plain values set alongside it.
     */
    private boolean canUpgrade;
    private String upgradeUrl;
    private String upgradeDescription;

    /**
     * Constants are lower case, so name() yields online or offline exactly as spelled here.
     */
    public enum Status {
        online, offline
    }

    /**
     * Lower-case constants as well, so name() gives on or off; a null field means no switch state
     * was set.
     */
    public enum Switch {
        on, off
    }
    public boolean canUpgrade() {
        return canUpgrade;
    }

    public String getUuid() {
        return uuid;
    }

    public String getApId() {
        return apId;
    }

    public String getName() {
        return name;
    }

    public String getSnCode() {
        return snCode;
    }

    public String getApType() {
        return apType;
    }

    public String getVersion() {
        return version;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public Status getStatus() {
        return status;
    }

    public Switch getDefenceSwitch() {
        return defenceSwitch;
    }

    public boolean hasDefence() {
        return defence;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setDefenceSwitch(Switch defenceSwitch) {
        this.defenceSwitch = defenceSwitch;
    }

    public void setDefence(boolean defence) {
        this.defence = defence;
    }

    public void setCanUpgrade(boolean canUpgrade) {
        this.canUpgrade = canUpgrade;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }
}
