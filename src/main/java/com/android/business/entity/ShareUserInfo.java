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
    private String phoneNumber;
    private String userName;
    private long time;
    private int type;
    private boolean livePermission;
    private boolean playbackPermission;
    private boolean configPermission;
    private boolean alarmPermission;
    private Operation operation;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLivePermission(boolean livePermission) {
        this.livePermission = livePermission;
    }

    public void setPlaybackPermission(boolean playbackPermission) {
        this.playbackPermission = playbackPermission;
    }

    public void setConfigPermission(boolean configPermission) {
        this.configPermission = configPermission;
    }

    public void setAlarmPermission(boolean alarmPermission) {
        this.alarmPermission = alarmPermission;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public int getAuthority() {
        return authority;
    }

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
