/*
 * Holds a list of FriendInfo channels with a group name and two counters, total and selected.
 * Callers set each of these on its own, and nothing here keeps the counters in step with the
 * list's size.
 */
package com.android.business.model;

import java.util.List;

public class DeviceChannels extends BaseModel {

    private List<FriendInfo> channels;
    private String groupName;
    private int total;
    private int selected;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setChannels(List<FriendInfo> channels) {
        this.channels = channels;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<FriendInfo> getChannels() {
        return channels;
    }


    /**
     * No setter is shown, so getUsers returns whatever the field holds, which is null by default.
     */
    private String users;

    public String getUsers() {
        return users;
    }
}
