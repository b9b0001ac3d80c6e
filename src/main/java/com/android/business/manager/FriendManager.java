package com.android.business.manager;

import com.android.business.base.BaseHandler;
import com.android.business.chat.ChatModuleProxy;
import com.android.business.entity.FriendInfo;
import com.android.business.entity.FriendRequestInfo;
import com.android.business.exception.BusinessException;

/**
 * The chat screens' entry to the friend functions of the business chat module. The asynchronous
 * calls answer on the caller's handler with what 1 and the result in obj, or what 2 with the error
 * code in arg1.
 */
public class FriendManager {
    private static volatile FriendManager instance;

    private FriendManager() {
    }

    public static FriendManager getInstance() {
        if (instance == null) {
            synchronized (FriendManager.class) {
                if (instance == null) {
                    instance = new FriendManager();
                }
            }
        }
        return instance;
    }

    /** The friend with this account name, from the friend list already loaded. */
    public FriendInfo getFriendByName(String name) throws BusinessException {
        return ChatModuleProxy.getInstance().getFriendByName(name);
    }

    /** obj is the friend's clients (FriendClientInfo list). */
    public void getFriendClient(String friendId, BaseHandler handler) {
        ChatModuleProxy.getInstance().getFriendClient(friendId, handler);
    }

    /** obj is Boolean: whether the request of this account was accepted. */
    public void acceptFriendRequest(String account, BaseHandler handler) {
        ChatModuleProxy.getInstance().acceptFriend(account, handler);
    }

    /** The first page of friend requests in this direction; obj is the FriendRequestInfo list. */
    public void getFriendRequests(FriendRequestInfo.Mode mode, BaseHandler handler) {
        ChatModuleProxy.getInstance().reflushFriendRequest(mode, handler);
    }

    /** The page of friend requests after the ones already loaded. */
    public void getMoreFriendRequests(BaseHandler handler) {
        ChatModuleProxy.getInstance().getMoreFriendRequest(handler);
    }
}
