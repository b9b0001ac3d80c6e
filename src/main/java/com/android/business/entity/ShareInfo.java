/*
 * Holds one share record for a device or channel, covering both the people it has been shared with
 * and shares it has received. Identity fields describe the sharer, and four booleans hold separate
 * rights. The later friendId, power, time and operation fields describe one change to a share,
 * with power packing the rights into one int mask. Nothing here keeps the booleans and the mask in
 * step, since each is set on its own.
 */
package com.android.business.entity;

/**
 * 设备或者通道的所有者分享信息(包含已经分享的人员信息 以及 接收到的分享信息)
 */
public class ShareInfo {

    /**
     * These fields have package-private access, so classes in this package can read them without
     * the getters.
     */
    String user;                              //分享用户
    String nickName;                        //分享人昵称
    String owner;                           //分享人名称
    String phoneNumber;                     //分享人手机号码
    String userIcon;                        //分享人头像
    /**
     * activeTime and shareTime are separate longs stored as given. This class does not relate them
     * to each other or to the later time field.
     */
    long activeTime;                     //激活的时间
    long shareTime;                     //分享的时间
    /**
     * The boolean rights use get-prefixed getters, such as getAlarmMsg rather than isAlarmMsg.
     */
    boolean alarmMsg;                //是否有报警消息的推送
    boolean configure;               //是否有配置的权限
    boolean videoMonitor;            //是否有查看视频的权限
    boolean videoRecord;             //是否有查看录像的权限
    /**
     * An int, unlike the boolean rights. The getter and setter keep the spelling opreation, which
     * is a different member from the operation field below.
     */
    int opreation;                  //分享操作的权限(是否分享)

    public long getActiveTime() {
        return activeTime;
    }

    public boolean getAlarmMsg() {
        return alarmMsg;
    }

    public boolean getConfigure() {
        return configure;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOpreation() {
        return opreation;
    }

    public String getOwner() {
        return owner;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getShareTime() {
        return shareTime;
    }

    public String getUser() {
        return user;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public boolean getVideoMonitor() {
        return videoMonitor;
    }

    public boolean getVideoRecord() {
        return videoRecord;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public void setAlarmMsg(boolean alarmMsg) {
        this.alarmMsg = alarmMsg;
    }

    public void setConfigure(boolean configure) {
        this.configure = configure;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpreation(int opreation) {
        this.opreation = opreation;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setShareTime(long shareTime) {
        this.shareTime = shareTime;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setVideoMonitor(boolean videoMonitor) {
        this.videoMonitor = videoMonitor;
    }

    public void setVideoRecord(boolean videoRecord) {
        this.videoRecord = videoRecord;
    }

    /** What a share entry does to the user's share. */
    public enum OperationType {
        add, modify, delete
    }

    private String friendId;

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /** The account the channel is shared with. */
    public String getFriendId() {
        return friendId;
    }
    private int power;

    public void setPower(int power) {
        this.power = power;
    }

    /** The shared rights as a mask (see DeviceDataConverter.featureFlagsToString). */
    public int getPower() {
        return power;
    }
    /**
     * time is independent of activeTime and shareTime, and each has its own setter.
     */
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
    /**
     * Null until setOperation is called; once set, it holds whether this entry adds, modifies or
     * deletes the share.
     */
    private OperationType operation;

    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    public OperationType getOperation() {
        return operation;
    }
}
