/*
 * Stores friend requests by message id in insertion order, inheriting from LinkedHashMap and
 * locking on itself in each method. getLatest relies on that order to find the paging start id,
 * and getById turns a missing id into a BusinessException.
 */
package com.android.business.friend;

import com.android.business.i.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestCache extends LinkedHashMap<Long,FriendRequest>{
    private volatile List<FriendRequest> requests = new ArrayList<FriendRequest>();

    public FriendRequest getLatest(){
        synchronized (this){
            if(isEmpty()){
                return null;
            }
            int i = size();
            Object[] values = values().toArray();
            // A re-put id keeps its original place, because a LinkedHashMap built with the default
            // constructor orders entries by first insertion.
            return (FriendRequest) values[i - 1];
        }
    }

    public void removeById(long id){
        synchronized (this){
            if(containsKey(id)){
                remove(id);
            }
        }
    }

    public void updateStatus(long id,FriendRequest.RequestStatus status){
        try {
            synchronized (this){
                // For an unknown id, getById throws and the catch below swallows the exception, so
                // the call changes nothing.
                FriendRequest request = getById(id);
                request.setStatus(status);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void clear(){
        synchronized (this) {
            super.clear();
            requests.clear();
        }
    }

    public void addRequests(List<FriendRequest> requests){
        synchronized (this) {
            for (FriendRequest request : requests) {
                // A request whose id is already present replaces the stored one.
                put(request.getMessageId(), request);
            }
        }
    }

    public FriendRequest getById(long id) throws BusinessException {
        synchronized (this) {
            if (!containsKey(id)) {
                throw new BusinessException(-1);
            }
            return get(id);
        }
    }
}
