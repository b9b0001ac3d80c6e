package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server knows of a device model: its name, pictures, how it connects and whether it is added through a gateway.
 */
public class DeviceModeInfo {
    private String modelName;
    private boolean addApDevice;
    private List<ConnectMode> connectModes = new ArrayList<ConnectMode>();
    private List<Image> images = new ArrayList<Image>();

    public enum ConnectMode {
        SmartConfig, LAN
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }
    @Override
    public String toString() {
        return "DeviceModeInfo{modelName=" + modelName + ", addApDevice=" + addApDevice + ", connectModes="
                + connectModes + "}";
    }

    public String getModelName() {
        return modelName;
    }

    public boolean isAddApDevice() {
        return addApDevice;
    }

    public List<ConnectMode> getConnectModes() {
        return connectModes;
    }

    public List<Image> getImages() {
        return images;
    }
}
