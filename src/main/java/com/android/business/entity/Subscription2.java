/*
 * Plain BaseModel subclass holding a subscription's title, kind, update and expiry times, enabled
 * flag, priority and description. Setters store values without checks; getters are provided for
 * timestamp, title, kind and expiry time.
 */
package com.android.business.entity;

import com.android.business.model.BaseModel;
import com.android.business.model.DeviceInfo;

public class Subscription2 extends BaseModel{
    /**
     * 更新时间
     */
    private long timestamp;
    /**
     * 名称
     */
    private String title;
    /**
     * 类型
     */
    private DeviceInfo.UnlockMethod kind;
    /**
     * 过期时间
     */
    private long expireTime;
    /**
     * 是否启用
     */
    private boolean enabled;
    /**
     * 优先级
     */
    private int priority;
    /**
     * 描述
     */
    private String description;

    public long getTimestamp() {
        return timestamp;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Accepts any DeviceInfo.UnlockMethod value, null included.
     */
    public void setKind(DeviceInfo.UnlockMethod kind) {
        this.kind = kind;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stored as given, with no check against timestamp; the unit and ordering are left to the
     * caller.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DeviceInfo.UnlockMethod getKind() {
        return kind;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
