/*
 * Describes one friend request message: the sender's account, nickname and avatar, its status, and
 * the message id that keys it in RequestCache. RequestStatus lists the states a request can be set
 * to, and RequestScope the directions passed when listing requests.
 */
package com.android.business.friend;

import com.android.business.model.BaseModel;

public class FriendRequest extends BaseModel {
    private RequestStatus status;
    private String account;
    private String nickname;
    private String avatar;
    private long messageId;

    public String getAccount() {
        return account;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setStatus(RequestStatus status) {
        this.status = status;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public long getMessageId() {
        return messageId;
    }

    public RequestStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // getStatus() is dereferenced here, so status must be set before toString is called, or a
        // NullPointerException is thrown.
        return "申请详情： \n消息ID： " + getMessageId() +"\n 消息状态： "+ getStatus().name() +"\n 发起方帐号： "+ getAccount()
                +"\n 发起方昵称： "+ getNickname() +"\n 发起方头像： "+ getAvatar();
    }

    public static enum RequestStatus{
        none,accept,refuse,expire
    }

    public static enum RequestScope{
        toMe,toOther,all
    }
}
