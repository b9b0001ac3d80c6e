/*
 * Describes a device model: its name, a logo string and the list of setup capabilities it
 * supports. That list starts empty.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

public class DeviceModelInfo extends DataInfo {
    private String modelName;
    private String logo;
    /**
     * getCapabilitys returns this live list, and setCapabilitys replaces it by reference, which
     * may leave it null.
     */
    private List<Capability> Capabilitys = new ArrayList<Capability>();

    public List<Capability> getCapabilitys() {
        return Capabilitys;
    }

    public String getLogo() {
        return logo;
    }

    public String getModelName() {
        return modelName;
    }

    public void setCapabilitys(List<Capability> capabilitys) {
        Capabilitys = capabilitys;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public static enum Capability {
        SmartConfig, SoundWave, SoftAP, LAN
    }
}
