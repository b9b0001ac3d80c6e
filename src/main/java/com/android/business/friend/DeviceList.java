/*
 * Wraps one batch of devices with a total, a count string and two flags, and derives two views
 * from those flags. isIncoming is the negation of complete, and isShare returns hasMore as it is.
 */
package com.android.business.friend;

import com.android.business.model.BaseModel;

import java.util.List;

public class DeviceList extends BaseModel {
    private int total;
    private List<DeviceInfo> devices;
    private boolean hasMore;
    private boolean complete;

    public int getTotal() {
        return total;
    }

    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Nothing in this class assigns count, so getCount returns whatever was set on the object some
     * other way, or null.
     */
    private String count;

    public String getCount() {
        return count;
    }

    /** Devices the friend gave: the group is built not complete. */
    public boolean isIncoming() {
        // For example, a list given setComplete(false) reports isIncoming() as true, and one given
        // setComplete(true) reports false.
        return !complete;
    }

    /** Shares, not authorisations: the group is built with hasMore. */
    public boolean isShare() {
        return hasMore;
    }
}
