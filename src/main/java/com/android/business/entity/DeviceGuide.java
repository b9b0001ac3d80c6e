/*
 * Holds an ordered list of image-and-caption items; each Item is fixed once built, and the list
 * itself is the only part that changes.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Step-by-step pictures that show how to add a device model.
 */
public class DeviceGuide {
    private List<Item> guideItems = new ArrayList<Item>();

    public static class Item {
        private String imageUrl;
        private String caption;

        public Item(String imageUrl, String caption) {
            this.imageUrl = imageUrl;
            this.caption = caption;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCaption() {
            return caption;
        }
    }

    /**
     * Returns the list itself, never null, so adding to it changes this guide.
     */
    public List<Item> getGuideItems() {
        return guideItems;
    }
}
