package com.mm.android.lc.model.lechat.manager;

/**
 * The chat identity of the signed-in user: the number the chat server knows the user by (the
 * account name) and the nickname. The contact and call-record tables keep only the rows of this
 * number.
 */
public class UtilsManager {
    private static final UtilsManager instance = new UtilsManager();

    private volatile String number;
    private volatile String nickName;

    public static UtilsManager getInstance() {
        return instance;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
