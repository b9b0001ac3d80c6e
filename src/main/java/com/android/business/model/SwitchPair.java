/*
 * Two labelled on/off switches, each made of a switch state and a label. A second set of readers
 * returns the same fields under plan names: time is the primary label, operation the primary
 * switch, period the secondary label and state the secondary switch. To change a plan value, call
 * the matching primary or secondary setter.
 */
package com.android.business.model;

public class SwitchPair extends BaseModel {
    /**
     * Both switches start null, so getOperation and getState return null until their setters are
     * called.
     */
    private DeviceDetail2.SwitchState primarySwitch;
    private DeviceDetail2.SwitchState secondarySwitch;
    private String primaryLabel, secondaryLabel;

    public DeviceDetail2.SwitchState getPrimarySwitch() {
        return primarySwitch;
    }

    public void setPrimaryLabel(String primaryLabel) {
        this.primaryLabel = primaryLabel;
    }

    public void setPrimarySwitch(DeviceDetail2.SwitchState primarySwitch) {
        this.primarySwitch = primarySwitch;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public void setSecondarySwitch(DeviceDetail2.SwitchState secondarySwitch) {
        this.secondarySwitch = secondarySwitch;
    }

    public void setSecondaryLabel(String secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

    public DeviceDetail2.SwitchState getSecondarySwitch() {
        return secondarySwitch;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    // The plan element's time and period are the two labels, its operation and state the two
    // switches (see how CloudBusinessImpl fills a SwitchPair from a device plan).
    public String getTime() {
        return primaryLabel;
    }

    /**
     * Returns the same value as getPrimarySwitch.
     */
    public DeviceDetail2.SwitchState getOperation() {
        return primarySwitch;
    }

    public String getPeriod() {
        return secondaryLabel;
    }

    /**
     * Returns the same value as getSecondarySwitch.
     */
    public DeviceDetail2.SwitchState getState() {
        return secondarySwitch;
    }
}
