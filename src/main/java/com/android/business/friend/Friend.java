/*
 * Models a friend of the account: ids, account, presence, avatar, names, group, device counts,
 * contact fields and a status value. FriendCache keys friends by platformAccount, and getAccount
 * and setUsername read and write that same field. getAvatarUrl and setUserIcon are other names for
 * avatar, as getId is for userId. copyFrom refreshes an existing object in place and clone hands
 * out separate objects, which is how cached entries are updated and read.
 */
package com.android.business.friend;

import com.android.business.model.BaseModel;

import java.util.Hashtable;

/**
 * 好友实体
 */
public class Friend extends BaseModel implements Cloneable{
    /**用户ID*/
    private String userId;
    /**平台帐号*/
    private String platformAccount;
    /**用户(好友)是否在线*/
    private boolean online;
    /**用户(好友)头像*/
    private String avatar;
    /**好友帐号别名*/
    private String alias;
    /**用户自己的帐号昵称*/
    private String nickname;
    /**好友备注说明*/
    private String note;
    /**好友分组名称*/
    private String groupName;
    /**分享设备数*/
    private int deviceCount;
    /** Above 0 while the friendship waits for approval; the friend list holds approved friends (0). */
    private int status;

    /**
     * tag and extra are only stored and returned; neither copyFrom nor toString reads them.
     */
    private String tag;
    private String extra;

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    /**
     * Copies only userId, platformAccount, online, avatar, alias, nickname, note, groupName,
     * deviceCount and the extras map. status, tag, extra, email, phoneNumber, remark and
     * shareDevCount keep this object's own values, so an updated object can mix fresh and earlier
     * data in those fields.
     */
    public void copyFrom(Friend anotherFriend){
        this.userId = anotherFriend.getUserId();
        this.platformAccount = anotherFriend.getPlatformAccount();
        this.online = anotherFriend.online;
        this.avatar = anotherFriend.getAvatar();
        this.alias = anotherFriend.getAlias();
        this.nickname = anotherFriend.getNickname();
        this.note = anotherFriend.getNote();
        this.groupName = anotherFriend.getGroupName();
        this.deviceCount = anotherFriend.getDeviceCount();
        // When the other friend has extras, this object's own map is cleared and refilled with
        // those entries, and a Hashtable is created first if it has no map yet. When the other
        // friend has no extras, this map is set to null.
        if(anotherFriend.extras != null) {
            if(this.extras == null) {
                this.extras = new Hashtable<>();
            }
            this.extras.clear();
            this.extras.putAll(anotherFriend.extras);
        } else {
            this.extras = null;
        }
    }

    /**
     * 设置好友用户ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * 获取平台帐号
     */
    public String getPlatformAccount() {
        return platformAccount;
    }

    public void setPlatformAccount(String platformAccount) {
        this.platformAccount = platformAccount;
    }

    /**
     * 表示好友头像
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 表示好友头像
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 设置好友别名
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 获取好友别名
     */
    public String getAlias() {
        return alias;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /**
     * 设置分组名称
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 获取分组名称
     */
    public String getGroupName() {
        return groupName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 获取好友分享设备数
     */
    public int getDeviceCount() {
        return deviceCount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    protected Object clone() {
        // Any exception from super.clone() is printed and swallowed, leaving null as the result,
        // which getFriendCopy in FriendEntry passes on unchanged.
        Friend friend = null;
        try {
            friend = (Friend) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friend;
    }

    @Override
    public String toString() {
        // Prints the fields that copyFrom copies, apart from extras; status, tag, extra and the
        // contact fields are left out.
        return "好友信息： \n用户ID: " + getUserId() +"\n平台帐号： "+ getPlatformAccount() +"\n是否在线： "+ isOnline()
                +"\n用户头像： "+ getAvatar() +"\n好友别名： "+ getAlias() +"\n好友自己的昵称: "+ getNickname() +"\n好友备注说明： "+ getNote()
                +"\n好友分组名称: "+ getGroupName() +"\n分享设备数: "+ getDeviceCount();
}

    /** The friend's account name (the user name the friend list gives). */
    public String getAccount() {
        return platformAccount;
    }

    /** The friend's avatar address (the friend list's user icon). */
    public String getAvatarUrl() {
        return avatar;
    }

    /** The friend's id: the user id the friend list gives. */
    public String getId() {
        return userId;
    }
    public String getPhone() {
        return phoneNumber;
    }
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
    private String phoneNumber;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    private String remark;

    public void setRemark(String remark) {
        this.remark = remark;
    }
    /**
     * This is kept apart from deviceCount: setShareDevCount writes only this field, which has no
     * getter, and getDeviceCount still reads deviceCount.
     */
    private int shareDevCount;

    public void setShareDevCount(int shareDevCount) {
        this.shareDevCount = shareDevCount;
    }
    /** The friend list's user icon is the friend's avatar. */
    public void setUserIcon(String userIcon) {
        this.avatar = userIcon;
    }
    /** The friend list's user name is the friend's platform account, which friends are keyed by. */
    public void setUsername(String username) {
        // Changing the account this way changes the key that FriendCache.putFriend would use for
        // this friend next time. An entry already stored stays under its old key.
        this.platformAccount = username;
    }
}
