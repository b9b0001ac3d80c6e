/*
 * Describes how to connect a device to a network: a name and password, the allowed connection
 * modes, a supported flag, a tip, and two lists of StepDetail entries for the main and fallback
 * instructions. Several setters are aliases for the same field: setFaqs writes steps, setMoreDesc
 * writes fallbackSteps, setModelName writes name and setWifiConfigModes writes modes. Whichever of
 * a pair is called last wins. brand, logoUrl and type are only stored here.
 */
package com.android.business.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceConnectInfo extends BaseModel {

    public enum ConnectMode {
        SmartConfig, SoundWave, SoftAP, LAN
    }

    /**
     * A non-static inner class, so a StepDetail can only be created through an enclosing instance,
     * as in info.new StepDetail().
     */
    public class StepDetail {
        private String title, content, icon;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

    }

    /**
     * The lists start empty rather than null, and every setter replaces the reference without
     * copying, so the caller's list becomes this object's list.
     */
    private List<StepDetail> steps = new ArrayList<StepDetail>();
    private String name, password;
    private List<ConnectMode> modes = new ArrayList<ConnectMode>();
    /**
     * Read through isSupported, which is true only for exactly 1; 0, 2 or -1 all read as false.
     */
    private int supported;
    private String tip;
    private List<StepDetail> fallbackSteps = new ArrayList<StepDetail>();

    public String getName() {
        return name;
    }

    public void setSupported(int supported) {
        this.supported = supported;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setModes(List<ConnectMode> modes) {
        this.modes = modes;
    }

    public List<ConnectMode> getModes() {
        return modes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSteps(List<StepDetail> steps) {
        this.steps = steps;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setFallbackSteps(List<StepDetail> fallbackSteps) {
        this.fallbackSteps = fallbackSteps;
    }

    public boolean isSupported() {
        return supported == 1;
    }

    public List<StepDetail> getSteps() {
        return steps;
    }

    public List<StepDetail> getFallbackSteps() {
        return fallbackSteps;
    }


    private String brand;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Shares the steps field with setSteps, so calling both keeps only the later list.
     */
    public void setFaqs(List<DeviceConnectInfo.StepDetail> faqs) {
        this.steps = faqs;
    }
    private String logoUrl;

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    /** The model's name, which its callers read as the name (MODEL_NAME, the type row). */
    public void setModelName(String modelName) {
        this.name = modelName;
    }

    /**
     * Writes the same field as setFallbackSteps.
     */
    public void setMoreDesc(List<DeviceConnectInfo.StepDetail> moreDesc) {
        this.fallbackSteps = moreDesc;
    }
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes the same field as setModes, so getModes returns whichever list was set last.
     */
    public void setWifiConfigModes(List<ConnectMode> wifiConfigModes) {
        this.modes = wifiConfigModes;
    }
}
