package com.android.business.manager;

import com.android.business.async.ResultCallback;
import com.android.business.base.BaseHandler;
import com.android.business.chat.ChatModuleProxy;
import com.android.business.entity.FriendInfo;
import com.android.business.exception.BusinessException;
import com.android.business.friend.FriendRequest;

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

    /** The friend with this id (its uuid), from the friend list already loaded. */
    public FriendInfo getFriendByUUID(String friendId) throws BusinessException {
        return ChatModuleProxy.getInstance().getFriendByUUID(friendId);
    }

    /** Loads the friend list from the server; ChatModuleProxy.getFriendList then holds it. */
    public void getFriendList(BaseHandler handler) {
        ChatModuleProxy.getInstance().reflushFriendList(handler);
    }

    public void modifyRemarkName(String friendId, String remark, BaseHandler handler) {
        ChatModuleProxy.getInstance().setAliasName(friendId, remark, handler);
    }

    public void deleteFriend(String friendId, BaseHandler handler) {
        ChatModuleProxy.getInstance().delFriend(friendId, handler);
    }

    /** obj is the friend's clients (FriendClientInfo list). */
    public void getFriendClient(String friendId, BaseHandler handler) {
        ChatModuleProxy.getInstance().getFriendClient(friendId, handler);
    }

    /** obj is Boolean: whether this account's request was accepted (it is then a friend). */
    public void acceptFriendRequest(String account, ResultCallback handler) {
        com.android.business.friend.FriendManager.getInstance().confirmFriendAsync(account, handler);
    }

    /**
     * The first page of the friend requests (the friend module asks for those sent to the user);
     * obj is the FriendRequest list.
     */
    public void getFriendRequests(FriendRequest.RequestScope scope, ResultCallback handler) {
        com.android.business.friend.FriendManager.getInstance().fetchRequestsAsync(handler);
    }

    /** The page of friend requests after the ones already loaded. */
    public void getMoreFriendRequests(ResultCallback handler) {
        com.android.business.friend.FriendManager.getInstance().loadMoreRequestsAsync(handler);
    }
}
