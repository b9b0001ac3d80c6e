package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures (with captions) that guide the Wi-Fi setup of a device.
 */
public class DeviceResourceInfo {
    private List<Picture> pictureList = new ArrayList<Picture>();

    public static class Picture {
        private String url;
        private String caption;

        public String getUrl() {
            return url;
        }

        public String getCaption() {
            return caption;
        }
    }

    public List<Picture> getPictureList() {
        return pictureList;
    }
}
