package com.android.business.entity;

/**
 * A chat contact known to the server.
 */
public class ContactInfo {
    private long id;

    public long getId() {
        return id;
    }
}
