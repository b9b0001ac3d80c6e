/*
 * Gives callers one entry point to the friend service registered as "my_friend" in ServiceLocator.
 * It holds the service only through a weak reference and looks it up again once it is gone. The
 * synchronous methods call the service directly. Each async method wraps one service call in a
 * BackgroundTask built with the caller's callback, and on success posts a message whose what is 1
 * and whose obj is the call's result. If the service call throws, no message is posted, and what
 * happens to the error is left to BackgroundTask.
 */
package com.android.business.friend;

import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;

import java.lang.ref.WeakReference;
import java.util.List;

public class FriendManager{
    private volatile WeakReference<FriendService> serviceRef  = null;
    private static volatile FriendManager instance = null;

    public static FriendManager getInstance(){
        if(instance == null){
            synchronized (FriendManager.class){
                if(instance == null){
                    instance = new FriendManager();
                }
            }
        }
        return instance;
    }

    /**
     * The first check creates the reference once. The second check covers a referent that has been
     * collected: the service is fetched again and a new reference is stored.
     */
    private FriendService getService(){
        //第一个引用空创建
        if(serviceRef == null){
            synchronized (FriendManager.class){
                if(serviceRef == null) {
                    serviceRef = new WeakReference<FriendService>((FriendService) ServiceLocator.get("my_friend"));
                }
            }
        }
        FriendService service = serviceRef.get();
        if(service == null) {
            synchronized (FriendManager.class) {
                service = (FriendService) ServiceLocator.get("my_friend");
                serviceRef = new WeakReference<FriendService>(service);
            }
        }
        return service;
    }

    public Friend getFriend(String account) throws BusinessException {
        // Returns a clone of the cached friend rather than the cached object itself. An account
        // with no entry surfaces as the service's BusinessException.
        return getService().getFriendEntry(account).getFriendCopy();
    }

    public void ignoreRequest(final long messageId) {
        FriendService service = getService();
        // In FriendServiceImpl, dismissing only drops the request from the local request cache,
        // with no remote call.
        service.dismissRequest(messageId);
    }

    /**
     * 异步接受好友申请
     * @param messageId 消息ID
     * @param callback 异步回调
     */
    public void acceptRequestAsync(final long messageId, final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getService().acceptRequest(messageId);
                // result is true only when the remote accept succeeded; in that case
                // FriendServiceImpl also marks the cached request as accepted.
                callback.obtainMessage(1,result).sendToTarget();
            }
        };
    }

    public void updateRequestStatus(long messageId, FriendRequest.RequestStatus status){
        FriendService service = getService();
        // Changes the status locally only; in FriendServiceImpl an unknown message id is ignored
        // without error.
        service.updateRequestStatus(messageId, status);
    }

    public void fetchRequestsAsync(final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<FriendRequest> requests = getService().fetchRequests();
                // In FriendServiceImpl this is the first page of requests sent to this account,
                // and it replaces every cached request.
                callback.obtainMessage(1,requests).sendToTarget();
            }
        };
    }

    public void confirmFriendAsync(final String friendAccount, final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getService().confirmFriend(friendAccount);
                callback.obtainMessage(1,result).sendToTarget();
            }
        };
    }

    public void setRemarkAsync(final String friendAccount, final String remark, final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getService().setRemark(friendAccount,remark);
                callback.obtainMessage(1,result).sendToTarget();
            }
        };
    }

    /** Syncs the friend list with the server; obj is the friends (Friend list). */
    public void queryFriends(final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                getService().syncFriends();
                // Syncs first and then reads the refreshed list, so obj holds copies taken after
                // the sync; the boolean from syncFriends is not checked.
                callback.obtainMessage(1, getService().getFriends()).sendToTarget();
            }
        };
    }

    public List<Friend> getFriends(){
        FriendService service = getService();
        return service.getFriends();
    }

    public void refuseRequestAsync(final long messageId, final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getService().refuseRequest(messageId);
                callback.obtainMessage(1,result).sendToTarget();
            }
        };
    }

    public void loadMoreRequestsAsync(final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<FriendRequest> requests = getService().loadMoreRequests();
                // In FriendServiceImpl the next page starts from the last cached request's message
                // id, and these requests are added to the cache, not swapped in.
                callback.obtainMessage(1,requests).sendToTarget();
            }
        };
    }

    public void deleteFriendAsync(final String friendAccount, final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getService().deleteFriend(friendAccount);
                // On true, FriendServiceImpl also drops the friend from its local list and from
                // FriendCache.
                callback.obtainMessage(1,result).sendToTarget();
            }
        };
    }

    public void syncFriendsAsync(final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getService().syncFriends();
                callback.obtainMessage(1,result).sendToTarget();
            }
        };
    }

    public void getFriendInfoAsync(final String friendAccount, final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                Friend result = getService().getFriendInfo(friendAccount);
                // In FriendServiceImpl obj is fetched from the remote side on every call and is
                // not stored in the friend cache.
                callback.obtainMessage(1,result).sendToTarget();
            }
        };
    }

    public void blockFriendAsync(final String friendAccount, final ResultCallback callback){
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getService().blockFriend(friendAccount);
                // In FriendServiceImpl this call reaches the provider's inviteFriend for the
                // account.
                callback.obtainMessage(1,result).sendToTarget();
            }
        };
    }



}
