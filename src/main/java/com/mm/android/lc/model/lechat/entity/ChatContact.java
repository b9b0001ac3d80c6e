package com.mm.android.lc.model.lechat.entity;

/**
 * A chat contact under the names the call screens use: the user name (account) is the contact's
 * number, the avatar its image URI and the remark its remark name.
 */
public class ChatContact extends Contact {
    private static final long serialVersionUID = 1L;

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
}
