/*
 * Holds one share recipient's profile and rights. authority is a bit set that the four permission
 * setters change one bit at a time, while setAuthority replaces it whole; setUserName and
 * setPhoneNumber write the same fields as setAccount and setPhone.
 */
package com.android.business.entity;

import java.io.Serializable;

/**
 * A user a device is shared with, with what the share allows.
 */
public class ShareUserInfo implements Serializable {
    private String account;
    private String alias;
    private String nickname;
    private String icon;
    private String phone;
    private String email;
    private long time;
    /**
     * Stored as given; no getter in this class reads it.
     */
    private int type;
    private Operation operation;
    /**
     * Bits combine: 16 | 8 = 24 allows live view and records, and 0 allows none.
     */
    private int authority;

    public enum Operation {
        add, modify, delete
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAlias() {
        return alias;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /** The phone number, the same value as getPhone. */
    public String getPhoneNumber() {
        return phone;
    }

    /**
     * Writes phone, exactly as setPhone does.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }

    /** The user the share goes to: the account. */
    public void setUserName(String userName) {
        this.account = userName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The permissions are bits of the authority: live view 16, records 8, alarms 4, configure 2. */
    public void setLivePermission(boolean livePermission) {
        setPermission(16, livePermission);
    }

    public void setPlaybackPermission(boolean playbackPermission) {
        setPermission(8, playbackPermission);
    }

    public void setConfigPermission(boolean configPermission) {
        setPermission(2, configPermission);
    }

    public void setAlarmPermission(boolean alarmPermission) {
        setPermission(4, alarmPermission);
    }

    /**
     * Sets a bit with OR and clears it with AND NOT, leaving the other bits alone: from 24,
     * setPlaybackPermission(false) gives 24 & ~8 = 16, and setting a bit that is already on
     * changes nothing.
     */
    private void setPermission(int bit, boolean on) {
        authority = on ? authority | bit : authority & ~bit;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public int getAuthority() {
        return authority;
    }

    /**
     * Replaces the whole set, including bits other than 2, 4, 8 and 16; the permission setters
     * keep such bits.
     */
    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getTime() {
        return time;
    }

    public Operation getOperation() {
        return operation;
    }
}
