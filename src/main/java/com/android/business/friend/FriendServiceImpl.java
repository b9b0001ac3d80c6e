/*
 * Implements the friend service on top of a remote BusinessProvider, the shared FriendCache keyed
 * by account, and a local RequestCache keyed by message id. start must run first, because it sets
 * the provider and looks up the "friend_cache" module, and both stay null until then. Friend calls
 * go through cached FriendEntry objects found by getFriendEntry. Where a remote call is made, the
 * caches change only after it succeeds. friendEntries keeps the synced order, and getFriends
 * copies from it.
 */
package com.android.business.friend;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.i.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class FriendServiceImpl extends BusinessModule implements FriendService {
    private BusinessProvider remoteService = null;
    private List<FriendEntry> friendEntries = new ArrayList<FriendEntry>();
    private FriendCache friendCache = null;
    private RequestCache requestCache = new RequestCache();

    public FriendServiceImpl(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    public void updateRequestStatus(long requestId, FriendRequest.RequestStatus status) {
        requestCache.updateStatus(requestId, status);
    }

    @Override
    public boolean acceptRequest(long requestId) throws BusinessException {
        FriendRequest request = requestCache.getById(requestId);
        boolean register = remoteService.acceptFriend(request.getAccount());
        if(register){
            request.setStatus(FriendRequest.RequestStatus.accept);
        }
        return register;
    }

    @Override
    public boolean start() {
        remoteService = BusinessProviderHolder.getInstance();
        friendCache = (FriendCache) getOwner().getModule("friend_cache");
        return true;
    }

    @Override
    public boolean isReady() {
        // Always reports not ready, whereas FriendCache.isReady returns true.
        return false;
    }

    @Override
    public boolean confirmFriend(String account) throws BusinessException {
        return remoteService.addFriend(account);
    }

    @Override
    public boolean setRemark(String account, String newRemark) throws BusinessException {
        FriendEntry friend = getFriendEntry(account);
        return friend.updateRemark(newRemark);
    }

    @Override
    public List<FriendRequest> fetchRequests() throws BusinessException {
        // -1 asks for the first page of up to 20 requests sent to this account. The cache is
        // cleared only after the remote call returns, so a failure keeps the old requests.
        List<FriendRequest> query = remoteService.listDetails(-1, 20, FriendRequest.RequestScope.toMe);
        requestCache.clear();
        requestCache.addRequests(query);
        return query;
    }

    @Override
    public boolean refuseRequest(long requestId) throws BusinessException {
            // The returned value is unused, but getById throws BusinessException for an unknown
            // id, so such an id fails before any remote call.
            requestCache.getById(requestId);
            boolean removed = remoteService.isRemoved(requestId);
            if(removed){
                requestCache.removeById(requestId);
            }
            return removed;
    }

    @Override
    public boolean deleteFriend(String account) throws BusinessException {
        FriendEntry friend = getFriendEntry(account);
        boolean result = friend.checkOnline();
        if(result) {
            synchronized (friendEntries) {
                // Only an entry still held in friendEntries is removed from FriendCache as well.
                if(friendEntries.contains(friend)) {
                    friendEntries.remove(friend);
                    friendCache.removeFriend(account);
                }
            }
        }
        return result;
    }

    @Override
    public Friend getFriendInfo(String account) throws BusinessException {
        return remoteService.getFriend(account);
    }

    @Override
    public void dismissRequest(long requestId) {
        requestCache.removeById(requestId);
    }

    @Override
    public List<FriendRequest> loadMoreRequests() throws BusinessException {
        FriendRequest latest = requestCache.getLatest();
        // With requests 5, 9 and 12 cached in that order, latest is 12 and 12 is passed as the
        // start id. With nothing cached, -1 asks for the first page as in fetchRequests.
        long messageId = latest!=null?latest.getMessageId():-1;
        List<FriendRequest> query = remoteService.listDetails(messageId, 20, FriendRequest.RequestScope.toMe);
        requestCache.addRequests(query);
        return query;
    }

    @Override
    public boolean blockFriend(String account) throws BusinessException {
        return remoteService.inviteFriend(account);
    }

    @Override
    public boolean syncFriends() throws BusinessException{
        // The remote list is fetched before anything is cleared, so a thrown BusinessException
        // leaves the old friends in place.
        List<Friend> friendsLocale = remoteService.listLocales();
        synchronized (friendEntries) {
            friendEntries.clear();
            friendCache.clearAll();
            for (Friend remoteFriend : friendsLocale) {
                // Two remote friends with the same platform account share one entry: the second
                // putFriend updates it, and the same entry is added to friendEntries twice.
                FriendEntry friendEntry = friendCache.putFriend(remoteFriend);
                friendEntries.add(friendEntry);
            }
        }
        return true;
    }

    @Override
    public FriendEntry getFriendEntry(String account) throws BusinessException {
        FriendEntry entry = friendCache.getFriend(account);
        if(entry == null) {
            // An account missing from FriendCache, such as one removed by deleteFriend or not
            // returned by the last sync, makes every caller fail with this exception.
            throw new BusinessException(-1);
        }
        return entry;
    }

    @Override
    public List<Friend> getFriends() {
        List<Friend> friends = new ArrayList<Friend>();
        synchronized (friendEntries) {
            for (FriendEntry entry : friendEntries) {
                friends.add(entry.getFriendCopy());
            }
        }
        return friends;
    }
}
