package com.mm.android.lc.model.lechat.entity;

/**
 * A chat contact under the names the call and chat screens use: the user name (account) is the
 * contact's number, the avatar its image URI, the remark its remark name, the friend status its
 * status, the state and time of its last call its event and event time, its creation its apply time.
 * The call count, box name and unread count are kept in memory only.
 */
public class ChatContact extends Contact {
    private static final long serialVersionUID = 1L;

    private int callCount;
    private String boxName;
    private int unreadCount;

    /** A copy of a stored contact. */
    public static ChatContact of(Contact contact) {
        ChatContact chatContact = new ChatContact();
        chatContact.setId(contact.getId());
        chatContact.setOwer(contact.getOwer());
        chatContact.setImageUri(contact.getImageUri());
        chatContact.setReMarkName(contact.getReMarkName());
        chatContact.setNickName(contact.getNickName());
        chatContact.setNumber(contact.getNumber());
        chatContact.setStatus(contact.getStatus());
        chatContact.setEvent(contact.getEvent());
        chatContact.setEventTime(contact.getEventTime());
        chatContact.setApplyTime(contact.getApplyTime());
        chatContact.setType(contact.getType());
        return chatContact;
    }

    public String getUsername() {
        return getNumber();
    }

    public void setUsername(String username) {
        setNumber(username);
    }

    public String getAccount() {
        return getNumber();
    }

    public String getNickname() {
        return getNickName();
    }

    public void setNickname(String nickname) {
        setNickName(nickname);
    }

    public String getRemark() {
        return getReMarkName();
    }

    public String getAvatarUrl() {
        return getImageUri();
    }

    public String getName() {
        return getNumber();
    }

    public void setUserName(String userName) {
        setNumber(userName);
    }

    public String getDisplayName() {
        return getNickName();
    }

    public String getRemarkName() {
        return getReMarkName();
    }

    public void setUserIcon(String userIcon) {
        setImageUri(userIcon);
    }

    public void setFriendStatus(int friendStatus) {
        setStatus(friendStatus);
    }

    public void setCreateTime(String createTime) {
        setApplyTime(createTime);
    }

    public void setUpdateTime(String updateTime) {
        setEventTime(updateTime);
    }

    /** The call event of the last call (see TrackRecord.CallStatus); 0 for none. */
    public int getState() {
        return getEvent();
    }

    public String getTime() {
        return getEventTime();
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
