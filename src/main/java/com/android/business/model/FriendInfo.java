/*
 * Records a friend that a device is shared with: account name, phone, nickname, avatar, remark,
 * share time, a shared-function code, the device id and an action value (add, update or delete).
 * toString builds a multi-line text from most of these fields.
 */
package com.android.business.model;

/**
 * 设备共享好友信息类
 */
public class FriendInfo extends BaseModel {

    public enum FriendAction {
        delete, add, update
    }

    private String userName;
    private String phone;
    private String nickname;  // 昵称
    private long shareTime;  // 分享时间
    /**
     * shareFunction is an int whose meaning this class does not define, and toString prints it as
     * a plain number.
     */
    private int shareFunction; // 分享的功能
    private String avatar;
    private String remark;
    private String deviceId;
    /**
     * action stays null until setAction is called.
     */
    private FriendAction action;

    public String getUserName() {
        return userName;
    }

    public void setShareFunction(int shareFunction) {
        this.shareFunction = shareFunction;
    }

    public void setShareTime(long shareTime) {
        this.shareTime = shareTime;
    }

    public void setAction(FriendAction action) {
        this.action = action;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getShareTime() {
        return shareTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getShareFunction() {
        return shareFunction;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public FriendAction getAction() {
        return action;
    }

    public String getRemark() {
        return remark;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        // Writes a heading, then one labeled field per line in a fixed order. Null fields print as
        // "null", and deviceId and action are not included.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("设备共享好友信息：").append("\n");
        stringBuilder.append("用户名： ").append(userName).append("\n");
        stringBuilder.append("手机号码: ").append(phone).append("\n");
        stringBuilder.append("昵称： ").append(nickname).append("\n");
        stringBuilder.append("头像： ").append(avatar).append("\n");
        stringBuilder.append("备注名: ").append(remark).append("\n");
        stringBuilder.append("分享时间: ").append(shareTime).append("\n");
        // The last field has no newline after it, so the text ends right after the share function
        // value.
        stringBuilder.append("分享的功能: ").append(shareFunction);

        return stringBuilder.toString();
    }
}
