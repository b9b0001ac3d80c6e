/*
 * Holds a user's profile fields: avatar, names, contact details, ids and device-related text. Each
 * setter writes exactly one field.
 */
package com.android.business.model;

public class UserProfile {
    private String avatar;
    /**
     * This field is separate from userId; setUserId does not change getId, and userName is
     * likewise separate from name and nickName.
     */
    private String id;
    private String location;
    private String model;
    private String name;
    private String nickName;
    private String serial;
    private String type;
    private String userName;
    /**
     * email, phone and userId are only set here; this class has no getters for them.
     */
    private String email;
    private String phone;
    private String userId;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSerial() {
        return serial;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
