/*
 * Implements the chat module's friend and friend-request operations on top of an IPlatformService
 * from the factory. FriendManager caches friends and FriendRequestManager serves request lists.
 * init must run before any other method, because every field stays null until it does. Add, delete
 * and accept first call the platform and, only when it returns true, reload the friend list, so
 * getFriendList shows the change; a false result leaves the cache as it was. Lookups by UUID or
 * name read FriendManager, while client lists, server info, invites and the pending-request check
 * go to the platform.
 */
package com.android.business.chat;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.entity.ChatServerInfo;
import com.android.business.entity.FriendClientInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.entity.FriendRequestInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.user.IUserModule;

import java.util.List;

public class ChatModuleImpl extends BusinessModule implements IChatModule {

    private FriendManager        friendManager;
    private FriendRequestManager friendRequestManager;

    /**
     * Package-private, unlike the two managers, and created in init.
     */
    IPlatformService    platformService;

    public ChatModuleImpl(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    public boolean addFriend(String friendUserName) throws BusinessException {
        // Takes a user name, not a UUID, because the platform call is keyed by name.
        boolean result = platformService.addFriend(friendUserName);
        if (result) {
            reflushFriendList();
        }
        return result;
    }

    @Override
    public boolean delFriend(String friendUUID) throws BusinessException {
        // The platform deletes by name, so the UUID is first mapped to its cached FriendInfo.
        FriendInfo friendInfo = friendManager.getFriendInfo(friendUUID);
        boolean result = platformService.delFriend(friendInfo.getName());
        if (result) {
            reflushFriendList();
        }
        return result;
    }

    @Override
    public boolean acceptFriend(String friendUserName) throws BusinessException {

        boolean result = platformService.acceptFriend(friendUserName);
        if (result) {
            reflushFriendList();
        }
        return result;
    }

    @Override
    public List<FriendInfo> getFriendList() {
        return friendManager.getList();
    }

    @Override
    public List<FriendRequestInfo> getMoreFriendRequest() throws BusinessException {
        return friendRequestManager.getMoreInfo();
    }

    @Override
    public boolean init() {
        friendManager = new FriendManager();
        friendRequestManager = new FriendRequestManager();
        platformService = PlatformServiceFactory.createPlatFormService();
        return false;
    }

    @Override
    public boolean uninit() {
        return false;
    }

    @Override
    public boolean reflushFriendList() throws BusinessException {
        // Other methods call this after a successful change so the cache matches the server.
        return friendManager.reflush();
    }

    @Override
    public List<FriendClientInfo> getFriendClient(String friendUUID) throws BusinessException {
        // The client list comes from the platform each time, keyed by the cached friend's name.
        Friend friend = friendManager.getFriend(friendUUID);
        return friend.getClientList();
    }

    @Override
    public List<FriendClientInfo> getMyClient() throws BusinessException {
        // The user module is looked up by the key "user", and the logged-in user's name is passed
        // to the same getFriendClient call used for friends.
        IUserModule module = (IUserModule) getBusinessContext().getBusinessModule("user");
        String userNumber = module.getUserInfo().getName();
        return platformService.getFriendClient(userNumber);
    }

    @Override
    public ChatServerInfo getChatServerInfo() throws BusinessException {
        return platformService.getChatServerInfo();
    }

    @Override
    public boolean aliasNickName(String friendUUID, String aliasNickName) throws BusinessException {
        Friend friend = friendManager.getFriend(friendUUID);
        // Friend updates its cached alias only when the platform accepts the change.
        boolean result = friend.setaliasName(aliasNickName);
        return result;
    }

    @Override
    public boolean wakeUpFriend(String friendUUID) throws BusinessException {
        return friendManager.getFriend(friendUUID).wakeUp();
    }

    @Override
    public boolean inviteFriend(String contactPhone) throws BusinessException {
        return platformService.inviteFriend(contactPhone);
    }

    @Override
    public FriendInfo getFriendByName(String name) throws BusinessException {
        return friendManager.getFriendInfoByName(name);
    }

    @Override
    public FriendInfo getFriendByUUID(String uuid) throws BusinessException {
        return friendManager.getFriendInfo(uuid);
    }

    @Override
    public List<FriendRequestInfo> reflushFriendRequest(FriendRequestInfo.Mode mode) throws BusinessException {
        // Passes the mode through and returns the manager's list unchanged.
        return friendRequestManager.reflush(mode);
    }

    @Override
    public boolean hasFriendRequest() throws BusinessException {
        // Only incoming (toMe) requests are asked for; a null or empty list means false and any
        // returned item means true.
        List<FriendRequestInfo> list = platformService.getFriendRequest(-1L, 1, FriendRequestInfo.Mode.toMe);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }
}
