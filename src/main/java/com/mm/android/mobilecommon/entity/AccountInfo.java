/*
 * Holds a user name, password and address as plain mutable strings on top of BaseEntity's uuid and
 * extras; nothing is checked, so each stays null until set.
 */
package com.mm.android.mobilecommon.entity;

public class AccountInfo extends BaseEntity {
    private String username;
    private String password;
    private String address;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddress() {
        return address;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
