/*
 * Models the home screen as a list of slots. Each slot has a type (banner, living, service or
 * shop), a data block holding text, and a list of items. Each item has an id, title, image, link,
 * category, item type, time status and weight. createSlot builds a slot with only its text filled
 * in. parseCategory maps a category name to a SlotCategory and returns Common for any name it does
 * not know.
 */
package com.android.business.model;

import java.util.List;

/**
 * 首页条件实体类
 */
public class HomeConfig extends BaseModel {

    /**
     * A slot's type, data and items are set independently of one another, so a slot may have any
     * of them null.
     */
    public static class Slot extends BaseModel {

        private SlotType type;
        private SlotData data;
        private List<SlotItem> items;

        public static class SlotData extends BaseModel {

            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class SlotItem extends BaseModel {

            private String id;
            private String title;
            private String imageUrl;
            private SlotCategory category;
            private ContentItem.ItemType itemType;
            private String subtitle;
            private ContentItem.TimeStatus status;
            /**
             * weight is stored exactly as given; this class never sorts or compares items by it.
             */
            private long weight;

            public ContentItem.ItemType getItemType() {
                return itemType;
            }

            public void setWeight(long weight) {
                this.weight = weight;
            }

            public void setStatus(ContentItem.TimeStatus status) {
                this.status = status;
            }

            public void setItemType(ContentItem.ItemType itemType) {
                this.itemType = itemType;
            }

            public void setCategory(SlotCategory category) {
                this.category = category;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setId(String id) {
                this.id = id;
            }

            public SlotCategory getCategory() {
                return category;
            }

            public ContentItem.TimeStatus getStatus() {
                return status;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public long getWeight() {
                return weight;
            }

            public String getId() {
                return id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            private String linkUrl;

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getSubtitle() {
                return subtitle;
            }

            /**
             * Common is the value parseCategory returns for any name that matches none of its
             * cases.
             */
            public enum SlotCategory {
                Cloud, PassengerFlow, Common, Share
            }
        }

        public SlotType getType() {
            return type;
        }

        public void setItems(List<SlotItem> items) {
            this.items = items;
        }

        public void setType(SlotType type) {
            this.type = type;
        }

        public void setData(SlotData data) {
            this.data = data;
        }

        public SlotData getData() {
            return data;
        }

        public List<SlotItem> getItems() {
            return items;
        }
    }

    public enum SlotType {
        Banner, Living, Service, Shop
    }

    /**
     * slots stays null until setSlots is called, and getSlots returns the stored list itself.
     */
    private List<Slot> slots;


    public static Slot createSlot(String text) {
        // Only the data block is filled in, so the returned slot has a null type and null items,
        // and readers of getType or getItems on it get null.
        Slot slot = new Slot();
        Slot.SlotData data = new Slot.SlotData();
        data.setText(text);
        slot.setData(data);
        return slot;
    }

    public static Slot.SlotItem.SlotCategory parseCategory(String name) {
        // Common is assigned first so that any name reaching the default branch keeps it.
        Slot.SlotItem.SlotCategory category = Slot.SlotItem.SlotCategory.Common;
        // A switch on a String calls hashCode, so a null name throws NullPointerException.
        // Matching is exact and case-sensitive: "lccloudstorage" gives Cloud, but "LcCloudStorage"
        // gives Common.
        switch (name) {
            case "lccloudstorage":
                category = Slot.SlotItem.SlotCategory.Cloud;
                break;
            case "lcpassengerflow":
                category = Slot.SlotItem.SlotCategory.PassengerFlow;
                break;
            case "lcsharestrategy":
                category = Slot.SlotItem.SlotCategory.Share;
                break;
            default:
                break;
        }
        return category;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }
}
