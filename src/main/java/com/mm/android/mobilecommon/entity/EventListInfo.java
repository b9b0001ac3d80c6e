/*
 * Wraps a list of EventItem together with a count and a limitNum. The events field is reached
 * under several names (getEvents, getList, setEvents, setFaces), so the same list serves as both
 * event list and face list. Each EventItem holds event text (title, content, time) and face fields
 * (fid, name, faceUrl).
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class EventListInfo extends BaseEntity {
    private int count;
    private List<EventItem> events;

    public List<EventItem> getEvents() {
        return events;
    }

    /**
     * count is stored apart from events and is not derived from the list's size.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setEvents(List<EventItem> events) {
        this.events = events;
    }

    public static class EventItem extends BaseEntity {
        private String title;
        private String content;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Face fields; getId and getIconUrl read fid and faceUrl under other names.
         */
        private String fid;
        private String name;
        private String faceUrl;

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        /** The family member's id (fid), as deleteFamily takes it. */
        public String getId() {
            return fid;
        }

        public String getName() {
            return name;
        }

        /** The member's face picture (faceUrl). */
        public String getIconUrl() {
            return faceUrl;
        }

    }

    private int limitNum;

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public List<EventItem> getList() {
        return events;
    }

    /**
     * Replaces the same list that getEvents and getList return.
     */
    public void setFaces(List<EventItem> faces) {
        this.events = faces;
    }
}
