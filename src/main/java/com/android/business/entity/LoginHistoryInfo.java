package com.android.business.entity;

/**
 * One sign-in of the account: when, from which client and where.
 */
public class LoginHistoryInfo {
    private long time;
    private String client;
    private String address;

    public long getTime() {
        return time;
    }

    public String getClient() {
        return client;
    }

    public String getAddress() {
        return address;
    }
}
