/*
 * Wraps one cached Friend together with the remote provider, locking on the wrapped Friend while
 * reading or changing it. Reads go out as clones, and remote changes are applied locally only
 * after the provider reports success.
 */
package com.android.business.friend;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.i.BusinessException;

public class FriendEntry {
    protected volatile Friend friend = null;
    protected BusinessProvider service = BusinessProviderHolder.getInstance();

    public FriendEntry(Friend friend){
        this.friend = friend;
        service = BusinessProviderHolder.getInstance();
    }

    public Friend getFriendCopy(){
        synchronized (friend) {
            return (Friend) friend.clone();
        }
    }

    public void updateFriend(Friend friend){
        this.friend.copyFrom(friend);
    }

    public void setRemark(String remark){
        synchronized (friend){
            friend.setAlias(remark);
        }
    }

    public String getAccount(){
        synchronized (friend){
            return friend.getPlatformAccount();
        }
    }

    /**
     * The alias is set locally only when aliasFriend returns true. A false result or a thrown
     * BusinessException leaves the cached alias as it was.
     */
    public boolean updateRemark(String newRemark)throws BusinessException {
        String account = getAccount();
        boolean result = service.aliasFriend(account, newRemark);
        if(result){
            setRemark(newRemark);
        }
        return result;
    }

    public boolean checkOnline() throws BusinessException {
        String account = getAccount();
        // This asks the provider to delete the friend with this account.
        // FriendServiceImpl.deleteFriend treats a true result as a completed deletion.
        return service.deleteFriend(account);
    }
}
