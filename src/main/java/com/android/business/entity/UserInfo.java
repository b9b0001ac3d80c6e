/*
 * Holds a user's profile strings, such as id, name, nickname, phone, email and image links, plus a
 * map for extra values keyed by String. Only headIconUrl, nickName, phoneNumber and name have
 * setters. The map is written by setExtandAttributeValue and read by getExtandAttributeValue.
 */
package com.android.business.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserInfo implements Serializable {

    /**
     * The map below is keyed by String, so one of these constants must be turned into a String
     * before it can be used as a key.
     */
    public enum ExtraKey {
        ShareUserIcon, ShareUserName, ShareUserNcikName
    }

    private String avatarUrl;
    private String email;
    private String headIconUrl;
    private String id;
    private String name;
    private String nickName;
    private String phoneNumber;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A HashMap, so a second put with the same key replaces the first value, and a null key or
     * value is accepted. UserInfo is Serializable, so each stored value must be serializable too,
     * or writing the object throws NotSerializableException.
     */
    private final Map<String, Object> extandAttributes = new HashMap<String, Object>();

    /**
     * A value stored with setExtandAttributeValue, or null.
     */
    public Object getExtandAttributeValue(String key) {
        // A null result can mean the key has no entry or that null was stored under it.
        return extandAttributes.get(key);
    }

    public void setExtandAttributeValue(String key, Object value) {
        extandAttributes.put(key, value);
    }

}
